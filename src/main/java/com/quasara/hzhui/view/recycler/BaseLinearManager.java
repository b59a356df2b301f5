/*
 * Linear LayoutManager that, when auto-fit is on and the list is vertical and non-empty, sets the
 * RecyclerView's height to a row count times the first item's height plus its margins. Without
 * those conditions it falls back to the default measurement.
 */
package com.quasara.hzhui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseLinearManager extends LinearLayoutManager {

    private boolean autoFitHeight;
    /**
     * A maxRow of -1 disables both limits and uses the real item count.
     */
    private int minRow;
    private int maxRow;

    public BaseLinearManager(Context context) {
        super(context);
    }

    public BaseLinearManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public BaseLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 根据item自适应高度
     *
     * @param autoFitHeight
     */
    public void setAutoFitHeight(boolean autoFitHeight, int min, int max) {
        this.autoFitHeight = autoFitHeight;
        this.minRow = min;
        this.maxRow = max;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 如果是垂直排列并且设置了自适应高度,才启用自适应
        if (autoFitHeight && getOrientation() == VERTICAL && getItemCount() > 0) {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                int count = getItemCount();
                // Any maxRow other than -1 replaces the count outright: more than one item gives
                // maxRow rows, a single item gives minRow rows. Example: 8 items with maxRow 3
                // gives 3 rows even though more items exist.
                if (maxRow != -1) {
                    if (count > 1) {
                        count = maxRow;
                    } else {
                        count = minRow;
                    }
                }
                measureChild(view, widthSpec, heightSpec);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Example: a decorated height of 50px with 4px top and bottom margins over 3 rows
                // gives (50 + 4 + 4) * 3 = 174px.
                int measuredHeightRand = (getDecoratedMeasuredHeight(view)+params.topMargin+params.bottomMargin) * count;
                setMeasuredDimension(measuredWidth, measuredHeightRand);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

}
