/*
 * Holds the views of one discussion entry: the same set a comment row uses, plus a speaker icon
 * and a delete icon. Each reference is resolved by id once in the constructor, after the base
 * holder is given the row view and both click callbacks, so binding can reuse them on every
 * recycle.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class DiscussHolder extends BaseViewHolder {
    public View v_line_top;
    public ImageView iv_header;
    public TextView tv_author;
    public TextView tv_content;
    public TextView tv_like_count;
    public LinearLayout ll_reply;
    public TextView tv_comment_reply1;
    public TextView tv_comment_reply2;
    public TextView tv_reply;
    public ImageView iv_like;
    public TextView tv_read_more_reply;
    public TextView tv_reply_more;
    public ImageView iv_speaker;
    public ImageView iv_delete;

    public DiscussHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        // Left as a plain View with no cast, so any view type under this id is accepted.
        v_line_top = itemView.findViewById(R.id.v_line_top);
        iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
        tv_author = (TextView) itemView.findViewById(R.id.tv_author);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_like_count = (TextView) itemView.findViewById(R.id.tv_like_count);
        ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        tv_comment_reply1 = (TextView) itemView.findViewById(R.id.tv_comment_reply1);
        tv_comment_reply2 = (TextView) itemView.findViewById(R.id.tv_comment_reply2);
        tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
        iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
        tv_read_more_reply = (TextView) itemView.findViewById(R.id.tv_read_more_reply);
        tv_reply_more = (TextView) itemView.findViewById(R.id.tv_reply_more);
        // These two ids must also exist in the inflated layout, or the fields are null when
        // binding sets their images or listeners.
        iv_speaker = (ImageView) itemView.findViewById(R.id.iv_speaker);
        iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }
}
