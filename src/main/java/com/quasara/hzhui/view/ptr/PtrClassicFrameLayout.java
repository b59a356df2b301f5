package com.quasara.hzhui.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.quasara.hzhui.view.ptr.header.WhiteStyleHeader;

/**
 * PtrFrameLayout that brings its own WhiteStyleHeader, so a layout file only needs the content
 * child.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setHeaderView(new WhiteStyleHeader(getContext()));
    }
}
