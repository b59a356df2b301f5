/*
 * Lists every downloaded album from AlbumDownListDao, with pull-to-refresh that rereads the
 * database. onCreateView finds the views first, then sets up the adapter, loads once and attaches
 * the pull handler. Each load swaps between the list and a no-data image depending on whether any
 * album exists. The static isRefresh flag records the loading flag of the latest refresh across
 * all instances.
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
import com.quasara.hzhui.adapter.AlbumDownListAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.dao.AlbumDownListDao;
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

public class DownAlbumFragment extends BaseCompatFragment {

    private ImageView no_data;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager mLayoutManager;
    private AlbumDownListAdapter mAlbumDownAdapter;
    protected MultiStateView mBaseView;

    private List<dled_album> albumList = new ArrayList<dled_album>();
    /**
     * Static, so one value is shared by every instance; each onListRefresh sets it to its
     * isLoading argument.
     */
    public static boolean isRefresh;
    private boolean mAutoReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the recycler view and the
        // refresh container.
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_category);
        no_data=(ImageView) view.findViewById(R.id.no_data);
    }

    private void initData() {
        mAlbumDownAdapter = new AlbumDownListAdapter(mContext);
        recyclerView.setAdapter(mAlbumDownAdapter);

        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The first load happens before the pull handler is attached.
        onListRefresh(true, true);
        initRefresh();
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    /**
     * isFirst is ignored. The method records isLoading, calls setLoading(true), clears mAutoReload
     * and reloads synchronously.
     */
    protected void onListRefresh(boolean isFirst, boolean isLoading) {
        isRefresh = isLoading;
        setLoading(true);
        mAutoReload = false;
        onLoadComplete();
    }

    /**
     * Rereads all album rows and gives them to the adapter. With zero rows the refresh container
     * is hidden and no_data is shown, so the list cannot be pulled until a reload is triggered
     * from elsewhere.
     */
    public void onLoadComplete() {
        AlbumDownListDao dao = new AlbumDownListDao(mContext);
        albumList = dao.getAlbumListALl();
        mAlbumDownAdapter.addEntities(albumList);
        mAlbumDownAdapter.notifyDataSetChanged();
        //判断是否显示空试图
        if (albumList.size() > 0) {
            mRefreshContainer.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
        } else {
            mRefreshContainer.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
        // No retry toast is shown; the pull header closes only if a refresh is running.
        stopRefresh(true, false, false);
    }

    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {

        // Returns early once the fragment has no activity or the activity is finishing, because
        // getString and the toasts need an attached fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // autoReload starts another refresh. Otherwise the retry toast depends on network
        // availability, and then any running refresh is completed.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable())
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                else
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
            }

            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

}
