/*
 * Fetches two paged message lists. Both methods send the same token-free body of device, version
 * and channel fields. They differ only in the path prefix they append the page to, and in the
 * MessageJsonParse method that turns a state-0 RetObj into a Map. Any other state is returned
 * through RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.MessageJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MessageFactory extends LibAbstractServiceDataSynch {
    /**
     * The page number goes into the path, not the body: page 3 gives "/message/system/3", and a
     * negative page such as -2 gives "/message/system/-2", since nothing here checks the range. A
     * state-0 reply is parsed by getMessageJson.
     */
    public Map<String, Object> getSystemMessageData(Context context, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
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
                context, "/message/system/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            MessageJsonParse messageParse = new MessageJsonParse();
            return messageParse.getMessageJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * Sends a body identical to getSystemMessageData's to "/message/comment/" plus the page, so
     * page 1 gives "/message/comment/1". The reply is parsed by getTopicMessageJson instead, which
     * means a maintainer changing one list must check which parser method it uses.
     */
    public Map<String, Object> getTopicMessageData(Context context, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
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
                context, "/message/comment/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            MessageJsonParse messageParse = new MessageJsonParse();
            return messageParse.getTopicMessageJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }
}
