/*
 * Fetches pay records for PayRecordActivity and hands a successful map back to it. The constructor
 * keeps the activity as both callback target and Context. getPayRecordData runs an empty prepare
 * step and queries PayFactory.getRechargeRecordData with the "pay" type in the background step.
 * The post step checks the map with RetStatus.isAccessServiceSucess.
 */
package com.quasara.hzhui.core.pay.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.pay.view.PayRecordActivity;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class PayRecordContorl {

    private Context mContext;
    private static final String TAG = PayRecordContorl.class.getSimpleName();
    private PayRecordActivity mActivity;

    public PayRecordContorl(PayRecordActivity activty) {
        mActivity = activty;
        mContext = activty;
    }

    public void getPayRecordData() {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                // "pay" selects this record type from the same factory method
                // RechargeRecordContorl calls with "recharge"; the 1 is a constant, so repeated
                // calls send the same request.
                Map<String, Object> map = new PayFactory().getRechargeRecordData(mContext, "pay",1);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    mActivity.onLoadComplete(map);
                } else {
                    // On failure only a toast is shown; onLoadComplete is not called.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
}
