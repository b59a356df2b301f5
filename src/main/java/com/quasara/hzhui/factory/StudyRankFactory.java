/*
 * Requests one page of the study ranking. The page number goes into the path and the shared device
 * fields into the body. A RetObj with state 0 goes to StudyRankJsonParse.getStudyRankJson, and any
 * other state to RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.StudyRankJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class StudyRankFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 获取排行榜数据
	 * 
	 * @param context
	 * @param page
	 * @return
	 */
	public Map<String, Object> getStudyRankData(Context context,
												int page) {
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

        // page 1 gives "/activity/study/rank/1"; no range check happens here, so 0 or a negative
        // page reaches the server unchanged.
        String methodName = "/activity/study/rank/"+page;
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				methodName,formBody,m,2);
		
		if(retObj.getState()==0){
			StudyRankJsonParse studyRankJson = new StudyRankJsonParse();
			return studyRankJson.getStudyRankJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}
}
