/*
 * Presenter for the index contract; its start and destroy callbacks do nothing.
 */
package com.quasara.hzhui.core.main.presenter;

import com.quasara.hzhui.core.main.IIndexContract;

public class IndexPresenter implements IIndexContract.Presenter{


    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }
}
