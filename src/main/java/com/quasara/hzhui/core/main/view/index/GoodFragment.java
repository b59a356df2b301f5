/*
 * Shows a two-column grid of goods under a full-width first row, filled in two stages through
 * GoodContorl and the public callbacks onLoadComplete and onLoadMoreComplete, which read their
 * results under the key "data". initData sets up the grid and asks for the header data. When a
 * header reply flagged as the first arrives, onLoadComplete starts the first list page and only
 * then installs the pull-to-refresh and scroll handlers. A pull reloads both the header and page
 * 1, while scrolling near the end asks for the next page. The fields page, next and isRefresh
 * carry state from each request to its reply, and the list callback uses them to decide whether to
 * replace or append.
 */
package com.quasara.hzhui.core.main.view.index;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.GoodAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.GoodCategoryChildEntity;
import com.quasara.hzhui.bean.GoodEntity;
import com.quasara.hzhui.bean.GoodListEntity;
import com.quasara.hzhui.bean.HotCategoryChildEntity;
import com.quasara.hzhui.bean.SlideViewEntity;
import com.quasara.hzhui.core.main.control.GoodContorl;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.Map;

public class GoodFragment extends BaseCompatFragment {
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private boolean mAutoReload;
    protected MultiStateView mBaseView;
    private FragmentActivity mActivity;
    private GoodAdapter mGoodAdapter;
    private GoodContorl mGoodContorl;
    private GoodEntity goodEntity = new GoodEntity();
    private GoodListEntity goodListEntity = new GoodListEntity();
    /**
     * slider, category and recommend are the lists last handed to the adapter. A header reply with
     * empty slider or category lists leaves the previous ones in place, and they are passed to the
     * adapter again.
     */
    private ArrayList<SlideViewEntity> slider = new ArrayList<>();
    private ArrayList<GoodCategoryChildEntity> category = new ArrayList<>();
    private ArrayList<HotCategoryChildEntity> recommend = new ArrayList<>();
    /**
     * Set from each list reply. The scroll listener asks for more only while it is above 0, and 0
     * switches the footer to its end state. It starts at 0, so no scroll load happens before the
     * first list reply.
     */
    private int next;
    /**
     * Static, so every instance shares it. onListRefresh writes it, and onLoadMoreComplete and
     * stopRefresh read it to tell a pull refresh from a next-page load.
     */
    public static boolean isRefresh;
    /**
     * The page most recently requested. It is 1 after a refresh, is raised before each scroll
     * load, and is lowered again when that load fails or brings no data.
     */
    private int page = 1;
    protected GridLayoutManager lm;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_good);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_good);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_good);

    }

    private void initData() {
        mActivity = getActivity();
        mGoodContorl = new GoodContorl(this);
        mGoodAdapter = new GoodAdapter(mActivity);
        recyclerView.setAdapter(mGoodAdapter);
        lm = new GridLayoutManager(mContext, 2);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The first adapter position spans both columns, so it sits alone on its row.
                // Every other position takes one span, which puts two cells on each later row.
                return position == 0 ? lm.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // After position 0, odd positions (1, 3, ...) start a row and sit in the left
                // column: they get 14dp on the outer left, 6dp toward the gap and 2dp below. Even
                // positions get the mirror image. Position 0 gets a negative bottom offset of
                // 35dp, which pulls the first grid row up under it.
                int postion = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (postion>0) {
                    if (postion % 2 == 0)
                        outRect.set(CommonUtil.dip2px(mContext,6), 0, CommonUtil.dip2px(mContext,14), CommonUtil.dip2px(mContext,2));
                    else
                        outRect.set(CommonUtil.dip2px(mContext,14), 0, CommonUtil.dip2px(mContext,6), CommonUtil.dip2px(mContext,2));
                }else{
                    outRect.set(0,0,0,-CommonUtil.dip2px(mContext,35));
                }
            }
        });
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        // true marks this as the first header load, which makes onLoadComplete start the list and
        // install the handlers.
        mGoodContorl.getGoodData(true);
    }

    /**
     * Called only from onLoadComplete on the first header reply, so neither a pull nor a scroll
     * load can start before the initial page has been asked for.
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
                // A pull starts only when the list can't scroll further up, checked against the
                // RecyclerView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading()) {
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();
                    // Example: with 20 items, scrolling down while position 16 or later is visible
                    // and next is above 0 asks for the next page. The loading flag stops later
                    // scroll events from sending a second request while one is pending.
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
        if(isRefresh) {
            // The header is reloaded with false, so its reply does not start the list again or
            // reinstall the handlers.
            mGoodContorl.getGoodData(false);
            page = 1;
        }
        else{
            // Example: from page 3 a scroll load asks for page 4. If that load fails or returns
            // nothing, page drops back to 3.
            page++;
            // footer shows loading
            mGoodAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        mGoodContorl.getGoodListData(page);
    }

    public void onLoadComplete(Map<String,Object> result,boolean isFirst) {
        // When result is null the adapter is left untouched, but the first-load step below still
        // runs.
        if(result!=null) {
            goodEntity = (GoodEntity)result.get("data");

            if(goodEntity != null && goodEntity.slider != null && goodEntity.slider.size()>0)
            {
                slider =  new ArrayList<SlideViewEntity>();
                slider = goodEntity.slider;
            }
            if(goodEntity != null && goodEntity.category != null && goodEntity.category.size()>0)
            {
                category.clear();
                category = goodEntity.category;
            }
            mGoodAdapter.addSlideEntities(slider);
            mGoodAdapter.addCategoryEntities(category);
            mGoodAdapter.notifyDataSetChanged();
        }
        // With isFirst set, page 1 is fetched as a refresh and the handlers are installed. Later
        // header reloads pass false and skip this step.
        if(isFirst) {
            onListRefresh(true, true);
            initRefresh();
        }
    }

    public void onLoadMoreComplete(Map<String,Object> result) {
        {
            goodListEntity = (GoodListEntity)result.get("data");
            if(goodListEntity != null && goodListEntity.recommend != null) {
                next = goodListEntity.next;
                // On a refresh the reply's list replaces the shown one, and an empty entity with
                // id 0 is put in front of it. On a page load the new items are appended to the
                // existing list.
                if (isRefresh) {
                    recommend.clear();
                    recommend = goodListEntity.recommend;
                    HotCategoryChildEntity hotCategoryChildEntity = new HotCategoryChildEntity();
                    hotCategoryChildEntity.id = 0;
                    recommend.add(0, hotCategoryChildEntity);
                } else {
                    recommend.addAll(goodListEntity.recommend);
                }
                mGoodAdapter.addreCommendEntities(recommend);
                mGoodAdapter.notifyDataSetChanged();
            } else if (!isRefresh) {
                // this page brought no data, so ask for it again on the next scroll
                page--;
            }
            // The pull is ended as a success and the loading flag cleared whether or not the reply
            // held data.
            stopRefresh(true, false, false);
            setLoading(false);
            if (next == 0) {
                // no more pages
                mGoodAdapter.setLoadState(BaseUltraAdapter.STATE_END);
            }
        }
    }

    /**
     * Once the activity is gone it only ends a failed load. autoReload starts a new pull-refresh
     * instead of ending the current one. The failure toast appears only when showRetry is set and
     * a pull is in progress, with its wording chosen by network availability.
     */
    public void stopRefresh(boolean isSuccess,boolean showRetry,boolean autoReload){
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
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
            // Scroll loads also come through here. When no pull is showing, only the loading and
            // page handling above takes effect.
            if(mRefreshContainer.isRefreshing()){
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
}
