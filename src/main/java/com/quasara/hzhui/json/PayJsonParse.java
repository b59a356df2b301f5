/*
 * Converts server replies about payment into result maps: WeChat and Alipay pay data, the wallet
 * amount and recharge records. Every method follows one path: cast the RetObj payload to a String,
 * open a map with ret, read code and msg from the top-level JSON object, then let JsonUtils build
 * a typed entity from the data member. No fields change, so calls are independent of each other.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AliPayEntity;
import com.quasara.hzhui.bean.MyWalletEntity;
import com.quasara.hzhui.bean.RechargeObjEntity;
import com.quasara.hzhui.bean.WxChatPayEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用数据JSON解析
 *
 */
public class PayJsonParse extends RetStatus {
	/**
	 * Callers look up the parsed entity in the returned map with this same key.
	 */
	public static final String DATA = "data";//数据部分

	/**
	 * 获得微信支付数据
	 */
	public Map<String, Object> getWechatPayJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			// The payload must be a String or null; the cast sits outside the try, so any other
			// type throws ClassCastException to the caller rather than being caught.
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				WxChatPayEntity wxCHatPayEntity = new WxChatPayEntity();
				resultMap = new HashMap<String, Object>();
				// Put before parsing so ret is present even when the JSON is malformed and every
				// later step in the try is skipped.
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<WxChatPayEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					wxCHatPayEntity = (WxChatPayEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, wxCHatPayEntity);
			}
		}
		return resultMap;
	}


	/**
	 * 获得支付宝支付数据
	 */
	public Map<String, Object> getAliPayJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				AliPayEntity aliPayEntity = new AliPayEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					// The anonymous TypeToken subclass captures AliPayEntity as a
					// java.lang.reflect.Type for JsonUtils; for a non-generic class this is just
					// AliPayEntity itself.
					Type type = new TypeToken<AliPayEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					aliPayEntity = (AliPayEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, aliPayEntity);
			}
		}
		return resultMap;
	}


	/**
	 * 获得钱包金额数据
	 */
	public Map<String, Object> getMyWalletJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				MyWalletEntity myWalletEntity = new MyWalletEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<MyWalletEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					// If msg is absent, code is already in the map but msg and the parsed entity
					// are not, so a caller can see code without msg.
					resultMap.put("msg", result.getString("msg"));
					myWalletEntity = (MyWalletEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultMap.put(DATA, myWalletEntity);
			}
		}
		return resultMap;
	}

	/**
	 * 获得充值记录数据
	 */
	public Map<String, Object> getRechargeRecordJson(Context context, RetObj retObj) {
		Map<String, Object> resultMap = null;
		if (retObj != null) {
			String json = (String) retObj.getObj();
			if (!StringUtil.isEmpty(json)) {
				RechargeObjEntity rechargeEntity = new RechargeObjEntity();
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", retObj.getState());
				try {
					JSONObject result = new JSONObject(json);
					Type type = new TypeToken<RechargeObjEntity>() {
					}.getType();
					resultMap.put("code", result.getInt("code"));
					resultMap.put("msg", result.getString("msg"));
					rechargeEntity = (RechargeObjEntity) JsonUtils
							.parseJson2Object(result.getString(DATA), type);
				} catch (Exception e) {
					// A parse failure is only printed; the caller learns of it solely through
					// missing code or msg keys, or a default RechargeObjEntity under data.
					e.printStackTrace();
				}
				resultMap.put(DATA, rechargeEntity);
			}
		}
		return resultMap;
	}

}
