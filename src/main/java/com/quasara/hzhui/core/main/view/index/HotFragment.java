/*
 * Shows a header of slides, notices and categories above a paged recommendation list, using
 * HotContorl and the callbacks onLoadCache, onLoadComplete and onLoadRecommendComplete. The header
 * is an inner RecyclerView added as the header view of the outer list's adapter. Setup first asks
 * for cached header data. onLoadCache shows that data if it has notices, then starts the first
 * refresh and installs the pull and scroll handlers. When new header data arrives with categories,
 * it is written back to the cache on a background thread.
 */
package com.quasara.hzhui.core.main.view.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.HotAdapter;
import com.quasara.hzhui.adapter.HotRecommendAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.HotBulletinEntity;
import com.quasara.hzhui.bean.HotCategroyEntity;
import com.quasara.hzhui.bean.HotEntity;
import com.quasara.hzhui.bean.HotRecommendEntity;
import com.quasara.hzhui.bean.HotRecommendObjEntity;
import com.quasara.hzhui.bean.SearchTagEntity;
import com.quasara.hzhui.bean.SlideViewEntity;
import com.quasara.hzhui.core.main.control.HotContorl;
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
 *
 * description：hot_fragment
 */
public class HotFragment extends BaseCompatFragment {
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    /**
     * The inner list inside the header view, fed by mHotAdapter.
     */
    private RecyclerView recyclerView_header;
    private boolean mAutoReload;
    protected MultiStateView mBaseView;
    private FragmentActivity mActivity;
    private HotAdapter mHotAdapter;
    private HotRecommendAdapter mReCommendAdapter;
    private HotContorl mHotContorl;
    private HotEntity hotEntity = new HotEntity();
    /**
     * Starts at 1 and nothing in this class changes it, so the next > 0 test in the scroll
     * listener passes.
     */
    private int next =1;
    private ArrayList<HotRecommendEntity> mRecommendList = new ArrayList<HotRecommendEntity>();
    protected LinearLayoutManager mLayoutManager;
    private BaseLinearManager mLayoutManager2;
    /**
     * This is static, so every instance of this class shares it. onListRefresh writes it, and
     * onLoadRecommendComplete reads it to choose between replacing and appending, then clears it.
     */
    public static boolean isRefresh;
    /**
     * The page most recently requested. It is reset to 1 by a refresh, raised before each scroll
     * load, and lowered by stopRefresh after a failed page load.
     */
    public int page=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mHotAdapter is created in addHeader during onCreateView, so it exists whenever the view
        // was built.
        mHotAdapter.stopNotices();
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_hot);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_hot);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_hot);

    }

    private void initData() {
        mActivity = getActivity();
        mHotContorl = new HotContorl(this);
        mReCommendAdapter = new HotRecommendAdapter(mActivity);
        // Adds the footer that onListRefresh switches to its loading state through setLoadState.
        mReCommendAdapter.addLoadMoreFooter(mActivity);
        recyclerView.setAdapter(mReCommendAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // addHeader uses mActivity, mHotContorl and mReCommendAdapter, so it has to run after they
        // are created.
        addHeader();
    }
    private void addHeader()
    {
        View header = View.inflate(mContext, R.layout.header_hot, null);
        recyclerView_header= (RecyclerView) header.findViewById(R.id.lv_hot_header);
        // With nested scrolling off on the inner header list, scrolling is left to the outer list.
        recyclerView_header.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        mHotAdapter = new HotAdapter(mActivity);
        recyclerView_header.setAdapter(mHotAdapter);
        mLayoutManager2 = new BaseLinearManager(getActivity());
        recyclerView_header.setLayoutManager(mLayoutManager2);
        recyclerView_header.setHasFixedSize(true);
        // The first network refresh and the pull and scroll handlers are started in onLoadCache,
        // not here.
        mHotContorl.loadIndexHotCache();
        mReCommendAdapter.addHeader(header);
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
                    // Example: with 20 rows, scrolling down while row 16 or later is visible asks
                    // for the next page, unless a load is already pending.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh=isRefresh;
        setLoading(true);
        // A refresh requests both the header and page 1. The header callback clears the loading
        // flag only if page 1 has already arrived, so the refresh ends with page 1.
        if(isRefresh) {
            page = 1;
            mHotContorl.getHotData();
            mHotContorl.getHotRecommendData(page);
        }
        else{
            page++;
            // footer shows loading
            mReCommendAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
            mHotContorl.getHotRecommendData(page);
        }
    }

    public void onLoadComplete(Map<String,Object> result) {
            hotEntity = (HotEntity)result.get("data");
            if(hotEntity != null && hotEntity.slider != null && hotEntity.slider.size()>0)
            {
                List<SlideViewEntity> showViewList = hotEntity.slider;
                mHotAdapter.addSlideEntities(showViewList);
            }
            if(hotEntity != null && hotEntity.bulletin != null && hotEntity.bulletin.size()>0)
            {
                List<HotBulletinEntity> bulletinEntityList = hotEntity.bulletin;
                mHotAdapter.addNoticesEntities(bulletinEntityList);
            }
            if(hotEntity != null && hotEntity.search_tag != null && hotEntity.search_tag.size()>0)
            {
                List<SearchTagEntity> searchTagEntityList = hotEntity.search_tag;
                // Search tags are stored on the application object rather than given to the header
                // adapter.
                BaseApp.getInstance().setSearchTagEntityList(searchTagEntityList);
            }
            if(hotEntity != null && hotEntity.category != null && hotEntity.category.size()>0)
            {
                List<HotCategroyEntity> categroyEntityList = hotEntity.category;
                HotCategroyEntity entity =new HotCategroyEntity();
                entity.id=0;
                // categroyEntityList is the same list object as hotEntity.category, so the id-0
                // entity put in front also ends up in the cached JSON. onLoadCache passes cached
                // categories on unchanged and adds none.
                categroyEntityList.add(0,entity);
                mHotAdapter.addCategoryEntities(categroyEntityList);
                // The cache is written only when categories came back, and the runnable
                // additionally requires notices.
                setCache();
            }
            mHotAdapter.notifyDataSetChanged();
            if (!isRefresh) {
                setLoading(false);
                stopRefresh(true, false, false);
            }
    }
    public void onLoadRecommendComplete(Map<String,Object> result) {
        HotRecommendObjEntity entities=(HotRecommendObjEntity)result.get("data");
        // On a refresh the reply's list replaces the shown one; on a page load it is appended.
        if(isRefresh) {
            mRecommendList.clear();
            mRecommendList = entities.list;
        }
        else
            mRecommendList.addAll(entities.list);
        isRefresh = false;

        mReCommendAdapter.addRecommendEntities(mRecommendList);

        mReCommendAdapter.notifyDataSetChanged();
        setLoading(false);
        stopRefresh(true, false, false);
    }
    public void onLoadCache(HotEntity cache)
    {
        // Cached data is shown only if it has notices. Either way, the first refresh and the
        // handlers start here, so setup goes on even when there is no cache.
        if(cache!=null && cache.bulletin.size()>0) {
            hotEntity = cache;
            List<SlideViewEntity> showViewList = hotEntity.slider;
            List<HotBulletinEntity> bulletinEntityList = hotEntity.bulletin;
            List<SearchTagEntity> search_tag = hotEntity.search_tag;
            List<HotCategroyEntity> categroyEntityList = hotEntity.category;
            mHotAdapter.addCategoryEntities(categroyEntityList);
            mHotAdapter.addSlideEntities(showViewList);
            mHotAdapter.addNoticesEntities(bulletinEntityList);
            mHotAdapter.notifyDataSetChanged();
        }
        onListRefresh(true, true);
        initRefresh();
    }
    /**
     * Runs on its own thread and reads hotEntity at the moment it runs. The key includes the user
     * id, so each user has a separate cached header.
     */
    Runnable cacheRunnable=new Runnable() {
        @Override
        public void run() {
            if (hotEntity.bulletin != null && hotEntity.bulletin.size() > 0) {
                DataCacheUtil.set(mActivity, "index_hot" + HzhuiSp.getUserId(mContext), JsonUtils.parseObj2Json(hotEntity));
            }
        }
    };
    private void setCache() {
        new Thread(cacheRunnable).start();
    }

    public void stopRefresh(boolean isSuccess,boolean showRetry,boolean autoReload){
        // The loading flag is cleared on every call, whether the load succeeded or not.
        setLoading(false);
        // A failed load gives back the page it asked for, so the next scroll asks for that page
        // again.
        if (!isSuccess && !isRefresh) {
            page--;
        }
        // page and the loading flag are updated before this check, so they change even after the
        // activity has gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                }else{
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            if(mRefreshContainer.isRefreshing()){
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
}
