/*
 * Converts a RetObj into a map keyed by code, ret and msg, and offers static checks on such maps.
 * simpleMessage takes code and msg from the server's JSON reply and ret from the local state.
 * exceptionMessage fills all three from the local state and message.
 */
package com.quasara.hzhui.base.httputil;

import android.content.Context;

import com.quasara.hzhui.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RetStatus extends HttpRetStatus {

    public static final String RESULT = "ret";
    public static final String MESSAGE = "msg";
    public static final String CODE = "code";

    public Map<String, Object> exceptionMessage(RetObj retObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        // code and ret both hold the local state, which baseConn never sets to 200, so
        // isAccessServiceSucess is false for these maps.
        map.put(CODE, retObj.getState());
        map.put(RESULT, retObj.getState());
        map.put(MESSAGE, retObj.getMsg());
        return map;
    }


    /**
     * 获取一个简单返回
     */
    public Map<String, Object> simpleMessage(RetObj retObj) {
        JSONObject jsobject;
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // getObj() must be non-null and its text a JSON object with an int "code" and a string
            // "msg". Only JSONException is caught, and then code and ret are set to
            // ServiceFailCode.UNKNOW.
            jsobject = new JSONObject(retObj.getObj().toString());
            map.put("code", jsobject.getInt("code"));
            map.put("msg", jsobject.getString("msg"));
            map.put("ret", retObj.getState());
        } catch (JSONException e) {
            e.printStackTrace();
            map.put(CODE, ServiceFailCode.UNKNOW);
            map.put(RESULT, ServiceFailCode.UNKNOW);
            map.put(MESSAGE, retObj.getMsg());
        }
        return map;
    }

    /**
     * 获取一个简单返回json串
     *
     * @param ret
     * @param message
     * @return
     */
    public String getSimpleJsonString(Context mContext, int ret, String message) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", ret);
        map.put("msg", message);
        return JsonUtils.parseObj2Json(map);
    }

    /**
     * 服务器返回码
     *
     */
    public static final class ServiceFailCode {
        public static final int UNKNOW = -1;// 未知错误

    }

    // 获取一个请求返回的代码
    public static boolean isAccessServiceSucess(Map<String, Object> result) {
        // A missing code counts as 0 and so not as success; a non-Integer code throws
        // ClassCastException.
        int code = 0;
        if (result.get("code") != null) {
            code = (Integer) result.get("code");
        }

        return code == 200;
    }

    // 获取一个请求返回的代码
    public static boolean isAccessServiceSucessNull(Map<String, Object> result) {
        // Checks the ret key through getServiceCode, not code, against 66.
        return RetStatus.getServiceCode(result) == 66;
    }

    public static boolean isLoginFail(Map<String, Object> result){
        // A null map or a missing code gives false; 405 is the same value as
        // HttpRetStatus.LoginFail.
        if(result==null ||result.get("code") == null){
            return false;
        }else{
            int code=0;
            if (result.get("code") != null) {
                code = (Integer) result.get("code");
            }
            return code== 405;
        }
    }

    // 获取一个程序内部返回的具体代码
    public static int getServiceCode(Map<String, Object> result) {
        // A null map or a missing ret yields 100; otherwise the ret text goes to
        // StringUtil.stringToInt with 100 as its second argument.
        return result != null && result.get(RESULT) != null ? StringUtil.stringToInt(result.get(RESULT).toString(), 100) : 100;
    }

    // 获取程序内部返回的消息
    public static String getServiceMessage(Map<String, Object> result) {
        // A null map gives a fixed Chinese notice, a missing msg gives null, and a non-String msg
        // throws ClassCastException.
        return result == null ? "map 为空" : (String) result.get(MESSAGE);
    }

}
