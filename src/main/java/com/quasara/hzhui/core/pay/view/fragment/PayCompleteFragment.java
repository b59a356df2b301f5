/*
 * Shows the user's purchased items in a pull-to-refresh list with paging. On view creation it
 * wires the RecyclerView to a PlayRecordAdapter and asks MyPayContorl for cached data. onLoadCache
 * shows that cache, starts the first network refresh and only then installs the pull and scroll
 * handlers. Network pages come back through onLoadComplete, which replaces the list on a refresh
 * or appends to it on load-more. It also stores the server's next value and writes refresh results
 * to a per-user cache on a background thread.
 */
package com.quasara.hzhui.core.pay.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.pay.control.MyPayContorl;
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

/**
 * 支付成功的列表
 */

public class PayCompleteFragment extends BaseCompatFragment {
    protected MultiStateView mBaseView;
    protected LinearLayoutManager mLayoutManager;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private MyPayContorl myPayContorl;
    private PlayRecordAdapter mRecordAdapter;

    private boolean mAutoReload;

    /**
     * Items handed to the adapter: replaced on a refresh or a cache load, and extended on
     * load-more.
     */
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private AlbumListEntity albumListEntity = new AlbumListEntity();
    /**
     * page is the 1-based page requested last (a failed load-more gives it back). next comes from
     * the server, and a value above 0 means more pages exist.
     */
    private int page = 1, next = 0;
    /**
     * Static, so every instance of this fragment shares one value; onLoadComplete and stopRefresh
     * read it to tell a refresh from a load-more.
     */
    public static boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_category);
    }

    private void initData() {
        myPayContorl = new MyPayContorl(this);
        mRecordAdapter = new PlayRecordAdapter(mContext);
        mRecordAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mRecordAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Only the cache is requested here. The network load and the refresh handlers are set up
        // later in onLoadCache, so the list cannot be pulled before the cache callback arrives.
        myPayContorl.loadPayDataCache();
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from page 1.
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a request is in flight, so scrolling does not start overlapping
                // page loads.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // Load-more runs on a downward scroll once the last visible row is within four
                    // rows of the end, and only when the server reported more pages. Example: 20
                    // items, last visible position 16, dy 5 and next 1 request the next page.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0) {
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });

    }

    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        // A refresh resets page to 1. A load-more increments it and shows the loading footer
        // before the request goes out.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        myPayContorl.getPayCompleteAlbums(page);
    }

    public void onLoadComplete(Map<String, Object> result) {
        // The entity is read from the "data" key. A null entity or list leaves the shown list and
        // next as they were, but the loading state still ends below.
        albumListEntity = (AlbumListEntity) result.get("data");
        if (albumListEntity != null && albumListEntity.list != null) {
            if (isRefresh) {
                recordEntityList.clear();
                // On a refresh the shown list becomes the server's list, and the cache is written
                // from albumListEntity, which holds that same page.
                recordEntityList = albumListEntity.list;
                setCache();
            } else {
                recordEntityList.addAll(albumListEntity.list);
            }
            // next is updated from each page that arrives; when it is 0 the scroll listener stops
            // asking for more.
            next = albumListEntity.next;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(getString(R.string.str_my_buy));
            mRecordAdapter.notifyDataSetChanged();
        }

        // The footer ends up in the end state either way; only its text differs, between no more
        // data and no purchase record.
        if (recordEntityList.size() > 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_more_data));
        } else {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_buy_record));
        }

        setLoading(false);
        // Reports success here, so the page-- step in stopRefresh is not taken on this path.
        stopRefresh(true, false, false);
    }

    public void onLoadCache(AlbumListEntity albumListEntity) {
        // A non-empty cache is shown at once. The first network refresh runs whether or not a
        // cache existed, and the pull and scroll handlers are installed after it.
        if (albumListEntity != null && albumListEntity.list.size() > 0) {
            recordEntityList = albumListEntity.list;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.notifyDataSetChanged();
        }
        onListRefresh(true, true);
        initRefresh();
    }

    /**
     * 写缓存数据
     */
    private void setCache() {
        // Writes the JSON off the main thread. The runnable reads albumListEntity when it runs,
        // not when the thread is started.
        new Thread(cacheRunnable).start();
    }

    Runnable cacheRunnable = new Runnable() {
        public void run() {
            if (albumListEntity.list.size() >= 0) {
                // The key is "pay_album" plus the user id, so each user's purchases are cached
                // apart. The whole entity, including next, is stored as JSON.
                DataCacheUtil.set(mContext, "pay_album" + HzhuiSp.getUserId(mContext),
                        JsonUtils.parseObj2Json(albumListEntity));
            }
        }
    };

    /**
     * Stop refresh.
     *
     * @param success        if is success.
     * @param showRetry      if need retry.
     * @param autoRetry      if auto retry.
     */
    public void stopRefresh(boolean success, boolean showRetry, boolean autoRetry) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!success) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // Returns before touching any view once the host activity is gone or finishing; the page
        // rollback above has already happened.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (autoRetry) {
            mRefreshContainer.autoRefresh();
        } else {
            // The toast appears only when a retry is requested during an active pull, and it tells
            // a missing network apart from a general refresh failure.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            // refreshComplete is called only while the pull header is active, so a finished
            // load-more leaves the header alone.
            if(mRefreshContainer.isRefreshing()){
                mRefreshContainer.refreshComplete(success);
            }
        }
    }

}
