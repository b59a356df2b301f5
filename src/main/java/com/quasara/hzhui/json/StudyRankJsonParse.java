/*
 * Parses the study-rank reply into a map with ret, code, msg and, under data, a StudyRankEntity
 * that JsonUtils builds from the data member.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.StudyRankEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class StudyRankJsonParse extends RetStatus {
	public static final String DATA = "data";//数据部分

	/**
	 * 学习排名数据
	 */
	public Map<String, Object> getStudyRankJson(Context context, RetObj retObj) {
		// Null for a null RetObj or empty reply text; otherwise the map always holds ret and data.
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				StudyRankEntity mStudyRankEntity = new StudyRankEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<StudyRankEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					mStudyRankEntity = (StudyRankEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Holds the empty StudyRankEntity from above when any step in the try threw, since
				// the failure is only printed.
				resultMap.put(DATA, mStudyRankEntity);
			}
		}
		return resultMap;
	}
}
