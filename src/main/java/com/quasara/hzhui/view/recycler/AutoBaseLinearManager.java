/*
 * Vertical linear LayoutManager that can size the RecyclerView to a bounded number of rows instead
 * of the default measurement. setAutoFitHeight and setDivLineHeight configure it and can be
 * chained, and onMeasure reads those fields on each pass. The height is estimated from the first
 * item alone, so it assumes every row has the same height.
 */
package com.quasara.hzhui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 自适应高度的LayoutManager
 * 只适合于LinearLayout垂直的情况
 */
public class AutoBaseLinearManager extends LinearLayoutManager {

    /**
     * Row limits are only read when autoFitHeight is true; a maxRow of zero or less means no upper
     * cap.
     */
    private boolean autoFitHeight;
    private int minRow;
    private int maxRow;
    private int lineHeight;
    private int offset;

    public AutoBaseLinearManager(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    public AutoBaseLinearManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public AutoBaseLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // BALANCE_OFFSET (2dp) is converted once to pixels and added to every auto-fit height, for
        // example 4px at a density of 2.0.
        offset = dp2px(context,BALANCE_OFFSET);
    }

    /**
     * 根据item自适应高度
     *
     * @param autoFitHeight
     */
    public AutoBaseLinearManager setAutoFitHeight(boolean autoFitHeight, int min, int max) {
        this.autoFitHeight = autoFitHeight;
        this.minRow = min;
        this.maxRow = max;
        return this;
    }


    public AutoBaseLinearManager setDivLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 如果是垂直排列并且设置了自适应高度,才启用自适应
        if (autoFitHeight && getOrientation() == VERTICAL) {
            int count = getItemCount();
            // With no items the list collapses to zero height while keeping the width from the
            // spec.
            if (count <= 0) {
                int width = View.MeasureSpec.getSize(widthSpec);
                setMeasuredDimension(width, 0);
                return;
            }
            // 还没有子视图时按默认方式测量
            if (getChildCount() < 1) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }
            // 以第一个item的高度计算总高度
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                // 行数不超过maxRow
                if ((count > maxRow && maxRow > 0)) {
                    count = maxRow;
                }
                // 行数不少于minRow
                if (count < minRow) {
                    count = minRow;
                }
                measureChild(view, 0, 0);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // Example: a 40px item, a 1px divider, 5 rows, no item padding and a 4px offset
                // give (40 + 1) * 5 + 4 = 209px.
                int measuredHeight = (view.getMeasuredHeight() + lineHeight) * count + view.getPaddingTop()
                        + view.getPaddingBottom() + offset;
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    private static final float BALANCE_OFFSET = 2;

    /**
     * dp2px
     */
    private int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

}
