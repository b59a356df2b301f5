/*
 * Shows a pull-to-refresh, paged list of cut-price video albums. Requests go out through
 * CutPriceContorl, which is built with this fragment, and onLoadComplete and stopRefresh are the
 * public entry points for results. The fragment keeps the current page number and the server's
 * next flag between calls. A refresh (first creation, a later resume, or a pull-down) asks for
 * page 1 and replaces the rows. Scrolling near the end asks for the following page and appends it.
 * A failed load-more returns the page counter so the same page is asked for again.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.CutPriceAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.CutPriceAlbumEntity;
import com.quasara.hzhui.bean.CutPriceObjEntity;
import com.quasara.hzhui.core.cutprice.control.CutPriceContorl;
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

public class CutPriceVideoFragment extends BaseCompatFragment implements View.OnClickListener{
    private CutPriceAdapter mCutPriceAdapter;
    protected LinearLayoutManager mLayoutManager;
    private CutPriceContorl cutPriceContorl;
    /**
     * Page last requested: starts at 1, goes back to 1 on each refresh, and is incremented before
     * each load-more request.
     */
    private int page=1;
    /**
     * Copied from each response; any value above 0 lets scrolling request another page, and 0
     * marks the end of the list.
     */
    private int next;
    /**
     * Rows shown so far: a refresh swaps in the new page's list, and a load-more appends to it.
     */
    private ArrayList<CutPriceAlbumEntity> albumEntities=new ArrayList<>();
    protected MultiStateView mBaseView;
    protected RecyclerView recyclerView;
    protected PtrClassicFrameLayout mRefreshContainer;
    /**
     * onListRefresh sets it and onLoadComplete reads it to choose between replacing and appending
     * rows.
     */
    public boolean isRefresh = false;
    /**
     * True from view creation until the first response arrives, so the onResume that follows
     * creation does not send a second page-1 request on top of the one initData sends.
     */
    private boolean isFirst=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_cutprice_list, container,false);
        initView(view);
        initData();
        setListener();
        isFirst=true;
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes after the first load has finished fetch page 1 again; cutPriceContorl is
        // still null if the view was never created.
        if (cutPriceContorl!=null&&!isFirst) {
            onListRefresh(false,true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's timers are cancelled together with the view so they do not outlive it.
        mCutPriceAdapter.cancelTimers();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View view){
        mRefreshContainer =(PtrClassicFrameLayout)view.findViewById(R.id.ptrLayout_cutprice);
        recyclerView  = (RecyclerView) view.findViewById(R.id.lv_cutprice);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_cutprice);
    }

    private void initData(){
        // The controller must exist before onListRefresh below, which sends the first request
        // through it.
        cutPriceContorl=new CutPriceContorl(this);
        mCutPriceAdapter=new CutPriceAdapter(mContext);
        // The footer is the row whose state setLoadState switches between loading and the
        // end-of-list text.
        mCutPriceAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mCutPriceAdapter);
        mLayoutManager = new BaseLinearManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        onListRefresh(true,true);
        initRefresh();
    }

    private void setListener(){

    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Checks recyclerView rather than the passed content view, so whether a pull may
                // start a refresh depends on the list's own scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more fires only when no load is running, the scroll goes downward, the last
                // visible row is within 4 of the item count, and the server reported more pages.
                // Example: with 20 items and next = 1, reaching position 16 requests the next
                // page.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (dy > 0) {
                        if (lastVisibleItem >= totalItemCount - 4
                                && next > 0) {
                            onListRefresh(false,false);
                        }
                    }
                }
            }
        });
    }

    /**
     * isRefresh chooses between page 1 and page + 1, and it is stored so that onLoadComplete and
     * stopRefresh know which kind of load finished.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            // The footer shows its loading state before the next page is asked for; for example,
            // page 2 becomes 3.
            mCutPriceAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
            page++;
        }
        cutPriceContorl.getCutVideoData(page);
    }

    public void onLoadComplete(Map<String, Object> result) {
        isFirst=false;
        // Expects the response map to hold a CutPriceObjEntity under "data"; the cast fails for
        // any other type.
        CutPriceObjEntity objEntity = (CutPriceObjEntity) result.get("data");
        next=objEntity.next;
        if (isRefresh) {
            albumEntities.clear();
            // The cleared list is dropped, and the response's own list becomes the backing list,
            // so later appends go into that list.
            albumEntities=objEntity.list;
        } else {
           albumEntities.addAll(objEntity.list);
        }
        // The adapter receives the whole accumulated list, not just the new page.
        mCutPriceAdapter.addEntities(albumEntities);
        mCutPriceAdapter.notifyDataSetChanged();
        // When next is 0, the footer shows the no-more-videos text, and the scroll listener stops
        // requesting pages.
        if (next==0){
            mCutPriceAdapter.setLoadState(BaseUltraAdapter.STATE_END,getString(R.string.str_no_more_vodeo));
        }
        setLoading(false);
        // On this success path, stopRefresh only closes the pull-to-refresh header if it is
        // showing.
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
        // autoReload starts a new pull-to-refresh instead of finishing the current one, so neither
        // the toast nor refreshComplete runs.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry
                    && mRefreshContainer.isRefreshing()) {
                // The toast tells a missing network apart from any other refresh failure.
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(mContext, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(mContext, getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

}
