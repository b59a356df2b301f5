/*
 * Parses an invitation response from the JSON string in a RetObj into a map of "ret", "code",
 * "msg" and an InvitationObjEntity under "data", returning null when the RetObj is null or its
 * text empty.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.InvitationObjEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvitationJsonParse extends RetStatus {

	public static final String DATA = "data";

	public Map<String, Object> getInvitationJson(Context context, RetObj contact) {
		Map<String, Object> invitationMap = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				// Made before parsing so that a thrown failure at any step in the try still leaves
				// a non-null InvitationObjEntity under "data".
				InvitationObjEntity invitationObjEntityObj = new InvitationObjEntity();
				invitationMap = new HashMap<String, Object>();
				invitationMap.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<InvitationObjEntity>() {
					}.getType();
					// Keys are read in order and the first missing one ends the try, so a body
					// without "msg" keeps "code" but gets no "msg".
					invitationMap.put("code", jb.getInt("code"));
					invitationMap.put("msg", jb.getString("msg"));
					invitationObjEntityObj = (InvitationObjEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				invitationMap.put(DATA, invitationObjEntityObj);
			}
		}
		return invitationMap;
	}

}
