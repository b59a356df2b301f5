/*
 * Caches the title, grid and spacer view of one recommendation block, looked up once from the item
 * view after the super call.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.MyGridView;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class RecommendHolder extends BaseViewHolder {
    public TextView tvCategoryTitle;
    public MyGridView grid;
    public View v_blank;

    public RecommendHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        tvCategoryTitle = itemView.findViewById(R.id.tv_category_title);
        // The grid field is resolved from R.id.gv_recommend_title, an id not named after the
        // field.
        grid = itemView.findViewById(R.id.gv_recommend_title);
        v_blank = itemView.findViewById(R.id.v_blank);
    }

}
