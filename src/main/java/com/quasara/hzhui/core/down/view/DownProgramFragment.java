/*
 * Shows the downloaded programs stored in the local database in a pull-to-refresh list, and shows
 * a no-data image instead when the table is empty. onCreateView looks up the views, builds the
 * adapter and layout manager, runs a first load and then attaches the pull handler. The first load
 * and each pull both go through onListRefresh to onLoadComplete. onLoadComplete reads every row
 * through ProgramDownDao, passes them to the adapter, switches between the list and the empty
 * image, and ends any pull animation that is still running. The hosting activity also calls
 * onLoadComplete directly when this tab is selected.
 */
package com.quasara.hzhui.core.down.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.ProgramDownListAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.List;

public class DownProgramFragment extends BaseCompatFragment {

    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private ProgramDownListAdapter mProgramDownAdapter;
    private ImageView no_data;
    /**
     * Static, so one value is shared by every instance of this fragment; each refresh overwrites
     * it.
     */
    public static boolean isRefresh;

    /**
     * Starts as an empty list so the first null check in onLoadComplete passes. After that it
     * holds whatever the DAO last returned.
     */
    private List<dled_program> dledEntityList = new ArrayList<>();

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category,container,false);
        initView(view);
        initData();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run. This only redraws the rows it already
        // has and does not reread the database.
        if(mProgramDownAdapter != null){
            mProgramDownAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        //	下拉刷新优化
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_category);
        no_data = (ImageView) view.findViewById(R.id.no_data);
    }

    private void initData() {
        mProgramDownAdapter = new ProgramDownListAdapter(mContext, 0);
        recyclerView.setAdapter(mProgramDownAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //首屏刷新
        onListRefresh(true,true);
        // The pull handler is attached after the first load. That load runs synchronously, so it
        // does not need the handler.
        initRefresh();
    }
    /**
     * 下拉刷新 配置
     */
    protected void initRefresh() {
        //设置刷新配置
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list is scrolled to its top; the check uses
                // recyclerView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

    }
    /**
     * 执行刷新
     */
    protected void onListRefresh(boolean isFirst ,boolean isRefresh) {
        // Writes the static flag; isFirst is not used.
        this.isRefresh = isRefresh;
        //显示正在加载
        setLoading(true);
        // The data comes straight from the local table on the calling thread, so the load finishes
        // within this call.
        onLoadComplete();
    }

    public void onLoadComplete() {
        // Makes the call do nothing if it arrives before onCreateView has built the adapter, for
        // example when the activity selects this page early.
        if(dledEntityList != null && mProgramDownAdapter != null){
            ProgramDownDao dao = new ProgramDownDao(mContext);
            dledEntityList = dao.getProgramListALl();
            mProgramDownAdapter.addEntities(dledEntityList);
            mProgramDownAdapter.notifyDataSetChanged();
            // For example, 0 rows hides the list container and shows no_data, while 3 rows does
            // the reverse.
            if(dledEntityList.size() > 0){
                mRefreshContainer.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }else{
                mRefreshContainer.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
            // Ends a running pull as a success. No toast is shown and no reload starts, because
            // both of the other flags are false.
            stopRefresh(true, false, false);
        }
    }

    public void stopRefresh(boolean isOk, boolean showRetry, boolean autoReload) {
        // Skips all view work once the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Starts a new pull refresh and returns, so the completion step below is skipped for this
        // call.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
            return;
        }

        // A toast appears only for a failed pull that is still running: one message when there is
        // no network, another otherwise.
        if (showRetry && mRefreshContainer.isRefreshing()) {
            if (!NetWorkUtil.isNetworkAvailable()) {
                CustomToastUtil.toastInfo(getActivity(),getString(R.string.str_net_available));
            } else {
                CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
            }
        }

        // refreshComplete is called only while a pull is running, so the first-screen load, which
        // starts no pull, leaves the container alone.
        if (mRefreshContainer.isRefreshing()) {
            mRefreshContainer.refreshComplete(isOk);
        }
    }
}
