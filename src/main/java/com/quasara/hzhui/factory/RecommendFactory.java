/*
 * Fetches the main recommend screen and the extra search tags with identical request bodies that
 * differ only in the endpoint path. Both go through the inherited downloadServiceDataByFunction,
 * and on state 0 the RetObj goes to RecommendJsonParse.getRecommendJson; otherwise it goes to
 * RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.RecommendJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RecommendFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取推荐界面信息
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getRecommendFragmentData(Context context) {
		// A new empty map per call, passed through to the request and not read again here.
		Map<String, Object> m = new HashMap<String, Object>();

		RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The path is fixed and carries no id, so calls differ only in the device values HzhuiSp
        // and CommonUtil return at that moment.
        String methodName = "/main/recommend";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName,formBody,m,2);
		
		if(retObj.getState()==0){
			RecommendJsonParse recommendJson = new RecommendJsonParse();
			return recommendJson.getRecommendJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

    /**
     * 获取搜索标签
     *
     * @param context
     * @return
     */
    public Map<String, Object> getMoreSearchData(Context context) {
        Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The search-tag response is also parsed by getRecommendJson, so it goes through the same
        // parser as the recommend screen rather than one of its own.
        String methodName = "/main/search_more_tag";
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName,formBody,m,2);

        // Only state 0 reaches the parser; any other state returns RetStatus.exceptionMessage with
        // the RetObj unchanged.
        if(retObj.getState()==0){
            RecommendJsonParse recommendJson = new RecommendJsonParse();
            return recommendJson.getRecommendJson(context,retObj);
        }else{
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }
}
