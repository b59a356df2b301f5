/*
 * Binds a comment thread into a list whose first row shows the main comment and whose other rows
 * show replies. addEntities stores the main comment and the full row list, including the entry at
 * index 0 that the header row takes. onBindHolder reads both on every bind, so the main comment's
 * detail must be set before any row is bound. Row taps go through the holder's item callback to
 * the hosting activity to start a reply. Like and header taps go through ItemOnClick, which
 * changes the shared main-comment entity in place.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.CommentDetailHolder;
import com.quasara.hzhui.bean.DiscussDetailObjEntity;
import com.quasara.hzhui.bean.DiscussDetailReplyListEntity;
import com.quasara.hzhui.core.discuss.control.AlbumDiscussControl;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussDetailActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class DiscussDetailAdapter extends BaseUltraAdapter<CommentDetailHolder> {

    /**
     * Main comment whose detail fields fill the header views on every bind; addEntities replaces
     * it wholesale.
     */
    private DiscussDetailObjEntity commentDetailObjEntity = new DiscussDetailObjEntity();
    /**
     * Rows to show; index 0 stands for the header row, so the reply count is size minus one.
     */
    private ArrayList<DiscussDetailReplyListEntity> mDatas = new ArrayList<>();
    /**
     * Same object as mContext, kept with its concrete type so toReplyComment and clickHeader can
     * be called.
     */
    private AlbumDiscussDetailActivity commentActivity;
    private LayoutInflater mInflater;
    private Activity mContext;

    private final RequestOptions options;

    public DiscussDetailAdapter(AlbumDiscussDetailActivity context) {
        commentActivity = context;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars load as circles, with the default header image shown both while loading and on
        // failure.
        options = new RequestOptions().placeholder(R.mipmap.default_header).circleCrop().error(R.mipmap.default_header);

    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CommentDetailHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_comment_detail,
                parent, false);
        return new CommentDetailHolder(itemView, itemClick, null);
    }

    @Override
    public void onBindHolder(CommentDetailHolder holder, int position) {

        final CommentDetailHolder mHolder = (CommentDetailHolder) holder;
        final DiscussDetailReplyListEntity mCommentEntity = mDatas.get(position);

        // The first row shows the main comment as a header, the others show replies
        if (position == 0) {
            mHolder.ll_header.setVisibility(View.VISIBLE);
            mHolder.ll_item_content.setVisibility(View.GONE);
        } else {
            mHolder.ll_header.setVisibility(View.GONE);
            mHolder.ll_item_content.setVisibility(View.VISIBLE);
        }
        ;
        // Header views are bound on every row, not just row 0, although only row 0 makes them
        // visible.
        Glide.with(mContext).asBitmap().apply(options).load(commentDetailObjEntity.detail.avatar).into(mHolder.iv_head_header);

        mHolder.tv_head_author.setText(commentDetailObjEntity.detail.nickname);
        mHolder.tv_head_content.setText(commentDetailObjEntity.detail.content);
        if (mDatas.size() > 0) {
            // Counts only the rows after the header: with 4 rows in mDatas the label shows 3.
            mHolder.tv_all_reply_num.setText("全部回复(" + (mDatas.size() - 1) + ")");
        }
        mHolder.tv_like_count.setText(commentDetailObjEntity.detail.like_num+"");
        // is_like 0 means not yet liked and shows the gray icon; any other value shows the red
        // one.
        if (commentDetailObjEntity.detail.is_like == 0) {
            mHolder.iv_like.setImageResource(R.mipmap.like_gray);
        } else {
            mHolder.iv_like.setImageResource(R.mipmap.like_red);
        }

        Glide.with(mContext).asBitmap().apply(options).load(mCommentEntity.avatar).into(mHolder.iv_header);

        mHolder.tv_author.setText(mCommentEntity.nickname);
        // Plain replies show their text as is; a reply aimed at someone gets a colored name prefix
        // built as HTML.
        if (StringUtil.isEmpty(mCommentEntity.reply_nickname)) {
            mHolder.tv_content.setText(mCommentEntity.content);
        } else {
            // Both nickname and content are HTML-encoded, so markup typed by users shows as
            // literal text instead of being parsed by Html.fromHtml; a null content becomes an
            // empty string.
            String content = "回复<font color='#c33c49'>" + TextUtils.htmlEncode(mCommentEntity.reply_nickname) + "</font>:" + TextUtils.htmlEncode(mCommentEntity.content == null ? "" : mCommentEntity.content);
            mHolder.tv_content.setText(Html.fromHtml(content));
        }

        // A new listener is made on each bind and carries this holder, so a like can update this
        // row's views directly.
        ItemOnClick mTtemOnClick = new ItemOnClick(position, mHolder);

        mHolder.iv_like.setOnClickListener(mTtemOnClick);
        mHolder.tv_like_count.setOnClickListener(mTtemOnClick);
        mHolder.ll_header.setOnClickListener(mTtemOnClick);
    }

    /**
     * Tapping a row asks the activity to open a reply addressed to that row's nickname and member
     * id.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            commentActivity.toReplyComment(mDatas.get(position).nickname, mDatas.get(position).member_id);
        }

    };

    /**
     * Replaces the main comment and all rows but calls no notify method, so the caller has to
     * trigger the refresh.
     */
    public void addEntities(DiscussDetailObjEntity discussDetailObjEntity, ArrayList<DiscussDetailReplyListEntity> entities) {
        commentDetailObjEntity = discussDetailObjEntity;
        mDatas.clear();
        mDatas.addAll(entities);
    }

    /**
     * Handles like taps and header taps for one bound row.
     */
    class ItemOnClick implements View.OnClickListener {
        private int position;
        private CommentDetailHolder holder;

        public ItemOnClick(int position, CommentDetailHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_like_count:
                case R.id.iv_like:
                    // A user who is not logged in is sent to login; a logged-in user whose
                    // bind-phone flag equals 1 is sent to phone binding instead of liking.
                    if (HzhuiSp.getIslogining(mContext)) {
                        int isTopsBindPhone=HzhuiSp.getIsTopsBindPhone(mContext);
                        if(isTopsBindPhone==1){
                            StartActivityUtil.startBindPhone(mContext);
                        }else {
                            // Only an unliked comment can be liked here, so a second tap does
                            // nothing. After likeIt is called, the shared entity and this row's
                            // views change right away: like_num 7 becomes 8 and the icon turns
                            // red. Later binds keep that state because they read the same entity.
                            if (commentDetailObjEntity.detail.is_like == 0) {
                                AlbumDiscussControl albumDiscussControl = new AlbumDiscussControl(mContext);
                                albumDiscussControl.likeIt(commentDetailObjEntity.detail.id);

                                commentDetailObjEntity.detail.is_like = 1;
                                commentDetailObjEntity.detail.like_num = commentDetailObjEntity.detail.like_num + 1;
                                holder.iv_like.setImageResource(R.mipmap.like_red);
                                holder.tv_like_count.setText(commentDetailObjEntity.detail.like_num+"");
                            }
                        }

                    } else {
                        StartActivityUtil.startLoginActivity(mContext, "");
                    }
                    break;
                case R.id.ll_header:
                    // Header taps are handed to the activity.
                    commentActivity.clickHeader();
                    break;
                default:
                    break;
            }
        }
    }


}
