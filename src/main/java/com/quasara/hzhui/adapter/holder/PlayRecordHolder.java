/*
 * Caches the views of one play record row: audio and video cover blocks with their pay icons,
 * title, progress, author, rank, enter and two delete icons, a top image with its click area, and
 * a container group. Every reference is found by id once in the constructor, after the base holder
 * takes the row and its click callbacks. Ids absent from the inflated layout leave their fields
 * null.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class PlayRecordHolder extends BaseViewHolder {

    public ImageView iv_album, iv_pay, iv_enter, iv_delete, iv_delete_big;
    public TextView tv_album_title, tv_play_progress, tv_album_author, tv_rank;
    public ImageView iv_top_img;
    public View v_top_click;

    /**
     * Typed as ViewGroup rather than a concrete layout, so child views can be added to or removed
     * from it whatever layout class the express_ad_container id uses.
     */
    public ViewGroup container;

    public RelativeLayout rl_cover_audio;
    public RelativeLayout rl_cover_video;

    public ImageView iv_album_video;
    public ImageView iv_pay_video;

    public PlayRecordHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_album = (ImageView) itemView.findViewById(R.id.iv_album);
        iv_pay = (ImageView) itemView.findViewById(R.id.iv_pay);
        tv_album_title = (TextView) itemView.findViewById(R.id.tv_album_title);
        tv_play_progress = (TextView) itemView.findViewById(R.id.tv_play_progress);
        tv_album_author = (TextView) itemView.findViewById(R.id.tv_album_author);
        iv_enter = (ImageView) itemView.findViewById(R.id.iv_enter);
        iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        iv_delete_big = (ImageView) itemView.findViewById(R.id.iv_delete_big);
        tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
        iv_top_img = (ImageView) itemView.findViewById(R.id.iv_top_img);
        v_top_click = itemView.findViewById(R.id.v_top_click);
        container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        rl_cover_audio = (RelativeLayout) itemView.findViewById(R.id.rl_cover_audio);
        rl_cover_video = (RelativeLayout) itemView.findViewById(R.id.rl_cover_video);
        iv_album_video = (ImageView) itemView.findViewById(R.id.iv_album_video);
        iv_pay_video = (ImageView) itemView.findViewById(R.id.iv_pay_video);
    }
}
