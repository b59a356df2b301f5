/*
 * Lists the locally stored play history in a pull-to-refresh RecyclerView. setValue loads the list
 * once directly, then initRefresh installs the layout manager and the pull handler. Both the first
 * load and every later pull go through onListRefresh into onLoadComplete. onLoadComplete rebuilds
 * the list from PlayHistoryDao on the calling thread and ends any active pull through stopRefresh.
 */
package com.quasara.hzhui.core.play.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.bean.db.history_list;
import com.quasara.hzhui.dao.PlayHistoryDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* 播放历史记录 */
public class PlayRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_center_title;
    private ImageView iv_back;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView recyclerView;
    private PlayRecordAdapter mRecordAdapter;
    /**
     * Static and written on every load, so it is shared by all instances of this screen.
     */
    public static boolean isRefresh;
    private boolean mAutoReload;
    private Activity mActivity;
    /**
     * Reused buffer, cleared and refilled on each load and then handed to the adapter.
     */
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();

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
        tv_center_title= (TextView) findViewById(R.id.tv_center_title);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText(getString(R.string.str_play_record));
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_play_record);
        recyclerView = (RecyclerView) findViewById(R.id.lv_play_record);
        mBaseView=(MultiStateView)findViewById(R.id.base_view_play_record);
    }

    @Override
    protected void setValue() {
        mActivity = this;
        mRecordAdapter=new PlayRecordAdapter(mActivity);
        recyclerView.setAdapter(mRecordAdapter);
        // The first load runs before initRefresh; no pull is in progress then, so stopRefresh
        // finds nothing to complete.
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
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler(){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes recyclerView as the content to test, so whether a pull may start depends
                // on the list itself rather than the wrapper view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }


    /**
     * The database read is synchronous, so no automatic reload is ever scheduled from here.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        PlayRecordActivity.isRefresh = isRefresh;
        mAutoReload = false;
        onLoadComplete();
    }


    public void onLoadComplete() {
        // Cleared first so repeated pulls do not duplicate rows.
        recordEntityList.clear();
        PlayHistoryDao dao=new PlayHistoryDao(this);
        List<history_list> history_lists=dao.getALlHistoryList();
        for (int i = 0; i <history_lists.size(); i++) {
            PlayRecordEntity entity=new PlayRecordEntity();
            history_list history=history_lists.get(i);
            entity.id=history.album_id;
            entity.program_id=history.program_id;
            entity.cover=history.album_cover;
            entity.title=history.album_title;
            entity.info=history.album_info;
            entity.teacher=history.teacher_name;
            entity.category=history.category_name;
            entity.program_name=history.program_name;
            try {
                // Duration and position are stored as strings that may carry a fraction, and only
                // the text before the first dot is parsed. For example, "245.7" and "245" both
                // give 245.
                if(history.module_duration.contains(".")){
                    entity.play_position=Integer.parseInt(history.module_duration.substring(0,history.module_duration.indexOf(".")));
                }else{
                    entity.play_position=Integer.parseInt(history.module_duration);
                }
                if(history.current_time.contains(".")){
                    entity.mProgress= Integer.parseInt(history.current_time.substring(0,history.current_time.indexOf(".")));
                }else{
                    entity.mProgress= Integer.parseInt(history.current_time);
                }
            }catch (Exception e){}
            // Records without an album title are dropped; all others are kept.
            if(StringUtil.isEmpty(entity.title)){}else{
                recordEntityList.add(entity);
            }
        }
        // Reversed so the record the DAO returned last is shown first; DAO order A, B, C is
        // displayed as C, B, A.
        Collections.reverse(recordEntityList);
        mRecordAdapter.addEntities(recordEntityList);
        mRecordAdapter.notifyDataSetChanged();
        stopRefresh(true,false,false);
    }

    /**
     * With autoReload, a new pull is started instead of finishing one. Otherwise, if showRetry is
     * set during an active pull, a toast says whether the network is down or the refresh failed,
     * and any active pull is then closed with isSuccess.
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
                finish();
                break;
        }
    }


}
