/*
 * Fetches cut-price activity data from the server: two paged lists, the first-screen data for one
 * album's activity, and the progress of one cut-price entry. Each method builds the same device
 * and app form fields with OkHttp's FormBody. It passes that body and a relative path to the
 * inherited downloadServiceDataByFunction and casts the result to RetObj. A state of 0 sends the
 * response to a CutJsonParse method, and any other state goes to RetStatus.exceptionMessage. The
 * methods share no fields and need no call order.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.CutJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Each method creates its own map and request body, so one instance can serve several requests
 * without carrying anything between them.
 */
public class CutPriceFactory extends LibAbstractServiceDataSynch{
    /**
     * 砍价专辑
     * @param context
     * @param page
     * @return
     */
    public Map<String, Object> getCutAudioData(Context context,int page) {
        // Passed empty to the download call along with the body; this method does not read it
        // afterwards.
        Map< String, Object > maps = new HashMap<String, Object>();
        // client_id and device come from HzhuiSp, the brand, model and version strings from
        // CommonUtil, and api_version and package_channel from string resources. device_system is
        // always the literal "0".
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();
        // The page number is concatenated onto the path, so page 3 requests "/activity/kj/list/3".
        // The cast assumes the download call returns a RetObj.
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/activity/kj/list/"+page,requestBody,maps, 2);
        // Only state 0 is treated as success. The album list and the video list below both hand
        // their success response to getCutListJson.
        if (retObj.getState()==0)return new CutJsonParse().getCutListJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 砍价视频
     * @param context
     * @param page
     * @return
     */
    public Map<String, Object> getCutVideoData(Context context, int page) {
        Map<String, Object> maps = new HashMap<String, Object>();
        // Same eight fields as the album list; only the endpoint differs.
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
        // Page 1 gives "/activity/videoList/1".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/activity/videoList/"+page, requestBody, maps, 2);
        if (retObj.getState()==0)return new CutJsonParse().getCutListJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 页面初始化数据,是否参加过活动,其他人的活动
     * @param context
     * @param album_id
     * @return
     */
    public Map<String, Object> cutPriceFirstData(Context context, int album_id) {
        Map<String, Object> maps = new HashMap<String, Object>();
        // Besides the common fields, this body adds the token read from HzhuiSp as a ninth field.
        // The two list requests above do not send it.
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("token",HzhuiSp.getTokenStringValue(context))
                .build();
        // The album id is embedded in the path, so album_id 42 targets "/activity/kj/42/self".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/activity/kj/"+album_id+"/self",requestBody,maps, 2);
        // A successful response goes to getCutPriceFirstJson rather than the list parser.
        if (retObj.getState()==0)return new CutJsonParse().getCutPriceFirstJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 砍价进度
     * @param context
     * @param kj_id
     * @return
     */
    public Map<String, Object> cutPriceProgressData(Context context, int kj_id,int album_id) {
        Map<String, Object> maps = new HashMap<String, Object>();
        // Adds show_type "android" and the album id, turned into text by string concatenation
        // (album_id 7 becomes "7"). No token is sent here.
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("show_type","android")
                .add("album_id",album_id+"")
                .build();
        // The cut-price id goes in the path and the album id in the body: kj_id 5 with album_id 7
        // posts album_id=7 to "/activity/kj/5/detail".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/activity/kj/"+kj_id+"/detail",requestBody,maps, 2);
        // A successful response goes to getCutPriceProgressJson; failures take the same
        // exceptionMessage path as every other method here.
        if (retObj.getState()==0)return new CutJsonParse().getCutPriceProgressJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }
}
