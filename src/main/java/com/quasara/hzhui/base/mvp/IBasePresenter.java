package com.quasara.hzhui.base.mvp;

/**
 * 类描述：Presenter层相关基类接口</p>
 **/

public interface IBasePresenter {

    /**
     * presenter开始做的事：订阅
     */
    void onStart();

    /**
     * presenter结束做的事：反订阅取消订阅
     */
    void onDestroy();
}
