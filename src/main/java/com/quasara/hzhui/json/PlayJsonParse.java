/*
 * Parses server replies used around playback: one program's details, the full program list,
 * recommended albums, comments and a single-episode download. Each method checks for a RetObj with
 * non-empty text, builds a HashMap with ret, code and msg, and stores under data the entity
 * JsonUtils builds from the data member, or a new empty entity if parsing throws. The methods keep
 * no state, so they can be called in any order.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.CommentObjEntity;
import com.quasara.hzhui.bean.DownAlbumEntity;
import com.quasara.hzhui.bean.PlayProgramEntity;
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
public class PlayJsonParse extends RetStatus {
	/**
	 * Name of the payload member in the incoming JSON and of the entity entry in the outgoing map.
	 */
	public static final String DATA = "data";//数据部分

	/**
	 * 获得节目详情数据
	 */
	public Map<String, Object> getPlayProgramJson(Context context, RetObj retObj) {
		// A null return means there was nothing to parse; a non-null map always carries ret and
		// data, while code and msg appear only if they were read.
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				PlayProgramEntity playEntity = new PlayProgramEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<PlayProgramEntity>() {
					}.getType();
					// getInt throws when code is absent or cannot be read as an int, which aborts
					// the rest of the try.
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					playEntity = (PlayProgramEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, playEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 全部节目数据
	 */
	public Map<String, Object> getPlayProgramListJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				ProgramObjEntity playEntity = new ProgramObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					// Same entity type that ProgramJsonParse.getProgramJson builds, so both calls
					// put a ProgramObjEntity under data.
					Type type = new TypeToken<ProgramObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					playEntity = (ProgramObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, playEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 推荐专辑数据
	 */
	public Map<String, Object> getRecommendJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				// Shares its name with RecommendJsonParse.getRecommendJson, but builds an
				// AlbumListEntity rather than a RecommendEntity.
				AlbumListEntity albumEntity = new AlbumListEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<AlbumListEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					albumEntity = (AlbumListEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, albumEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 评论数据
	 */
	public Map<String, Object> getCommentJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				CommentObjEntity commentEntity = new CommentObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					// The JSONObject constructor throws JSONException when the text is not a JSON
					// object, a bare array for example, so only ret and the empty CommentObjEntity
					// end up in the map.
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<CommentObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					commentEntity = (CommentObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, commentEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 单集下载数据
	 */
	public Map<String, Object> getDownOneJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				DownAlbumEntity downEntity = new DownAlbumEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<DownAlbumEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					// Worked case: for {"code":5,"msg":"x"} with no data member, getString throws
					// after code 5 and msg "x" are stored, so data keeps the new empty
					// DownAlbumEntity.
					downEntity = (DownAlbumEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, downEntity);
			}
		}
		return resultMap;
	}
}
