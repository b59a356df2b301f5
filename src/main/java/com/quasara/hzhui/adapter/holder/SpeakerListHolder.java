package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

/**
 * Holds one teacher row (item_teacher) of the teacher list: the avatar and the name.
 */
public class SpeakerListHolder extends BaseViewHolder {
    public ImageView ivHeader;
    public TextView tv_name;

    public SpeakerListHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivHeader = (ImageView) itemView.findViewById(R.id.iv_header);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
