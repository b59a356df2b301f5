/*
 * Shows one comment with its paged replies and lets the user post a reply, either to that comment
 * or to one of its replies. setValue reads the ids from the intent and starts page 1.
 * onListRefresh asks OfficialTopicContorl for a page, and onLoadComplete, called back with the
 * result map, replaces or extends replyList before handing it to the adapter. Pull-down refresh
 * and near-end scrolling both go through onListRefresh and share page, isRefresh and the inherited
 * loading flag. toReplyComment, clearFocus and clickHeader set the reply target that onClick
 * sends.
 */
package com.quasara.hzhui.core.topic.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.TopicCommentDetailAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.TopicReplyDetailEntity;
import com.quasara.hzhui.bean.TopicReplyDetailListEntity;
import com.quasara.hzhui.bean.TopicReplyObjEntity;
import com.quasara.hzhui.core.topic.contorl.OfficialTopicContorl;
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
 * 官方回复的详情页
 */
public class TopicCommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    private PtrClassicFrameLayout mRefreshContainer;
    private RecyclerView recyclerView;
    private MultiStateView mBaseView;

    private BaseLinearManager mLayoutManager;
    private TopicCommentDetailAdapter commentDetailAdapter;
    private OfficialTopicContorl commentDetailContorl;
    /**
     * onListRefresh sets it and onLoadComplete reads it to choose between replacing the list and
     * appending to it.
     */
    public boolean isRefresh;//是否是下拉刷新
    private EditText et_reply_comment;
    private TextView tv_report;
    public boolean is_reporting = false;//是否正在回复

    /**
     * Replaced by each response's "data" object; only its next, detail and list fields are read.
     */
    private TopicReplyObjEntity mCommentDetailObjEntity = new TopicReplyObjEntity();//当前页面的数据数据
    /**
     * Only a refresh replaces this, so appended pages are shown with the counts that came with
     * page 1.
     */
    private TopicReplyDetailEntity mTopicReplyDetailEntity = new TopicReplyDetailEntity();//评论的评论数量和赞的数量
    /**
     * After a refresh this is the response's own list object with a placeholder at index 0, and
     * later pages are appended to that same object.
     */
    private ArrayList<TopicReplyDetailListEntity> replyList = new ArrayList<>();//所有的回帖列表
    /**
     * These three fields change together: toReplyComment sets type 3 with a target, and clearFocus
     * and clickHeader reset them to type 2 with zero ids.
     */
    private int reply_type = 2;//回复类型 2：回复当前评论 3：回复评论下的某条回复
    private int comment_member_id =0;//被回复的评论的user_id
    private int parent_comment_id=0;//被回复的评论id

    /**
     * Both ids are read once from the "thread_id" and "comment_id" extras and are 0 when an extra
     * is absent.
     */
    private int topic_id ,comment_id;
    /**
     * Page of the last request: 1 on refresh, raised by one per scroll load, and lowered again by
     * stopRefresh when such a load fails.
     */
    private int page = 1;
    /**
     * Copied from each response; scroll loading fires only while it is above 0, so a 0 stops
     * further pages.
     */
    private int next = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commet_detail);
        // setView must run first, because setValue and setListener use the views it looks up.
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

        Intent intent = getIntent();
        topic_id = intent.getIntExtra("thread_id", 0);
        comment_id = intent.getIntExtra("comment_id", 0);

        commentDetailAdapter = new TopicCommentDetailAdapter(this);
        recyclerView.setAdapter(commentDetailAdapter);
        // The load-more footer is attached before any data arrives, so onListRefresh can set its
        // state on the first scroll load.
        commentDetailAdapter.addLoadMoreFooter(this);

        mLayoutManager  = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commentDetailContorl = new OfficialTopicContorl(this);
        // The first request is sent here with isRefresh true, before initRefresh installs the pull
        // and scroll handlers.
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    //下拉刷新
    protected void initRefresh() {
        // This replaces the manager set in setValue; the scroll listener reads mLayoutManager, so
        // the field must name the manager actually attached.
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        //下拉刷新相关
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always reloads page 1 and replaces the list.
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library helper decides whether the list can be pulled down, so the pull
                // starts only when that check passes.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a request is in flight, so fast scrolling does not send several
                // page requests at once.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // Example: with 20 items, this fires once position 16 or later is visible
                    // while scrolling down and the last response had next above 0.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    //下拉刷新的动作
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        // Writes the flag that onLoadComplete reads when the response arrives.
        this.isRefresh = isRefresh;
        setLoading(true);
        // Example: a refresh sets page to 1; a scroll load moves page 2 to 3 and shows the loading
        // footer.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            commentDetailAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        commentDetailContorl.getTopicCommentDetailData(comment_id, page);
    }

    //请求评论的数据最终回调
    public void onLoadComplete(Map<String, Object> result){
        // The cast expects "data" to hold a TopicReplyObjEntity; any other value throws
        // ClassCastException.
        mCommentDetailObjEntity = (TopicReplyObjEntity) result.get("data");
        next = mCommentDetailObjEntity.next;

        if (isRefresh) {
            mTopicReplyDetailEntity = mCommentDetailObjEntity.detail;
            replyList.clear();
            replyList = mCommentDetailObjEntity.list;
            // A placeholder with id 0 goes in at index 0 on every refresh, so a comment with 5
            // replies gives a list of size 6.
            TopicReplyDetailListEntity topicReplyDetailEntity = new TopicReplyDetailListEntity();
            topicReplyDetailEntity.id = 0;
            replyList.add(0, topicReplyDetailEntity);
        } else {
            replyList.addAll(mCommentDetailObjEntity.list);
        }

        // The adapter receives the whole list each time, not only the new page.
        commentDetailAdapter.addEntities(replyList, mTopicReplyDetailEntity);

        // A size of 1 means only the placeholder is present, so the footer shows the no-reply
        // text; any real reply switches it to the no-more text.
        if(replyList.size() <= 1){
            commentDetailAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_reply));
        }else {
            commentDetailAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_more_reply));
        }

        commentDetailAdapter.notifyDataSetChanged();
        setLoading(false);
        // Reports success; with showRetry and autoReload false, this only ends the pull animation
        // when one is running.
        stopRefresh(true, false, false);
    }

    /**
     * 结束刷新
     * @param isSuccess     是否成功加载更多的数据
     * @param showRetry     是否显示重试界面
     * @param autoReload    是否自动加载
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        if(autoReload){
            // Hands the reload to the pull container and skips both the toasts and
            // refreshComplete.
            mRefreshContainer.autoRefresh();
        }else {
            if (showRetry) {//提示刷新是否成功
                // The toast appears only when the failure came from a pull-down; it picks the
                // network message when no network is available.
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }

            if (mRefreshContainer.isRefreshing()) {
                // After a scroll load the container is not refreshing, so nothing is called.
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    /**
     * 评论成功之后动作
     */
    public void commitRefresh(){
        // This asks for page 1 through onListRefresh, which resets page, isRefresh and the
        // loading flag.
        onListRefresh(false, true);
        et_reply_comment.setText("");
        // Resets the reply target to the comment itself; the hint is left unchanged, so an
        // "@nickname" hint from toReplyComment stays.
        clearFocus();
    }

    /**
     * 回复某条评论，输入框获取焦点并弹出软键盘
     */
    public void toReplyComment(String nickname, int pareent_id, int member_id){
        this.parent_comment_id = pareent_id;
        this.comment_member_id = member_id;
        this.reply_type = 3;
        // The hint names the user being answered; onClick then sends type 3 with the parent and
        // member ids stored above.
        et_reply_comment.setHint("@"+nickname);
        // Focusability is set explicitly before requestFocus and the keyboard request that
        // follows.
        et_reply_comment.setFocusable(true);
        et_reply_comment.setFocusableInTouchMode(true);
        et_reply_comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_reply_comment,0);
    }

    /**
     * 清除输入框的焦点并收起软键盘，恢复为回复当前评论
     */
    public void clearFocus(){
        this.comment_member_id = 0;
        this.parent_comment_id = 0;
        this.reply_type = 2;
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(TopicCommentDetailActivity.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 点击头部，恢复为回复当前评论
     */
    public void clickHeader(){
        this.comment_member_id = 0;
        this.parent_comment_id = 0;
        this.reply_type = 2;
        // Unlike clearFocus, this also restores the default hint.
        et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(TopicCommentDetailActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_report://回复
                if (HzhuiSp.getIslogining(this)) {//登陆了
                    // An account flag of 1 opens the bind-phone screen instead of posting.
                    if(HzhuiSp.getIsTopsBindPhone(this) == 1){
                        StartActivityUtil.startBindPhone(this);
                    }else {
                        String content = et_reply_comment.getText().toString();
                        // The length check is on trimmed text, so "  ab " counts as 2 and is
                        // rejected; the untrimmed text is what gets sent.
                        if(content.trim().length() < 3){
                            ToastUtil.ToastLengthShort(this, "请至少回复3个字符");
                        }else {
                            // While is_reporting is true, further taps only show a toast.
                            if (!is_reporting) {
                                is_reporting = true;
                                OfficialTopicContorl contorl = new OfficialTopicContorl(this);
                                // Sends the current target: type 2 with zero ids for the comment,
                                // or type 3 with the ids from toReplyComment.
                                contorl.commitReplyTopic(topic_id, comment_id, reply_type, parent_comment_id, comment_member_id,content);
                            } else {
                                ToastUtil.ToastLengthShort(this, "正在发表...");
                            }
                        }
                    }
                }else {
                    // A user who is not logged in goes to the login screen and nothing is sent.
                    StartActivityUtil.startLoginActivity(TopicCommentDetailActivity.this, "");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause the default hint is restored and clearFocus resets the target, so returning
        // shows the reply-to-comment state.
        if(et_reply_comment != null){
            et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
            clearFocus();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        switch (keyCode) {
            // The back key finishes the activity and returns false; every other key goes to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }
}
