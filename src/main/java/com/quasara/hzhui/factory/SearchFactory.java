/*
 * Runs a paged album search. The keyword goes in the form body with the shared device fields and
 * the page number goes into the path. On state 0 the RetObj from downloadServiceDataByFunction
 * goes to CategoryJsonParse.getAlbumDatasJson; otherwise it goes to RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.CategoryJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SearchFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取专辑信息
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getAlbumDatas(Context context, String keyword, int page) {
		Map<String, Object> m = new HashMap<String, Object>();

		// The keyword is sent verbatim and form-encoded; a null keyword makes FormBody.Builder.add
		// throw NullPointerException.
		RequestBody formBody = new FormBody.Builder()
                .add("keyword", keyword)
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // page 2 gives "/album/list/2/search?"; nothing follows the "?" because the keyword
        // travels in the body.
        String methodName = "/album/list/"+page+"/search?";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName,formBody,m,2);
		
		if(retObj.getState()==0){
			CategoryJsonParse categoryJson = new CategoryJsonParse();
			return categoryJson.getAlbumDatasJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}
}
