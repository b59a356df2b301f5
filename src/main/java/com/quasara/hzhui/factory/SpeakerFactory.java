/*
 * Loads one speaker's detail and the speaker list. Both methods send the shared device fields
 * through downloadServiceDataByFunction. A RetObj with state 0 goes to getSpeakerJson for the
 * detail or to getSpeakerListJson for the list, both in SpeakerJsonParse, and any other state goes
 * to RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.SpeakerJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SpeakerFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取演讲者信息
	 * 
	 * @param context
	 * @param teacher_id
	 * @return
	 */
	public Map<String, Object> getSpeakerData(Context context,
										   int teacher_id) {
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

		// teacher_id 5 gives "/teacher/5/detail"; the id appears only in the path, not in the
		// body.
		String methodName = "/teacher/"+teacher_id+"/detail";
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);
		// Only state 0 is parsed; every other state returns RetStatus.exceptionMessage.
		if(retObj.getState()==0){
			SpeakerJsonParse playJson = new SpeakerJsonParse();
			return playJson.getSpeakerJson(context, retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

	/**
	 * 获取演讲者数据
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getSpeakerListData(Context context,
										   int teacher_id) {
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

        // The list path is constant and the body has no paging field, so every call sends the same
        // request apart from the device values read at call time.
        String methodName = "/teacher/list";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);
		// On state 0 the RetObj goes to getSpeakerListJson, the list parser, rather than the
		// detail parser above.
		if(retObj.getState()==0){
			SpeakerJsonParse playJson = new SpeakerJsonParse();
			return playJson.getSpeakerListJson(context, retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

}
