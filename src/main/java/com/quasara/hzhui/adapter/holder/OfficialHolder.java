/*
 * Holds the topic title, avatar, name and reply count views of one row. They are resolved by id
 * once in the constructor, after the base holder receives the row and both click callbacks.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class OfficialHolder extends BaseViewHolder {
    public TextView tv_topic_title;
    public ImageView iv_header;
    /**
     * reply_count lacks the tv_ prefix but is still a TextView.
     */
    public TextView tv_name, reply_count;

    public OfficialHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tv_topic_title = (TextView) itemView.findViewById(R.id.tv_topic_title);
        iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        reply_count = (TextView) itemView.findViewById(R.id.reply_count);
    }
}
