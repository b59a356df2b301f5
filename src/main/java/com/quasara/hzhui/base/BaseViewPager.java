/*
 * ViewPager whose paging by touch can be turned off. After disableScroll(true), both onTouchEvent
 * and onInterceptTouchEvent return false, so the pager neither swipes nor takes touches from its
 * children; disableScroll(false) restores normal handling.
 */
package com.quasara.hzhui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    private boolean disableScroll;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean d) {
        disableScroll = d;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return disableScroll ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return disableScroll ? false : super.onInterceptTouchEvent(ev);
    }

}
