/*
 * Caches the views of one speaker entry in two groups taken from the same item view. The header
 * group holds avatar, name, label, introduction, album count and expand icon. The album group
 * holds image, name and introduction. Lookups run once in the constructor after BaseViewHolder
 * receives the item view and listeners.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class SpeakerHolder extends BaseViewHolder {
    public LinearLayout ll_header;  //主讲人
    public ImageView iv_header;
    public TextView tv_speaker;
    public TextView tv_label;
    public TextView tv_speaker_introduce;
    public TextView tv_album_num;
    public ImageView iv_expand;

    public LinearLayout ll_expand;  //二级展示的专辑
    public LinearLayout ll_item;
    public ImageView iv_album_img;
    public TextView tv_album_name;
    public TextView tv_album_introduce;

    public SpeakerHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);

        ll_header = itemView.findViewById(R.id.ll_header);
        iv_header = itemView.findViewById(R.id.iv_header);
        tv_speaker = itemView.findViewById(R.id.tv_speaker);
        tv_label = itemView.findViewById(R.id.tv_label);
        tv_speaker_introduce = itemView.findViewById(R.id.tv_speaker_introduce);
        tv_album_num = itemView.findViewById(R.id.tv_album_num);
        iv_expand = itemView.findViewById(R.id.iv_expand);

        // The album group comes from the same itemView as the header, so these views must belong
        // to the same inflated layout; an id absent from it leaves that field null.
        ll_expand = itemView.findViewById(R.id.ll_expand);
        ll_item = itemView.findViewById(R.id.ll_item);
        iv_album_img = itemView.findViewById(R.id.iv_album_img);
        tv_album_name = itemView.findViewById(R.id.tv_album_name);
        tv_album_introduce = itemView.findViewById(R.id.tv_album_introduce);
    }
}
