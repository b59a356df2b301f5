/*
 * Keeps the tv_name and tv_get_money text views of one invitation row, found by id once after the
 * base holder receives the row and its click callbacks.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class InvitationHolder extends BaseViewHolder {
    public TextView tv_name,tv_get_money;

    public InvitationHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_get_money = (TextView) itemView.findViewById(R.id.tv_get_money);
    }
}
