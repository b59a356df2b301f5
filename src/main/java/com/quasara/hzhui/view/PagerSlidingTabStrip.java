/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager builds one tab per adapter page and
 * wires a click on each tab to its page. Page changes reach select() through pageListener, whether
 * they come from a swipe, a tap or code. select() recolours the titles, tells the provider about
 * each tab, centres the chosen tab and records selectedPosition. onDraw uses selectedPosition to
 * draw the indicator line.
 */
package com.quasara.hzhui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row of tabs, one per page of a ViewPager. Each tab is the view the adapter's
 * CustomTabProvider makes (a plain TextView when the adapter is none); the page title goes into
 * the tab's first TextView. Tapping a tab shows its page; the selected tab is marked with a line
 * beneath it and a coloured title, and the provider is told which tabs are selected. Few tabs
 * share the width; many tabs scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by the ViewPager's adapter to supply the tab views.
     */
    public interface CustomTabProvider {
        /**
         * Called once per page, each time setViewPager builds the tabs; the returned view is added
         * to parent by the strip itself.
         */
        View getCustomTabView(ViewGroup parent, int position);

        /**
         * Called on every select() for the chosen tab, including when it was already selected.
         */
        void tabSelected(View tab);

        /**
         * Called on every select() for each tab that is not chosen.
         */
        void tabUnselected(View tab);
    }

    private static final int COLOR_SELECTED = 0xFFE8540C;
    private static final int COLOR_UNSELECTED = 0xFF666666;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Two dp in pixels; the line fills that many pixels at the bottom of the strip.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Read by onDraw; it can point past the last tab, and then no line is drawn.
     */
    private int selectedPosition;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's width when the tabs are narrower, so their weights
        // can share out the extra space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Builds the tabs from the pager's current adapter; call it again after setting a new adapter.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so the strip no longer follows it; calling twice with
        // the same pager still leaves one listener.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the strip stays empty and nothing is selected.
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, i);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(android.view.Gravity.CENTER);
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            // The adapter's title overwrites whatever text the first TextView of a custom tab
            // holds.
            TextView title = findTitle(tab);
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when the tab is tapped, so the tap goes to the pager set at
                    // that time.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero extra width when tabs overflow, so they keep their natural widths and scroll;
            // otherwise weight 1 splits the spare width evenly.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page right away, since no page change may follow.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selectedPosition = position;
        // Looked up on each call, so an adapter that is not a provider simply gets recoloured
        // titles.
        CustomTabProvider provider = pager != null && pager.getAdapter() instanceof CustomTabProvider
                ? (CustomTabProvider) pager.getAdapter() : null;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            TextView title = findTitle(tab);
            if (title != null) {
                title.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            }
            if (provider != null) {
                if (selected) {
                    provider.tabSelected(tab);
                } else {
                    provider.tabUnselected(tab);
                }
            }
        }
        View tab = tabsContainer.getChildAt(position);
        // Before layout the tab's width is 0, so there is no scrolling then. The offset centres
        // the tab: with strip width 360, tab left 500 and width 100, it scrolls to 500 - 130 =
        // 370.
        if (tab != null && tab.getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so the indicator moves under the new tab.
        invalidate();
    }

    /**
     * The view itself when it is a TextView, else its first TextView descendant.
     */
    private static TextView findTitle(View view) {
        // Searches depth-first in child order, so the first TextView found wins.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab != null) {
            // Adds the row's own offset inside the strip, so the line lines up under the tab as
            // laid out in the scrolled content.
            int left = tabsContainer.getLeft() + tab.getLeft();
            int right = tabsContainer.getLeft() + tab.getRight();
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
