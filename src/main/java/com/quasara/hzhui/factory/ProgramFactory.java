/*
 * Lists the programs of an album page by page and buys a single program. The list call puts the
 * album and page into the path and sends the sort value in the body without a token. It hands a
 * state-0 reply to ProgramJsonParse. The purchase call puts both ids and the stored token into the
 * body of a fixed path and returns only a status map. Non-zero states always go to
 * RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.ProgramJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ProgramFactory extends LibAbstractServiceDataSynch {
    //根据album_id获取数据
    public Map<String, Object> getProgramData(Context context, int album_id, int page, int sort) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("sort", sort + "")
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
                context, "/album/" + album_id + "/program/list/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            ProgramJsonParse programJsonParse = new ProgramJsonParse();
            return programJsonParse.getProgramJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }


    //购买节目
    public Map<String, Object> payProgram(Context context, int album_id, int program_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("album_id", album_id + "")
                .add("program_id", program_id + "")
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
                context, "/pay/buy/program", requestBody, map, 2);
        // Success yields only simpleMessage's status map. No purchase details are parsed here, so
        // a caller wanting an updated balance has to request it separately, for example through
        // PayFactory.getMywalletData.
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }
}
