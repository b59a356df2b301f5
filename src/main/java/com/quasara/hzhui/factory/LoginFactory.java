/*
 * Wraps the account endpoints: requesting SMS codes, logging in by phone and code, logging in
 * through the /login/wechat path, binding a phone and querying bind tips. Each method builds an
 * OkHttp form body from its own arguments plus a shared set of device, version and channel fields.
 * It sends that body through the inherited downloadServiceDataByFunction and turns the RetObj it
 * gets back into a Map. A state of 0 goes to a parser or to RetStatus.simpleMessage, and any other
 * state goes to RetStatus.exceptionMessage. The class has no fields, so the methods share no state
 * and can be called in any order.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.LoginJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class LoginFactory extends LibAbstractServiceDataSynch {

    /**
     * Sends phone to /system/sms without a token. The reply body is not parsed here: on state 0 it
     * only becomes a status map through simpleMessage.
     */
    public Map<String, Object> SendVerificationCode(Context context, String phone) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The device, push and version values are fetched by calling HzhuiSp, CommonUtil and the
        // string resources each time a body is built. None of them is cached in this class.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("device", HzhuiSp.getDeviceID(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        // The cast assumes the inherited call returns a RetObj; any other type throws
        // ClassCastException here, before the state is read. The empty map and the literal 2 are
        // passed exactly as every other method in these factories passes them.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/system/sms", requestBody, map, 2);
        // Only a state of exactly 0 takes this branch; every other value, positive or negative, is
        // handed to exceptionMessage.
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * Logs in with phone and code through /login/phone. On state 0 the whole RetObj and the
     * context go to LoginJsonParse.getLoginUserInfoJson, so the keys of the returned map come from
     * that parser.
     */
    public Map<String, Object> StartLogin(Context context, String phone, String code) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("verify_code", "" + code)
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
                context, "/login/phone", requestBody, map, 2);
        if (retObj.getState() == 0) {
            LoginJsonParse loginJsonParse = new LoginJsonParse();
            return loginJsonParse.getLoginUserInfoJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * Has the same shape as StartLogin but sends only code, with no phone, to /login/wechat. Its
     * reply goes to the same getLoginUserInfoJson, so both login routes come back through one
     * parser.
     */
    public Map<String, Object> StartWxLogin(Context context, String code) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("code", code)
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
                context, "/login/wechat", requestBody, map, 2);
        if (retObj.getState() == 0) {
            LoginJsonParse loginJsonParse = new LoginJsonParse();
            return loginJsonParse.getLoginUserInfoJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    //发送绑定手机验证码
    public Map<String, Object> SendBindPhoneCode(Context context, String phone) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("device", HzhuiSp.getDeviceID(context))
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
                context, "/system/wechat_sms", requestBody, map, 2);
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    //绑定手机
    public Map<String, Object> toBindPhone(Context context, String phone, String code) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", code)
                .add("device", HzhuiSp.getDeviceID(context))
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
                context, "/system/phone_bind", requestBody, map, 2);
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * Takes no user input and no token: only the shared device and version fields go to
     * /system/bind_tips. The reply becomes a status map through simpleMessage or exceptionMessage.
     */
    public Map<String, Object> uploadShowDoalog(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("device", HzhuiSp.getDeviceID(context))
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
                context, "/system/bind_tips", requestBody, map, 2);
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }
}
