/*
 * Looks up every view of one comment-thread row in the constructor, so the adapter can fill the
 * public fields directly each time it binds a row. The row's two containers and all of their child
 * views are bound whichever of the two is shown.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

/**
 * Holds one row of a comment thread (item_comment_detail). ll_header holds the parent comment,
 * shown on row 0; ll_item_content holds one reply, shown on the other rows.
 */
public class CommentDetailHolder extends BaseViewHolder {
    public LinearLayout ll_header;
    public LinearLayout ll_item_content;
    public ImageView iv_head_header;
    public TextView tv_head_author;
    public TextView tv_head_content;
    public TextView tv_all_reply_num;
    public TextView tv_like_count;
    public ImageView iv_like;
    public ImageView iv_header;
    public TextView tv_author;
    public TextView tv_content;

    public CommentDetailHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        // The click and long-click callbacks go to BaseViewHolder before the lookups. Each
        // findViewById result is cast to the type the field expects, so a layout whose view with
        // that id has another type throws ClassCastException here, and a missing id leaves the
        // field null.
        super(itemView, onItemClick, onItemLongClick);
        ll_header = (LinearLayout) itemView.findViewById(R.id.ll_header);
        ll_item_content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
        iv_head_header = (ImageView) itemView.findViewById(R.id.iv_head_header);
        tv_head_author = (TextView) itemView.findViewById(R.id.tv_head_author);
        tv_head_content = (TextView) itemView.findViewById(R.id.tv_head_content);
        tv_all_reply_num = (TextView) itemView.findViewById(R.id.tv_all_reply_num);
        tv_like_count = (TextView) itemView.findViewById(R.id.tv_like_count);
        iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
        iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
        tv_author = (TextView) itemView.findViewById(R.id.tv_author);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
