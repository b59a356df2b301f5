/*
 * Caches the single image view of a video program item, resolved from R.id.iv_theme once after the
 * item view and listeners are passed to BaseViewHolder.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class VideoProgramHolder extends BaseViewHolder {

    public ImageView ivTheme;

    public VideoProgramHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivTheme = itemView.findViewById(R.id.iv_theme);
    }
}
