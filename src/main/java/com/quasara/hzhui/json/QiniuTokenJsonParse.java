/*
 * Turns the token reply into a map that holds ret, code, msg and, under data, a QiniuTokenEntity
 * built by JsonUtils.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.QiniuTokenEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class QiniuTokenJsonParse extends RetStatus {
	public static final String DATA = "data";//数据部分

	/**
	 * 获得七牛token数据
	 */
	public Map<String, Object> getQiniuTokenJson(Context context, RetObj retObj) {
		// Null when retObj is null or its text is empty; callers must check for null before
		// reading the token.
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				QiniuTokenEntity token = new QiniuTokenEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<QiniuTokenEntity>() {
					}.getType();
					// Read in order: a missing code skips msg and the token, while a missing msg
					// skips only the token, which then stays the empty QiniuTokenEntity created
					// above.
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					token = (QiniuTokenEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, token);
			}
		}
		return resultMap;
	}
}
