/*
 * Builds the requests for topping up through the /pay/recharge paths, for reading the wallet and
 * for reading the paged bill history. Every body carries the token stored in HzhuiSp plus the
 * shared device and version fields. The two recharge calls also send an amount. Each method hands
 * a state-0 RetObj to its own PayJsonParse method and any other state to
 * RetStatus.exceptionMessage. The class has no fields, so the calls are independent.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.PayJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PayFactory extends LibAbstractServiceDataSynch {
    /**
     * Sends money and the token to /pay/recharge/wechat. On state 0 the reply is parsed by
     * getWechatPayJson.
     */
    public Map<String, Object> getWechatData(Context context, float money) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("money", money + "")
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/pay/recharge/wechat", requestBody, map, 2);
        if (retObj.getState() == 0) {
            PayJsonParse payJsonParse = new PayJsonParse();
            return payJsonParse.getWechatPayJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * The body is identical to getWechatData's, with the same money formatting. Only the path
     * /pay/recharge/alipay and the parser getAliPayJson differ.
     */
    public Map<String, Object> getAlipayData(Context context, float money) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("money", money + "")
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/pay/recharge/alipay", requestBody, map, 2);
        if (retObj.getState() == 0) {
            PayJsonParse payJsonParse = new PayJsonParse();
            return payJsonParse.getAliPayJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }


    //获取我的钱包数据
    public Map<String, Object> getMywalletData(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/mine/wallet", requestBody, map, 2);
        if (retObj.getState() == 0) {
            PayJsonParse payJsonParse = new PayJsonParse();
            return payJsonParse.getMyWalletJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    //获取充值记录
    public Map<String, Object> getRechargeRecordData(Context context, String type, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/mine/bill/" + type + "/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            PayJsonParse payJsonParse = new PayJsonParse();
            return payJsonParse.getRechargeRecordJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }
}
