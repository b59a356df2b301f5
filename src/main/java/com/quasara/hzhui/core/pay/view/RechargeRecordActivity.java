/*
 * Shows the user's recharge history in a RecyclerView with pull-to-refresh. setValue builds
 * RechargeRecordContorl and the adapter and sends the first request through onListRefresh; a
 * pull-down sends the same request. onLoadComplete takes the result map, appends its list to the
 * adapter and sets the footer's end state. It then calls stopRefresh to finish any pull animation
 * that is running. The public static isRefresh flag is written before each request.
 */
package com.quasara.hzhui.core.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.RechargeRecordAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.RechargeListEntity;
import com.quasara.hzhui.bean.RechargeObjEntity;
import com.quasara.hzhui.core.pay.control.RechargeRecordContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {

    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    /**
     * adapter
     */
    private RechargeRecordAdapter mRecordAdapter;
    /**
     * 判断返回的是否是刷新的数据 用作是否清空adapter
     */
    public static boolean isRefresh;
    /**
     * Replaced by each loaded result in onLoadComplete.
     */
    private RechargeObjEntity rechargeObjEntity = new RechargeObjEntity();
    private Activity mActivity;
    private RechargeRecordContorl recordContorl;
    protected LinearLayoutManager mLayoutManager;

    private boolean mAutoReload;
    private TextView tv_center_title;
    private ImageView iv_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paly_record);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText(getString(R.string.str_recharge_record));

        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_play_record);
        recyclerView = (RecyclerView) findViewById(R.id.lv_play_record);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_play_record);
    }

    @Override
    protected void setValue() {
        // The load-more footer is attached before the adapter is set on the list; the first
        // request goes out before initRefresh installs the layout manager and the pull handler.
        mActivity = this;
        recordContorl = new RechargeRecordContorl(this);
        mRecordAdapter = new RechargeRecordAdapter(mActivity);
        mRecordAdapter.addLoadMoreFooter(this);
        recyclerView.setAdapter(mRecordAdapter);
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }


    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 下拉刷新
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        // A pull reruns the same request with isRefresh true; checkCanDoRefresh passes the
        // RecyclerView to PtrDefaultHandler as the content instead of the view it receives.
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
     * 刷新获取充值记录
     *
     * @param isFirst   判断是否是首次加载
     * @param isRefresh 判断是否加载的是刷新的数据 ；用作判断是否清空adapter
     */
    protected void onListRefresh(boolean isFirst, final boolean isRefresh) {
        // Written before the request, so it holds this call's value when the response arrives.
        RechargeRecordActivity.isRefresh = isRefresh;
        mAutoReload = false;
        recordContorl.getRechargeRecordData();
    }

    public void onLoadComplete(Map<String, Object> result) {
        // Expects the map's "data" entry to be a RechargeObjEntity; its list is appended to what
        // the adapter already holds, not swapped in.
        rechargeObjEntity = (RechargeObjEntity) result.get("data");
        List<RechargeListEntity> rechargeListEntities = rechargeObjEntity.list;
        // 添加新数据
        mRecordAdapter.addEntities(rechargeListEntities);
        mRecordAdapter.notifyDataSetChanged();

        // 重置加载更多状态，3 为没有更多数据
        if (rechargeListEntities.size() > 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_more_data));
        } else {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_Recharge_record));
        }
        // Reports success with no retry and no reload, so this only ends a pull that is in
        // progress.
        stopRefresh(true, false, false);
    }

    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // autoReload starts a new pull instead of finishing one. Otherwise a toast appears only
        // when showRetry is set and a pull is running: the network-unavailable message when
        // NetWorkUtil reports no connection, the refresh-failed message if not.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            // refreshComplete runs only while a pull is running, so the first load, which never
            // starts the pull animation, skips it.
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
