/*
 * Shows the page for one speaker, whose id arrives as the "teacher_id" intent extra. onListRefresh
 * asks SpeakerContorl for that speaker's data. onLoadComplete takes the reply map, gives its
 * "data" entry to the adapter and closes any active pull through stopRefresh. The first request is
 * sent from setValue, before initRefresh attaches the layout manager and the pull handler; each
 * later pull-down sends it again.
 */
package com.quasara.hzhui.core.play.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.SpeakerAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.SpeakerAlbumListEntity;
import com.quasara.hzhui.bean.SpeakerEntity;
import com.quasara.hzhui.core.play.control.SpeakerContorl;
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

/* 主播中心 */
public class SpeakerActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private SpeakerAdapter speakerAdapter;
    /**
     * Replaced by every loaded result; this initial empty instance is never given to the adapter.
     */
    private SpeakerEntity speakerEntity = new SpeakerEntity();
    private List<SpeakerAlbumListEntity> speakerEntityList = new ArrayList<>();
    private SpeakerContorl speakerContorl;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView recyclerView;
    /**
     * Static and set on every request, so it is shared across instances of this screen.
     */
    public static boolean isRefresh;
    private boolean mAutoReload;
    private int teacher_id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack=(ImageView)findViewById(R.id.iv_back);
        tvTitle=(TextView)findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_speaker);
        recyclerView = (RecyclerView) findViewById(R.id.lv_speaker);
        mBaseView=(MultiStateView)findViewById(R.id.base_view_speaker);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_speaker));
        // A missing extra gives 0, which is still sent as the id.
        teacher_id=getIntent().getIntExtra("teacher_id",0);
        speakerContorl=new SpeakerContorl(this);
        speakerAdapter=new SpeakerAdapter(this);
        recyclerView.setAdapter(speakerAdapter);
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }


    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler(){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses recyclerView as the tested content, so whether pulling may start depends on
                // the list's own scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }


    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        SpeakerActivity.isRefresh = isRefresh;
        mAutoReload = false;
        // The reply is taken in through the public onLoadComplete, which expects the result map.
        speakerContorl.getSpeakerData( teacher_id);
    }


    public void onLoadComplete(Map<String,Object> result) {
        // The "data" entry must be a SpeakerEntity: any other type throws ClassCastException, and
        // a missing entry passes null to the adapter.
        speakerEntity = (SpeakerEntity)result.get("data");
        speakerAdapter.addEntities(speakerEntity);
        speakerAdapter.notifyDataSetChanged();
        stopRefresh(true,false,false);
    }

    /**
     * With autoReload, a new pull is started. Otherwise, a failure with showRetry during an active
     * pull shows a network or refresh-failed toast, and any active pull is then ended with
     * isSuccess.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry) {
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon just closes the screen without setting a result.
                finish();
                break;
        }
    }


}
