/*
 * Turns a raw HTTP result carrying a JSON string into a map, for an album response and for a
 * post-detail response. Each method reads the string from the RetObj, stores its state under
 * "ret", then reads "code", "msg" and the nested "data" object, which JsonUtils deserializes into
 * a typed entity. Every call builds a fresh HashMap, so nothing is shared between calls.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.DiscussObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*----帖子专辑解析-----*/
public class AlbumJsonParse extends RetStatus {

	public static final String DATA = "data";
	//发现贴子专辑解析
	public Map<String, Object> getAlbumJson(Context context, RetObj contact) {
		// Left null, and returned as null, when the RetObj is null or StringUtil reports its text
		// empty.
		Map<String, Object> albumMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				AlbumEntity Album = new AlbumEntity();
				albumMap = new HashMap<String, Object>();
				albumMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<AlbumEntity>() {
					}.getType();
					albumMap.put("code", jb.getInt("code"));
					albumMap.put("msg", jb.getString("msg"));
					Album = (AlbumEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				albumMap.put(DATA, Album);
			}
		}
		return albumMap;
	}
	//帖子详情解析
	public Map<String, Object> getDiscussJson(Context context, RetObj contact) {
		Map<String, Object> albumMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				DiscussObjEntity comment = new DiscussObjEntity();
				albumMap = new HashMap<String, Object>();
				albumMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<DiscussObjEntity>() {
					}.getType();
					albumMap.put("code", jb.getInt("code"));
					albumMap.put("msg", jb.getString("msg"));
					comment = (DiscussObjEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the catch, so the returned map always has "data"; if parsing threw
				// before the entity was replaced, it holds the empty DiscussObjEntity made above.
				albumMap.put(DATA, comment);
			}
		}
		return albumMap;
	}

}
