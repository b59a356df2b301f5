/*
 * Shows one comment with its replies and lets a logged-in user post a reply to it or to one of its
 * replies. setValue reads the comment, album and program ids from the intent, sets up the list and
 * asks CommentDetailContorl for the detail; onLoadComplete passes the result to
 * CommentDetailAdapter. toReplyComment, clearFocus and clickHeader change the reply target, the
 * hint and the soft keyboard. The tv_report click checks login and input, then submits through
 * PlayContorl, and commitRefresh reloads the detail and empties the input. Back navigation goes to
 * PlayActivity when the screen was opened with from_activity set, and otherwise just finishes.
 */
package com.quasara.hzhui.core.play.view;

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
import com.quasara.hzhui.adapter.CommentDetailAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.CommentDetailObjEntity;
import com.quasara.hzhui.core.play.control.CommentDetailContorl;
import com.quasara.hzhui.core.play.control.PlayContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.Map;

/**
 * 内容: 评论详情
 */
public class AlbumCommentDetailActivity extends BaseActivity implements View.OnClickListener {
    //标题image
    private ImageView ivBack;
    //标题文本
    private TextView tvTitle;
    private BaseLinearManager mLayoutManager;
    private PtrClassicFrameLayout mRefreshContainer;
    private RecyclerView recyclerView;
    private MultiStateView mBaseView;
    private EditText et_reply_comment;
    private TextView tv_report;
    private int comment_id;
    private CommentDetailContorl commentDetailContorl;
    /**
     * Taken from the "from_activity" extra; when true, both the back icon and the back key start
     * PlayActivity before finishing.
     */
    private boolean isFormPlay = false;

    private CommentDetailObjEntity mCommentDetailObjEntity = new CommentDetailObjEntity();
    /**
     * Set to true just before a submit and checked so that a second tap shows a toast instead of
     * sending again; nothing in this class sets it back to false.
     */
    public boolean is_reporting =false;

    private CommentDetailAdapter commentDetailAdapter;
    /**
     * Reply target passed to commitReplyComment. toReplyComment sets it to the chosen id, and
     * clearFocus and clickHeader reset it to 0.
     */
    private int comment_reply_id = 0;
    private int program_id;
    private int album_id;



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


        Intent intent = getIntent();
        // Any missing extra gives 0 for the ids and false for the from flag.
        comment_id = intent.getIntExtra("comment_id",0);
        album_id = intent.getIntExtra("album_id",0);
        program_id = intent.getIntExtra("program_id",0);
        isFormPlay = intent.getBooleanExtra("from_activity", false);


        commentDetailAdapter = new CommentDetailAdapter(this);
        recyclerView.setAdapter(commentDetailAdapter);

        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        commentDetailContorl = new CommentDetailContorl(this);
        // The detail is requested as soon as the screen is set up, with no cache step first.
        commentDetailContorl.getCommentDetailData(comment_id);

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }


    /**
     * Replaces the held entity with the new result, and the adapter receives the whole entity.
     */
    public void onLoadComplete(Map<String, Object> result) {
        mCommentDetailObjEntity = (CommentDetailObjEntity) result.get("data");
        commentDetailAdapter.addEntities(mCommentDetailObjEntity);
        commentDetailAdapter.notifyDataSetChanged();
        stopRefresh(true, false, false);
    }
    /**
     * With isNoContect set, the pull layout starts a refresh. Otherwise, while the header is
     * refreshing, an error shows a no-network toast or a generic failure toast, and the header is
     * then closed with isRefresh passed as the success flag.
     */
    public void stopRefresh(boolean isRefresh, boolean isThrowerror, boolean isNoContect) {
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
     * 提交评论后刷新
     */
    public void commitRefresh(){
        // Reloads the whole detail so the new reply appears; clearFocus resets the target to 0 but
        // leaves the "@nickname" hint in place.
        commentDetailContorl.getCommentDetailData(comment_id);
        et_reply_comment.setText("");
        clearFocus();
    }

    /**
     * 去回复评论
     * @param nickname 被回复者昵称
     * @param id 被回复的评论id
     */
    public void toReplyComment(String nickname,int id){
        comment_reply_id = id;
        et_reply_comment.setHint("@"+nickname);
        // The field is made focusable before requestFocus, because Android refuses focus to a view
        // that is not focusable; the keyboard is shown after that.
        et_reply_comment.setFocusable(true);
        et_reply_comment.setFocusableInTouchMode(true);
        et_reply_comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_reply_comment, 0);
    }




    /**
     * Resets the reply target and hides the keyboard through the decor view's window token, so
     * this works whichever view holds focus.
     */
    public void clearFocus(){
        comment_reply_id =0;
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void clickHeader(){
        comment_reply_id =0;
        et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
        et_reply_comment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (isFormPlay){
                    Intent intent = new Intent();
                    intent.setClass(AlbumCommentDetailActivity.this, PlayActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }

                break;

            case R.id.tv_report:
                // A user who is not logged in is sent to login. A bind-phone value of 1 opens the
                // bind-phone screen. Only otherwise is the reply checked and sent.
                if (HzhuiSp.getIslogining(this)) {
                    if (HzhuiSp.getIsTopsBindPhone(this)==1){
                        StartActivityUtil.startBindPhone(AlbumCommentDetailActivity.this);
                    }else {


                        String content = et_reply_comment.getText().toString();
                        // The length check is done on the trimmed text, for example "ab  " trims
                        // to length 2 and is refused, but the text sent is the untrimmed content.
                        if (content.trim().length()<3){
                            ToastUtil.ToastLengthShort(this,"请至少回复3个字符");
                        }else if (!is_reporting){
                            is_reporting =true;
                            PlayContorl playContorl = new PlayContorl(this);
                            playContorl.commitReplyComment(album_id,program_id,comment_id,comment_reply_id,content);
                        }else {
                            ToastUtil.ToastLengthShort(this,"正在发表...");
                        }


                    }
                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On leaving the screen, the hint and the reply target are reset and the keyboard is
        // hidden, so a half-chosen reply target does not carry over.
        if (et_reply_comment!=null){
            et_reply_comment.setHint(getString(R.string.str_hint_mine_speak));
            clearFocus();
        }

    }

    /**
     * The back key follows the same two paths as the back icon and returns false; every other key
     * is passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFormPlay){
                Intent intent = new Intent();
                intent.setClass(AlbumCommentDetailActivity.this, PlayActivity.class);
                startActivity(intent);
                finish();
            }else {
                finish();
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
