/*
 * Parses replies about speakers, one for a single speaker and one for a speaker list. Both methods
 * take the RetObj text, record ret, code and msg in a new map, and place the entity JsonUtils
 * builds from the data member under data, falling back to an empty entity when parsing throws.
 * They share only the DATA key.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.SpeakerEntity;
import com.quasara.hzhui.bean.SpeakerListObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class SpeakerJsonParse extends RetStatus {
	public static final String DATA = "data";//数据部分

	/**
	 * 获得讲师数据
	 */
	public Map<String, Object> getSpeakerJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			// Cast outside the try: a payload that is not a String throws ClassCastException to
			// the caller, while a null payload leads to a null return.
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				SpeakerEntity mSpeakerEntity = new SpeakerEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<SpeakerEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					mSpeakerEntity = (SpeakerEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stored after the try whether parsing succeeded or not, so data is never absent
				// from a non-null map.
				resultMap.put(DATA, mSpeakerEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 讲师列表
	 */
	public Map<String, Object> getSpeakerListJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				SpeakerListObjEntity mSpeakerListEntity = new SpeakerListObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<SpeakerListObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					// Example: {"code":3,"msg":"ok","data":{...}} gives code=3, msg="ok" and a
					// SpeakerListObjEntity under data; without a data member, getString throws and
					// the empty entity stays.
					mSpeakerListEntity = (SpeakerListObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, mSpeakerListEntity);
			}
		}
		return resultMap;
	}
}
