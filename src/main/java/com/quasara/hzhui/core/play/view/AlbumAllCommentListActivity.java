/*
 * Shows every comment on one program: it fills the list first from a local cache and then from the
 * network, with pull-to-refresh and paging on scroll. setValue reads program_id and asks
 * PlayContorl for the cached comments. loadCommentCache shows any cached entries, starts the first
 * refresh and only then wires the pull and scroll handlers. Network results reach
 * onLoadCommentComplete, which replaces the list on a refresh and writes it to the cache on a
 * background thread, or appends it on a load-more. stopRefresh handles failures by ending the
 * loading state and giving back the page. The static isRefresh flag records which kind of request
 * is in flight and is shared by every instance of the class.
 */
package com.quasara.hzhui.core.play.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.CommentAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.CommentEntity;
import com.quasara.hzhui.bean.CommentObjEntity;
import com.quasara.hzhui.core.play.control.PlayContorl;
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
 * 内容: 所有评论
 */
public class AlbumAllCommentListActivity extends BaseActivity implements View.OnClickListener {
    //标题image
    private ImageView ivBack;
    //标题文本
    private TextView tvTitle;
    /**
     * Created in initRefresh, so it stays null until loadCommentCache has run; the scroll listener
     * reads it to find the last visible row.
     */
    protected LinearLayoutManager mLayoutManager;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    protected MultiStateView mBaseView;
    private PlayContorl playContorl;
    private CommentAdapter mCommentAdapter;


    /**
     * Holds the latest entity, from the cache or the network; its next value is copied into the
     * next field.
     */
    private CommentObjEntity commentObjEntity = new CommentObjEntity();
    private List<CommentEntity> mCommentEntityList = new ArrayList<>();
    /**
     * Passes the entity from setCache to the cache-writing thread; volatile so that thread sees
     * the value set on the main thread.
     */
    private volatile CommentObjEntity cacheEntity;

    private int program_id;


    /**
     * Page sent to getCommentData. A refresh resets it to 2 and each load-more adds 1, so the
     * first load-more asks for page 3; a failed load-more subtracts 1 again.
     */
    private int page = 2;
    /**
     * Copied from the last loaded entity. The scroll listener only asks for more while it is above
     * zero, and 0 puts the footer into its end state.
     */
    private int next;




    /**
     * True when the request in flight is a pull refresh and false for a load-more;
     * onLoadCommentComplete uses it to choose between replace and append, and stopRefresh uses it
     * to decide on page rollback.
     */
    public static boolean isRefresh;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_all);

        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_comment_all);
        recyclerView = (RecyclerView) findViewById(R.id.lv_comment_all);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_comment_all);

    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_comment_all));

        Intent intent = getIntent();
        program_id = intent.getIntExtra("program_id", 0);

        playContorl = new PlayContorl(this);
        mCommentAdapter = new CommentAdapter(this);
        mCommentAdapter.addLoadMoreFooter(this);
        recyclerView.setAdapter(mCommentAdapter);

        // The cache is read before any network request; the resulting call to loadCommentCache is
        // what starts the first refresh.
        playContorl.getCommentCache(program_id,2);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Called only from loadCommentCache, after the first refresh has already started, so both the
     * pull handler and paging become active only once the cache step is done.
     */
    protected void initRefresh() {
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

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
                    // Load-more starts on a downward scroll near the end. Example: with 20 rows, a
                    // last visible index of 16 or more (20 - 4) triggers it, but only while no
                    // load is running and next is above zero.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0) {
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean isFirst, boolean isRefreshI) {
        isRefresh = isRefreshI;
        // Stays set until onLoadCommentComplete or a failing stopRefresh clears it, which keeps
        // the scroll listener from asking for a second page at the same time.
        setLoading(true);
        if (isRefresh) {
            this.page = 2;
        } else {
            this.page++;
            // The footer shows its loading state only for load-more, not for a pull refresh.
            mCommentAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        playContorl.getCommentData(page, program_id,2);
    }

    public void onLoadCommentComplete(Map<String, Object> result) {
        CommentObjEntity loadEntity = new CommentObjEntity();
        loadEntity = (CommentObjEntity) result.get("data");
        commentObjEntity = loadEntity;
        next = commentObjEntity.next;
        // A refresh swaps in a copy of the response list. Note that clear() empties the previous list
        // object, which may be the list handed in by loadCommentCache.
        if (isRefresh) {
            mCommentEntityList.clear();
            mCommentEntityList = new ArrayList<>(commentObjEntity.list);
            setCache();
        } else {
            mCommentEntityList.addAll(commentObjEntity.list);
        }
        // The adapter receives the whole accumulated list and its size on each load, not just the
        // new page.
        mCommentAdapter.addEntities(mCommentEntityList, mCommentEntityList.size(), program_id, false);
        mCommentAdapter.notifyDataSetChanged();
        stopRefresh(true, false, false);
        setLoading(false);

        // next equal to 0 means there are no more pages, so the footer switches to its end state
        // with the no-more text.
        if (next == 0) {
            mCommentAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.tips_push_load_no_more));
        }
    }

    public void loadCommentCache(CommentObjEntity commentObjEntity){
        // An empty cache shows nothing, but the network refresh below still starts.
        if (commentObjEntity.list.size()>0){
            this.commentObjEntity = commentObjEntity;
            next = this.commentObjEntity.next;
            mCommentEntityList = this.commentObjEntity.list;
            mCommentAdapter.addEntities(mCommentEntityList, mCommentEntityList.size(), program_id, false);
            mCommentAdapter.notifyDataSetChanged();
        }

        // The refresh is started before initRefresh wires the handlers and the layout manager.
        onListRefresh(true,true);
        initRefresh();
    }


    /**
     * The cache is written on a new thread to keep disk work off the main thread. The runnable
     * reads the entity captured in cacheEntity when the thread is started.
     */
    private void setCache() {
        cacheEntity = commentObjEntity;
        Thread t = new Thread(commentCacheRunnable);
        t.start();

    }

    /**
     * Skips empty lists, so an empty response never replaces a cached one.
     */
    Runnable commentCacheRunnable = new Runnable() {

        @Override
        public void run() {

            // Reads the volatile field once, so the size check and the write use the same entity.
            CommentObjEntity entity = cacheEntity;
            if (entity.list.size()>0){
                // The key combines program and user. For example, program 12 and user id 7 give
                // "program_comment_all_cache127".
                DataCacheUtil.set(AlbumAllCommentListActivity.this, "program_comment_all_cache"+program_id+ HzhuiSp.getUserId(AlbumAllCommentListActivity.this),
                        JsonUtils.parseObj2Json(entity));
            }
        }
    };

    /**
     * isNoContect starts an auto refresh instead of ending one. The toast and refreshComplete act
     * only while the pull header is refreshing, so calling this after a successful load-more does
     * nothing.
     */
    public void stopRefresh(boolean isRefresh, boolean isThrowerror, boolean isNoContect) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again. Here the parameter isRefresh means success; the
        // refresh flag is the static field.
        if (!isRefresh) {
            setLoading(false);
            if (!AlbumAllCommentListActivity.isRefresh) {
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

    /**
     * The back icon opens PlayActivity and then finishes this screen instead of only finishing it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.setClass(AlbumAllCommentListActivity.this, PlayActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * The back key does the same as the back icon and returns false; every other key is passed to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            intent.setClass(AlbumAllCommentListActivity.this, PlayActivity.class);
            startActivity(intent);
            finish();

        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
