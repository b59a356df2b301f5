/*
 * Parses the responses for a single featured item and for the featured list into maps holding
 * "ret", "code", "msg" and a typed "data" entity. Both methods take the JSON string from the
 * RetObj, return null when there is none, and otherwise return a map whose "data" starts as an
 * empty entity and is replaced only by a parse that does not throw.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.GoodEntity;
import com.quasara.hzhui.bean.GoodListEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodJsonParse extends RetStatus {

	public static final String DATA = "data";

	// 精选详情单个解析
	public Map<String, Object> getGoodJson(Context context, RetObj contact) {
		Map<String, Object> good = null;
		if (contact != null) {
			String strcontact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strcontact)) {
				// Pre-built so "data" is never left unset: a thrown parse error leaves this blank
				// GoodEntity in the map.
				GoodEntity contacts = new GoodEntity();
				good = new HashMap<String, Object>();
				good.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strcontact);
					// 解析Object
					Type type = new TypeToken<GoodEntity>() {
					}.getType();
					good.put("code", jb.getInt("code"));
					good.put("msg", jb.getString("msg"));
					contacts = (GoodEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				good.put(DATA, contacts);
			}
		}
		return good;
	}

	// 精选列表解析
	public Map<String, Object> getGoodListJson(Context context, RetObj contact) {
		Map<String, Object> goodlist = null;
		if (contact != null) {
			String strcontact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strcontact)) {
				// The list response is deserialized as one GoodListEntity object, not as an
				// ArrayList as in the category parser.
				GoodListEntity contacts = new GoodListEntity();
				goodlist = new HashMap<String, Object>();
				goodlist.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strcontact);
					// 解析Object
					Type type = new TypeToken<GoodListEntity>() {
					}.getType();
					goodlist.put("code", jb.getInt("code"));
					goodlist.put("msg", jb.getString("msg"));
					contacts = (GoodListEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				goodlist.put(DATA, contacts);
			}
		}
		return goodlist;
	}
}
