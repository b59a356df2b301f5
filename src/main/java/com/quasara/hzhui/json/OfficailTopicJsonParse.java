/*
 * Turns raw server replies held in a RetObj into result maps for an official album home page, an
 * album detail and a comment detail. Each method copies the RetObj state and the top-level code
 * and msg fields into a new map, then gives the text of the data member to JsonUtils with a Gson
 * type for its own entity. The methods keep no state and can be called in any order.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.OfficialObjEntity;
import com.quasara.hzhui.bean.TopicDetalObjEntity;
import com.quasara.hzhui.bean.TopicReplyObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class OfficailTopicJsonParse extends RetStatus {
	/**
	 * Serves both as the key read from the reply JSON and as the key the parsed entity is stored
	 * under in the returned map.
	 */
	public static final String DATA = "data";//数据部分

	/**
	 * 获得官方专辑首页数据
	 */
	public Map<String, Object> getOfficialTopicJson(Context context, RetObj retObj) {
		// Stays null, and is returned as null, when retObj is null or StringUtil.isEmpty reports
		// its text empty, so callers must null-check before reading keys.
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				OfficialObjEntity officail = new OfficialObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<OfficialObjEntity>() {
					}.getType();
					// Order matters here: if code is missing or not a number, getInt throws, so
					// msg and the parsed entity are skipped and the map keeps only ret plus the
					// empty default entity.
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					officail = (OfficialObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, officail);
			}
		}
		return resultMap;
	}

	/**
	 *官方专辑详情数据
	 */
	public Map<String, Object> getTopicOfficialJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				// Created before parsing so the data key still holds an empty entity when parsing
				// throws; if JsonUtils returns null instead, null is what gets stored.
				TopicDetalObjEntity officail = new TopicDetalObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<TopicDetalObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					officail = (TopicDetalObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, officail);
			}
		}
		return resultMap;
	}

	/**
	 * 获得评论详情数据
	 */
	public Map<String, Object> getCommentdetailJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				TopicReplyObjEntity officail = new TopicReplyObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<TopicReplyObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					// For example, the reply {"code":1,"msg":"ok","data":{...}} yields the map
					// ret=the RetObj state, code=1, msg="ok", data=the TopicReplyObjEntity built
					// from the data text.
					officail = (TopicReplyObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, officail);
			}
		}
		return resultMap;
	}

}
