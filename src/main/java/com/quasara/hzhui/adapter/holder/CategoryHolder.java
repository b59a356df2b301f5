/*
 * Caches the child views of one category list row so binding code can fill them without searching
 * the view tree again; the constructor resolves each view once by id and stores it in a public
 * field.
 */
package com.quasara.hzhui.adapter.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

public class CategoryHolder extends BaseViewHolder {

    public ImageView ivBigcategory;
    public TextView tvBigcategory,tv_read_all;

    public GridView gv_category_title;
    public View v_blank_top, v_blank;

    public CategoryHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        ivBigcategory = (ImageView) itemView.findViewById(R.id.iv_big_category);
        tvBigcategory = (TextView) itemView.findViewById(R.id.tv_big_category);
        tv_read_all = (TextView) itemView.findViewById(R.id.tv_read_all);
        // The grid is only located here; its adapter and item data have to be set by whoever binds
        // this holder.
        gv_category_title = (GridView) itemView.findViewById(R.id.gv_category_title);
        v_blank_top = itemView.findViewById(R.id.v_blank_top);
        v_blank = itemView.findViewById(R.id.v_blank);
    }
}
