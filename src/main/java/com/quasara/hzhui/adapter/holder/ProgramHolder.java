/*
 * Caches the child views of one program row, so binding code writes to public fields instead of
 * searching the view tree on every bind. The constructor forwards the item view and both listeners
 * to BaseViewHolder before any lookup.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class ProgramHolder extends BaseViewHolder {
    public ImageView iv_program;
    public TextView tv_program_title;
    public TextView tv_time_length;
    public TextView tv_like_count;
    public TextView tv_reply_count;
    public LinearLayout ll_down;
    public ImageView iv_down;
    public TextView tv_price;
    public View v_blank;
    public ImageView iv_paly;

    /**
     * Each lookup is cast to the field's type. A layout where, say, R.id.ll_down is not a
     * LinearLayout throws ClassCastException here, while an absent id just leaves the field null.
     */
    public ProgramHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_program = itemView.findViewById(R.id.iv_program);
        tv_program_title = itemView.findViewById(R.id.tv_program_title);
        tv_time_length = itemView.findViewById(R.id.tv_time_length);
        tv_like_count = itemView.findViewById(R.id.tv_like_count);
        tv_reply_count = itemView.findViewById(R.id.tv_reply_count);
        ll_down = itemView.findViewById(R.id.ll_down);
        iv_down = itemView.findViewById(R.id.iv_down);
        tv_price = itemView.findViewById(R.id.tv_price);
        v_blank = itemView.findViewById(R.id.v_blank);
        iv_paly = itemView.findViewById(R.id.iv_paly);
    }
}
