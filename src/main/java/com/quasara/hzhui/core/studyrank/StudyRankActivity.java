/*
 * Shows a paged study ranking list with pull-to-refresh and loading of more pages on scroll.
 * setValue wires the adapter, layout manager and StudyRankContorl, starts the first page load,
 * then attaches the refresh and scroll listeners. onListRefresh picks the page and mode and asks
 * the control for data. The control calls back onLoadComplete on success or stopRefresh(false,
 * ...) on failure. The fields page, next, isRefresh and the list, plus the loading flag set
 * through setLoading, are shared across these steps, so a new request is only made once the
 * previous one has finished.
 */
package com.quasara.hzhui.core.studyrank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.StudyRankAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.StudyListEntity;
import com.quasara.hzhui.bean.StudyRankEntity;
import com.quasara.hzhui.core.studyrank.contorl.StudyRankContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.Map;

public class StudyRankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private BaseLinearManager mLayoutManager;
    private StudyRankAdapter mStudyAdapter;
    private StudyRankContorl studyControl;
    /**
     * Page most recently requested: 1 after a refresh, raised by one for each extra page and
     * lowered again when that load fails.
     */
    private int page = 1;
    /**
     * Taken from the last response; 0 stops scroll loading and puts the footer in its end state.
     */
    private int next = 0;
    private StudyRankEntity studyRankEntity = new StudyRankEntity();
    private ArrayList<StudyListEntity> studyListEntities = new ArrayList<>();
    /**
     * Written by every onListRefresh call and read when the result or failure comes back, to
     * choose between replacing and appending.
     */
    public static boolean isRefresh = false;
    private PtrClassicFrameLayout mRefreshContainer;
    private MultiStateView mBaseView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_rank);
        //初始化View
        setView();
        //初始化Value
        setValue();
        //设置ClickListener
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_study_rank);
        recyclerView = (RecyclerView) findViewById(R.id.lv_study_rank);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_study_rank);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.str_study_rank));
        studyControl = new StudyRankContorl(this);
        mStudyAdapter = new StudyRankAdapter(this);
        recyclerView.setAdapter(mStudyAdapter);
        mStudyAdapter.addLoadMoreFooter(this);
        // The footer starts in its first state; it changes only after a load finishes or more
        // pages are requested.
        mStudyAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first page is requested before the listeners are attached, as a refresh, so its
        // result replaces the empty list.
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
                // A pull starts a refresh only when checkContentCanBePulledDown agrees for the
                // recycler view itself.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a request is in flight, further scrolling must not queue more page
                // requests.
                if (isLoading())
                    return;
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // Loads more only when scrolling down near the end: with 20 items, reaching
                // visible position 16 (20 - 4) triggers it.
                if (dy > 0 && lastVisibleItem >= (totalItemCount - 4)) {
                    if (next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean first, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            // Only appended pages show the loading footer; a refresh shows the pull header
            // instead.
            mStudyAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        studyControl.getStudyRankData(page);
    }

    /***
     * 服务访问结果获取后，取得逻辑层处理结果之后，调用该函数
     *
     * @param map
     */
    public void onLoadComplete(Map<String, Object> map) {
        // The "data" entry is cast without a check, so a successful result must hold a
        // StudyRankEntity there.
        studyRankEntity = (StudyRankEntity) map.get("data");
        next = studyRankEntity.next;
        // A refresh replaces the list with the response's rank list; a further page is appended to
        // the list already shown.
        if (isRefresh) {
            studyListEntities.clear();
            studyListEntities = studyRankEntity.rank;
        } else {
            studyListEntities.addAll(studyRankEntity.rank);
        }
        // member_info is handed to the adapter together with the whole accumulated list on every
        // load, not just the new rows.
        mStudyAdapter.addEntities(studyRankEntity.member_info,studyListEntities);
        mStudyAdapter.notifyDataSetChanged();
        // Closes the pull header if a refresh was showing it; for a scroll load nothing is
        // refreshing, so this has no visible effect.
        stopRefresh(true, false, false);
        setLoading(false);
        // next == 0 marks the last page, so the footer shows its end text and the scroll listener
        // stops asking for more.
        if (next == 0) {
            mStudyAdapter.setLoadState(BaseUltraAdapter.STATE_END, "结束啦~");
        } else {
            mStudyAdapter.setLoadState(BaseUltraAdapter.STATE_READY);
        }
    }

    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // autoReload starts a new pull-to-refresh instead of closing the current one.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The retry toast appears only during a pull refresh and tells apart no network from a
            // failed request.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable())
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                else
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return, since the adapter is created in setValue and already holds
        // its data.
        if (null != mStudyAdapter) {
            mStudyAdapter.notifyDataSetChanged();
        }
    }
}
