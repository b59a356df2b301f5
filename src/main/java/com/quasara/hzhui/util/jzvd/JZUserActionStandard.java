package com.quasara.hzhui.util.jzvd;

import cn.jzvd.JZUserAction;

/**
 * This is an Example interface to tell you
 * how to get the actions you want to do
 */
public interface JZUserActionStandard extends JZUserAction {
    /**
     * Extra user-action codes, declared on top of those inherited from JZUserAction.
     */
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
    int ON_CLICK_START_WIFIDIALOG = 103;
}
