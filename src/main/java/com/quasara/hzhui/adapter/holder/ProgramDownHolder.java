/*
 * Keeps the icon, program title and delete icon of one program row, each found by id once in the
 * constructor after the base holder receives the row view and both click callbacks.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class ProgramDownHolder extends BaseViewHolder {
    public ImageView iv_icon;
    public TextView tv_program_title;
    public ImageView iv_delete;

    public ProgramDownHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_program_title = (TextView) itemView.findViewById(R.id.tv_program_title);
        iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }
}
