/*
 * Collects the views of a list row into public fields, each found once by id in the constructor
 * after the base holder takes the row and its click callbacks. The fields span a header (banner,
 * notice bar, entry links), a titled section with a more button, three album slots of container,
 * cover and title, and three label texts. Which of these resolve depends on the layout the row
 * came from, and absent ones are null.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.BannerView;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class HotHolder extends BaseViewHolder {

    public LinearLayout llHeader;

    /**
     * ssv_banner is cast to the app's BannerView, so the layout must hold that type under this id.
     */
    public BannerView ssv_banner;
    public LinearLayout ll_notice;
    public TextView tv_notice;

    public LinearLayout llNewCategory;

    public LinearLayout llRank;
    public LinearLayout ll_speaker;
    public LinearLayout llChild, llNewCard, llOfficial;

    public LinearLayout llItemContent;

    /**
     * tvMore is declared and cast as an ImageView, so the tv_more id must name an image view in
     * the layout, and calling text methods on it would not compile.
     */
    public ImageView tvMore;
    public TextView tvCategory;

    /**
     * Each album slot has its own container, cover and title, and binding code picks them by
     * number; for example, slot 2 uses llAlbum2, ivAlbum2 and tvAlbum2.
     */
    public LinearLayout llAlbum1;
    public ImageView ivAlbum1;
    public TextView tvAlbum1;

    public LinearLayout llAlbum2;
    public ImageView ivAlbum2;
    public TextView tvAlbum2;

    public LinearLayout llAlbum3;
    public ImageView ivAlbum3;
    public TextView tvAlbum3;

    public TextView tv_label_1, tv_label_2, tv_label_3;

    public HotHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        llHeader = (LinearLayout) itemView.findViewById(R.id.ll_header);
        ssv_banner = (BannerView) itemView.findViewById(R.id.ssv_banner);
        ll_notice = (LinearLayout) itemView.findViewById(R.id.ll_notice);
        tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);
        llNewCategory = (LinearLayout) itemView.findViewById(R.id.ll_new_category);
        llRank = (LinearLayout) itemView.findViewById(R.id.ll_rank);
        ll_speaker = (LinearLayout) itemView.findViewById(R.id.ll_speaker);
        llChild = (LinearLayout) itemView.findViewById(R.id.ll_child);
        llNewCard = (LinearLayout) itemView.findViewById(R.id.ll_new_card);
        llOfficial = (LinearLayout) itemView.findViewById(R.id.ll_official);
        llItemContent = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
        tvMore = (ImageView) itemView.findViewById(R.id.tv_more);
        tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
        llAlbum1 = (LinearLayout) itemView.findViewById(R.id.ll_album1);
        ivAlbum1 = (ImageView) itemView.findViewById(R.id.iv_album1);
        tvAlbum1 = (TextView) itemView.findViewById(R.id.tv_album1);
        llAlbum2 = (LinearLayout) itemView.findViewById(R.id.ll_album2);
        ivAlbum2 = (ImageView) itemView.findViewById(R.id.iv_album2);
        tvAlbum2 = (TextView) itemView.findViewById(R.id.tv_album2);
        llAlbum3 = (LinearLayout) itemView.findViewById(R.id.ll_album3);
        ivAlbum3 = (ImageView) itemView.findViewById(R.id.iv_album3);
        tvAlbum3 = (TextView) itemView.findViewById(R.id.tv_album3);
        tv_label_1 = (TextView) itemView.findViewById(R.id.tv_label_1);
        tv_label_2 = (TextView) itemView.findViewById(R.id.tv_label_2);
        tv_label_3 = (TextView) itemView.findViewById(R.id.tv_label_3);
    }
}
