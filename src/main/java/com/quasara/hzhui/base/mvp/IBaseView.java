package com.quasara.hzhui.base.mvp;

import android.app.Activity;

/**
 *类描述：view层相关方法接口</p>
 **/

public interface IBaseView<T> {


    /**
     * 设置给每个view层的presenter
     * @param presenter 每个View对应的Presenter
     */
    void setPresenter(T presenter);

    /**
     * 获取主视图activity
     * @return Activity
     */
    Activity getMainContext();
}
