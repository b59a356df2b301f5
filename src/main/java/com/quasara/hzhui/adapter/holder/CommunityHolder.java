/*
 * Gathers the views for rows of a community listing into public fields, each looked up by id once
 * when the holder is built. The fields cover two kinds of content: a header with eight section
 * entries, and a card with title, text and image. Which fields resolve depends on the layout the
 * row was inflated from.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class CommunityHolder extends BaseViewHolder {

    public LinearLayout llHeader;
    public LinearLayout llNew, llMedicine, llStudy, llHistory, llLiterature, llMusic, llCity, llNotice;
    public LinearLayout llCardItem;
    public TextView tvCardTitle;
    public TextView tvCardContent;
    public ImageView ivCardImg;

    public CommunityHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        llHeader = (LinearLayout) itemView.findViewById(R.id.ll_header);
        llNew = (LinearLayout) itemView.findViewById(R.id.ll_community_new);
        llMedicine = (LinearLayout) itemView.findViewById(R.id.ll_community_medicine);
        llStudy = (LinearLayout) itemView.findViewById(R.id.ll_community_stufy);
        llHistory = (LinearLayout) itemView.findViewById(R.id.ll_community_history);
        llLiterature = (LinearLayout) itemView.findViewById(R.id.ll_community_literature);
        llMusic = (LinearLayout) itemView.findViewById(R.id.ll_community_music);
        llCity = (LinearLayout) itemView.findViewById(R.id.ll_community_city);
        llNotice = (LinearLayout) itemView.findViewById(R.id.ll_community_notice);
        // Card fields are searched in the same itemView as the header fields. Any field not
        // present in the inflated layout is left null, so binding code should check it before use.
        llCardItem = (LinearLayout) itemView.findViewById(R.id.ll_card_item);
        tvCardTitle = (TextView) itemView.findViewById(R.id.tv_card_title);
        tvCardContent = (TextView) itemView.findViewById(R.id.tv_card_content);
        ivCardImg = (ImageView) itemView.findViewById(R.id.iv_card_img);
    }
}
