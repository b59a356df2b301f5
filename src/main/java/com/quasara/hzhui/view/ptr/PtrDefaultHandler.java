package com.quasara.hzhui.view.ptr;

import android.view.View;

/**
 * The usual test for PtrHandler.checkCanDoRefresh.
 */
public class PtrDefaultHandler {

    /**
     * A pull may start a refresh only when the content is scrolled to its top.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
