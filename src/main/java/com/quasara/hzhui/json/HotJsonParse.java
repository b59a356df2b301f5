/*
 * Parses the hot-topic response and the hot recommendation response from the JSON string in a
 * RetObj. Each method returns null when there is no text, and otherwise a new map with "ret" from
 * the RetObj state, "code" and "msg" from the body, and under "data" the entity JsonUtils builds
 * from the nested data value.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.HotEntity;
import com.quasara.hzhui.bean.HotRecommendObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotJsonParse extends RetStatus {

	public static final String DATA = "data";

	/**
	 * Example: {"code":0,"msg":"ok","data":{...}} with RetObj state S yields ret S, code 0, msg
	 * "ok" and data as a HotEntity.
	 */
	public Map<String, Object> getHotJson(Context context, RetObj contact) {
		Map<String, Object> hotMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				HotEntity hotgory = new HotEntity();
				hotMap = new HashMap<String, Object>();
				hotMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<HotEntity>() {
					}.getType();
					hotMap.put("code", jb.getInt("code"));
					hotMap.put("msg", jb.getString("msg"));
					// Runs after code and msg are stored, so a payload JsonUtils cannot read still
					// leaves code and msg in the map beside an empty HotEntity.
					hotgory = (HotEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hotMap.put(DATA, hotgory);
			}
		}
		return hotMap;
	}

	// 热点推荐解析
	public Map<String, Object> getHotRecommendJson(Context context, RetObj contact) {
		Map<String, Object> hotRecommentobjmap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				HotRecommendObjEntity hotRecommentobjs = new HotRecommendObjEntity();
				hotRecommentobjmap = new HashMap<String, Object>();
				hotRecommentobjmap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<HotRecommendObjEntity>() {
					}.getType();
					hotRecommentobjmap.put("code", jb.getInt("code"));
					hotRecommentobjmap.put("msg", jb.getString("msg"));
					hotRecommentobjs = (HotRecommendObjEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hotRecommentobjmap.put(DATA, hotRecommentobjs);
			}
		}
		return hotRecommentobjmap;
	}

}
