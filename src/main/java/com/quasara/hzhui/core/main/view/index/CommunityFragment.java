/*
 * Shows the home-page community cards in a pull-to-refresh RecyclerView, filled with eight
 * placeholder cards from string resources instead of network data. Every refresh goes through
 * onListRefresh to onLoadComplete: the first one from initData and each later pull. onLoadComplete
 * rebuilds the same list synchronously and closes the refresh header through stopRefresh.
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
import com.quasara.hzhui.adapter.CommunityAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.CommunityEntity;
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

/**
 * @info 首页社群Fragment
 */
public class CommunityFragment extends BaseCompatFragment {
    protected RecyclerView recyclerView;
    private CommunityAdapter mCommunityAdapter;
    private List<CommunityEntity> communityEntityList = new ArrayList<>();
    protected LinearLayoutManager mLayoutManager;
    private FragmentActivity mActivity;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected MultiStateView mBaseView;
    /**
     * Static, so it is shared by every CommunityFragment; set on each refresh.
     */
    public static boolean isRefresh = false;
    private boolean mAutoReload;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View v) {
        mRefreshContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptrLayout_community);
        recyclerView = (RecyclerView) v.findViewById(R.id.lv_community);
        mBaseView = (MultiStateView) v.findViewById(R.id.base_view_community);
    }

    private void initData() {
        mActivity = getActivity();
        mCommunityAdapter = new CommunityAdapter(mActivity);
        recyclerView.setAdapter(mCommunityAdapter);
        // The first fill happens before initRefresh attaches the layout manager; the rows are laid
        // out once the manager is set.
        onListRefresh(true, true);
        initRefresh();
    }
    protected void initRefresh() {
        // The layout manager is set here rather than in initData, so initRefresh must run for the
        // list to show at all.
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull rebuilds the same eight cards.
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

        });
    }
    /**
     * 上下刷新
     */
    protected void onListRefresh(boolean b, boolean HasNexPage) {
        isRefresh = HasNexPage;
        setLoading(true);
        mAutoReload = false;
        // The load is synchronous, so the header is closed within the same call that began the
        // refresh.
        onLoadComplete();
    }


    /**
     * 填充8条测试卡片数据
     */
    public void onLoadComplete() {
        // Clearing first keeps the list at exactly eight cards however often it is refreshed. All
        // eight share the same title and content.
        communityEntityList.clear();
        for(int i = 0;i<8;i++){
            CommunityEntity entity = new CommunityEntity();
            entity.card_title = getString(R.string.str_card_title_test);
            entity.card_content =getString(R.string.str_card_content_test);
            communityEntityList.add(entity);
        }

        mCommunityAdapter.addEntities(communityEntityList);
        mCommunityAdapter.notifyDataSetChanged();
        // Always reported as success; reload and msg are false, so the only effect is closing a
        // running header.
        stopRefresh(true,false,false);
    }

    public void stopRefresh(boolean flag, boolean reload, boolean msg) {
        // Does nothing when the fragment is detached or finishing, since toasts and getString need
        // the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // msg restarts the pull refresh. Otherwise a failed reload shows a toast that depends on
        // connectivity, and a running header is closed with flag as its result.
        if (msg) {
            mRefreshContainer.autoRefresh();
        } else {
            if (reload) {
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(flag);
            }
        }

    }
}
