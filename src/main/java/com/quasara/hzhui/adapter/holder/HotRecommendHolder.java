/*
 * Holds the views of one recommended album row: recommend tag, cover, pay icon, name, info,
 * category label, play count and program count. Each is located by id once in the constructor,
 * after the row and click callbacks go to the base holder.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class HotRecommendHolder extends BaseViewHolder {
    public TextView tv_recommend;
    public ImageView iv_album;
    public ImageView iv_pay;
    public TextView tv_album_name;
    public TextView tv_album_info;
    public TextView tv_category_label;
    /**
     * Play and program counts are text views, so numbers must become strings first; passing an int
     * to setText is read as a string resource id.
     */
    public TextView tv_play_num;
    public TextView tv_program_num;

    public HotRecommendHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tv_recommend = (TextView) itemView.findViewById(R.id.tv_recommend);
        iv_album = (ImageView) itemView.findViewById(R.id.iv_album);
        iv_pay = (ImageView) itemView.findViewById(R.id.iv_pay);
        tv_album_name = (TextView) itemView.findViewById(R.id.tv_album_name);
        tv_album_info = (TextView) itemView.findViewById(R.id.tv_album_info);
        tv_category_label = (TextView) itemView.findViewById(R.id.tv_category_label);
        tv_play_num = (TextView) itemView.findViewById(R.id.tv_play_num);
        tv_program_num = (TextView) itemView.findViewById(R.id.tv_program_num);
    }
}
