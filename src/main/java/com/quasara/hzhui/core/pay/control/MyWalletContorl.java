/*
 * Loads wallet data for MyWalletActivty off the calling step and hands a successful result map
 * back to it. The constructor stores the activity both as the callback target and as the Context.
 * getWalletPayData runs an empty prepare step and asks a new PayFactory for the wallet map in the
 * background step. The post step then checks the map with RetStatus.isAccessServiceSucess.
 */
package com.quasara.hzhui.core.pay.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.pay.view.MyWalletActivty;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class MyWalletContorl {
    private static final String TAG = MyWalletContorl.class.getSimpleName();
    private Context mContext;
    private MyWalletActivty mActivity;

    public MyWalletContorl(MyWalletActivty activty) {
        mActivity = activty;
        mContext = activty;
    }

    public void getWalletPayData() {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new PayFactory().getMywalletData(mContext);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    mActivity.onloadData(map);
                } else {
                    // On failure only a generic error toast appears; onloadData is not called.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
}
