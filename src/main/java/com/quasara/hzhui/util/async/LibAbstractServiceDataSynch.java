/*
 * Issues HTTP requests and uploads through the base synch class, logs each request and its reply
 * to a file, and post-processes the returned RetObj. Each request method turns a thrown failure
 * into a null RetObj. It passes the result to serviceResponseCodeHandler along with a callback
 * that reissues the identical call. The handler retries once for a few transport states. Otherwise
 * it reads the "ret" field of the reply and rewrites a server-error reply (-1) into a localized
 * message. The retry counter is a field shared by all calls on one instance.
 */
package com.quasara.hzhui.util.async;

import android.content.Context;
import android.util.Log;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.util.BaseAbstractServiceDataSynch;
import com.quasara.hzhui.util.FileUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.SystemInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/*******
 * 数据访问类 ..
 *
 */
public class LibAbstractServiceDataSynch extends BaseAbstractServiceDataSynch {

    /**
     * Log tag under which every request, reply and retry notice is written to the log file.
     */
    private static final String NETWORK_REQUEST = "networkRequest";


    private static final String TAG = LibAbstractServiceDataSynch.class.getSimpleName();

    // 认证失败
    public static final int SERVICE_RESULT_ACCESS_DENIED = -5;
    // 无可以执行的方法
    public static final int SERVICE_RESULT_NO_INTERFACE = -9;
    // 服务器内部错误
    public static final int SERVICE_RESULT_ERROR = -1;
    // -20 越权操作
    public static final int SERVICE_RESULT_ULTRA_VIRES = -20;
    // -23 用户名不存在
    public static final int SERVICE_RESULT_USER_NOT_EXIST = -23;
    // -24 密码错误
    public static final int SERVICE_RESULT_KEYWORD_WRONG = -24;
    // -26 用户类型不正确，
    public static final int SERVICE_RESULT_USER_TYPE_ERROR = -26;
    public static final int SERVICE_RESULT_SELECT_USER_UNEXIST = -37;
    public static final int SERVICE_RESULT_QUERY_FAILED = -38;

    // -41 部分操作失败
    public static final int SERVICE_RESULT_OPERATE_FAIL_PART = -41;
    // -44 账号已存在
    public static final int SERVICE_RESULT_ACCOUNT_EXISTS = -44;

    // -69 用户不可用
    public static final int SERVICE_RESULT_USER_DISABLE = -69;

    /**
     * Implemented inline by each request method to repeat its own request with the same arguments;
     * the handler invokes it at most once per instance.
     */
    protected interface OnReloginComplete {
        RetObj onReloginComplete();
    }

    @Override
    public Object downloadServiceDataByFunction(final Context ctx, final String icInterface, final RequestBody requestBody, final Map<String, Object> params, final int contentType) {
        // The full URL is the service address chosen for this interface followed by the interface
        // path itself.
        String icServiceAddress = SystemInfo.getIcServiceAddress(ctx, icInterface);
        String url = icServiceAddress + icInterface;
        RetObj retObj = null;
        try {
            // Any exception from the base call leaves retObj null, and the handler returns null
            // unchanged.
            retObj = (RetObj) super.downloadServiceDataByFunction(ctx, url,
                    requestBody,
                    params,
                    contentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged with the bare interface path, so the "/login/phone" check in writeLogToSdcard can
        // match here.
        writeLogToSdcard(NETWORK_REQUEST, icInterface, params, retObj);
        return serviceResponseCodeHandler(ctx, retObj, icInterface, params, new OnReloginComplete() {
            @Override
            public RetObj onReloginComplete() {
                // Re-enters this method, so the repeated reply is logged again and passes through
                // the handler a second time; by then mRetryTimes is 1, so it only gets the
                // ret-code checks.
                return (RetObj) LibAbstractServiceDataSynch.this.downloadServiceDataByFunction(ctx, icInterface,
                        requestBody, params,
                        contentType);
            }
        });
    }

    @Override
    public Object downloadServiceDataByFunction(final Context ctx, final String icInterface, final RequestBody requestBody, final Map<String, Object> params, final int contentType, final String requestMethod) {
        String icServiceAddress = SystemInfo.getIcServiceAddress(ctx, icInterface);
        String actualUrl = icServiceAddress + icInterface;
        RetObj retObj = null;
        try {

            retObj = (RetObj) super.downloadServiceDataByFunction(ctx, actualUrl,
                    requestBody, params,
                    contentType, requestMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeLogToSdcard(NETWORK_REQUEST, icInterface, params, retObj);
        // The full URL is passed for error logging. The retry keeps the same requestMethod.
        return serviceResponseCodeHandler(ctx, retObj, actualUrl, params, new OnReloginComplete() {
            @Override
            public RetObj onReloginComplete() {
                return (RetObj) LibAbstractServiceDataSynch.this.downloadServiceDataByFunction(ctx, icInterface,
                        requestBody, params,
                        contentType, requestMethod);
            }
        });


    }

    /**
     * 直接使用完整URL请求,不拼接服务地址
     */
    public Object downloadServiceDataByFunction2(final Context ctx, final String url, final RequestBody requestBody, final Map<String, Object> params,
                                                 final int contentType, final String method) {
        // Unlike the methods above, the URL is used exactly as given, with no service address in
        // front of it.
        RetObj retObj = null;
        try {
            retObj = (RetObj) super.downloadServiceDataByFunction(ctx, url,
                    requestBody, params,
                    contentType, method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs with the full URL, so the login-parameter exclusion applies only if url equals
        // "/login/phone" exactly.
        writeLogToSdcard(NETWORK_REQUEST, url, params, retObj);
        return serviceResponseCodeHandler(ctx, retObj, url, params, new OnReloginComplete() {
            @Override
            public RetObj onReloginComplete() {
                return (RetObj) LibAbstractServiceDataSynch.this.downloadServiceDataByFunction2(ctx, url,
                        requestBody, params,
                        contentType, method);
            }
        });


    }


    @Override
    public Object uploadFileByFunction(final Context ctx, final String url, final String filePath, final String icPath, final int bindId) {
        RetObj retObj = null;
        try {
            retObj = (RetObj) super
                    .uploadFileByFunction(ctx, url, filePath, icPath, bindId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uploads write no request log and pass null params, so an error-reply log from the
        // handler shows the params as empty.
        return serviceResponseCodeHandler(ctx, retObj, url, null, new OnReloginComplete() {
            @Override
            public RetObj onReloginComplete() {
                return (RetObj) LibAbstractServiceDataSynch.this.uploadFileByFunction(ctx, url, filePath, icPath, bindId);
            }
        });

    }


    /**
     * Only ever incremented in this class, so once a single retry has happened on this instance,
     * no later call retries.
     */
    private int mRetryTimes = 0;

    protected RetObj serviceResponseCodeHandler(Context context, RetObj retObj,
                                                String url, Map<String, Object> paramsCondition, OnReloginComplete onReloginComplete) {
        if (!(retObj == null)) {
            try {
                // States 504, 3, 4 and 8 trigger the one retry; any other state, or any state once
                // mRetryTimes has reached 1, falls through to the ret-code checks.
                if ((retObj.getState() == 504
                        || retObj.getState() == 3
                        || retObj.getState() == 4
                        || retObj.getState() == 8
                ) && mRetryTimes < 1) {
                    mRetryTimes++;
                    try {
                        // Blocks the calling thread for one second before the request is repeated.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FileUtil.FileLogUtil.writeLogtoSdcard(NETWORK_REQUEST, "重试一次:" + retObj.getMsg(), true);
                    // The retried reply replaces retObj and is returned as is; its ret code was
                    // already handled by the nested handler call.
                    retObj = onReloginComplete.onReloginComplete();
                }else  if (!(retObj.getObj() == null)) {

                    String strRet = JsonUtils.getJsonValue(retObj
                            .getObj().toString(), "ret");

                    // Replies whose body has no ret field are returned untouched.
                    if (StringUtil.isEmpty(strRet)) {
                        return retObj;
                    }
                    // A non-numeric ret throws NumberFormatException, which the outer catch
                    // swallows, so retObj is returned unchanged.
                    int ret = Integer.parseInt(strRet);
                    // -9 and -5 pass through for callers to handle, as does every other code
                    // except -1.
                    if (ret == SERVICE_RESULT_NO_INTERFACE || ret == SERVICE_RESULT_ACCESS_DENIED) {
                        return retObj;
                    }

                    // For ret -1 the original reply is logged under TAG first; then the msg and
                    // the body both carry the localized str_service_error text, and the body
                    // becomes a JSON map with ret -1 and that text.
                    if (ret == SERVICE_RESULT_ERROR) {
                        //服务器内部错误

                        writeLogToSdcard(TAG, url, paramsCondition, retObj);
                        String strMessage = context.getString(R.string.str_service_error);
                        Map<String, Object> errorMap = new HashMap<>();
                        errorMap.put("ret", ret);
                        errorMap.put("msg", strMessage);
                        retObj.setMsg(strMessage);
                        retObj.setObj(JsonUtils.parseObj2Json(errorMap));

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    /**
     * 写LOG日志到SDCARD
     */
    private void writeLogToSdcard(String tag, String url, Map<String, Object> paramsCondition, RetObj retObj) {
        //直接写到文件里
        String message = null;
        if (retObj != null) {
            // Casts the body to String; a null or empty body falls back to the reply's msg.
            message = (String) retObj.getObj();
            if (StringUtil.isEmpty(message)) {
                message = retObj.getMsg();
            }
        }


        // The login request's parameters are left out of the log; the match is exact, so it
        // depends on which string the caller passes as url.
        if ("/login/phone".equals(url)) {//登录请求不记录参数
            writeLogToSdcard(tag, url, null, message);
        } else {
            writeLogToSdcard(tag, url, paramsCondition, message);
        }
    }

    private void writeLogToSdcard(String tag, String url, Map<String, Object> paramsCondition, String message) {
        // Each entry is built by getRequestLog and written through the same file-log call used for
        // the retry notice.
        FileUtil.FileLogUtil.writeLogtoSdcard(tag, getRequestLog(url, paramsCondition, message), true);
    }

    /**
     * LOG日志日志,调试用的,这里不直接写到SDCARD,只是输出到LOG日志里
     */
    private void log(String tag, String url, Map<String, Object> paramsCondition, String message) {
        Log.i(tag, getRequestLog(url, paramsCondition, message));
    }

    /**
     * 获取日志
     */
    private String getRequestLog(String interfaceCode, Map<String, Object> paramsCondition, String message) {

        // Entry layout: a dashed separator, then the URL, then the params as JSON or "空" when
        // null, then the message, each on its own line.
        StringBuilder log = new StringBuilder();
        log.append("------------------------------------------------------------------------");
        log.append("\n：申请URL:" + interfaceCode);
        log.append("\n申请参数:");
        if (paramsCondition == null) {
            log.append("空");
        } else {
            log.append(JsonUtils.parseObj2Json(paramsCondition));
        }
        log.append("\n返回结果:" + message);
        return log.toString();
    }


    /**
     * Callback type that receives a result map; nothing in this class invokes it.
     */
    public interface ICallBack {
        //回调接口.
        void callBack(Map<String, Object> result);
    }
}
