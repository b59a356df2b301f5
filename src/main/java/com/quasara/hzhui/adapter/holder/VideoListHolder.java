/*
 * Caches the views of one video album entry, looked up once from the item view. These are a
 * header, an image area with pay and play icons, the image itself, a title and a spacer.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class VideoListHolder extends BaseViewHolder {
    public LinearLayout llHeader;
    public RelativeLayout rl_theme;
    public ImageView iv_pay_icon;
    public ImageView play_icon;
    public ImageView ivTheme;
    public TextView tv_album_title;
    public View v_blank;

    public VideoListHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        // Field names mix styles: llHeader and ivTheme map to R.id.ll_header and R.id.iv_theme,
        // while the other fields keep their id names.
        llHeader = itemView.findViewById(R.id.ll_header);
        rl_theme = itemView.findViewById(R.id.rl_theme);
        iv_pay_icon = itemView.findViewById(R.id.iv_pay_icon);
        play_icon = itemView.findViewById(R.id.play_icon);
        ivTheme = itemView.findViewById(R.id.iv_theme);
        tv_album_title = itemView.findViewById(R.id.tv_album_title);
        v_blank = itemView.findViewById(R.id.v_blank);
    }
}
