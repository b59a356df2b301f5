/*
 * Parses the reply with all recommendations into a map whose data entry is a RecommendEntity that
 * JsonUtils builds from the text of the data member.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.RecommendEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class RecommendJsonParse extends RetStatus {
	public static final String DATA = "data";//数据部分

	/**
	 * 获得全部推荐数据
	 */
	public Map<String, Object> getRecommendJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				// Default kept under data if the reply is malformed or lacks code, msg or data, so
				// the data key is present whenever the map is non-null.
				RecommendEntity recommendEntity = new RecommendEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<RecommendEntity>() {
					}.getType();
					// Example: {"code":2,"msg":"m","data":{...}} gives code=2 and msg="m" in the
					// map, next to ret taken from the RetObj state.
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					recommendEntity = (RecommendEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, recommendEntity);
			}
		}
		return resultMap;
	}
}
