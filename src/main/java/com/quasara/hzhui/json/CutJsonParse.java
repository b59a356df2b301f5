/*
 * Parses three price-cut responses: the cut list, the first cut and the cut progress. Each method
 * turns the RetObj's JSON string into a fresh map with "ret", "code", "msg" and a "data" entity
 * built by JsonUtils from a Gson type token. The methods share no state beyond the DATA key, so
 * they can be called in any order.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CutPriceObjEntity;
import com.quasara.hzhui.bean.CutPriceProgressEntity;
import com.quasara.hzhui.bean.CutfirstEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CutJsonParse extends RetStatus{

	/**
	 * Both the JSON field read for the payload and the map key the parsed entity is stored under.
	 */
	public static final String DATA = "data";
	
	//砍价列表
	public Map<String, Object> getCutListJson(Context context, RetObj contact) {
		Map<String, Object> cutlistMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				CutPriceObjEntity Cutlist = new CutPriceObjEntity();
				cutlistMap = new HashMap<String, Object>();
				// Stored before the try so the state survives a body that is not JSON; for example
				// a body of abc makes the JSONObject constructor throw, leaving only "ret" and an
				// empty CutPriceObjEntity under "data".
				cutlistMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<CutPriceObjEntity>() {
					}.getType();
					cutlistMap.put("code", jb.getInt("code"));
					cutlistMap.put("msg", jb.getString("msg"));
					Cutlist = (CutPriceObjEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cutlistMap.put(DATA, Cutlist);
			}
		}
		return cutlistMap;
	}

	//砍价第一次
	public Map<String, Object> getCutPriceFirstJson(Context context, RetObj contact) {
		Map<String, Object> cutfirstMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				CutfirstEntity Cutlist = new CutfirstEntity();
				cutfirstMap = new HashMap<String, Object>();
				cutfirstMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<CutfirstEntity>() {
					}.getType();
					// getInt also accepts a numeric string, so "code":"200" is stored as the int
					// 200; a non-numeric code throws and skips the rest of the try.
					cutfirstMap.put("code", jb.getInt("code"));
					cutfirstMap.put("msg", jb.getString("msg"));
					Cutlist = (CutfirstEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cutfirstMap.put(DATA, Cutlist);
			}
		}
		return cutfirstMap;
	}

	//砍价进度
	public Map<String, Object> getCutPriceProgressJson(Context context, RetObj contact) {
		Map<String, Object> cutprogressMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				CutPriceProgressEntity cutprogress = new CutPriceProgressEntity();
				cutprogressMap = new HashMap<String, Object>();
				cutprogressMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<CutPriceProgressEntity>() {
					}.getType();
					cutprogressMap.put("code", jb.getInt("code"));
					cutprogressMap.put("msg", jb.getString("msg"));
					// getString returns a nested object as its JSON text, which JsonUtils then
					// reads into the type given by the token before the cast.
					cutprogress = (CutPriceProgressEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cutprogressMap.put(DATA, cutprogress);
			}
		}
		return cutprogressMap;
	}
}
