/*
 * Shows a paged list of cut-price albums with pull-to-refresh and loading of further pages on
 * scroll. onListRefresh sets the static isRefresh flag, resets or advances page and asks
 * CutPriceContorl for that page. onLoadComplete either replaces or extends the list according to
 * that flag, hands the whole list to the adapter and ends the loading state. stopRefresh closes
 * the pull indicator and, on failure, gives the page number back. Coming back to the screen
 * reloads page 1, except on the resume that follows onCreate.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.CutPriceAdapter;
import com.quasara.hzhui.base.BaseActivity;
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

public class CutPriceListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private CutPriceContorl cutPriceContorl;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance of this class. onLoadComplete and stopRefresh read
     * it to choose between replacing and appending, and between keeping and rolling back the page.
     */
    public static boolean isRefresh = false;
    private int page = 1;
    private CutPriceAdapter mCutPriceAdapter;
    /**
     * Taken from each response: 0 marks the last page, and any value above 0 lets scrolling ask
     * for another page.
     */
    private int next;
    private ArrayList<CutPriceAlbumEntity> albumEntities = new ArrayList<>();
    /**
     * Kept true from onCreate until the first result arrives, so the onResume that follows
     * onCreate does not send a second page-1 request.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutprice_list);
        setView();
        setValue();
        setListener();
        isFirst = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cutPriceContorl != null && !isFirst) {
            onListRefresh(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's timers are cancelled here so they do not keep running after the screen is
        // gone.
        mCutPriceAdapter.cancelTimers();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_cutprice);
        recyclerView = (RecyclerView) findViewById(R.id.lv_cutprice);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_cutprice);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_good_class_free_study));
        cutPriceContorl = new CutPriceContorl(this);
        mCutPriceAdapter = new CutPriceAdapter(this);
        mCutPriceAdapter.addLoadMoreFooter(this);
        recyclerView.setAdapter(mCutPriceAdapter);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first page is requested before the pull handler and scroll listener exist.
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips while a request is pending, since onListRefresh calls setLoading(true);
                // without this, one fling could ask for several pages.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // load the next page when scrolling down near the end of the list
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0){
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * A refresh always asks for page 1; otherwise the footer shows loading and the page number
     * advances, so after page 3 a scroll asks for page 4.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        CutPriceListActivity.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            mCutPriceAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
            page++;
        }
        cutPriceContorl.getCutAudioData(page);
    }

    /**
     * On refresh the response list replaces the stored one. Otherwise the new entries are appended
     * and the full list goes to the adapter again. next equal to 0 switches the footer to its end
     * text.
     */
    public void onLoadComplete(Map<String, Object> result) {
        isFirst = false;
        CutPriceObjEntity objEntity = (CutPriceObjEntity) result.get("data");
        next = objEntity.next;
        if (isRefresh) {
            albumEntities.clear();
            albumEntities = objEntity.list;
        } else {
            albumEntities.addAll(objEntity.list);
        }
        mCutPriceAdapter.addEntities(albumEntities);
        mCutPriceAdapter.notifyDataSetChanged();
        if (next == 0) {
            mCutPriceAdapter.setLoadState(BaseUltraAdapter.STATE_END,
                    getString(R.string.str_no_more_album));
        }
        setLoading(false);
        stopRefresh(true, false, false);
    }

    public void stopRefresh(boolean isSuccess, boolean showRetry,
                            boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // autoReload starts a new pull refresh instead of closing the current one.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The failure toasts only appear while the pull indicator is active; the message
            // depends on whether the network is reachable.
            if (showRetry) {
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil
                                .toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            // The indicator is closed only when active, so finishing a scroll load leaves it
            // alone.
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                CutPriceListActivity.this.finish();
                break;
        }
    }
}
