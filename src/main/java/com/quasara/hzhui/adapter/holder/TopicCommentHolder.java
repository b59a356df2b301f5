/*
 * Caches the views of one topic comment row: the top-level comment with avatar, author and
 * content, and a nested reply block with two reply lines and a more-replies link. Lookups run once
 * after the item view and listeners are passed to BaseViewHolder.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class TopicCommentHolder extends BaseViewHolder {
    public ImageView iv_like;   //点赞
    public TextView tv_like_count;
    public TextView tv_read_more_reply;   //展开更多回复
    public TextView tv_reply;   //评论图标

    public LinearLayout ll_item;  //一级回复
    public ImageView iv_comment_header;
    public TextView tv_author;
    public TextView tv_content;
    public LinearLayout ll_reply;   //二级回复
    public TextView tv_comment_reply1;
    public TextView tv_comment_reply2;
    public TextView tv_reply_more;

    public TopicCommentHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);

        ll_item = itemView.findViewById(R.id.ll_item);
        iv_comment_header = itemView.findViewById(R.id.iv_comment_header);
        tv_author = itemView.findViewById(R.id.tv_author);
        tv_content = itemView.findViewById(R.id.tv_content);

        // The reply block is resolved from the same itemView as the comment, so both sit in one
        // inflated layout; an absent id leaves its field null.
        ll_reply = itemView.findViewById(R.id.ll_reply);
        tv_comment_reply1 = itemView.findViewById(R.id.tv_comment_reply1);
        tv_comment_reply2 = itemView.findViewById(R.id.tv_comment_reply2);
        tv_reply_more = itemView.findViewById(R.id.tv_reply_more);
    }
}
