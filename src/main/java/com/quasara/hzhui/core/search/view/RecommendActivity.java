/*
 * Shows recommended search categories in a RecyclerView that supports pull-to-refresh. onCreate
 * runs setView, setValue and setListener in that order, and setValue builds the RecommandContorl
 * and the adapter, then starts the first load through onListRefresh. A pull gesture goes through
 * the PtrHandler into the same onListRefresh. onLoadComplete takes a result map, turns its "data"
 * RecommendEntity into a flat list of RecomendCategoryEntity for the adapter and ends any running
 * refresh through stopRefresh.
 */
package com.quasara.hzhui.core.search.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.RecommendAdapter;
import com.quasara.hzhui.base.BaseActivity;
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

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private ImageView ivBack;
    private TextView tvTitle;

    private RecommandContorl mRecommandContorl;
    /**
     * 下拉刷新容器
     */
    protected PtrClassicFrameLayout mRefreshContainer;
    /**
     * 线性布局管理器
     */
    protected LinearLayoutManager mLayoutManager;
    /**
     * 多状态视图
     */
    protected MultiStateView mBaseView;
    /**
     * 标识是否自动加载数据
     */
    private boolean mAutoReload;
    private RecommendAdapter mRecommendAdapter;
    /**
     * Each onLoadComplete replaces this object with the map's "data" entry, which is null when the
     * key is missing.
     */
    private RecommendEntity recommendEntity = new RecommendEntity();
    /**
     * 标识是否下拉刷新
     */
    public static boolean isRefresh = false;

    protected RecyclerView recyclerView;
    /**
     * The order matters because setValue dereferences the views that setView finds, and setValue
     * already starts the first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_recommand);
        recyclerView = (RecyclerView) findViewById(R.id.lv_recommand);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_recommand);
    }

    @Override
    protected void setValue() {
        mActivity = this;
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_more_search));
        mRecommandContorl = new RecommandContorl(this);
        mRecommendAdapter = new RecommendAdapter(mActivity);
        recyclerView.setAdapter(mRecommendAdapter);
        // The initial load passes isManually true, so isRefresh is already true before the user
        // pulls.
        onListRefresh(true,true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }
    /**
     * 初始化PTR
     */
    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mRefreshContainer.setLastUpdateTimeRelateObject(this);

        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture reloads with isFirst false, and isManually stays true as in the
                // initial load.
                RecommendActivity.this.onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check goes to PtrDefaultHandler with recyclerView as the content view in
                // place of the content argument, so a pull starts only when the list allows it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }
    /**
     * 下拉刷新
     *
     * @param isFirst
     * @param isManually 是否手动下拉
     */
    protected void onListRefresh(boolean isFirst, boolean isManually) {
        // The flag is recorded before the request is sent, so it is already set when a later
        // callback runs.
        isRefresh = isManually;
        setLoading(true);
        mAutoReload = false;
        mRecommandContorl.getMoreSearchData();
    }
    /**
     * 获取数据成功后
     *
     * @param results
     */
    public void onLoadComplete(Map<String, Object> results) {
        List<RecomendCategoryEntity>  entityList = new ArrayList<>();
        // A missing key gives null and skips both branches, leaving the list empty, and a value of
        // another type makes the cast throw.
        recommendEntity = (RecommendEntity) results.get("data");
        if (recommendEntity != null && recommendEntity.synthesis != null) {
            ArrayList<CategorySecondEntity> synthesis = recommendEntity.synthesis;
            // The synthesis items become one leading category titled with str_synthesize. For
            // example, synthesis plus 3 server categories yields 4 entries, with synthesis first.
            RecomendCategoryEntity entity = new RecomendCategoryEntity();
            entity.name = getString(R.string.str_synthesize);
            entity.list = synthesis;
            entityList.add(entity);
        }
        if (recommendEntity != null && recommendEntity.category != null) {
            entityList.addAll(recommendEntity.category);
        }

       // The list goes to the adapter even when it is empty, and the view is redrawn either way.
       mRecommendAdapter.addEntities(entityList);
       mRecommendAdapter.notifyDataSetChanged();
        // Success is reported with isHandDown false, so no failure toast appears and only a
        // running refresh animation is closed.
        stopRefresh(true, false, false);
    }

    /**
     * 停止下拉刷新
     *
     * @param isSuccess
     * @param isHandDown 是否是手动下拉
     */
    public void stopRefresh(final boolean isSuccess, final boolean isHandDown, final boolean isAutoReload) {
        // Auto reload skips the rest of the method and starts the container's own refresh instead.
        if (isAutoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // Toasts appear only for a user pull that is still refreshing, and they tell a missing
            // network apart from a general refresh failure.
            if (isHandDown && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            //当下拉刷新处于刷新状态时，停止刷新
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // setListener registers only the back arrow with this listener, and tapping it closes the
        // activity.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
