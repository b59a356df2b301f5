/*
 * Shows the user's subscription list as a paged, pull-to-refresh RecyclerView. It fills the list
 * first from a local cache, then from the network through SubscribeContorl. Setup asks for the
 * cache, and onLoadCache shows it, requests page 1 and only then installs the refresh and scroll
 * handlers. onListRefresh either resets page to 1 or advances it, and onLoadComplete then replaces
 * or appends rows to match, stores next to decide whether more pages exist, and writes a fresh
 * first page to the cache on a background thread. The header icons open album browsing, play
 * history or downloads, with login and phone-binding checks for the last two.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.main.control.SubscribeContorl;
import com.quasara.hzhui.core.play.view.PlayRecordActivity;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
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

/**
 * @info 订阅页面
 */
public class SubscribeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_add_subscribe;
    private LinearLayout ll_no_data;
    private TextView tvClickSubscribe;
    private RecyclerView recyclerView;
    private ImageView ivDown, ivRecord;
    private PlayRecordAdapter mRecordAdapter;
    private TextView tvSubscribe;
    private BaseLinearManager mLayoutManager;
    private PtrClassicFrameLayout mRefreshContainer;
    private MultiStateView mBaseView;
    private SubscribeContorl subscribeContorl;
    /**
     * Rows handed to the adapter; replaced by a first-page load or by the cache, appended to by
     * later pages.
     */
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private LinearLayout ll_sub_list;
    /**
     * Static, so its value is shared by every SubscribeFragment. True means the last request was a
     * first-page load, which decides whether onLoadComplete replaces or appends and whether a
     * failure rolls back page.
     */
    public static boolean isRefresh = false;
    private boolean mAutoReload;
    /**
     * Page number sent with the last request; starts at 1 and goes back to 1 on every refresh.
     */
    private int page = 1;
    /**
     * Copied from the server's next value; zero stops the scroll listener from asking for more and
     * makes onLoadComplete show the end-of-list footer.
     */
    private int next = 0;
    private AlbumListEntity albumListEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        // initView must run first because initData and initLisener use the views it looks up.
        initView(view);
        initData();
        initLisener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload when setup has not yet created the controller or adapter.
        if ((subscribeContorl == null) || (mRecordAdapter == null)) {
            return;
        }
        // Each time the fragment resumes with a network connection, the list reloads from page 1.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            onListRefresh(false, true);
        }
    }


    private void initView(View v) {
        ll_no_data = (LinearLayout) v.findViewById(R.id.ll_no_data);
        tv_add_subscribe = (TextView) v.findViewById(R.id.tv_add_subscribe);
        tvSubscribe = (TextView) v.findViewById(R.id.tv_center_title);
        ivRecord = (ImageView) v.findViewById(R.id.iv_record);
        ivDown = (ImageView) v.findViewById(R.id.iv_down);
        tv_add_subscribe.setVisibility(View.VISIBLE);
        ivRecord.setVisibility(View.VISIBLE);
        ivDown.setVisibility(View.VISIBLE);
        tvSubscribe.setVisibility(View.VISIBLE);
        tvSubscribe.setText(getString(R.string.str_subscribe));
        tvClickSubscribe = (TextView) v.findViewById(R.id.tv_click_subscribe);
        ll_sub_list = (LinearLayout) v.findViewById(R.id.ll_sub_list);
        mRefreshContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptrLayout_subscribe);
        recyclerView = (RecyclerView) v.findViewById(R.id.lv_subscribe);
        mBaseView = (MultiStateView) v.findViewById(R.id.base_view_subscribe);
    }

    private void initData() {
        subscribeContorl = new SubscribeContorl(this);
        mRecordAdapter = new PlayRecordAdapter(this);
        // Adds the footer whose loading and end states onListRefresh and onLoadComplete set later.
        mRecordAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mRecordAdapter);
        mLayoutManager = new BaseLinearManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The cache load comes last so the adapter and layout manager are already in place for the
        // rows it brings.
        subscribeContorl.loadSubscribeAlbumCache();
    }

    private void initLisener() {

        tvClickSubscribe.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivDown.setOnClickListener(this);
        tv_add_subscribe.setOnClickListener(this);
    }


    /**
     * Called from onLoadCache after the first request is sent, so neither pull-to-refresh nor
     * scroll paging can start before that request.
     */
    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The isLoading check keeps a scroll from sending a second request while one is
                // still pending.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (dy > 0) {
                        // Prefetch trigger: with 20 items, reaching position 16 while scrolling
                        // down (dy > 0) asks for the next page, as long as next is positive.
                        if (lastVisibleItem >= (totalItemCount - 4)) {
                            if (next > 0) {
                                onListRefresh(false, false);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 上下刷新
     */
    protected void onListRefresh(boolean b, boolean HasNexPage) {
        // A true second argument selects a first-page load and false selects the next page; the
        // first argument is not used.
        isRefresh = HasNexPage;
        setLoading(true);
        if (HasNexPage) {
            page = 1;
        } else {
            // The page is advanced before the request, and stopRefresh takes it back if the
            // request fails.
            page += 1;
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        subscribeContorl.getSubList(page);


    }


    /**
     * @param result
     */
    public void onLoadComplete(Map<String, Object> result) {
        // The parsed page comes under the key data. A null page or list leaves the rows as they
        // are, but the empty view is still updated and loading still ends.
        albumListEntity = (AlbumListEntity) result.get("data");
        if (albumListEntity != null && albumListEntity.list != null) {
            if (isRefresh == true) {
                recordEntityList.clear();
                // A first page replaces the rows, and this is the only case that is written to the
                // cache.
                recordEntityList = albumListEntity.list;
                setCache();

            } else {
                // Later pages are appended, so the adapter always receives the whole list, not
                // just the new page.
                recordEntityList.addAll(albumListEntity.list);
            }
            next = albumListEntity.next;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr("订阅");
            mRecordAdapter.notifyDataSetChanged();
        }
        // Whether the empty view or the list is shown depends on the row count after the merge.
        if (recordEntityList.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            ll_sub_list.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            ll_sub_list.setVisibility(View.GONE);
        }
        setLoading(false);
        stopRefresh(true, false, false);
        // A next of zero means the server has no more pages, so the footer shows the end message
        // instead of a loading state.
        if (next == 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_more_subscribe));
        }

    }

    public void onLoadCache(List<PlayRecordEntity> cacheList) {
        // An empty cache leaves the views untouched; either way a network request for page 1
        // follows.
        if (cacheList.size() > 0) {
            recordEntityList = cacheList;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr("订阅");
            mRecordAdapter.notifyDataSetChanged();
            ll_no_data.setVisibility(View.GONE);
            ll_sub_list.setVisibility(View.VISIBLE);
        }
        onListRefresh(true, true);
        initRefresh();
    }

    /**
     * flag is the request's success, reload asks for a failure toast while the header is
     * refreshing, and msg starts a pull refresh instead of closing the header.
     */
    public void stopRefresh(boolean flag, boolean reload, boolean msg) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!flag) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        if (msg) {
            mRefreshContainer.autoRefresh();
        } else {
            if (reload) {
                if (mRefreshContainer.isRefreshing()) {
                    // The toast tells a lost connection apart from any other failure.
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(mContext, getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(mContext, getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(flag);
            }
        }
    }

    private void setCache() {
        // The copy is taken on the calling thread, so later appends to recordEntityList do not
        // change what the background write serializes.
        cacheSnapshot = new ArrayList<>(recordEntityList);
        new Thread(cacheRunnable).start();
    }

    /**
     * volatile, so the background thread reads the newest snapshot reference that setCache stored.
     */
    private volatile List<PlayRecordEntity> cacheSnapshot;

    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Serializes the copy of recordEntityList taken when the write was started. The key
            // includes the user ID, so each account keeps its own copy.
            List<PlayRecordEntity> snapshot = cacheSnapshot;
            if (snapshot != null && snapshot.size() >= 0) {
                DataCacheUtil.set(mContext, "new_subscribe_list" + HzhuiSp.getUserId(mContext), JsonUtils.parseObj2Json(snapshot));
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Both subscribe entries open the same album list screen.
            case R.id.tv_add_subscribe://添加订阅
            case R.id.tv_click_subscribe://点击订阅
                StartActivityUtil.startAlbumListActivity(mContext, getString(R.string.str_grounding_best_new),"new_album");
                break;
            case R.id.iv_record://播放记录

                // Play history and downloads need a signed-in user; a phone-binding flag of 1
                // sends the user to bind a phone first, and a signed-out user goes to login.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        intent.setClass(mContext, PlayRecordActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext, "");

                }
                break;
            case R.id.iv_down://下载
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        StartActivityUtil.startDownloadActivity(mContext);

                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext, "");

                }
                break;
        }
    }

    /**
     * Writes the static isRefresh through an instance, so the change affects every
     * SubscribeFragment.
     */
    public void setIsRefresh(boolean b) {
        this.isRefresh = b;
    }
}
