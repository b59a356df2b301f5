/*
 * Caches the views of a study ranking item. It covers a background image, header views for a
 * not-logged-in state and for the user's own avatar and name, total and continuous day counts,
 * share and save buttons, and a ranked row with position, top-three badge, avatar, name and day
 * count. All are looked up once from a single item view after the super call.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class StudyRankHolder extends BaseViewHolder {
    public ImageView iv_study_bg;

    public LinearLayout ll_header;
    public LinearLayout ll_unlogin;
    public TextView tv_login;
    public RelativeLayout rl_mine;
    public ImageView iv_header_mine;
    public TextView tv_name_mine;

    public LinearLayout ll_study_sum_day;
    public TextView tv_total_day;
    public TextView tv_continue_day;

    public LinearLayout ll_share;
    public LinearLayout ll_share_to_chat;
    public LinearLayout ll_share_to_circle;
    public LinearLayout ll_save_img;

    public ImageView iv_rank_top3;
    public TextView tv_rank;
    public ImageView iv_header;
    public TextView tv_name;
    public TextView tv_day_other;

    /**
     * One holder type carries every section, so ids a given inflated layout lacks leave their
     * fields null. Binding code must check for null before touching a section that layout does not
     * contain.
     */
    public StudyRankHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        iv_study_bg = itemView.findViewById(R.id.iv_study_bg);

        ll_header = itemView.findViewById(R.id.ll_header);
        ll_unlogin = itemView.findViewById(R.id.ll_unlogin);
        tv_login = itemView.findViewById(R.id.tv_login);
        rl_mine = itemView.findViewById(R.id.rl_mine);
        iv_header_mine = itemView.findViewById(R.id.iv_header_mine);
        tv_name_mine = itemView.findViewById(R.id.tv_name_mine);

        ll_study_sum_day = itemView.findViewById(R.id.ll_study_sum_day);
        tv_total_day = itemView.findViewById(R.id.tv_total_day);
        tv_continue_day = itemView.findViewById(R.id.tv_continue_day);

        ll_share = itemView.findViewById(R.id.ll_share);
        ll_share_to_chat = itemView.findViewById(R.id.ll_share_to_chat);
        ll_share_to_circle = itemView.findViewById(R.id.ll_share_to_circle);
        ll_save_img = itemView.findViewById(R.id.ll_save_img);

        // The rank-row avatar uses R.id.iv_header, distinct from R.id.iv_header_mine used for the
        // user's own avatar above.
        iv_rank_top3 = itemView.findViewById(R.id.iv_rank_top3);
        tv_rank = itemView.findViewById(R.id.tv_rank);
        iv_header = itemView.findViewById(R.id.iv_header);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_day_other = itemView.findViewById(R.id.tv_day_other);
    }
}
