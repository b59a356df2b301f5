/*
 * Starts a recharge through WeChat Pay or Alipay for RechargeActivity. Each method asks PayFactory
 * in a background step for order data for the given recharge value, then on success passes that
 * data to PaymentHelper in the post step. The activity is kept as both the callback target and the
 * Context. Both methods share the same empty prepare step and the same generic error toast on
 * failure. They differ in the factory call and in how the "data" entry is turned into
 * PaymentHelper input.
 */
package com.quasara.hzhui.core.pay.control;

import android.content.Context;
import android.util.Base64;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AliPayEntity;
import com.quasara.hzhui.bean.WxChatPayEntity;
import com.quasara.hzhui.core.pay.view.RechargeActivity;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.util.Base64Helper;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.wxapi.PaymentHelper;

import java.util.Map;

public class PayContorl {
    private Context mContext;
    private static final String TAG = PayContorl.class.getSimpleName();
    private RechargeActivity mActivity;

    public PayContorl(RechargeActivity activty) {
        mActivity = activty;
        mContext = activty;
    }

    /**
     * recharge is passed straight to getWechatData; this class does no range check on it.
     */
    public void getWechatPayData(final int recharge) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new PayFactory().getWechatData(mContext, recharge);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    //调起微信支付
                    PaymentHelper helper = new PaymentHelper();
                    // The "data" entry is cast to WxChatPayEntity, so the factory must put that
                    // type under this key for a successful response.
                    WxChatPayEntity entity = (WxChatPayEntity) map.get("data");
                    helper.startWeChatPay(mActivity, entity);

                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }

    /**
     * Same flow as getWechatPayData, but the order arrives as a Base64 field that is decoded
     * before use.
     */
    public void getAliPayData(final int recharge) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new PayFactory().getAlipayData(mContext, recharge);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    //调起支付宝支付
                    PaymentHelper helper = new PaymentHelper();
                    AliPayEntity entity = (AliPayEntity) map.get("data");
                    // entity.key is decoded with Base64.DEFAULT and turned into a String with the
                    // platform default charset. This string is the only order data handed to
                    // startAliPay.
                    String result = new String(Base64Helper.decode(entity.key, Base64.DEFAULT));

                    helper.startAliPay(mActivity, result);

                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
}
