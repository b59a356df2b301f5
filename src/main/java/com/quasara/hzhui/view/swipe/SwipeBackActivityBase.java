/*
 * Declares what a swipe-back host activity exposes: its SwipeBackLayout, an enable switch and a
 * scroll-to-finish call.
 */
package com.quasara.hzhui.view.swipe;

public interface SwipeBackActivityBase {
    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
