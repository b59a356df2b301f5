/*
 * ViewHolder base that forwards taps and long presses on the item view to optional callbacks,
 * together with the holder's position. The listeners are registered only for callbacks passed to
 * the constructor, so the single-argument constructor leaves the item view without click handling.
 */
package com.quasara.hzhui.view.recycler;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private OnItemClick mItemClick;
    private OnItemLongClick mItemLongClick;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, OnItemClick itemClick,
                          OnItemLongClick itemLongClick) {
        super(itemView);
        if (itemClick != null) {
            mItemClick = itemClick;
            itemView.setOnClickListener(this);
        }
        if (itemLongClick != null) {
            mItemLongClick = itemLongClick;
            itemView.setOnLongClickListener(this);
        }
    }

    public void setAlpha(float value) {
        // Sets the alpha through ViewCompat on the whole item view; the overload below targets any
        // given child view.
        ViewCompat.setAlpha(itemView, value);
    }

    public void setAlpha(View view, float value) {
        ViewCompat.setAlpha(view, value);
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns true, so the long press is consumed and no click is fired after it.
        if (mItemLongClick != null) {
            mItemLongClick.onItemClick(v, getPosition());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mItemClick != null) {
            // The position is the holder's place in the RecyclerView, which includes any header
            // rows that precede the data.
            mItemClick.onItemClick(v, getPosition());
        }
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClick {
        void onItemClick(View view, int position);
    }

}
