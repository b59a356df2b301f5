/*
 * Caches the two text views of a recharge record row, looked up once after the item view and
 * listeners are passed to BaseViewHolder.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class RechargeRecordHolder extends BaseViewHolder {
    public TextView tv_record_info;
    public TextView tv_time;
    public RechargeRecordHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tv_record_info = itemView.findViewById(R.id.tv_record_info);
        tv_time = itemView.findViewById(R.id.tv_time);
    }
}
