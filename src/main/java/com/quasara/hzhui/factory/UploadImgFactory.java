/*
 * Despite its name, the method sends no image. It posts the shared device fields plus the stored
 * token to "/qiniutoken/avatar". On state 0 it parses the RetObj with
 * QiniuTokenJsonParse.getQiniuTokenJson; otherwise it returns RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.QiniuTokenJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class UploadImgFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 获取七牛token
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> UploadAvatar(Context context) {
		Map<String, Object> m = new HashMap<String, Object>();

		// The token is appended last and read from HzhuiSp at call time, so a token stored later
		// only takes effect on the next call.
		RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
                .add("token",HzhuiSp.getTokenStringValue(context))
				.build();

        String methodName = "/qiniutoken/avatar";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				methodName, formBody, m, 2);
		
		if(retObj.getState()==0){
			QiniuTokenJsonParse qiniuTokenJson = new QiniuTokenJsonParse();
			return qiniuTokenJson.getQiniuTokenJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}
}
