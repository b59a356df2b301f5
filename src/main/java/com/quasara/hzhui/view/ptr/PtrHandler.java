package com.quasara.hzhui.view.ptr;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and is told when one begins.
 */
public interface PtrHandler {
    /**
     * 检查当前是否可以开始刷新
     *
     * @param frame   下拉刷新布局
     * @param content 内容视图
     * @param header  头部视图
     * @return 可以刷新时返回true
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * 开始刷新时回调
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
