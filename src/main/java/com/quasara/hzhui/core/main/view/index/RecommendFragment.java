/*
 * Shows recommended categories as one list loaded in a single request, with no paging. initData
 * sends the request right away, then attaches the layout manager and installs the pull-to-refresh
 * handler. Each pull repeats the same request. onLoadComplete turns the reply into sections, with
 * a synthesis section and a teacher section placed before the server's own categories, and ends
 * the pull through stopRefresh.
 */
package com.quasara.hzhui.core.main.view.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.RecommendAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.bean.RecomendCategoryEntity;
import com.quasara.hzhui.bean.RecommendEntity;
import com.quasara.hzhui.core.main.control.RecommandContorl;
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
import java.util.Map;

public class RecommendFragment extends BaseCompatFragment {
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private boolean mAutoReload;
    protected MultiStateView mBaseView;
    private FragmentActivity mActivity;
    private RecommendAdapter mRecommendAdapter;
    private RecommandContorl mRecommandContorl;
    private RecommendEntity recommendEntity=new RecommendEntity();
    protected LinearLayoutManager mLayoutManager;
    public static boolean isRefresh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommand, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_recommand);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_recommand);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_recommand);

    }

    private void initData() {
        mActivity = getActivity();
        mRecommandContorl = new RecommandContorl(this);
        mRecommendAdapter = new RecommendAdapter(mActivity);
        recyclerView.setAdapter(mRecommendAdapter);
        // The request is sent before initRefresh attaches the layout manager and the pull handler.
        onListRefresh(true, true);
        initRefresh();
    }

    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list can't scroll further up, checked against the
                // RecyclerView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh=isRefresh;
        setLoading(true);
        mAutoReload = false;
        mRecommandContorl.getRecommandData();
    }

    public void onLoadComplete(Map<String,Object> result) {
            // Example: a reply with synthesis, no teacher and three categories gives four
            // sections, the synthesis one first and then the three categories. If the data object
            // is null, the list stays empty and the empty list is still given to the adapter.
            List<RecomendCategoryEntity> entityList =new ArrayList<RecomendCategoryEntity>();
            recommendEntity = (RecommendEntity) result.get("data");
            if (recommendEntity != null && recommendEntity.synthesis != null) {
                ArrayList<CategorySecondEntity> synthesis = recommendEntity.synthesis;
                RecomendCategoryEntity entity =new RecomendCategoryEntity();
                // The two built sections take their names from string resources, while the server
                // categories keep their own names.
                entity.name=getString(R.string.str_synthesize);
                entity.list=synthesis;
                entityList.add(entity);
            }
            if (recommendEntity != null && recommendEntity.teacher != null) {
                ArrayList<CategorySecondEntity> teacher = recommendEntity.teacher;
                RecomendCategoryEntity entity =new RecomendCategoryEntity();
                entity.name=getString(R.string.str_teacher);
                entity.list=teacher;
                entityList.add(entity);
            }
            if (recommendEntity != null && recommendEntity.category != null) {
                entityList.addAll(recommendEntity.category);
            }
            mRecommendAdapter.addEntities(entityList);
            mRecommendAdapter.notifyDataSetChanged();
            // Always reports success. stopRefresh ends the pull only if one is showing, and does
            // nothing once the activity is finishing.
            stopRefresh(true, false, false);
    }

    public void stopRefresh(boolean isSuccess,boolean showRetry,boolean autoReload){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // autoReload starts a new pull instead of ending the current one. With showRetry set and a
        // pull showing, a toast is shown whose wording depends on network availability.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                }else{
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            if(mRefreshContainer.isRefreshing()){
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
}
