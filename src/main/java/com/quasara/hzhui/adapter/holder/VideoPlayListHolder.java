/*
 * Caches the views of one playlist entry, looked up once after the item view and listeners go to
 * BaseViewHolder. These are a selection background, cover image, title, spacer and pay icon.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class VideoPlayListHolder extends BaseViewHolder {
    public View v_selected_bg;
    public ImageView iv_cover;
    public TextView tv_program_title;
    public View v_blank;
    public ImageView iv_pay_icon;

    public VideoPlayListHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        // v_selected_bg and v_blank are held as plain View, so any view type in the layout
        // satisfies their casts.
        v_selected_bg = itemView.findViewById(R.id.v_selected_bg);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        tv_program_title = itemView.findViewById(R.id.tv_program_title);
        v_blank = itemView.findViewById(R.id.v_blank);
        iv_pay_icon = itemView.findViewById(R.id.iv_pay_icon);
    }
}
