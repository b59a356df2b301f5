/*
 * Shows the user's subscribed albums as a paged, pull-to-refresh list. setValue asks
 * SubscribeContorl for a cached list, and onLoadCache shows it if non-empty, then requests page 1
 * and wires up pull-to-refresh and scroll paging. onListRefresh picks the page and calls
 * getSubList; onLoadComplete replaces or appends the rows, keeps next, and writes a fresh page-1
 * result to the cache on a background thread. stopRefresh ends the pull animation and, on failure,
 * steps page back. page, next, the static isRefresh and the loading flag set through setLoading
 * are shared among these methods.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.main.control.SubscribeContorl;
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
 * @title 专辑订阅
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvSubscribe;
    private LinearLayout ll_no_data, ll_sub_list;
    private TextView tvClickSubscribe;//去订阅

    private PtrClassicFrameLayout mRefreshContainer;
    private RecyclerView recyclerView;
    private PlayRecordAdapter mRecordAdapter;
    private BaseLinearManager mLayoutManager;//线性布局管理器
    /**
     * Static, so every instance shares it; onLoadComplete and stopRefresh read it to choose
     * between replacing and appending rows, and whether to roll page back.
     */
    public static boolean isRefresh;
    private MultiStateView mBaseView;

    private AlbumListEntity albumListEntity;
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private boolean mAutoReload = false;
    /**
     * page is the last page requested, starting at 1; next comes from the last response, and 0
     * stops scroll loading.
     */
    private int page = 1, next = 0;

    private SubscribeContorl subscribeContorl;

    /**
     * volatile so the cache thread sees the list set on the main thread; setCache always assigns a
     * new copy, so the thread writes a fixed snapshot.
     */
    private volatile List<PlayRecordEntity> cacheList = new ArrayList<>();

    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Read once into a local so the write uses one list even if setCache swaps cacheList
            // meanwhile; the key adds the user id so each user has a separate cache.
            List<PlayRecordEntity> list = cacheList;
            if (list.size() >= 0) {
                DataCacheUtil.set(SubscribeActivity.this, "new_subscribe_list" + HzhuiSp.getUserId(SubscribeActivity.this), JsonUtils.parseObj2Json(list));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run before setValue, which sets the adapter and layout manager on the
        // RecyclerView found there.
        setContentView(R.layout.fragment_subscribe);
        setView();
        setValue();
        setListener();

    }


    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tvSubscribe = (TextView) findViewById(R.id.tv_center_title);
        ivBack.setVisibility(View.VISIBLE);
        tvSubscribe.setVisibility(View.VISIBLE);
        tvSubscribe.setText(getString(R.string.str_subscribe));
        tvClickSubscribe = (TextView) findViewById(R.id.tv_click_subscribe);
        ll_sub_list = (LinearLayout) findViewById(R.id.ll_sub_list);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_subscribe);
        recyclerView = (RecyclerView) findViewById(R.id.lv_subscribe);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_subscribe);
    }

    @Override
    protected void setValue() {
        subscribeContorl = new SubscribeContorl(this);
        mRecordAdapter = new PlayRecordAdapter(this);
        recyclerView.setAdapter(mRecordAdapter);
        mRecordAdapter.addLoadMoreFooter(SubscribeActivity.this);
        // STATE_FIRST marks the footer before any page has loaded.
        mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);

        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // initRefresh is not called here but from onLoadCache, so pull-to-refresh and scroll
        // paging start only after the cache result arrives.
        subscribeContorl.loadSubscribeAlbumCache();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvClickSubscribe.setOnClickListener(this);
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
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a request is in flight, so fast scrolling does not request the
                // same page twice.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (dy > 0) {
                        // Example: with 20 items, last visible position 16 meets 16 >= 20 - 4, so
                        // a downward scroll loads the next page if next is positive.
                        if (lastVisibleItem >= totalItemCount - 4 && next > 0) {
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * A refresh resets page to 1; a load-more increments it and shows the loading footer.
     */
    protected void onListRefresh(boolean mIsUseCache, boolean refresh) {
        isRefresh = refresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        subscribeContorl.getSubList(page);
    }

    public void onLoadComplete(Map<String, Object> datas) {
        // Expects the "data" entry to hold an AlbumListEntity; its list and next drive the rest.
        albumListEntity = (AlbumListEntity) datas.get("data");

        if (isRefresh) {
            recordEntityList.clear();
            // On refresh the field takes the response list itself, and only page-1 results are
            // cached.
            recordEntityList = albumListEntity.list;
            setCache();
        } else {
            recordEntityList.addAll(albumListEntity.list);
        }
        next = albumListEntity.next;
        // The whole accumulated list is passed each time, not just the new page.
        mRecordAdapter.addEntities(recordEntityList);
        mRecordAdapter.setTitleStr("订阅");
        mRecordAdapter.notifyDataSetChanged();

        if (recordEntityList.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            ll_sub_list.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            ll_sub_list.setVisibility(View.GONE);
        }
        setLoading(false);
        stopRefresh(true, false, false);
        // next equal to 0 puts the footer in its end state with the no-more-subscriptions text.
        if (next == 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_more_subscribe));
        }
    }

    /**
     * A non-empty cache is shown at once; an empty one leaves the views as they are. A page-1
     * request follows either way.
     */
    public void onLoadCache(List<PlayRecordEntity> recordEntitiyList) {
        if (recordEntitiyList.size() > 0) {
            recordEntityList = recordEntitiyList;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr("订阅");
            mRecordAdapter.notifyDataSetChanged();

            ll_no_data.setVisibility(View.GONE);
            ll_sub_list.setVisibility(View.VISIBLE);
        }
        onListRefresh(true, true);
        // Runs after the first request starts, so a pull or scroll cannot begin before it.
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
        // autoReload starts the container's own refresh instead of showing messages.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The toast appears only when a retry is wanted and the pull animation is running; its
            // text depends on whether the network is available.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    private void setCache() {
        // A copy, so appends from later pages do not reach the background write.
        cacheList = new ArrayList<>(recordEntityList);
        new Thread(cacheRunnable).start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_click_subscribe:   //去订阅
                // Opens the album list with a title string and the "new_album" key.
                StartActivityUtil.startAlbumListActivity(SubscribeActivity.this, getString(R.string.str_grounding_best_new), "new_album");
                break;
        }
    }

    /**
     * Sets the shared flag directly, without the page change that onListRefresh makes.
     */
    public void setIsRefresh(boolean refresh){
        isRefresh = refresh;
    }

}
