package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Only the
 * call the app makes is here. No Alipay app or server is reached, so every payment ends unpaid,
 * as if the user cancelled: resultStatus "6001".
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers the payment of orderInfo with the map keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
