/*
 * Caches the avatar, nickname, message text, time and bottom divider of one message row. Each is
 * looked up by id once in the constructor, after the base holder takes the row and click
 * callbacks.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class MessageHolder extends BaseViewHolder {
    public ImageView iv_header;
    public TextView tv_nickname;
    public TextView tv_message_info;
    public TextView tv_time;
    /**
     * Kept as a plain View, so any view type under v_line_bottom is accepted.
     */
    public View v_line_bottom;

    public MessageHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_message_info = (TextView) itemView.findViewById(R.id.tv_message_info);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        v_line_bottom = itemView.findViewById(R.id.v_line_bottom);
    }

}
