/*
 * Caches the image, pay icon and title of one video program entry, looked up once from the item
 * view after the super call.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class VideoProgramAllHolder extends BaseViewHolder {
    public ImageView ivTheme;
    public ImageView iv_pay_icon;
    public TextView tv_video_program_title;

    public VideoProgramAllHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        // An id missing from the layout leaves its field null rather than throwing.
        ivTheme = itemView.findViewById(R.id.iv_theme);
        iv_pay_icon = itemView.findViewById(R.id.iv_pay_icon);
        tv_video_program_title = itemView.findViewById(R.id.tv_video_program_title);
    }
}
