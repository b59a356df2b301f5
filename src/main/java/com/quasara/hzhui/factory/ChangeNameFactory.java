/*
 * Sends a new nickname to the "/member/modify" endpoint and returns the server outcome as a Map.
 * Success is wrapped by RetStatus.simpleMessage, and any other state by exceptionMessage.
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

public class ChangeNameFactory extends LibAbstractServiceDataSynch {

    /**
     * 直接修改昵称
     *
     * @param context
     * @param nickname 修改的名字
     * @return Map
     */
    public Map<String, Object> comminChangeName(Context context, String nickname) {

        // Stays empty; only the form body carries request data.
        final Map<String, Object> params = new HashMap<String, Object>();

        // The nickname is placed first in the body, followed by the same device fields the other
        // request classes send.
        RequestBody body = new FormBody.Builder()
                .add("nickname", nickname)
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        // The result is never parsed for content, only classified by its state below.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/member/modify", body, params, 2);

        // State 0 counts as success; any other value is treated as an error and turned into a Map
        // by exceptionMessage.
        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

}
