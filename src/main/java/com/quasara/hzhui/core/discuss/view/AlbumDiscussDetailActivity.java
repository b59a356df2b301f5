/*
 * Shows one comment with its paged replies and lets a logged-in user reply to the comment or to a
 * chosen reply. setValue starts a page-1 load at once and then attaches pull-to-refresh and scroll
 * paging. onLoadComplete either rebuilds the reply list with a leading placeholder or appends the
 * new page, and passes the whole response entity along with the list to the adapter.
 * comment_reply_id names the reply target: toReplyComment sets it, and clearFocus, clickHeader and
 * onPause set it back to 0. page, next and the static isRefresh carry request state across to the
 * response, the same way as on the album comment list.
 */
package com.quasara.hzhui.core.discuss.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.DiscussDetailAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.DiscussDetailObjEntity;
import com.quasara.hzhui.bean.DiscussDetailReplyListEntity;
import com.quasara.hzhui.core.discuss.control.AlbumDiscussControl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 专辑的详情评论的详情
 */
public class AlbumDiscussDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private DiscussDetailAdapter commentDetailAdapter;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout mRefreshContainer;
    private BaseLinearManager mLayoutManager;
    private MultiStateView mBaseView;
    private AlbumDiscussControl commentDetailContorl;
    private EditText et_reply_comment;
    private TextView tv_report;
    /**
     * Read from the "comment_id" extra and 0 when that extra is absent. Every load and reply
     * request uses it.
     */
    private int discuss_id;// id 评论id
    /**
     * Latest response. The adapter gets it together with the reply list.
     */
    private DiscussDetailObjEntity mCommentDetailObjEntity = new DiscussDetailObjEntity();
    /**
     * Reply rows shown by the adapter. After a refresh its first entry is the id-0 placeholder.
     */
    private ArrayList<DiscussDetailReplyListEntity> discuss_replylist = new ArrayList<>();
    /**
     * Reply target sent with each reply. It is 0 when no particular reply has been picked.
     */
    private int comment_reply_id = 0;
    private int page = 1;
    private int next = 0;
    /**
     * Static, so it is shared by every instance of this activity, including through the
     * this.isRefresh write in onListRefresh.
     */
    public static boolean isRefresh = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commet_detail);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_discuss_detail);
        recyclerView = (RecyclerView) findViewById(R.id.lv_discuss_detail);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_discuss_detail);
        et_reply_comment = (EditText) findViewById(R.id.et_reply_comment);
        tv_report = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_comment_detail));
        discuss_id = getIntent().getIntExtra("comment_id", 0);
        commentDetailAdapter = new DiscussDetailAdapter(this);
        recyclerView.setAdapter(commentDetailAdapter);
        commentDetailAdapter.addLoadMoreFooter(this);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        commentDetailContorl = new AlbumDiscussControl(this);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first load is started before the refresh handlers are attached. This screen has no
        // cache step.
        onListRefresh(true, true);
        initRefresh();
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        //监听加载更多滑动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stops a second page request while one is still loading.
                if (isLoading()) {
                    return;
                }

                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();

                if (dy > 0) {
                    // Item counts include the placeholder row, so 11 rows at page 1 start paging
                    // once row 7 is visible (7 >= 11 - 4).
                    if (lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }


    /**
     * A refresh goes back to page 1. A page load goes up by one and shows the loading footer until
     * the response or stopRefresh comes.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            commentDetailAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        commentDetailContorl.getDiscussDetailData(discuss_id, page);
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    /**
     * 获取到数据
     *
     * @param result
     */
    public void onLoadComplete(Map<String, Object> result) {
        mCommentDetailObjEntity = (DiscussDetailObjEntity) result.get("data");
        next = mCommentDetailObjEntity.next;
        if (isRefresh) {
            discuss_replylist.clear();
            // The list now is the response's own list, so the placeholder below is added into it
            // as well.
            discuss_replylist = mCommentDetailObjEntity.list;
            DiscussDetailReplyListEntity entity = new DiscussDetailReplyListEntity();
            entity.id = 0;
            // An empty entry with id 0 goes at index 0, ahead of the replies. Ten replies become
            // eleven rows.
            discuss_replylist.add(0, entity);
        } else {
            discuss_replylist.addAll(mCommentDetailObjEntity.list);
        }
        commentDetailAdapter.addEntities(mCommentDetailObjEntity, discuss_replylist);
        commentDetailAdapter.notifyDataSetChanged();
        // The footer is set to the end state after every load. Scroll paging still depends only on
        // next.
        commentDetailAdapter.setLoadState(BaseUltraAdapter.STATE_END);
        setLoading(false);
        stopRefresh(true, false, false);

    }

    public void commitRefresh() {
        // Reloads the list from page 1. clearFocus also resets the reply target to 0.
        onListRefresh(false, true);
        et_reply_comment.setText("");
        clearFocus();
    }


    public void toReplyComment(String replyName, int comment_reply_id) {
        this.comment_reply_id = comment_reply_id;
        // The hint shows the name being replied to, such as "@name". The typed text is left as it
        // is.
        et_reply_comment.setHint("@" + replyName);
        et_reply_comment.setFocusable(true);
        et_reply_comment.setFocusableInTouchMode(true);
        et_reply_comment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, so the keyboard opens for the reply field.
        inputManager.showSoftInput(et_reply_comment, 0);
    }

    public void clearFocus() {
        // Resetting the target here means a reply sent after the keyboard closes goes to the
        // comment itself.
        comment_reply_id = 0;
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * Sets the reply target back to the comment and restores the default hint, which clearFocus
     * leaves unchanged.
     */
    public void clickHeader() {
        comment_reply_id = 0;
        et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }



    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            // A failed page load, for example of page 3, sets page back to 2, so the next scroll
            // asks for page 3 again.
            if (!isRefresh) {
                page--;
            }
        }
        if (autoReload) {
            //开始网络请求
            mRefreshContainer.autoRefresh();
        } else {
            // The toast appears only while a pull-to-refresh is showing, and its text depends on
            // whether the network is available.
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
                if (HzhuiSp.getIslogining(this)) {
                    if (HzhuiSp.getIsTopsBindPhone(this) == 1) {
                        StartActivityUtil.startBindPhone(this);
                    } else {
                        String reply = et_reply_comment.getText().toString();
                        // The length check trims the text, but the reply is sent untrimmed along
                        // with the current reply target.
                        if (reply.trim().length() < 3) {
                            ToastUtil.ToastLengthShort(this, "请至少回复3个字符");
                        } else {
                            commentDetailContorl.replyDiscuss(discuss_id, comment_reply_id, reply);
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

    @Override
    protected void onPause() {
        // Leaving the screen drops any chosen reply target and its "@" hint.
        super.onPause();
        if (et_reply_comment != null) {
            et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
            clearFocus();

        }

    }
}
