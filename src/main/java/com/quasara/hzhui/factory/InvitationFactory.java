/*
 * Loads the invitation activity list from the server. It posts the version name, device_name and
 * the common device and app fields to "/activity/invite_register/list" through the inherited
 * download call. It parses a state-0 result with InvitationJsonParse and turns any other state
 * into an exception message.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.InvitationJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class InvitationFactory extends LibAbstractServiceDataSynch{
    public Map<String, Object> loadInvatetionDate(Context context) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // Same leading fields as the feedback request minus content. device_name again carries the
        // system version also sent as device_version.
        RequestBody requestBody=new FormBody.Builder()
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
        // No argument besides the context, so the path is fixed and no paging is sent.
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/activity/invite_register/list",requestBody,maps, 2);
        // Success goes to getInvitationJson; any non-zero state goes to exceptionMessage.
        if (retObj.getState()==0)return new InvitationJsonParse().getInvitationJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }
}
