package com.quasara.hzhui.wxapi;

import android.app.Activity;

import com.quasara.hzhui.core.pay.view.RechargeActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives WeChat Pay's answer (the SDK requires this class name in the package's wxapi folder),
 * the way WXEntryActivity receives the other answers. The payment is handled as Alipay's is, on
 * the open recharge screen, or else on the open purchase screen; then this screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A recharge opened from the purchase screen lies over it, and is the one that paid.
            Activity payer = isOpen(RechargeActivity.instance) ? RechargeActivity.instance
                    : isOpen(SureBuysActivity.instance) ? SureBuysActivity.instance : null;
            if (payer != null) {
                new PaymentHelper().onPayResult(payer, resp.errCode == BaseResp.ErrCode.ERR_OK,
                        resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
            }
        }
        finish();
    }

    private static boolean isOpen(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
