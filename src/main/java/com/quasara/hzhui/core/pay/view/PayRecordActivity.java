/*
 * Lists the user's purchase records in a pull-to-refresh RecyclerView under a title bar with a
 * back arrow. setView binds and labels the header. setValue attaches the record adapter with a
 * load-more footer, starts the first fetch through PayRecordContorl, and then sets up the layout
 * manager and pull handler. Each pull repeats the fetch. onLoadComplete receives the result map,
 * hands the records to the adapter, sets the footer's end message and ends any running pull
 * animation through stopRefresh.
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
import com.quasara.hzhui.core.pay.control.PayRecordContorl;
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

/**
 * 描述：购买记录
 */

public class PayRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_center_title;
    private ImageView iv_back;
    /**
     * Static, so the flag written by onListRefresh is shared by every instance of this activity
     * and can be read without one.
     */
    public static boolean isRefresh;
    private RechargeRecordAdapter mRecordAdapter;
    protected PtrClassicFrameLayout mRefreshContainer;
    private Activity mActivity;
    private boolean mAutoReload;
    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;
    protected RecyclerView recyclerView;
    private PayRecordContorl recordContorl;
    private RechargeObjEntity rechargeObjEntity=new RechargeObjEntity();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paly_record);
        setView();
        setValue();
        setListener();
    }
    protected void setView() {
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText(getString(R.string.str_pay_record));
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_play_record);
        recyclerView = (RecyclerView) findViewById(R.id.lv_play_record);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_play_record);
    }

    protected void setValue() {
        mActivity=this;
        recordContorl=new PayRecordContorl(this);

        mRecordAdapter = new RechargeRecordAdapter(mActivity);

        mRecordAdapter.addLoadMoreFooter(this);
        recyclerView.setAdapter(mRecordAdapter);

        // The first fetch is requested here, before initRefresh sets the layout manager and pull
        // handler; both are in place by the time setValue returns.
        onListRefresh(true, true);
        initRefresh();
    }

    protected void setListener() {
        iv_back.setOnClickListener(this);
    }

    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 用于更新最后刷新时间文本
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes recyclerView instead of the content argument, so whether a pull may start
                // is judged from the list itself.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    /**
     * Stores the refresh flag, clears mAutoReload and asks the controller for the records.
     * setValue calls this with (true, true) and each pull calls it with (false, true).
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        mAutoReload = false;
        recordContorl.getPayRecordData();
    }

    public void onLoadComplete(Map<String, Object> result){
        // The map must hold a RechargeObjEntity under "data" with a non-null list, or the size
        // check below throws.
        rechargeObjEntity = (RechargeObjEntity) result.get("data");
        List<RechargeListEntity> rechargeListEntities=rechargeObjEntity.list;
        // 根据结果判断是否显示底部信息：即没有更多了
        mRecordAdapter.addEntities(rechargeListEntities);
        mRecordAdapter.notifyDataSetChanged();
        // The footer always ends loading, and its text depends on whether rows came back: 3
        // records show str_no_more_data, while 0 records show str_no_buy_record.
        if (rechargeListEntities.size() > 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_more_data));
        }else {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_buy_record));
        }
        // With showRetry and autoReload both false, this only ends a running pull, marked as
        // successful, and shows no toast.
        stopRefresh(true, false, false);
    }

    /**
     * autoReload starts a new pull instead of ending one. Otherwise, when showRetry is set and a
     * pull is running, a toast says the network is unavailable if NetWorkUtil reports none, or
     * that the refresh failed if it reports one. After that, any running pull is completed with
     * isSuccess.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                boolean result= NetWorkUtil.isNetworkAvailable();
                if(!result){
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                }else{
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
