package com.quasara.hzhui.view.ptr;

import com.quasara.hzhui.view.ptr.indicator.PtrIndicator;

/**
 * UI处理特性
 * Different kinds of HEADER should implement this
 */
public interface PtrUIHandler {

  /**
   * 重置ui
   */
  void onUIReset(PtrFrameLayout frame);

  /**
   * 准备刷新时
   */
  void onUIRefreshPrepare(PtrFrameLayout frame);

  /**
   * UI刷新开始
   *
   * @param frame
   */
  void onUIRefreshBegin(PtrFrameLayout frame);

  /**
   * UI刷新结束
   *
   * @param frame
   */
  void onUIRefreshComplete(PtrFrameLayout frame,boolean b);

  /**
   * 位置变化时回调
   */
  void onUIPositionChange(PtrFrameLayout frame,boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
