/*
 * Entry point for requests: conn refreshes the static crypt key and token from HzhuiSp, then hands
 * everything to baseConn. Because those fields are static, concurrent calls through any instance
 * see whichever values were stored last.
 */
package com.quasara.hzhui.base.httputil;

import android.content.Context;

import com.quasara.hzhui.util.HzhuiSp;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * HTTP访问工具方法
 *
 *
 */
@SuppressWarnings({ "unused"})
public class HttpUtils extends BaseHttpUtils {


	public RetObj conn(String url, RequestBody postParams, Map<String, Object> mapParams, Context mContext, int contentType, int connectTimeOut, int ReadTimeOut, int RetryCount, String method) {
		passwordCryptkey= HzhuiSp.getPasswordCryptkey(mContext);
		token=HzhuiSp.getTokenStringValue(mContext);
		RetObj retObj = baseConn(url, postParams, mapParams, mContext, contentType, connectTimeOut, ReadTimeOut, RetryCount, method,passwordCryptkey,token);
		return retObj;
	}




}
