/*
 * Keeps references to the cover, small play icon, name, end-time block, price and state label of
 * one cutprice album row. Each is found by id once in the constructor, after the base holder
 * receives the row and its click callbacks.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class CutpriceHolder extends BaseViewHolder {

    public ImageView iv_album;
    public ImageView iv_play_small;
    public TextView tv_album_name;
    public LinearLayout ll_end_time;
    public TextView tv_end_time;
    public TextView tv_album_price;
    public TextView tv_cutprice_state;

    public CutpriceHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_album = (ImageView) itemView.findViewById(R.id.iv_album);
        iv_play_small = (ImageView) itemView.findViewById(R.id.iv_play_small);
        tv_album_name = (TextView) itemView.findViewById(R.id.tv_album_name);
        // Both the end-time container and the text inside it are kept, so binding code can change
        // the container's visibility separately from setting the text.
        ll_end_time = (LinearLayout) itemView.findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
        tv_album_price = (TextView) itemView.findViewById(R.id.tv_album_price);
        tv_cutprice_state = (TextView) itemView.findViewById(R.id.tv_cutprice_state);
    }
}
