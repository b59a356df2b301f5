/*
 * Shows the user's failed purchases in a pull-to-refresh list without paging. It uses the same
 * cache-first start as the purchased list: MyPayContorl loads a cache, and onLoadCache shows it,
 * runs the first network load and installs the pull handler. Every load asks for page 1, and
 * onLoadComplete replaces the whole list, writes it to a per-user cache on a background thread and
 * sets the end footer. A missing entity or list is treated as a failure and shows a retry toast.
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
 * 购买失败列表
 */
public class PayFailFragment extends BaseCompatFragment {
    protected MultiStateView mBaseView;
    protected LinearLayoutManager mLayoutManager;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private MyPayContorl myPayContorl;
    private PlayRecordAdapter mRecordAdapter;

    private boolean mAutoReload;

    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private AlbumListEntity albumListEntity = new AlbumListEntity();
    /**
     * Static, so every instance of this fragment shares one value.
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
        // Only the cache is requested here; the network load starts from onLoadCache.
        myPayContorl.loadPayFailCache();
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the whole list.
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

    }

    /**
     * There is no load-more: each call asks for page 1, and the result replaces everything shown.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        // Whether need auto reload when error happen
        mAutoReload = false;
        myPayContorl.getPayFailAlbums(1);
    }

    public void onLoadComplete(Map<String, Object> result) {
        AlbumListEntity entity = (AlbumListEntity) result.get("data");
        // A missing entity or list ends the refresh as a failure, which shows a network or
        // refresh-failed toast during an active pull. The current list and cache are kept.
        if (entity == null || entity.list == null) {
            stopRefresh(false, true, false);
            return;
        }
        albumListEntity = entity;
        // The server's list replaces the shown list, and the cache is rewritten after every
        // successful load.
        recordEntityList = albumListEntity.list;
        mRecordAdapter.addEntities(recordEntityList);
        mRecordAdapter.notifyDataSetChanged();
        setCache();

        // The footer is always set to the end state; its text says either no more data or no
        // purchase record.
        if (recordEntityList.size() > 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_more_data));
        } else {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, mContext.getString(R.string.str_no_buy_record));
        }

        stopRefresh(true, false, false);
    }

    public void onLoadCache(AlbumListEntity albumListEntity) {
        // A non-empty cache is shown at once. The network load then runs in every case, and the
        // pull handler is installed after it.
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
        // Writes off the main thread, using whatever albumListEntity holds when the runnable runs.
        new Thread(cacheRunnable).start();

    }

    Runnable cacheRunnable = new Runnable() {
        public void run() {
            if (albumListEntity.list.size() >= 0) {
                // Stored under "pay_fail_album" plus the user id, a key separate from the
                // purchased list's cache.
                DataCacheUtil.set(mContext, "pay_fail_album" + HzhuiSp.getUserId(mContext),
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
        // Returns before touching any view once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (autoRetry) {
            mRefreshContainer.autoRefresh();
        } else {
            // A toast appears only for a requested retry during an active pull; it tells a missing
            // network apart from a general failure.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            // Only an active pull header is completed.
            if(mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(success);
            }
        }
    }
}
