/*
 * Shows the official topic list in a RecyclerView, with pull-to-refresh at the top and automatic
 * load-more near the bottom. Both paths go through onListRefresh, which picks the page and asks
 * OfficialTopicContorl for it; the controller calls back onLoadComplete on success or stopRefresh
 * on failure. The page counters, the next flag and the static isRefresh flag carry state between a
 * request and its callback, and next decides whether scrolling may request another page.
 */
package com.quasara.hzhui.core.topic.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.OfficialTopicAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.OfficialObjEntity;
import com.quasara.hzhui.bean.OfficialTopicEntity;
import com.quasara.hzhui.core.topic.contorl.OfficialTopicContorl;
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

public class OfficialTopicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack ;
    private TextView tv_title ;

    private PtrClassicFrameLayout mRefreshContainer;

    private RecyclerView recyclerView ;
    private BaseLinearManager mLayoutManager;
    private OfficialTopicAdapter topicAdapter ;
    private OfficialTopicContorl topicControl ;
    /**
     * Static, so every instance shares it; onListRefresh sets it and onLoadComplete reads it to
     * decide whether to replace or extend the list.
     */
    public static boolean isRefresh ;
    private int page = 1;
    /**
     * page is the last page loaded and requestPage the one in flight; page only takes
     * requestPage's value once a load succeeds, so a failed load-more is retried with the same
     * number. Example: with page 2, load-more requests 3; success sets page to 3, failure leaves
     * it at 2.
     */
    private int requestPage = 1;
    private int next = 0 ;                 //控制列表是否有下一页
    private MultiStateView mBaseView ;

    private OfficialObjEntity officialObjEntity = new OfficialObjEntity() ;
    private ArrayList<OfficialTopicEntity> officialEntities  = new ArrayList<>() ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_topic);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_center_title);

        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_official_topic);
        recyclerView = (RecyclerView)findViewById(R.id.lv_official_topic);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_official_topic);
    }

    @Override
    protected void setValue() {

        ivBack.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.str_fm_official));

        topicControl = new OfficialTopicContorl(this);
        topicAdapter = new OfficialTopicAdapter(this) ;
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.addLoadMoreFooter(this);
        topicAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first load takes the refresh path, so it asks for page 1 and replaces the list; it
        // starts before initRefresh and does not go through the pull header.
        onListRefresh(true,true);
        initRefresh();
    }

    protected void initRefresh()
    {

        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame){
                onListRefresh(false, true) ;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // dy > 0 表示向下滑动
                if (dy > 0) {
                    // Load-more fires on a downward scroll once the last visible position is
                    // within 4 of the item count, for example position 16 with 20 items. The next
                    // > 0 and loading checks stop it at the end of the list or while a page is
                    // already loading.
                    if (lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0 && !isLoading()) {

                            onListRefresh(false, false);
                        }
                    }
                }
            }

        });
    }

    /**
     * A refresh requests page 1. Load more requests the page after the current one; page advances once it loads.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh)
    {
        OfficialTopicActivity.isRefresh = isRefresh ;
        if (isRefresh) {
            requestPage = 1;
        } else {
            requestPage = page + 1 ;
            // Only load-more sets the loading flag; stopRefresh clears it on every outcome.
            setLoading(true);
            topicAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }

        topicControl.getTopicData(requestPage);
    }

    public void onLoadComplete(Map<String, Object> result) {

        // The payload is read from "data" as an OfficialObjEntity whose next and list fields drive
        // paging.
        officialObjEntity = (OfficialObjEntity)result.get("data") ;
        next = officialObjEntity.next ;
        page = requestPage;

        if (isRefresh) {
            // A refresh drops the old rows and then uses the response list itself as the backing
            // list, so later pages are appended to that list.
            officialEntities.clear();
            officialEntities = officialObjEntity.list ;
        } else {
            officialEntities.addAll(officialObjEntity.list) ;
        }

        // The whole accumulated list is handed to the adapter each time, not just the new page.
        topicAdapter.addEntities(officialEntities);
        topicAdapter.notifyDataSetChanged();
        stopRefresh(true, false, false);

        // With next at 0 the footer switches to its end state with the no-more text, and the
        // scroll listener stops requesting pages.
        if (next == 0){
            //没有数据时显示
            topicAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.tips_push_load_no_more));
        }

    }

    /**
     * autoReload starts a new pull refresh instead of closing the header. Otherwise showRetry
     * shows a network-unavailable or refresh-failed toast, but only while the header is
     * refreshing, and the header is then completed with isSuccess.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload)
    {
        setLoading(false);

        if (autoReload) {
            mRefreshContainer.autoRefresh();
        }else{

            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(OfficialTopicActivity.this,getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(OfficialTopicActivity.this,getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                // 必须调用如下方法，否则会一直显示正在刷新状态
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    protected void setListener() {

        ivBack.setOnClickListener(this) ;
    }

    @Override
    public void onClick(View view) {

            switch (view.getId()){
                case R.id.iv_back:
                    finish();
                    break ;

            }
    }


}
