/*
 * Submits user feedback text to the server and reports the outcome. It does this by posting a form
 * to "/system/feedback" through the inherited download call and turning the result into a status
 * or exception message based on the RetObj state.
 */
package com.quasara.hzhui.factory;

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

public class FeedFactory extends LibAbstractServiceDataSynch{

    public Map<String, Object> commitFeedback(Context context, String feedContent) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // Unlike the other factories, the body begins with the feedback content, the app version
        // name and device_name. device_name uses CommonUtil.getSystemVersion, the same value later
        // sent as device_version.
        RequestBody requestBody=new FormBody.Builder()
                .add("content",feedContent)
                .add("version",CommonUtil.getVerName(context))
                .add("device_name",CommonUtil.getSystemVersion())
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();
        // The feedback text reaches the server only through the body, so the path is fixed.
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/system/feedback",requestBody,maps, 2);
        // State 0 gives simpleMessage; any other state gives exceptionMessage.
        if (retObj.getState()==0)return new RetStatus().simpleMessage(retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }
}
