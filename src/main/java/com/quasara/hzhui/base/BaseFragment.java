package com.quasara.hzhui.base;

import android.content.Context;

/**
 * Base of the four main tab fragments: BaseCompatFragment plus the hosting context, set as soon as
 * the fragment is attached.
 */
public class BaseFragment extends BaseCompatFragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
