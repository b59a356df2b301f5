/*
 * Sends synchronous OkHttp requests and wraps each outcome in a RetObj holding a status from
 * HttpRetStatus and a message from HttpTipUtil. baseConn builds a client with 15-second timeouts,
 * adds an AUTHORIZATION header, and sends the given body for POST or a GET otherwise. It then
 * hands a non-empty reply to dataParsing, which decrypts and inflates encrypted JSON. Each
 * exception type maps to its own status and is written to the file log. The static
 * passwordCryptkey and token fields are shared by every instance, and HttpUtils.conn refreshes
 * them before calling baseConn.
 */
package com.quasara.hzhui.base.httputil;

import android.content.Context;

import com.quasara.hzhui.base.util.rsautil.RSACoder;
import com.quasara.hzhui.util.ExceptionUtil;
import com.quasara.hzhui.util.FileUtil;
import com.quasara.hzhui.util.HzhuiSp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings({ "unused"})
public class BaseHttpUtils {

    // Selectors for setRequestProperty: RSA-encrypted JSON, deflated and key-encrypted JSON with a
    // token header, plain JSON with a token header, and plain JSON without one.
    public static final int rsaContentType=0;
    public static final int xcryptoContentType=1;
    public static final int jsonContentType=2;
    public static final int jsonContentTypeNoToken=3;

    private static final String Encode = "utf-8";// 设置默认的参数编码

    private static final String TAG= BaseHttpUtils.class.getSimpleName();
    public static final int HTTP_CONNECT_OK = 0;		//连接成功

    public static final String GET = "GET";// 设置请求类型为get
    public static final  String POST = "POST";// 设置请求类型为post
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    // 返回状态标识
    public static String CErrorStart = "Error:";
    public static String CSucessStart = "OK:";
    private int respCode;

    public static String passwordCryptkey="";//密文传输密钥
    public static String token="";//请求令牌

    private static String rsaJson="application/rsa-json";
    private static String cryptoJson="application/crypto-json";
    private static String cryptoJsonUTF8="application/crypto-json;charset=UTF-8";
    private static String xcryptoJson="application/x-crypto-json";

    private static String json="application/json;charset=utf-8";



    private static final MediaType JSON = MediaType.parse(json);
    private static final MediaType RSA_JSON = MediaType.parse(rsaJson);
    private static final MediaType CRYPTO_JSON = MediaType.parse(cryptoJson);
    private static final MediaType CRYPTY_JSON_UTF8 = MediaType.parse(cryptoJsonUTF8);
    private static final MediaType X_CRYPTO_JSON = MediaType.parse(xcryptoJson);

    // Replaced with a new client on every baseConn call.
    private OkHttpClient client = new OkHttpClient();

    /**
     * 发送一个网络请求，连接、读取、写入超时固定为15秒
     *
     * @param url                http地址
     * @param postParams         post请求体
     * @param mContext           android上下文环境
     * @param sign               请求方式，POST时发送请求体，否则为GET
     * @return RetObj
     */
    public RetObj baseConn(String url, RequestBody postParams,  Map<String, Object> mapParams, Context mContext,int RequestContentType, int ctout, int rtout, int reCount, String sign, String passwordCryptkey, String token) {
        // Blocks in call.execute until the reply arrives or a timeout fires. Every Exception is
        // caught and turned into a RetObj state, so callers check getState rather than catching.
        RetObj retObj = new RetObj();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS);
        client = clientBuilder.build();
        try {
            Request.Builder postBuilder = new Request.Builder().url(url);
            // The header value is read from HzhuiSp on each call rather than taken from the token
            // argument.
            postBuilder.addHeader("AUTHORIZATION", HzhuiSp.getTokenStringValue(mContext));
            if (POST.equals(sign)) {
                // Only POST sends postParams; any other sign, including PUT or DELETE, is issued
                // as GET.
                postBuilder.post(postParams);//请求参数发送至服务器
            } else {
                postBuilder.get();
            }
            Request request = postBuilder.build();
            // Preset to 6, HttpRetStatus.ServiceException, so an IOException thrown by execute
            // before any status arrives reports that state. A non-2xx reply overwrites it with its
            // HTTP code; for example, 504 yields the gateway timeout message.
            respCode = 6;//记录请求响应码
            Call call = client.newCall(request);
            // 访问接口
            Response response = call.execute();
            if (!response.isSuccessful()) {
                respCode = response.code();
                // The response is closed before throwing, and the IOException catch below then
                // reports respCode as the state.
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            byte[] rets = response.body().bytes();//请求返回值
            if (rets != null && rets.length > 0) {
                Object obj = dataParsing(response, rets);
                // A null result only comes from dataParsing catching an exception; the raw bytes
                // are still stored.
                if (obj == null) {
                    retObj.setState(HttpRetStatus.DataParseFail);
                    retObj.setMsg(HttpTipUtil.getMessage(HttpRetStatus.DataParseFail));
                } else {
                    retObj.setState(HttpRetStatus.Success);
                    retObj.setMsg(HttpTipUtil.getMessage(HttpRetStatus.Success));
                }
                retObj.setRets(rets);
                retObj.setObj(obj);
            } else {
                // An empty body counts as a null reply and leaves obj unset.
                retObj.setState(HttpRetStatus.ServiceRetNull);
                retObj.setMsg(HttpTipUtil.getMessage(HttpRetStatus.ServiceRetNull));
                retObj.setRets(null);
            }
        } catch (org.apache.http.conn.ConnectTimeoutException e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.ServiceFail);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"ConnectTimeoutException "+ ExceptionUtil.getThrowableMessage(e), true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.SocketTimeOut);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"SocketTimeoutException "+ ExceptionUtil.getThrowableMessage(e), true);
        } catch (ConnectException e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.ConnectException);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"ConnectException "+ ExceptionUtil.getThrowableMessage(e), true);
        } catch (IOException e) {
            e.printStackTrace();
            retObj.setState(respCode);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"IOException "+ ExceptionUtil.getThrowableMessage(e), true);
        } catch (Exception e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.ServiceFail);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"Exception "+ ExceptionUtil.getThrowableMessage(e), true);
        }
        return retObj;
    }


    // Builds the request body for contentType from mapParams and sets Content-Type on postBuilder,
    // plus a token header for the two token types. Returns null for a null or empty map, an
    // unknown type, or any exception while encoding or encrypting. header replaces an existing
    // Content-Type, whereas addHeader appends another token header.
    private RequestBody setRequestProperty(Context mContext, Request.Builder postBuilder, Map<String, Object> mapParams, int contentType) {
        try {
            byte[] postBytes = null;
            if(mapParams!=null&&mapParams.size()>0){
                switch (contentType) {
                    case rsaContentType:
                        postBuilder.header("Content-Type", rsaJson);
                        String mapString=JsonUtils.parseObj2Json(mapParams);
                        byte[] strByte= mapString.getBytes(Encode);
                        postBytes=RSACoder.encryptByPublicKey(strByte);
                        return RequestBody.create(RSA_JSON, postBytes,0, postBytes.length);
                    case xcryptoContentType:
                        postBuilder.addHeader("token", token);
                        postBuilder.header("Content-Type", cryptoJson);
                        mapString=JsonUtils.parseObj2Json(mapParams);
                        // Compressed first, then encrypted with the static passwordCryptkey; the
                        // body is labelled application/crypto-json, the same form that dataParsing
                        // decrypts.
                        byte[] deflateJson = CryptUtil.Deflate(mapString.getBytes(Encode));
                        postBytes = CryptUtil.encrypt(deflateJson, passwordCryptkey.getBytes());//密文传输加密
                        return RequestBody.create(CRYPTO_JSON, postBytes,0, postBytes.length);

                    case jsonContentType:
                        postBuilder.addHeader("token", token);
                        postBuilder.header("Content-Type", json);
                        postBytes = JsonUtils.parseObj2Json(mapParams).getBytes(Encode);
                        return RequestBody.create(JSON, postBytes,0, postBytes.length);
                    case jsonContentTypeNoToken:
                        postBuilder.header("Content-Type", json);
                        postBytes = JsonUtils.parseObj2Json(mapParams).getBytes(Encode);
                        return RequestBody.create(JSON, postBytes,0, postBytes.length);
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Builds a query string in the map's key iteration order, URL-encoding values as UTF-8 but not
    // keys; for example, {a=1, b=x y} gives a=1&b=x+y. A null value throws NullPointerException.
    // The separator test skips the ampersand whenever the text so far is empty or one character
    // long.
    public String prepareParam(Map<String, Object> paramMap) throws Exception {
        Set<String> keys = paramMap.keySet();
        StringBuffer str = new StringBuffer();
        for (String key : keys) {
            String temp = URLEncoder.encode(paramMap.get(key).toString(),Encode);
            if (str.length() > 1) {
                str.append("&");
            }
            str.append(key).append("=").append(temp);
        }
        return str.toString();
    }

    /**
     * 解析返回内容，加密内容先解密再解压
     */
    private Object dataParsing(Response response, byte[] rets) {
        String str_json = null;
        try {
            String contentType = response.header("Content-Type");
            if (contentType.equals(cryptoJson) || contentType.endsWith(cryptoJsonUTF8)) {
                byte[] results = CryptUtil.decrypt(rets, passwordCryptkey);//密文传输解密
                str_json = new String(CryptUtil.Inflate(results));//解压
            } else {
                str_json = new String(rets);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str_json;
    }

}
