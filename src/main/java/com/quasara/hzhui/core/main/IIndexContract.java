/*
 * Declares the home page contract: a presenter with nothing beyond the base presenter, and a view
 * that adds only refreshList.
 */
package com.quasara.hzhui.core.main;

import com.quasara.hzhui.base.mvp.IBasePresenter;
import com.quasara.hzhui.base.mvp.IBaseView;

/**
 * 用于定义首页的Presenter和view的交互接口
 */

public interface IIndexContract {
    interface Presenter extends IBasePresenter {
    }

    interface  View extends IBaseView<Presenter> {
        void refreshList();
    }
}
