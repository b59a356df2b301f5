/*
 * Shows one category tab's paged album list and places feed ads into it. initData, or a later
 * loadData, starts a cache read for the first_id and second_id pair. onLoadCache shows any cached
 * rows, asks for page 1 and sets up pull-to-refresh and scroll paging. onLoadComplete replaces the
 * list on a refresh or appends to it, and a failed load goes through stopRefresh. The fields page,
 * isRefresh, next and the base class's loading flag carry state between these steps, and each
 * completed refresh also writes the list to the cache on a new thread and requests ads.
 */
package com.quasara.hzhui.core.category.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.quasara.hzhui.core.category.control.AlbumCategoryContorl;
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
 * @packName com.quasara.hzhui.core.category.view
 * @description 分类第二栏（内部）
 */
public class CategoryInsideFragment extends BaseCompatFragment implements NativeExpressAD.NativeExpressADListener{
    public static final int MAX_ITEMS = 50;
    /**
     * Number of ads asked for in each request; with FIRST_AD_POSITION 9 and ITEMS_PER_AD 10 they
     * go to list positions 9, 19, 29 and 39, when the list is long enough for them.
     */
    public static final int AD_COUNT = 4;
    /**
     * 加载广告的位置
     */
    public static int FIRST_AD_POSITION = 9;
    /**
     * 每隔几个条目加载一个广告
     */
    public static int ITEMS_PER_AD = 10;
    /**
     * 请求的页数
     */
    private int page = 1;
    /**
     * Backing list for the adapter: a refresh or a cache load swaps in the incoming list object,
     * and later pages are appended to it.
     */
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private AlbumListEntity albumListEntity = new AlbumListEntity();
    /**
     * 是否下拉刷新
     */
    public boolean isRefresh = false;
    /**
     * Copy of the list handed to the cache thread, so pages appended during the write do not
     * change what is stored.
     */
    private List<PlayRecordEntity> cacheSnapshot;
    protected RecyclerView recyclerView;
    private PlayRecordAdapter mRecordAdapter;
    private AlbumCategoryContorl albumCategoryContorl;
    private FragmentActivity mActivity;
    /**
     * first_id and second_id are sent with every page request and also form part of the cache key;
     * loadData can replace both after the fragment is created.
     */
    private int first_id;
    private int second_id;
    /**
     * The server's next value from the last page; scroll paging runs only while it is above 0, and
     * 0 shows the end footer.
     */
    private int next;
    private boolean mAutoReload;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;
    /**
     * currentId and nextId are only compared with second_id in initData, to decide whether this
     * tab reads its cache as soon as its view exists.
     */
    private int currentId;
    private int nextId;
    private NativeExpressAD mADManager;
    private List<NativeExpressADView> mAdViewList;
    /**
     * Maps each inserted ad view to the list position it was placed at.
     */
    private HashMap<NativeExpressADView,Integer> mAdViewPositionMap = new HashMap<NativeExpressADView,Integer>();

    /**
     * Writes the ids straight into the new instance's fields; id and category_id_inner become
     * first_id and second_id, the pair used for requests and the cache key.
     */
    public static CategoryInsideFragment getInstatnce(int id,int category_id_inner,int current_id,int next_id){
        CategoryInsideFragment categoryInsideFragment=new CategoryInsideFragment();
        categoryInsideFragment.first_id=id;
        categoryInsideFragment.second_id=category_id_inner;
        categoryInsideFragment.currentId=current_id;
        categoryInsideFragment.nextId=next_id;
        return categoryInsideFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good, container,false);
        // initView must run first, because initData attaches the adapter and layout manager to the
        // recyclerView it finds.
        initView(view);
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
        mRefreshContainer=(PtrClassicFrameLayout)view.findViewById(R.id.ptrLayout_good);
        recyclerView=(RecyclerView)view.findViewById(R.id.lv_good);
        mBaseView = (MultiStateView)view.findViewById(R.id.base_view_good);
    }

    private void initData(){
        // Kept for the cache thread and for the end-of-list string in onLoadComplete.
        mActivity=getActivity();
        albumCategoryContorl=new AlbumCategoryContorl(this);
        mRecordAdapter = new PlayRecordAdapter(mActivity);
        mRecordAdapter.addLoadMoreFooter(mContext);
        // STATE_FIRST sets the footer's starting state before any page has been requested.
        mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);
        recyclerView.setAdapter(mRecordAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //第一次只拿缓存
        if(currentId == second_id || nextId == second_id){
            albumCategoryContorl.loadDataWithCache(first_id,second_id);
        }

    }

    /**
     * 加载数据
     */
    public void loadData(int id, int category_id_inner){
        this.first_id=id;
        this.second_id=category_id_inner;
        //第一次只拿缓存
        if(albumCategoryContorl != null && recordEntityList.size() == 0){
            albumCategoryContorl.loadDataWithCache(first_id,second_id);
        }
    }

    protected void initRefresh(){
        //初始化刷新状态
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        // Pulling down always reloads page 1, and checkCanDoRefresh lets the pull start only when
        // the list cannot scroll up any further.
        mRefreshContainer.setPtrHandler(new PtrHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        //初始化recyclerview
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check runs before any position math, so no page is requested while another
                // load is running, a refresh included.
                if (isLoading())
                    return;
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();
                if (dy > 0) {// 向上滚动
                    // For example, with 30 items a last visible position of 26 or more asks for
                    // the next page, but only while next is above 0.
                    if (lastItem >= (itemCount - 4) && next>0) {
                        onListRefresh(false,false);
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean isFirst,boolean isRefresh){
        // Saved so that onLoadComplete knows whether to replace or extend the list, and
        // stopRefresh knows whether to step page back.
        this.isRefresh=isRefresh;
        this.setLoading(true);
        if(isRefresh){
            page =1;
        }else{
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);//显示
            // The page is advanced before the request is sent, so the request carries the new
            // number.
            page= page +1;
        }
        albumCategoryContorl.getAlbumDates(first_id,second_id, page);
    }

    public void onLoadComplete(Map<String,Object> result) {
        // When the data or its list is null, the rows and next stay as they were, but loading
        // still ends below.
        albumListEntity = (AlbumListEntity) result.get("data");
        if(albumListEntity != null && albumListEntity.list != null){
            ArrayList<PlayRecordEntity> newList= albumListEntity.list;
            if(isRefresh){
                recordEntityList.clear();
                // The old list is dropped and the response list itself becomes the backing list.
                recordEntityList = newList;
                //第一次把接口数据写入缓存
                setCache();
            }else {
                recordEntityList.addAll(newList);
            }
            // The adapter is given the whole list each time, not only the new page.
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(mContext.getString(R.string.str_category));
            mRecordAdapter.notifyDataSetChanged();
            next = albumListEntity.next;
        }
        setLoading(false);
        stopRefresh(true,false,false);
        // next keeps its previous value when no data arrived, so the end footer follows the last
        // page that did arrive.
        if(next == 0){
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END,mActivity.getString(R.string.str_no_more_album));
        }
        // This runs after a refresh only, not for appended pages. Each call creates a new manager
        // and requests another AD_COUNT ads.
        if(isRefresh){
            initNativeExpressAD();
        }
    }

    public void onLoadCache(ArrayList<PlayRecordEntity> stickList) {
        // A null or empty cache skips the display step, but page 1 is still requested and paging
        // still set up.
        if(stickList != null && stickList.size()>0){
            recordEntityList.clear();
            recordEntityList = stickList;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(getString(R.string.str_category));
            mRecordAdapter.notifyDataSetChanged();
        }
        onListRefresh(true,true);
        //初始化上拉刷新
        initRefresh();
    }

    //缓存线程
    Runnable cacheRunnable = new Runnable() {
        public void run() {
            // The field is read once, so a later setCache that replaces it does not change the
            // list in the middle of serialising.
            List<PlayRecordEntity> snapshot = cacheSnapshot;
            if(snapshot.size()>=0){
                DataCacheUtil.set(mActivity,"album_list_catchalbum"+first_id+second_id+HzhuiSp.getUserId(mContext),JsonUtils.parseObj2Json(snapshot));
            }
        }
    };
    private void setCache(){
        // The copy is taken on the calling thread before the writer thread starts.
        cacheSnapshot = new ArrayList<>(recordEntityList);
        new Thread(cacheRunnable).start();
    }

    /**
     * Successful loads call this with isSuccess true. The flags choose between starting an auto
     * refresh, showing a toast for a failed pull, and closing the header.
     */
    public void stopRefresh(boolean isSuccess,boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // Once the activity is gone or finishing, the UI is left alone; page and the loading flag
        // are already set back above.
        if(getActivity() == null || getActivity().isFinishing()){return;}
        if (autoReload) {
            // autoRefresh brings back the pull header, which reloads page 1 through
            // onRefreshBegin.
            mRefreshContainer.autoRefresh();
        } else {
            // The toast appears only while the pull header is still refreshing, with a no-network
            // message or a general failure message.
            if (showRetry) {
                if (mRefreshContainer.isRefreshing()) {
                    if(!NetWorkUtil.isNetworkAvailable()){
                        CustomToastUtil.toastInfo(getActivity(),getString(R.string.str_net_available));
                    }else{
                        CustomToastUtil.toastInfo(getActivity(),getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }


    /**
     * 初始化信息流广告
     */
    private void initNativeExpressAD() {
        // The ad takes the full width, and its height follows its content.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // This fragment is the listener, so the loaded ad views come back through onADLoaded.
        mADManager = new NativeExpressAD(mContext, adSize, "YOUR_APP_ID", "YOUR_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }

    /**
     * Builds a log line from the ad's bound data, or returns null when no data is bound.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            return "title:" + adData.getTitle() + ","
                    + "desc:" + adData.getDesc() + ","
                    + "patternType:" + adData.getAdPatternType();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdViewList stays null until a first ad load arrives.
        if (mAdViewList != null) {
            for (NativeExpressADView ad : mAdViewList) {
                ad.destroy();
            }
        }
    }

    /**
     * When no ad is returned, the list is simply shown without ads.
     */
    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Ad i goes to 9 + 10 * i. With 25 rows, ads 0 and 1 go to positions 9 and 19, and ads 2
        // and 3 are skipped because 29 and 39 are not below the list size.
        mAdViewList = list;
        //第一次进入页面是，加载广告，
        for (int i =0;i<mAdViewList.size();i++) {
            int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
            if (position < recordEntityList.size()) {
                NativeExpressADView ad = mAdViewList.get(i);
                GDTLogger.i("ad load[" + i + "]: " + getAdInfo(ad));
                mAdViewPositionMap.put(ad, position); // 把每个广告在列表中位置记录下来
                mRecordAdapter.addADViewToPosition(position,mAdViewList.get(i));
            }
        }
        // One full redraw after all insertions, instead of one per ad.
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
}
