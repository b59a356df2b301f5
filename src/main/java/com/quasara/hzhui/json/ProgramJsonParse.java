/*
 * Reads a program reply into a map: ret from the RetObj state, code and msg from the top-level
 * JSON, and a ProgramObjEntity that JsonUtils builds from the data member.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.ProgramObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class ProgramJsonParse extends RetStatus {
	public static final String DATA = "data";//数据部分

	/**
	 * 获得节目数据
	 */
	public Map<String, Object> getProgramJson(Context context, RetObj retObj) {
		// Returned as null for a null RetObj or empty reply text; otherwise ret and data are
		// always set, with data falling back to an empty ProgramObjEntity if parsing throws.
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				ProgramObjEntity programEntity = new ProgramObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<ProgramObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					programEntity = (ProgramObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, programEntity);
			}
		}
		return resultMap;
	}

}
