/*
 * Loads data for the hot section: its main screen and paged recommendation data. Each method posts
 * the common device and app form fields through the inherited downloadServiceDataByFunction and
 * casts the result to RetObj. It then sends a state-0 response to the matching HotJsonParse method
 * and any other state to RetStatus.exceptionMessage. The two methods are independent and keep no
 * shared state.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.HotJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HotFactory extends LibAbstractServiceDataSynch{
    /**
     * 热点栏目
     * @param context
     * @return
     */
    public Map<String, Object> getHotFragment(Context context) {
        // Passed empty to the download call; nothing here reads it again.
        Map< String, Object > maps = new HashMap<String, Object>();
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
        // The main screen takes no page, so the path is fixed at "/main/hot/new".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/main/hot/new",requestBody,maps, 2);
        // getHotJson parses the main screen; the recommendation pages use a separate parser below.
        if (retObj.getState()==0)return new HotJsonParse().getHotJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 热点推荐/更多数据
     * @param context
     * @param page
     * @return
     */
    public Map<String, Object> getHotRecommend(Context context, int page) {
        Map< String, Object > maps = new HashMap<String, Object>();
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
        // The page number is concatenated onto the path: page 4 requests
        // "/main/recommend_album/4".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/main/recommend_album/"+page,requestBody,maps, 2);
        // Recommendation pages go to getHotRecommendJson on success and to exceptionMessage
        // otherwise.
        if (retObj.getState()==0)return new HotJsonParse().getHotRecommendJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }
}
