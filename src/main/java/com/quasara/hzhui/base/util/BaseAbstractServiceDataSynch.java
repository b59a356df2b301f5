/*
 * Implements the service interface with fixed network defaults: both download overloads create a
 * new HttpUtils for each call and pass 15000, 15000 and 3 alongside the caller's arguments. File
 * upload forwards to FileUploadUtil with the same three numbers. The other methods do nothing or
 * return null.
 */
package com.quasara.hzhui.base.util;

import android.content.Context;

import com.quasara.hzhui.base.httputil.FileUploadUtil;
import com.quasara.hzhui.base.httputil.HttpUtils;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * <p>类描述:封装了网络请求和数据库操作的通用接口方法</p>
 */
public class BaseAbstractServiceDataSynch implements BaseServiceDataSynchInterface {
    /**
     * 发起网络请求，默认使用POST
     */
    @Override
    public Object downloadServiceDataByFunction(Context ctx, String url, RequestBody requestBody, Map<String, Object> mapParam, int code) {

        // Only the HTTP method differs from the overload below; this one always sends POST.
        return new HttpUtils().conn(url, requestBody, mapParam, ctx, code, 15000, 15000, 3, "POST");
    }

    @Override
    public Object downloadServiceDataByFunction(Context ctx, String url, RequestBody requestBody, Map<String, Object> mapParam, int code, String method) {
        return new HttpUtils().conn(url, requestBody, mapParam, ctx, code, 15000, 15000, 3, method);
    }

    //上传数据
    @Override
    public Object uploadServiceDataByFunction(Context ctx, String url, Map<String, Object> map) {
        // Returns null whatever the arguments, so a caller gets no result object from it.
        return null;
    }

    @Override
    public void operateDatabase(Object object) {

    }

@Override
public Object uploadFileByFunction(android.content.Context ctx,
                                   String url, String fileString, String fileKey, int code){

    return FileUploadUtil.upload(url, fileString, fileKey,code,
            ctx, 15000,
            15000, 3);
}

    @Override
    public void serviceDataInteraction(android.content.Context ctx) {
    }
}
