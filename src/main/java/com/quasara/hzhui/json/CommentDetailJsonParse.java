/*
 * Parses two comment responses, the detail of a post comment and the result of publishing one,
 * from the JSON string held in a RetObj. Both methods return a new map with "ret" from the RetObj
 * state plus "code", "msg" and the deserialized "data" entity, or null when there is no text to
 * parse. Failures inside the try are printed and swallowed, not rethrown.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CommentDetailObjEntity;
import com.quasara.hzhui.bean.DiscussDetailObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//评论详情

public class CommentDetailJsonParse extends RetStatus {

	public static final String DATA = "data";

	// 帖子评论详情
	public Map<String, Object> getCommentdetailJson(Context context,
			RetObj contact) {
		Map<String, Object> commentdetailMap = null;
		if (contact != null) {
			// getObj must hold a String: the cast sits outside the try, so any other type throws
			// ClassCastException to the caller.
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				CommentDetailObjEntity Commentdetail = new CommentDetailObjEntity();
				commentdetailMap = new HashMap<String, Object>();
				commentdetailMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<CommentDetailObjEntity>() {
					}.getType();
					// Read in this order: if "code" is missing or not an int, the exception skips
					// "msg" and the data parse, so the map keeps only "ret" and the empty entity.
					commentdetailMap.put("code", jb.getInt("code"));
					commentdetailMap.put("msg", jb.getString("msg"));
					Commentdetail = (CommentDetailObjEntity) JsonUtils
							.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				commentdetailMap.put(DATA, Commentdetail);
			}
		}
		return commentdetailMap;
	}

	// 发布帖子评论详情
	public Map<String, Object> getDiscussdetailJson(Context context,
			RetObj contact) {
		Map<String, Object> discussdetailMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				DiscussDetailObjEntity Discussdetail = new DiscussDetailObjEntity();
				discussdetailMap = new HashMap<String, Object>();
				discussdetailMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<DiscussDetailObjEntity>() {
					}.getType();
					discussdetailMap.put("code", jb.getInt("code"));
					discussdetailMap.put("msg", jb.getString("msg"));
					// Assigned only if JsonUtils returns without throwing; otherwise the entity
					// made above stays in place.
					Discussdetail = (DiscussDetailObjEntity) JsonUtils
							.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				discussdetailMap.put(DATA, Discussdetail);
			}
		}
		return discussdetailMap;
	}

}
