/*
 * Shows one album list chosen by the launching intent: album_list_type 1 goes straight to the
 * network by category_id, and any other type first reads the cache for label_id. onListRefresh
 * sets page and picks the request, onLoadComplete replaces or extends recordEntityList, and
 * stopRefresh ends loading and steps page back on failure. Appended pages and the background cache
 * write both lock on the activity.
 */
package com.quasara.hzhui.core.category.view;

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
import com.quasara.hzhui.core.category.control.SingleAlbumContorl;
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
 * @packName com.quasara.hzhui.core.category.view
 * @description 单个category列表
 */

public class SingleAlbumListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private String title;
    /**
     * One-based page number of the most recent request.
     */
    private int page = 1;
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private AlbumListEntity albumListEntity = new AlbumListEntity();
    /**
     * 是否下拉刷新
     */
    public boolean isRefresh = false;
    protected RecyclerView recyclerView;
    private PlayRecordAdapter mRecordAdapter;
    private SingleAlbumContorl singleAlbumContorl;
    /**
     * category_id is read from the intent only for album_type 1; label_id keys the other request
     * and the cache.
     */
    private int category_id;
    private int label_id;
    private int album_type;
    /**
     * The server's next value from the last page; paging needs it above 0, and 0 shows the end
     * footer.
     */
    private int next;
    private boolean mAutoReload;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good);
        // setView must come before setValue, which uses the views it looks up.
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack=(ImageView)findViewById(R.id.iv_back);
        tvTitle=(TextView)findViewById(R.id.tv_center_title);
        mRefreshContainer=(PtrClassicFrameLayout)findViewById(R.id.ptrLayout_good);
        recyclerView=(RecyclerView)findViewById(R.id.lv_good);
        mBaseView = (MultiStateView)findViewById(R.id.base_view_good);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        Intent intent=getIntent();
        title = intent.getStringExtra("category_title");
        // Missing extras default to 0.
        label_id =intent.getIntExtra("category_second", 0);
        album_type = intent.getIntExtra("album_list_type",0);
        tvTitle.setText(title);
        singleAlbumContorl = new SingleAlbumContorl(this);
        mRecordAdapter = new PlayRecordAdapter(this);
        mRecordAdapter.addLoadMoreFooter(this);
        recyclerView.setAdapter(mRecordAdapter);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        //第一次只拿缓存,album_type==1是特殊处理，走单独接口
        if(album_type == 1){
            category_id =intent.getIntExtra("category_id", 0);
            onListRefresh(true,true);
            //初始化上拉刷新
            initRefresh();
        }else{
            singleAlbumContorl.loadDataWithCache(label_id);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    protected void initRefresh(){
        //初始化刷新状态
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        //初始化recyclerview
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();
                if (dy > 0) {// 向上滚动
                    // Paging starts when the last visible position is within 4 of the end, e.g. 16
                    // of 20, and the server's next is above 0. Repeat calls are skipped while a
                    // page is in flight.
                    if (lastItem >= (itemCount - 4) && next>0 && !isLoading()) {
                        onListRefresh(false,false);
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean isFirst,boolean isRefresh){
        // Saved so that onLoadComplete and stopRefresh know whether this was a page-1 reload.
        this.isRefresh=isRefresh;
        setLoading(true);
        if(isRefresh){
            page =1;
        }else{
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);//显示
            page= page +1;
        }
        // The same page counter serves both requests, and album_type picks which one is sent.
        if(album_type == 1){
            singleAlbumContorl.getGoodCategoryAlbumDates(category_id, page);
        }else{
            singleAlbumContorl.getLabelAlbumDates(label_id, page);
        }
    }


    /**
     * 处理listview
     * @param result
     */
    public void onLoadComplete(Map<String,Object> result) {
        albumListEntity = (AlbumListEntity) result.get("data");
        if(albumListEntity != null && albumListEntity.list != null){
            ArrayList<PlayRecordEntity> newList= albumListEntity.list;
            if(isRefresh){
                recordEntityList.clear();
                // The response list itself becomes the backing list for later appends.
                recordEntityList = newList;
                //第一次把接口数据写入缓存
                setCache(true);
            }else {
                // This method locks on the same activity monitor the cache thread holds while
                // serialising, so no page is added in the middle of a write.
                synchronized (this) {
                    recordEntityList.addAll(newList);
                }
            }
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(getString(R.string.str_category));
            mRecordAdapter.notifyDataSetChanged();
            next = albumListEntity.next;
        }
        // Loading ends after every result, whether or not any data arrived.
        stopRefresh(true,false,false);
        if(next == 0){
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END,"没有更多数据");
        }
    }

    /**
     * Cached rows take the intent title, while fetched pages set the str_category string as the
     * title.
     */
    public void onLoadCache(ArrayList<PlayRecordEntity> stickList) {
        if(stickList != null && stickList.size()>0){
            recordEntityList.clear();
            recordEntityList = stickList;
            mRecordAdapter.addEntities(recordEntityList);
            mRecordAdapter.setTitleStr(title);
            mRecordAdapter.notifyDataSetChanged();
        }
        onListRefresh(true,true);
        //初始化上拉刷新
        initRefresh();
    }

    //缓存线程
    Runnable cacheRunnable = new Runnable() {
        // Writes the current list as JSON under "album_list_catchsignalbum" followed by label_id
        // and the user id; a new thread runs this for each refresh.
        public void run() {
            if(recordEntityList.size()>=0){
                synchronized (SingleAlbumListActivity.this) {
                    DataCacheUtil.set(SingleAlbumListActivity.this,"album_list_catchsignalbum"+label_id+HzhuiSp.getUserId(SingleAlbumListActivity.this),JsonUtils.parseObj2Json(recordEntityList));
                }
            }
        }
    };
    /**
     * Only a true flag starts the write, and refreshes are the only callers here.
     */
    private void setCache(boolean flag){
        if(flag){
            new Thread(cacheRunnable).start();
        }
    }

    public void stopRefresh(boolean isSuccess,boolean showRetry, boolean autoReload) {
        // Clears the loading flag first, so scroll paging can resume whatever the outcome.
        setLoading(false);
        // A failed load gives back the page it asked for, so the next scroll asks for that page
        // again.
        if (!isSuccess && !isRefresh) {
            page--;
        }
        if (autoReload) {
            // autoRefresh brings back the pull header, which reloads page 1.
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry) {
                // The toast is shown only while a pull is still refreshing, with a no-network or a
                // general failure message.
                if (mRefreshContainer.isRefreshing()) {
                    if(!NetWorkUtil.isNetworkAvailable()){
                        CustomToastUtil.toastInfo(this,getString(R.string.str_net_available));
                    }else{
                        CustomToastUtil.toastInfo(this,getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the activity.
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
}
