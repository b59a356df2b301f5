/*
 * Fetches recharge records for RechargeRecordActivity, following the same steps as
 * PayRecordContorl. An empty prepare step runs first, then a background call to
 * PayFactory.getRechargeRecordData. The post step forwards a successful map to the activity's
 * onLoadComplete or shows a generic error toast. The activity doubles as the Context used for the
 * request and the toast.
 */
package com.quasara.hzhui.core.pay.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.pay.view.RechargeRecordActivity;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class RechargeRecordContorl {
    private Context mContext;
    private static final String TAG = RechargeRecordContorl.class.getSimpleName();
    private RechargeRecordActivity mActivity;

    public RechargeRecordContorl(RechargeRecordActivity activty) {
        mActivity = activty;
        mContext = activty;
    }

    public void getRechargeRecordData() {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                // Differs from the pay-record request only in the "recharge" type string; the
                // second value is the same constant 1, so every call repeats one request.
                Map<String, Object> map = new PayFactory().getRechargeRecordData(mContext, "recharge",1);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    mActivity.onLoadComplete(map);
                } else {
                    // A failed response leaves the activity uncalled, so it receives no map to
                    // render.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
}
