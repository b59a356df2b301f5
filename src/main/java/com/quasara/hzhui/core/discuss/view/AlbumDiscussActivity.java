/*
 * Shows the paged list of comments for one album and lets a logged-in user post a new comment.
 * setValue asks the control for the cached comments. loadCommentCache shows that cached list if it
 * is not empty, starts a page-1 network load and only then attaches pull-to-refresh and scroll
 * paging. Network results come back through onLoadCommentComplete, which replaces the list on a
 * refresh and appends on a page load. Failures come back through stopRefresh. The fields page,
 * next and isRefresh carry each request's state across to the response that answers it.
 */
package com.quasara.hzhui.core.discuss.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.DiscussAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.DiscussEntity;
import com.quasara.hzhui.bean.DiscussObjEntity;
import com.quasara.hzhui.core.discuss.control.AlbumDiscussControl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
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
 * 专辑的详情评论
 */
public class AlbumDiscussActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private DiscussAdapter mCommentAdapter;
    private RecyclerView recyclerView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;
    private EditText et_reply_comment;
    private TextView tv_report;

    private RelativeLayout rl_to_reply;
    /**
     * Last page entity received. Its next value decides whether more pages exist.
     */
    private DiscussObjEntity commentObjEntity = new DiscussObjEntity();
    /**
     * List handed to the adapter. It is rebuilt on refresh and extended on each later page.
     */
    private List<DiscussEntity> mCommentEntityList = new ArrayList<>();
    /**
     * Page last requested, starting at 1. onListRefresh raises it before a request and stopRefresh
     * lowers it after a failed page load.
     */
    private int page = 1;
    /**
     * Copied from the server response. Scroll paging runs only while it is above 0, and 0 also
     * shows the end footer.
     */
    private int next;
    private AlbumDiscussControl discussContorl;
    /**
     * Falls back to 0 when the intent has no "album_id" extra.
     */
    private int album_id;// 专辑id
    private String album_title;
    private View v_bottom_blank;
    /**
     * Static, so every instance of this activity shares one flag. The assignment through this in
     * onListRefresh also writes the shared value.
     */
    public static boolean isRefresh = false;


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
        rl_to_reply = (RelativeLayout) findViewById(R.id.rl_to_reply);
        et_reply_comment = (EditText) findViewById(R.id.et_reply_comment);
        tv_report = (TextView) findViewById(R.id.tv_report);
        v_bottom_blank = findViewById(R.id.v_bottom_blank);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        rl_to_reply.setVisibility(View.VISIBLE);
        v_bottom_blank.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        album_title = intent.getStringExtra("album_title");
        tvTitle.setText(getString(R.string.str_album_discuss));
        album_id = intent.getIntExtra("album_id", 0);
        // The control is created before the cache request below, which is the step that later
        // leads into the first network load.
        discussContorl = new AlbumDiscussControl(this);
        mCommentAdapter = new DiscussAdapter(this);
        mCommentAdapter.addLoadMoreFooter(AlbumDiscussActivity.this);
        recyclerView.setAdapter(mCommentAdapter);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh and scroll paging are not set up here; loadCommentCache sets them up
        // after the cache step.
        discussContorl.getDiscussCache(album_id);
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);//时间
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        //监听加载更多滑动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips while a request is in flight, so fast scrolling cannot ask for the same
                // page twice.
                if (isLoading()) {
                    return;
                }

                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();

                // Only downward scrolls count. With 20 items, seeing item 16 gives 16 >= 20 - 4,
                // so the next page is asked for four rows before the end.
                if (dy > 0) {
                    if (lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }


    /**
     * A refresh resets to page 1, and the response replaces the list. Otherwise the page goes up
     * by one, for example from 2 to 3, and the footer shows loading until onLoadCommentComplete or
     * stopRefresh runs.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            mCommentAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        discussContorl.getDiscussData(page, album_id);

    }


    /**
     * 获取网络数据成功
     *
     * @param result
     */
    public void onLoadCommentComplete(Map<String, Object> result) {
        DiscussObjEntity loadEntity = new DiscussObjEntity();
        // The response map must hold a DiscussObjEntity under "data" with a non-null list, or the
        // lines below fail.
        loadEntity = (DiscussObjEntity) result.get("data");
        commentObjEntity = loadEntity;
        next = commentObjEntity.next;
        // After a refresh, mCommentEntityList is a copy of the response's list, so later pages are
        // appended into the copy and not into the list being cached.
        if (isRefresh) {
            mCommentEntityList.clear();
            mCommentEntityList = new ArrayList<>(commentObjEntity.list);
            // Only refresh results, which are page 1, are written to the cache.
            setCache();
        } else {
            mCommentEntityList.addAll(commentObjEntity.list);
        }
        // The whole list is passed again each time, not just the new page.
        mCommentAdapter.addEntities(mCommentEntityList);
        mCommentAdapter.notifyDataSetChanged();

        stopRefresh(true, false, false);
        setLoading(false);
        // When next is 0 the footer switches to the end text, and the scroll listener stops
        // paging.
        if (next == 0) {
            mCommentAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.tips_push_load_no_more));
        }


    }

    /**
     * 加载缓存数据
     */
    public void loadCommentCache(DiscussObjEntity entity) {
        // The entity and its list must be non-null. An empty cache leaves the screen blank until
        // the network answers.
        if (entity.list.size() > 0) {
            commentObjEntity = entity;
            next = commentObjEntity.next;
            mCommentEntityList = commentObjEntity.list;
            mCommentAdapter.addEntities(mCommentEntityList);
            mCommentAdapter.notifyDataSetChanged();
        }

        // Runs whether or not the cache had data, so the network always replaces what the cache
        // showed.
        onListRefresh(true, true);
        initRefresh();
    }

    /**
     * 加入缓存
     */
    private void setCache() {

        // The cache write runs off the main thread. The entity to write is taken when the thread
        // is started.
        cacheObjEntity = commentObjEntity;
        new Thread(commentCacheRunnable).start();
    }

    /**
     * Handoff from setCache to commentCacheRunnable. The runnable reads it once at start.
     */
    private volatile DiscussObjEntity cacheObjEntity;

    Runnable commentCacheRunnable = new Runnable() {
        @Override
        public void run() {
            DiscussObjEntity entity = cacheObjEntity;
            if (entity.list.size() > 0) {
                // The key joins the album id with the current user id, so each user keeps a
                // separate cache per album. An empty list is never written.
                DataCacheUtil.set(AlbumDiscussActivity.this, "album_discuss_cache" + album_id + HzhuiSp.getUserId(AlbumDiscussActivity.this),
                        JsonUtils.parseObj2Json(entity));
            }
        }
    };

    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // With autoReload the container starts a new refresh and the toast and completion steps
        // are skipped.
        if (autoReload) {
            //开始网络请求
            mRefreshContainer.autoRefresh();
        } else {
            // The retry toast appears only while a pull-to-refresh is showing. It tells a missing
            // network apart from a failed request.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            //刷新完成
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_report:
                // The order is: not logged in goes to login, a bind-phone flag of 1 goes to phone
                // binding, and only then is the text checked and sent.
                if (HzhuiSp.getIslogining(this)) {
                    if (HzhuiSp.getIsTopsBindPhone(this) == 1) {
                        StartActivityUtil.startBindPhone(this);
                    } else {
                        // The length is checked after trimming, so "  ab " counts as 2 and is
                        // rejected. The text that is sent is not trimmed.
                        if (et_reply_comment.getText().toString().trim().length() < 3) {
                            ToastUtil.ToastLengthShort(this, "请至少回复3个字符");
                        } else {
                            discussContorl.addDiscuss(album_id, et_reply_comment.getText().toString());
                        }

                    }
                } else {
                    StartActivityUtil.startLoginActivity(this, "");
                }


                break;

            default:
                break;
        }

    }

    public void commitRefresh() {
        // Reloads page 1 as a refresh, so onLoadCommentComplete replaces the list.
        isRefresh = true;
        // Because page is reset, the next scroll load after this asks for page 2.
        page = 1;
        discussContorl.getDiscussData(1, album_id);
        // The input is cleared as soon as the request is sent, before its response comes back.
        et_reply_comment.setText("");
        clearFocus();
    }

    public void clearFocus() {
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds it.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
