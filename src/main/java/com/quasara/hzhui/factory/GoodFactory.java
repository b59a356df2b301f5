/*
 * Loads data for the quality section: the section's first screen and further pages of its list.
 * Both methods post the common device and app form fields through the inherited
 * downloadServiceDataByFunction and cast the result to RetObj. They hand a state-0 response to the
 * matching GoodJsonParse method and any other state to RetStatus.exceptionMessage. Neither method
 * depends on the other having been called first.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.GoodJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GoodFactory extends LibAbstractServiceDataSynch{
    /**
     * 精品栏目
     * @param context
     * @return
     */
    public Map<String, Object> getGoodFragmentData(Context context) {
        // Passed empty to the download call; not read afterwards in this method.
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
        // The first screen has no page argument, so the path is fixed at "/main/quality".
        RetObj retObj=(RetObj) super.downloadServiceDataByFunction(context,"/main/quality",requestBody,maps, 2);
        // Success is parsed by getGoodJson, which is distinct from the list parser used for later
        // pages.
        if (retObj.getState()==0)return new GoodJsonParse().getGoodJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 精品栏目列表数据
     * @param context
     * @param page
     * @return
     */
    public Map<String, Object> getGoodFragmentListData(Context context, int page) {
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
        // Later pages append the page number: page 2 requests "/main/quality/more/2".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/main/quality/more/"+page,requestBody,maps, 2);
        // List pages go to getGoodListJson on success, and non-zero states to exceptionMessage.
        if (retObj.getState()==0)return new GoodJsonParse().getGoodListJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

}
