/*
 * Caches the views for rows of a curated listing: a header with a banner and five section entries,
 * five numbered category slots of image and label, and a theme block with album title and spacer.
 * The constructor passes the row and click callbacks up to the base holder, then resolves each
 * child by id once. Fields for parts the inflated layout lacks stay null.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.BannerView;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class GoodHolder extends BaseViewHolder {

    public LinearLayout llHeader;
    /**
     * BannerView is a custom view from this app's view package, and the cast requires the
     * ssv_banner id to name one.
     */
    public BannerView ssv_banner;
    public LinearLayout llMedicine, llStudy, llHistory, llLiterature,llOther;

    /**
     * The slots are numbered fields rather than an array, so code that fills them by index must
     * map 1 to 5 onto the matching image and label pair by hand.
     */
    public ImageView iv_category1;
    public TextView tv_category1;
    public ImageView iv_category2;
    public TextView tv_category2;
    public ImageView iv_category3;
    public TextView tv_category3;
    public ImageView iv_category4;
    public TextView tv_category4;
    public ImageView iv_category5;
    public TextView tv_category5;

    public RelativeLayout rl_theme;
    public ImageView ivTheme;
    public TextView tv_album_title;
    /**
     * A plain View with no cast, so any view type under v_blank is accepted.
     */
    public View v_blank;

    public GoodHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        llHeader = (LinearLayout) itemView.findViewById(R.id.ll_header);
        ssv_banner = (BannerView) itemView.findViewById(R.id.ssv_banner);
        llMedicine = (LinearLayout) itemView.findViewById(R.id.ll_good_medicine);
        llStudy = (LinearLayout) itemView.findViewById(R.id.ll_good_stufy);
        llHistory = (LinearLayout) itemView.findViewById(R.id.ll_good_history);
        llLiterature = (LinearLayout) itemView.findViewById(R.id.ll_good_literature);
        llOther = (LinearLayout) itemView.findViewById(R.id.ll_good_other);

        iv_category1 = (ImageView) itemView.findViewById(R.id.iv_category1);
        tv_category1 = (TextView) itemView.findViewById(R.id.tv_category1);
        iv_category2 = (ImageView) itemView.findViewById(R.id.iv_category2);
        tv_category2 = (TextView) itemView.findViewById(R.id.tv_category2);
        iv_category3 = (ImageView) itemView.findViewById(R.id.iv_category3);
        tv_category3 = (TextView) itemView.findViewById(R.id.tv_category3);
        iv_category4 = (ImageView) itemView.findViewById(R.id.iv_category4);
        tv_category4 = (TextView) itemView.findViewById(R.id.tv_category4);
        iv_category5 = (ImageView) itemView.findViewById(R.id.iv_category5);
        tv_category5 = (TextView) itemView.findViewById(R.id.tv_category5);
        rl_theme = (RelativeLayout) itemView.findViewById(R.id.rl_theme);
        ivTheme = (ImageView) itemView.findViewById(R.id.iv_theme);
        tv_album_title = (TextView) itemView.findViewById(R.id.tv_album_title);
        v_blank = itemView.findViewById(R.id.v_blank);
    }
}
