/*
 * Grid LayoutManager that can fix the RecyclerView's height to a number of rows times the height
 * of the first item. Auto-fit takes effect only after setAutoFitHeight(true, ...) and once
 * children exist; otherwise the grid measures normally.
 */
package com.quasara.hzhui.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseGridManager extends GridLayoutManager {

    private boolean autoFitHeight;
    /**
     * Values below 1 mean the row count is derived from the item count and span count.
     */
    private int rowSet;

    public BaseGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 自定义行数，自适应高度
     *
     * @param autoFitHeight
     * @param row
     */
    public void setAutoFitHeight(boolean autoFitHeight, int row) {
        this.autoFitHeight = autoFitHeight;
        this.rowSet = row;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 设置了自适应高度并且已有子视图时,才启用自适应
        if (autoFitHeight && getChildCount() >= 1) {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, 0, 0);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int row;
                if (rowSet >= 1) {
                    row = rowSet;
                } else {
                    // 未指定行数时按item数量计算
                    int count = getItemCount();
                    // Ceiling division: 7 items over 3 spans gives (7 - 1) / 3 + 1 = 3 rows;
                    // exactly 6 items gives 5 / 3 + 1 = 2.
                    row = (count - 1) / getSpanCount() + 1;
                }
                // The decorated height includes item decoration insets, so dividers added by
                // decorations are counted per row.
                int measuredHeightRand = getDecoratedMeasuredHeight(view) * row;
                setMeasuredDimension(measuredWidth, measuredHeightRand);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }


}
