/*
 * Shows one ranking tab: a pull-to-refresh RecyclerView of one category's albums, paged from the
 * server through HotRankContorl. The first load goes cache first. loadDataWithCache calls
 * onLoadCache, which shows any cached list, then starts a page-1 refresh and installs the pull and
 * scroll listeners. onListRefresh sets isRefresh and page before each request. onLoadComplete then
 * replaces the list and rewrites the cache on a refresh, or appends on a load-more, and
 * stopRefresh steps page back when a load-more fails. The class also listens for native express
 * ads and places loaded ad views at fixed intervals in the adapter.
 */
package com.quasara.hzhui.core.hotrank.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.hotrank.control.HotRankContorl;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (分类内容Tab)
 */
public class HotRankFragment extends BaseCompatFragment implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = HotRankFragment.class.getSimpleName();

    private FragmentActivity mActivity;
    protected PtrClassicFrameLayout mRefreshContainer;
    /**
     * Each tab has its own. onLoadComplete reads it to choose between replace and append, so it
     * holds what this tab's most recent onListRefresh set.
     */
    public boolean isRefresh = false;
    protected LinearLayoutManager mLayoutManager;

    protected MultiStateView mBaseView;
    protected RecyclerView recyclerView;
    private PlayRecordAdapter mRecordAdapter;
    private HotRankContorl hotRankContorl;
    private boolean mAutoReload;

    /**
     * The last page requested: reset to 1 by a refresh, raised by one for each load-more and
     * lowered again when that load-more fails.
     */
    private int page = 1;
    /**
     * Copied from the server's "next" value. A positive value lets scrolling trigger a load-more;
     * 0 shows the end footer.
     */
    private int next;
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    /**
     * A snapshot taken by setCache for the cache thread to serialize. It is volatile because that
     * thread reads the field.
     */
    private volatile List<PlayRecordEntity> cacheList = new ArrayList<>();
    private AlbumListEntity albumListEntity = new AlbumListEntity();

    /**
     * currentId and nextId are the ids of the first two categories on the screen; category_id is
     * this tab's own category and is replaced by loadData.
     */
    private int nextId;
    private int currentId;
    private int category_id;


    private NativeExpressAD mADManager;
    public static final int AD_COUNT = 4;        //请求广告条数

    public static int FIRST_AD_POSITION = 9; //第一个广告的位置
    public static int ITEMS_PER_AD = 10;    //每两个广告之间的Item个数
    public static final int MAX_ITEMS = 50;
    private List<NativeExpressADView> mAdViewList;
    /**
     * Maps each placed ad view to its index in the data list.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * Stores this tab's category id and the ids of the first two categories, which initData
     * compares to decide whether to load at view creation.
     */
    public static HotRankFragment getInstatnce(int id, int current_id, int next_id) {
        HotRankFragment categoryInsideFragment = new HotRankFragment();
        categoryInsideFragment.category_id = id;
        categoryInsideFragment.currentId = current_id;
        categoryInsideFragment.nextId = next_id;
        return categoryInsideFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good, container, false);
        initView(view);
        // initData needs the views found by initView, so this order matters.
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_good);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_good);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_good);
    }

    private void initData() {
        mActivity = getActivity();

        hotRankContorl = new HotRankContorl(HotRankFragment.this);
        mRecordAdapter = new PlayRecordAdapter(mActivity);
        mRecordAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mRecordAdapter);
        //初始化
        mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //载入缓存
        if (currentId == category_id || nextId == category_id) {
            // Only the tabs of the first two categories start loading here; the others wait for
            // the activity to call loadData on page selection.
            hotRankContorl.loadDataWithCache(category_id);
        }
    }

    /**
     * Starts the cache-then-network load only when the view exists (hotRankContorl is set in
     * initData) and no records are shown, so reselecting a tab that already has data does nothing.
     */
    public void loadData(int id) {
        category_id = id;
        if (hotRankContorl != null && recordEntityList.size() == 0) {
            hotRankContorl.loadDataWithCache(category_id);
        }
    }

    /**
     * Called from onLoadCache, so the listeners are installed only after the first load has
     * started. A later call installs new listeners in place of the old ones.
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // A load-more starts only when scrolling down, no request is in flight, the
                    // last visible item is within four of the end, and the server reported more
                    // pages. For example, with 20 items, reaching item 16 or later asks for
                    // page+1.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    /**
     * The flag and page are set before the request, because onLoadComplete relies on them.
     * A pull refresh goes back to page 1. A load-more sets footer state 2 and asks for the next
     * page.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
            page++;
        }
        hotRankContorl.getHotRankDates(category_id, page);
    }

    public void onLoadComplete(Map<String, Object> result) {
        // next is updated whenever the entity is present, even if its list is empty; a null entity
        // leaves next at its earlier value.
        albumListEntity = (AlbumListEntity) result.get("data");
        if (albumListEntity != null) next = albumListEntity.next;
        if (albumListEntity != null && albumListEntity.list != null && albumListEntity.list.size() > 0) {
            ArrayList<PlayRecordEntity> newList = albumListEntity.list;
            if (isRefresh) {
                //清空数据加入新数据
                recordEntityList.clear();
                // Only a refresh rewrites the cache, so the cache holds the latest first page and
                // not the pages appended by load-more.
                recordEntityList = newList;
                setCache();
            } else {
                //向列表数据中添加新数据
                recordEntityList.addAll(newList);
            }
            //绑定适配器加入数据
            mRecordAdapter.addEntities(recordEntityList);
            //标题
            mRecordAdapter.setTitleStr(mContext.getString(R.string.str_rank));
            //通知刷新
            mRecordAdapter.notifyDataSetChanged();
        }
        // The success path passes isSuccess true, so page is left as it is.
        setLoading(false);
        stopRefresh(true, false, false);
        if (0 == next) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mActivity.getString(R.string.str_no_more_album));
        }
    }

    /**
     * 加载缓存
     *
     * @param stickList
     */
    public void onLoadCache(ArrayList<PlayRecordEntity> stickList) {
        // Shows the cached list when there is one. In either case a page-1 network refresh
        // follows, which replaces the cached list when it returns data.
        if (stickList != null && stickList.size() > 0) {
            //清空数据加入缓存数据
            recordEntityList.clear();
            recordEntityList = stickList;
            //绑定适配器加入数据
            mRecordAdapter.addEntities(recordEntityList);
            //标题
            mRecordAdapter.setTitleStr(getString(R.string.str_rank));
            //通知刷新
            mRecordAdapter.notifyDataSetChanged();
        }
        //从网上刷新数据
        onListRefresh(true, true);
        initRefresh();
    }

    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the volatile field once, so a later setCache that swaps cacheList does not
            // change the list mid-write.
            List<PlayRecordEntity> list = cacheList;
            if (list.size() >= 0) {
                // Same key pattern that HotRankContorl.loadDataWithCache reads.
                DataCacheUtil.set(mActivity, "album_list_rank_catch" + category_id + HzhuiSp.getUserId(mContext), JsonUtils.parseObj2Json(list));
            }
        }
    };

    /**
     * 缓存
     */
    private void setCache() {
        // Copies the list on the calling thread, so later appends to recordEntityList do not reach
        // the list being written.
        cacheList = new ArrayList<>(recordEntityList);
        new Thread(cacheRunnable).start();
    }

    /**
     * 结束刷新
     *
     * @param isSuccess
     * @param showRetry
     * @param autoReload
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // When the activity is gone or finishing, only the loading flag and page are reset and no
        // views are touched.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Callers in these files pass false for autoReload and showRetry, so they reach only the
        // branch that completes a pull refresh already under way.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }


    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(-1, -2);
        mADManager = new NativeExpressAD(mContext, adSize, "APP_ID_PLACEHOLDER", "POS_ID_PLACEHOLDER", this);
        // Asks for AD_COUNT ads; the results arrive in onADLoaded.
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        mAdViewList = list;
        int count = mAdViewList.size();
        for (int i = 0; i < count; i++) {
            // Places ad i at 9 + 10*i, giving 9, 19, 29 and 39 for the four requested ads. An ad
            // is placed only if its position is inside the current list; with 25 records, only the
            // ads at 9 and 19 are added.
            int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
            if (position < recordEntityList.size()) {
                NativeExpressADView ad = mAdViewList.get(i);
                GDTLogger.i("ad load[" + i + "]: " + getAdInfo(ad));
                mAdViewPositionMap.put(ad, position); // 广告在数据源中的位置
                // 放置在列表中
                mRecordAdapter.addADViewToPosition(position, mAdViewList.get(i));
            }
        }
        mRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        // Returns null when the view has no bound data, and the log line then shows null.
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            return infoBuilder.toString();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every ad view received from the last load when the fragment is destroyed.
        if (null != mAdViewList) {
            for (NativeExpressADView ad : mAdViewList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
    }
}
