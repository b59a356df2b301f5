/*
 * Shows the current user's topic messages in a pull-to-refresh list that loads more pages while
 * scrolling, or an empty-state image. If the user is not logged in, the list is hidden and no
 * cache load is asked for; otherwise MessageContorl loads the cached page, and onLoadCache shows
 * it, starts a page-1 refresh and then wires the layout manager, refresh header and scroll
 * listener. onLoadComplete replaces or appends entries, writes page 1 to a per-user cache on a
 * separate thread, and switches between the list and the empty image by the adapter's item count.
 * stopRefresh closes the header and returns the page number after a failed load.
 */
package com.quasara.hzhui.core.message.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.TopicMessageAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.TopicMessageEntity;
import com.quasara.hzhui.bean.TopicMessageObj;
import com.quasara.hzhui.core.message.control.MessageContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicMessageFragment extends BaseCompatFragment implements View.OnClickListener {
    /**
     * Written by each onListRefresh and read by onLoadComplete and stopRefresh; static, so every
     * instance of this class shares one value.
     */
    public static boolean isRefresh = false;
    private TextView tv_center_title;
    private ImageView iv_back;

    protected PtrClassicFrameLayout mRefreshContainer;
    protected MultiStateView mBaseView;
    protected RecyclerView recyclerView;
    private TopicMessageAdapter messageAdapter;
    protected LinearLayoutManager mLayoutManager;
    private TopicMessageObj messageObj = new TopicMessageObj();
    private boolean mAutoReload;
    private MessageContorl messageContorl;
    /**
     * Comes from each response; further pages are only requested by scrolling while it is greater
     * than zero.
     */
    private int next;
    private List<TopicMessageEntity> messageEntityList = new ArrayList<>();
    private int page = 1;
    /**
     * Shown instead of the refresh container when there is nothing to list or no login.
     */
    private ImageView iv_no_message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        // initView runs first because initData uses recyclerView, mRefreshContainer and
        // iv_no_message.
        initData();
        setListener();
        return view;
    }

    private void initView(View view) {
        iv_no_message = (ImageView) view.findViewById(R.id.iv_no_message);
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_play_record);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_play_record);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_play_record);
    }

    private void initData() {
        messageContorl = new MessageContorl(this);
        messageAdapter = new TopicMessageAdapter(mContext);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.addLoadMoreFooter(mContext);
        // Without a login the cache load, and so the refresh that onLoadCache starts, is skipped.
        if (!HzhuiSp.getIslogining(mContext)){
            mRefreshContainer.setVisibility(View.GONE);
            iv_no_message.setVisibility(View.VISIBLE);

        }else {
            mRefreshContainer.setVisibility(View.VISIBLE);
            iv_no_message.setVisibility(View.GONE);
            // The refresh handlers and layout manager are set only later, through onLoadCache and
            // initRefresh.
            messageContorl.loadTopicMessageCache();
        }
    }

    private void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    //------------------refresh-------------

    /**
     * 初始化刷新模块
     */
    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(mContext);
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
                // Checked against recyclerView instead of the content view the handler is given.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading is set by onListRefresh and cleared on both success and failure, so one
                // page request runs at a time.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    //lastVisibleItem >= totalItemCount-4 表示剩余4个item自动加载
                    // dy>0 表示向下滑动
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    /**
     * A refresh restarts at page 1. Otherwise page is raised before the request, so it holds the
     * last page asked for until a failed load gives it back.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        // Set before the request so the completion and failure paths know whether page 1 was
        // reloaded.
        TopicMessageFragment.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            messageAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
            page++;
        }
        messageContorl.getTopicMessageData(page);
    }

    public void onLoadComplete(Map<String, Object> result){
        // The parsed response is read from the "data" entry of the map.
        messageObj = (TopicMessageObj) result.get("data");
        next = messageObj.next;
        if (isRefresh) {
            // Emptied and then replaced by the response's list, so a refresh keeps only page 1.
            messageEntityList.clear();
            messageEntityList = messageObj.list;
            setCache();
        }else {
            messageEntityList.addAll(messageObj.list);
        }
        messageAdapter.addEntities(messageEntityList,messageObj);
        messageAdapter.notifyDataSetChanged();
        // Cleared before stopRefresh here, since with success stopRefresh leaves the loading state
        // alone.
        setLoading(false);
        // stopRefresh sets the footer to its end state without text; the branch below sets it
        // again with the no-more text when items exist.
        stopRefresh(true, false, false);
        // The item count decides between the list and the empty image, so a refresh that returns
        // nothing shows the image.
        if (messageAdapter.getCount()>0){
            mRefreshContainer.setVisibility(View.VISIBLE);
            messageAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_more_msg));
            iv_no_message.setVisibility(View.GONE);

        }else {
            mRefreshContainer.setVisibility(View.GONE);
            iv_no_message.setVisibility(View.VISIBLE);
        }

    }

    public void onLoadCache(TopicMessageObj obj){
        messageObj = obj;
        // An empty cache adds nothing to the adapter; the page-1 refresh still follows.
        if (messageObj.list.size() > 0) {
            messageEntityList = messageObj.list;
            messageAdapter.addEntities(messageEntityList,messageObj);
            messageAdapter.notifyDataSetChanged();
        }
        onListRefresh(true, true);
        // Called after the refresh request, so the layout manager and scroll listener only exist
        // from here on.
        initRefresh();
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
        // Every call, success or failure, leaves the footer in its end state.
        messageAdapter.setLoadState(BaseUltraAdapter.STATE_END);
        if (autoReload) {
            // autoReload makes the container refresh again instead of finishing.
            mRefreshContainer.autoRefresh();
        } else {
            // A toast appears only while the header is refreshing, with text chosen by network
            // availability.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(mContext, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(mContext, getString(R.string.msg_tip_refresh_fail));
                }
            }

            // refreshComplete is called only while the header is in its refreshing state.
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
    /**
     * Volatile because setCache writes it and the cache thread reads it.
     */
    private volatile String cacheJson;

    private void setCache(){
        cacheJson = JsonUtils.parseObj2Json(messageObj);
        // Each refresh starts its own thread to write the cache.
        new Thread(cacheRunnable).start();
    }
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // The JSON is built in setCache on the calling thread, so the page-1 result is what
            // gets written.
            if (messageObj.list.size() >= 0){
                // Keyed by user id, so users do not read each other's cached topic messages.
                DataCacheUtil.set(mContext,"topic_message_cache"+ HzhuiSp.getUserId(mContext)
                        , cacheJson);
            }
        }
    };
}
