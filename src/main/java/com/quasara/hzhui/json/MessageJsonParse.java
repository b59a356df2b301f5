/*
 * Parses the user's message list and a topic's detail from the JSON string in a RetObj. Both
 * methods build a new map with "ret" from the RetObj state, then "code" and "msg" from the body,
 * then the nested "data" read by JsonUtils into MessageObj or TopicMessageObj; they return null
 * when the RetObj is null or its text empty.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.MessageObj;
import com.quasara.hzhui.bean.TopicMessageObj;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageJsonParse extends RetStatus {

	public static final String DATA = "data";

	// 我的消息列表
	public Map<String, Object> getMessageJson(Context context,
			RetObj contact) {
		Map<String, Object> messageMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				// Starts empty and is replaced only when JsonUtils returns; a thrown error leaves
				// this instance under "data".
				MessageObj messages = new MessageObj();
				messageMap= new HashMap<String, Object>();
				messageMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<MessageObj>() {
					}.getType();
					messageMap.put("code", jb.getInt("code"));
					messageMap.put("msg", jb.getString("msg"));
					messages = (MessageObj) JsonUtils.parseJson2Object(
							jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				messageMap.put(DATA, messages);
			}
		}
		return messageMap;
	}
	
	//话题详情解析
	public Map<String, Object> getTopicMessageJson(Context context,
			RetObj contact) {
		Map<String, Object> topicMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				// Reuses the variable name from the message method but holds a TopicMessageObj
				// built through its own type token.
				TopicMessageObj messages = new TopicMessageObj();
				topicMap = new HashMap<String, Object>();
				topicMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<TopicMessageObj>() {
					}.getType();
					topicMap.put("code", jb.getInt("code"));
					topicMap.put("msg", jb.getString("msg"));
					messages = (TopicMessageObj) JsonUtils.parseJson2Object(
							jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Added after the catch, so the returned map always carries "data", even when
				// "code" and "msg" are absent.
				topicMap.put(DATA, messages);
			}
		}
		return topicMap;
	}

}
