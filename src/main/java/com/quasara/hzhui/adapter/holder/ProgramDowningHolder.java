/*
 * Caches the four child views of one download row: the constructor passes the item view and both
 * listeners to BaseViewHolder, then looks each child up once.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class ProgramDowningHolder extends BaseViewHolder {
    public ImageView iv_icon;
    public TextView tv_program_title;
    public ProgressBar pb_downing;
    public ImageView iv_delete;

    /**
     * Any id missing from the inflated layout leaves its field null, since findViewById returns
     * null instead of throwing.
     */
    public ProgramDowningHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_program_title = itemView.findViewById(R.id.tv_program_title);
        pb_downing = itemView.findViewById(R.id.pb_downing);
        iv_delete = itemView.findViewById(R.id.iv_delete);
    }
}
