/*
 * Parses a login response: the JSON string in a RetObj becomes a map with "ret", "code", "msg" and
 * the user info under "data", or null when there is no text.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.UserInfoEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginJsonParse extends RetStatus {

	public static final String DATA = "data";
	public static final String token = "token";

	public Map<String, Object> getLoginUserInfoJson(Context context, RetObj contact) {
		Map<String, Object> login = null;
		if (contact != null) {
			String strContact = (String) contact.getObj();
			if (!StringUtil.isEmpty(strContact)) {
				// A thrown parse error leaves this empty UserInfoEntity in "data", so the presence
				// of "data" alone does not show the body was read.
				UserInfoEntity userInfos = new UserInfoEntity();
				login = new HashMap<String, Object>();
				login.put("ret", contact.getState());
				try {
					JSONObject jb = new JSONObject(strContact);
					// 解析Object
					Type type = new TypeToken<UserInfoEntity>() {
					}.getType();
					login.put("code", jb.getInt("code"));
					login.put("msg", jb.getString("msg"));
					// getString hands the nested user object to JsonUtils as JSON text.
					userInfos = (UserInfoEntity) JsonUtils.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				login.put(DATA, userInfos);
			}
		}
		return login;
	}

}
