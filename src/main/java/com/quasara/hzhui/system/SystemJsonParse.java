/*
 * Converts the raw /system/init response into a map with ret, msg, code and data entries for
 * SystemControl.
 */
package com.quasara.hzhui.system;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.SystemEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemJsonParse extends RetStatus {
    public static final String DATA = "data";

    /**
     * <p>Description</p>:解析获取到的系统初始化数据
     * <p/>
     */
    public Map<String, Object> getSystemJson(Context mContext, RetObj retObj) {
        // Stays null when retObj is null or its body is empty, so callers get null instead of a
        // map.
        Map<String, Object> map = null;
        SystemEntity sysEntity = new SystemEntity();
        String strJson = "";
        if (retObj != null) {
            strJson = (String) retObj.getObj();
            if (StringUtil.isEmpty(strJson)) {
                return map;
            }
            map = new HashMap<String, Object>();
            map.put("ret", retObj.getState());
            map.put("msg", retObj.getMsg());
            // If parsing throws, code may be missing and data keeps the fresh empty SystemEntity
            // created above.
            try {
                JSONObject result = new JSONObject(strJson);
                Type type = new TypeToken<SystemEntity>() {
                }.getType();
                map.put("code", result.getInt("code"));
                // getString returns the nested data object as JSON text, which Gson then maps onto
                // SystemEntity.
                sysEntity = (SystemEntity) JsonUtils.parseJson2Object(result.getString(DATA), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put(DATA, sysEntity);
        }
        return map;
    }
}
