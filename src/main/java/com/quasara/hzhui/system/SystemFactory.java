/*
 * Builds the /system/init form request from the stored token, push registration id and device id,
 * plus device and app version details, and sends it through the inherited
 * downloadServiceDataByFunction. A result with state 0 is handed to SystemJsonParse, which
 * produces the ret, msg, code and data map that SystemControl reads. Any other state goes to
 * RetStatus.exceptionMessage instead, which SystemControl treats as a failed call.
 */
package com.quasara.hzhui.system;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SystemFactory extends LibAbstractServiceDataSynch {
    /**
     * <p>Description</p>:获取系统相关数据
     *
     * @param mContext
     *
     * */
    public Map<String,Object> getSystemData(Context mContext) {
        Map<String, Object> map = new HashMap<>();
        RequestBody requestBody = new FormBody.Builder()
                .add("token", HzhuiSp.getTokenStringValue(mContext))
                .add("client_id", HzhuiSp.getJpushRegisterId(mContext))
                .add("device", HzhuiSp.getDeviceID(mContext))//客户端唯一ID
                .add("device_brand", CommonUtil.getDeviceBrand())//设备品牌
                .add("device_model", CommonUtil.getSystemModel())//设备型号
                .add("device_system", "0")//设备系统（0安卓）
                .add("device_version", CommonUtil.getSystemVersion())//设备系统版本号
                .add("api_version", mContext.getString(R.string.str_version))//接口版本号
                .add("package_channel", mContext.getString(R.string.str_package_channel))//渠道包号
                .build();
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/system/init", requestBody, map, 2);
        // Only state 0 counts as a response worth parsing; every other state becomes an error map.
        if (retObj.getState() == 0) {
            SystemJsonParse systermJsonParse = new SystemJsonParse();
            return systermJsonParse.getSystemJson(mContext,retObj);
        } else {
            RetStatus retStatus = new RetStatus();
            return retStatus.exceptionMessage(retObj);
        }
    }
}
