package com.quasara.hzhui.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quasara.hzhui.bean.WxChatPayEntity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.util.component.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands a server-built order to WeChat Pay or Alipay. Both pay into the wallet: after a successful
 * payment, SureBuysActivity buys its course with the recharged coins and RechargeActivity closes.
 */
public class PaymentHelper {

    private static final String ALIPAY_SUCCESS = "9000";
    private static final String ALIPAY_CANCEL = "6001";

    public PaymentHelper() {
    }

    /**
     * Sends the order to the WeChat app, which reports the result to WXPayEntryActivity. If
     * WeChat cannot be opened, a toast says so and the screen stays as it was.
     */
    public void startWeChatPay(Activity activity, WxChatPayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, entity.appid);
        api.registerApp(entity.appid);
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.sign = entity.sign;
        if (!api.sendReq(req)) {
            ToastUtil.ToastLengthShort(activity, "无法打开微信，请确认已安装微信");
        }
    }

    /**
     * Runs the Alipay payment off the main thread and handles its answer on the main thread.
     */
    public void startAliPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAliPayResult(activity, result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private void onAliPayResult(Activity activity, String resultStatus) {
        onPayResult(activity, TextUtils.equals(resultStatus, ALIPAY_SUCCESS), TextUtils.equals(resultStatus, ALIPAY_CANCEL));
    }

    /**
     * A payment's answer, from Alipay or WeChat Pay (WXPayEntryActivity), on the screen that paid.
     */
    void onPayResult(Activity activity, boolean paid, boolean cancelled) {
        if (paid) {
            onPaySuccess(activity);
        } else if (cancelled) {
            ToastUtil.ToastLengthShort(activity, "支付已取消");
        } else {
            ToastUtil.ToastLengthShort(activity, "支付失败");
        }
    }

    private void onPaySuccess(Activity activity) {
        if (activity instanceof SureBuysActivity) {
            ((SureBuysActivity) activity).toBuy();
        } else {
            ToastUtil.ToastLengthShort(activity, "充值成功");
            activity.finish();
        }
    }
}
