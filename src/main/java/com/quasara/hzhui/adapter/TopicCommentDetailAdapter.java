/*
 * Shows the replies to one comment, with row 0 used as a header that shows the parent comment and
 * the reply count, and every later row showing one reply. addEntities must run before any row
 * binds, because every bind reads the parent comment from replayDetail. A tap on a row calls the
 * activity's toReplyComment with that row's nickname, id and member id. A tap on the header calls
 * clickHeader.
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
import com.quasara.hzhui.bean.TopicReplyDetailEntity;
import com.quasara.hzhui.bean.TopicReplyDetailListEntity;
import com.quasara.hzhui.core.topic.view.TopicCommentDetailActivity;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class TopicCommentDetailAdapter extends BaseUltraAdapter<CommentDetailHolder> {
    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<TopicReplyDetailListEntity> mDatas;
    private final RequestOptions options;
    private TopicCommentDetailActivity commentActivity;
    /**
     * Null until addEntities runs, and onBindHolder reads it on every row.
     */
    private TopicReplyDetailEntity replayDetail;

    public TopicCommentDetailAdapter(TopicCommentDetailActivity activity) {
        mDatas = new ArrayList<>();
        commentActivity = activity;
        mContext = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .circleCrop()
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public CommentDetailHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_comment_detail, viewGroup, false);
        final CommentDetailHolder holder = new CommentDetailHolder(convertView, itemClick, null);
        return holder;
    }

    public void addEntities(ArrayList<TopicReplyDetailListEntity> entities, TopicReplyDetailEntity entity) {
        mDatas.clear();
        mDatas.addAll(entities);
        replayDetail = entity;
    }

    @Override
    public void onBindHolder(CommentDetailHolder viewHolder, int position) {
        CommentDetailHolder mHolder = viewHolder;
        TopicReplyDetailListEntity mCommentEntity = mDatas.get(position);
        // Row 0 shows only the header block and hides its own item content; every other row does
        // the reverse.
        if (position == 0) {
            mHolder.ll_header.setVisibility(View.VISIBLE);
            mHolder.ll_item_content.setVisibility(View.GONE);
        } else {
            mHolder.ll_header.setVisibility(View.GONE);
            mHolder.ll_item_content.setVisibility(View.VISIBLE);
        }

        // The like icon and like count are hidden on every row.
        mHolder.iv_like.setVisibility(View.GONE);
        mHolder.tv_like_count.setVisibility(View.GONE);

        // The header fields are filled on every row even though only row 0 shows them, since each
        // holder carries both blocks.
        Glide.with(mContext).asBitmap().apply(new RequestOptions()
                .circleCrop()).load(replayDetail.avatar).into(mHolder.iv_head_header);
        mHolder.tv_head_author.setText(replayDetail.nickname);
        mHolder.tv_head_content.setText(replayDetail.content);
        // The placeholder row is not a reply, so the count leaves it out: 5 entries show 全部回复(4).
        if (mDatas.size() > 0)
        mHolder.tv_all_reply_num.setText("全部回复("+  (mDatas.size() - 1) + ")");

        // This request uses the shared options with placeholder and error image, while the header
        // avatar above uses a bare circular crop.
        Glide.with(mContext).asBitmap().apply(options).load(mCommentEntity.avatar).into(mHolder.iv_header);
        mHolder.tv_author.setText(mCommentEntity.nickname);

        // A reply aimed at another member reads 评论 + coloured name + ":" + content, with both
        // escaped so Html.fromHtml renders their text literally; otherwise the content is shown
        // unchanged.
        if (StringUtil.isEmpty(mCommentEntity.comment_member_nickname)) {
            mHolder.tv_content.setText(mCommentEntity.content);
        }else {
            String my_comment = "评论" + "<font color='#c33c49'>" + TextUtils.htmlEncode(mCommentEntity.comment_member_nickname) + "</font>" + ":" + TextUtils.htmlEncode(String.valueOf(mCommentEntity.content));
            mHolder.tv_content.setText(Html.fromHtml(my_comment));
        }

        // A fresh listener is attached on every bind; it only matters on row 0, where the header
        // is visible.
        mHolder.ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentActivity.clickHeader();
            }
        });
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            // The reply target is read from the tapped row's entity.
            commentActivity.toReplyComment(mDatas.get(position).nickname, mDatas.get(position).id,mDatas.get(position).member_id);
        }
    };
}
