/*
 * Shows speakers in a four-column grid with pull-to-refresh and loading of more pages on scroll.
 * setValue builds the adapter, grid and TeacherControl, requests page 1, then attaches the refresh
 * and scroll listeners. onListRefresh sets the page and mode and asks the control for data. The
 * control answers with onLoadComplete or stopRefresh(false, ...). The fields page, next and
 * isRefresh, the list, and the loading flag set through setLoading carry state between request and
 * answer, and only one request is made at a time.
 */
package com.quasara.hzhui.core.teacher.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.SpeakerListAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.SpeakerListEntity;
import com.quasara.hzhui.bean.SpeakerListObjEntity;
import com.quasara.hzhui.core.teacher.control.TeacherControl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

public class SpeakerListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tv_Title;
    protected RecyclerView recyclerView;
    private SpeakerListAdapter speakerAdapter;
    private GridLayoutManager lm;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    private TeacherControl teacherControl;
    /**
     * Page most recently requested; reset to 1 on refresh, raised for each scroll load, lowered
     * again if that load fails.
     */
    private int page = 1;
    /**
     * Comes from the last response; while it is 0 scrolling requests no further pages.
     */
    private int next = 0;
    private ArrayList<SpeakerListEntity> speakerLists = new ArrayList<>();
    /**
     * Set by each onListRefresh call and read on the answer to choose between replacing and
     * appending.
     */
    public static boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_list);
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
        tv_Title = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_speaker);
        recyclerView = (RecyclerView) findViewById(R.id.lv_speaker);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_speaker);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tv_Title.setVisibility(View.VISIBLE);
        tv_Title.setText(getString(R.string.str_teacher));
        teacherControl = new TeacherControl(this);
        speakerAdapter = new SpeakerListAdapter(this);
        // Four columns per row, which the scroll threshold below relies on.
        lm = new GridLayoutManager(this, 4);
        recyclerView.setAdapter(speakerAdapter);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        // The first page is loaded as a refresh before the listeners exist, so its list replaces
        // the empty one.
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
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
                // Pull-to-refresh is allowed only when checkContentCanBePulledDown agrees for the
                // recycler view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No new page is requested while one is still loading.
                if (isLoading())
                    return;
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                int totalItemCount = lm.getItemCount();
                // With four columns, totalItemCount - 4 is the first position of the last row: for
                // 24 items, seeing position 20 while scrolling down requests the next page.
                if (dy > 0 && lastVisibleItem >= (totalItemCount - 4)) {
                    if (next > 0) {
                        onListRefresh(false, false);
                    }
                }

            }
        });
    }

    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            // Unlike a refresh, this keeps the rows already shown and asks for the following page.
            page++;
        }
        teacherControl.getTeacherListData(page);
    }

    /***
     * 服务访问结果获取后，取得逻辑层处理结果之后，调用该函数
     *
     * @param map
     */
    public void onLoadComplete(Map<String, Object> map) {
        // The "data" entry is cast directly, so a successful result must carry a
        // SpeakerListObjEntity.
        SpeakerListObjEntity listObjEntity = (SpeakerListObjEntity) map.get("data");
        next = listObjEntity.next;
        // A refresh swaps in the response list; a later page is appended to the current list.
        if (isRefresh) {
            speakerLists.clear();
            speakerLists = listObjEntity.list;
        } else {
            speakerLists.addAll(listObjEntity.list);
        }
        // The adapter always receives the whole accumulated list, then redraws.
        speakerAdapter.addEntities(speakerLists);
        speakerAdapter.notifyDataSetChanged();
        setLoading(false);
        // Closes the pull header when a refresh is showing; after a scroll load nothing is
        // refreshing.
        stopRefresh(true, false, false);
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
        // autoReload starts a fresh pull-to-refresh instead of closing the current one.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The toast is shown only during a pull refresh and distinguishes no network from a
            // failed request.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable())
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                else
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
            }
            // refreshComplete gets the success flag so the header can end in the matching state.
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
        }
    }
}
