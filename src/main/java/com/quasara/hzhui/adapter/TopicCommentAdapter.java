/*
 * Shows a topic's comments in a recycler list: avatar, author, text, up to two reply previews and
 * a "more" marker. Reply previews are built as HTML with every name and text escaped, then
 * rendered with Html.fromHtml. addEntities supplies both the comments and the topic detail, and a
 * row tap reads both to open TopicCommentDetailActivity for that comment. ItemOnClick handles a
 * tap on tv_reply: it records the comment id in HzhuiSp and, when playActivity is set, forwards
 * the reply request there.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.TopicCommentHolder;
import com.quasara.hzhui.bean.TopicCommentEntity;
import com.quasara.hzhui.bean.TopicDetailEntity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.core.topic.view.TopicCommentDetailActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentAdapter extends BaseUltraAdapter<TopicCommentHolder> {
    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<TopicCommentEntity> mDatas;
    /**
     * Gives only a placeholder and a fallback image; the circular crop is added per request in
     * onBindHolder.
     */
    private final RequestOptions options;
    /**
     * Only used after a null check in ItemOnClick, so reply taps are simply dropped while it is
     * null.
     */
    private PlayActivity playActivity;
    
    /**
     * Supplies the thread_id passed to the detail screen; it starts empty so a tap before
     * addEntities still has an object to read.
     */
    private TopicDetailEntity detailEntity;

    public TopicCommentAdapter(Activity context) {
        mDatas = new ArrayList<>();
        detailEntity = new TopicDetailEntity();
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public TopicCommentHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_topic_comment, viewGroup, false);
        final TopicCommentHolder holder = new TopicCommentHolder(convertView, itemClick, null);
        return holder;
    }

    /**
     * Clears and refills the list and swaps the topic detail, without notifying the list of the
     * change.
     */
    public void addEntities(List<TopicCommentEntity> entities, TopicDetailEntity entity) {
        mDatas.clear();
        mDatas.addAll(entities);
        detailEntity = entity;
    }

    @Override
    public void onBindHolder(TopicCommentHolder viewHolder, int position) {
        TopicCommentHolder mHolder = viewHolder;
        TopicCommentEntity mCommentEntity = mDatas.get(position);
        // The second apply merges a CircleCrop transform into the options already applied, so the
        // placeholder and error image are kept.
        Glide.with(mContext).asBitmap().apply(options).load(mCommentEntity.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHolder.iv_comment_header);
        mHolder.tv_author.setText(mCommentEntity.nickname);
        mHolder.tv_content.setText(mCommentEntity.content);


        // reply_list must not be null, since its size is read for every comment.
        if (mCommentEntity.reply_list.size() > 0){
            mHolder.ll_reply.setVisibility(View.VISIBLE);
            mHolder.tv_comment_reply1.setVisibility(View.VISIBLE);
            String my_comment = "";
            // With no target nickname the line reads "name : content"; with one it reads "name 评论
            // target : content", and both names get the font colour. htmlEncode makes text such as
            // "<b>" show literally instead of being parsed as markup.
            if (StringUtil.isEmpty(mCommentEntity.reply_list.get(0).comment_member_nickname)) {
                my_comment = "<font color='#c33c49'>" + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).nickname)) + "</font>" + " : " + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).content));
            }else {
                my_comment = "<font color='#c33c49'>" + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).nickname))
                        + "</font>" +" 评论 "+ "<font color='#c33c49'>" + TextUtils.htmlEncode(mCommentEntity.reply_list.get(0).comment_member_nickname)
                        + "</font>" + " : " + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).content));
            }
            // Html.fromHtml turns the font tags into coloured spans.
            mHolder.tv_comment_reply1.setText(Html.fromHtml(my_comment));
        }else {
            mHolder.ll_reply.setVisibility(View.GONE);
            mHolder.tv_comment_reply1.setVisibility(View.GONE);
        }
        // Only the first two replies are previewed, and a second reply uses the same two formats
        // as the first.
        if (mCommentEntity.reply_list.size() > 1){
            mHolder.tv_comment_reply2.setVisibility(View.VISIBLE);
            String my_comment = "";
            if (StringUtil.isEmpty(mCommentEntity.reply_list.get(1).comment_member_nickname)) {
                my_comment = "<font color='#c33c49'>" + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).nickname)) + "</font>" + " : " + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).content));
            }else {
                my_comment = "<font color='#c33c49'>" + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).nickname))
                        + "</font>" +" 评论 "+ "<font color='#c33c49'>" + TextUtils.htmlEncode(mCommentEntity.reply_list.get(1).comment_member_nickname)
                        + "</font>" + " : " + TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).content));
            }
            mHolder.tv_comment_reply2.setText(Html.fromHtml(my_comment));
        }else {
            mHolder.tv_comment_reply2.setVisibility(View.GONE);
        }
        // Only the exact value 1 shows the "more" marker; any other value hides it.
        if (mCommentEntity.reply_list_next == 1){
            mHolder.tv_reply_more.setVisibility(View.VISIBLE);
        }else {
            mHolder.tv_reply_more.setVisibility(View.GONE);
        }

        ItemOnClick onClick = new ItemOnClick(mCommentEntity, position, mHolder);
    }


    /**
     * Passes three extras to TopicCommentDetailActivity: the comment object serialized under
     * "topic_detail", that comment's id, and the topic id from detailEntity.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent();
            intent.setClass(mContext, TopicCommentDetailActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("topic_detail", mDatas.get(position-1));
            intent.putExtras(bundle);
            intent.putExtra("comment_id", mDatas.get(position - 1).id);
            intent.putExtra("thread_id", detailEntity.id);
            mContext.startActivity(intent);
        }
    };

    /**
     * Keeps the comment it was built for, so the reply target is fixed when the listener is
     * created.
     */
    class ItemOnClick implements android.view.View.OnClickListener {

        private TopicCommentEntity mEntity;
        private int position;
        private TopicCommentHolder holder;

        public ItemOnClick(TopicCommentEntity entity, int position, TopicCommentHolder holder) {
            mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_reply:
                    // The reply target id is stored in preferences before the activity is asked to
                    // open its reply input.
                    HzhuiSp.setReplyPeopleId(mContext,mEntity.id);
                    if (playActivity != null)
                        playActivity.toReplyComment(mEntity.nickname, mEntity.id);
                    break;
            }
        }
    }

}
