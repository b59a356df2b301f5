/*
 * Shows the albums of one category, first from a local cache and then from the network in pages.
 * setValue reads the title and category from the intent, puts the footer into its first-load state
 * and asks AlbumListContorl for the cached list. onLoadCache shows that list if it has entries,
 * starts the first refresh and then wires pull-to-refresh and the scroll listener. onLoadComplete
 * replaces the list on a refresh, writing a copy to the cache on a background thread, or appends
 * to it on a load-more. stopRefresh ends loading and gives back the page on failure. The static
 * isRefresh flag marks the kind of request in flight and is shared by every instance.
 */
package com.quasara.hzhui.core.play.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.play.control.AlbumListContorl;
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
 * 内容：按分类显示的专辑列表
 */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_center_title;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Refers to this activity; set in setValue and used to build the adapter.
     */
    private Activity mActivity;
    protected MultiStateView mBaseView;

    private PlayRecordAdapter mRecordAdapter;
    private AlbumListEntity albumListEntity;

    /**
     * The accumulated list handed to the adapter; a refresh replaces it and a load-more appends to
     * it.
     */
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    /**
     * A copy of the list for the cache thread; volatile so that thread sees the copy assigned on
     * the main thread.
     */
    private volatile List<PlayRecordEntity> cacheSnapshot = new ArrayList<>();



    /**
     * A refresh resets it to 1 and each load-more adds 1, so the first load-more asks for page 2;
     * a failed load-more subtracts 1 again.
     */
    private int page = 1;
    private String category;
    private String title;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;

    private int next;
    private boolean mAutoReload;
    /**
     * True for a pull refresh and false for a load-more; onLoadComplete and stopRefresh read it.
     */
    public static boolean isRefresh;

    private AlbumListContorl albumListControl;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paly_record);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {

        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);


        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_play_record);
        recyclerView = (RecyclerView) findViewById(R.id.lv_play_record);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_play_record);

    }

    @Override
    protected void setValue() {
        mActivity = this;
        Intent intent = getIntent();

        title = intent.getStringExtra("album_title");
        category = intent.getStringExtra("album_category_sign");

        tv_center_title.setText(title);


        albumListControl = new AlbumListContorl(this);
        mRecordAdapter = new PlayRecordAdapter(mActivity);
        mRecordAdapter.addLoadMoreFooter(this);
        // The footer starts in its first-load state before any data arrives.
        mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_FIRST);

        recyclerView.setAdapter(mRecordAdapter);

        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The cache is requested first; the resulting call to onLoadCache is what starts the
        // network load.
        albumListControl.loadNewAlbumCache(title,category);

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }



    /**
     * Called only from onLoadCache, so pulling and paging become active only after the cache step,
     * once the first refresh has already started.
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
                    // Example: with 20 rows, a downward scroll whose last visible index is 16 or
                    // more triggers a load-more, if next is above zero and no load is running.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0) {
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean isFirst, boolean isRefreashi) {
        isRefresh = isRefreashi;


        // Blocks the scroll listener from starting another request until onLoadComplete or a
        // failing stopRefresh clears it.
        setLoading(true);

        if (isRefresh) {
            page = 1;
        } else {
            page++;
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        albumListControl.getNewAlbumList(page,category);

    }

    public void onLoadComplete(Map<String, Object> result) {
        albumListEntity = (AlbumListEntity) result.get("data");
        // A value of 0 marks the last page and stops further paging.
        next = albumListEntity.next;
        if (isRefresh){
            recordEntityList.clear();
            // After a refresh, the list is the response's own list object, and later pages are
            // appended to that object.
            recordEntityList = albumListEntity.list;
            setCache();
        }else {
            recordEntityList.addAll(albumListEntity.list);
        }

        // The adapter receives the whole accumulated list on each load, along with the title.
        mRecordAdapter.addEntities(recordEntityList);
        mRecordAdapter.setTitleStr(title);
        mRecordAdapter.notifyDataSetChanged();
        if (next == 0) {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END);
        }
        // The loading flag is cleared before stopRefresh closes the pull header.
        setLoading(false);
        stopRefresh(true, false, false);
    }

    public void onLoadCache(List<PlayRecordEntity> list){
        if (list.size()>0){
            recordEntityList = list;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(title);
            mRecordAdapter.notifyDataSetChanged();
        }
        // The network refresh runs even when the cache was empty; the handlers are wired after it
        // starts.
        onListRefresh(true, true);
        initRefresh();
    }

    public void stopRefresh(boolean isRefresh, boolean isThrowerror, boolean isNoContect) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again. Here the parameter isRefresh means success; the
        // refresh flag is the static field.
        if (!isRefresh) {
            setLoading(false);
            if (!AlbumListActivity.isRefresh) {
                page--;
            }
        }
        if (isNoContect) {
            mRefreshContainer.autoRefresh();
        } else {
            if (isThrowerror && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            // 更新完后调用该方法结束刷新
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isRefresh);
            }
        }
    }



    Runnable cacheRunnable = new Runnable() {

        @Override
        public void run() {
            // Reads the volatile field once, so the same snapshot is serialized from start to end.
            List<PlayRecordEntity> snapshot = cacheSnapshot;
            if (snapshot.size()>= 0) {
                // The key joins a fixed prefix, the category and the user id; for example,
                // category "jazz" and user 7 give "new_album_listjazz7", and a null category
                // becomes "null".
                DataCacheUtil.set(AlbumListActivity.this, "new_album_list" + category+ HzhuiSp.getUserId(AlbumListActivity.this),
                        JsonUtils.parseObj2Json(snapshot));
            }
        }
    };

    /**
     * The cache is written off the main thread. The runnable serializes a copy of
     * recordEntityList taken when setCache is called.
     */
    private void setCache() {
        // The copy is taken on the main thread, so later load-more appends cannot change the list
        // while the thread serializes it.
        cacheSnapshot = new ArrayList<>(recordEntityList);
        Thread t = new Thread(cacheRunnable);
        t.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back icon only finishes this screen, with no jump to PlayActivity as the comment
            // screens do.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
