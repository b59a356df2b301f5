package com.quasara.hzhui.base.util;

import android.content.Context;

import java.util.Map;

import okhttp3.RequestBody;

/**
 *类描述：Service的接口类，方法说明</p>
 **/

public interface BaseServiceDataSynchInterface {
    /**
     * 下载数据 requestBody 结合mapParam  或则用requestBody
     * url:请求的url参数
     * mapParam:封装的参数体
     * code：区分请求的标识类型
     */
    public Object downloadServiceDataByFunction(Context ctx, String url, RequestBody requestBody, Map<String, Object> mapParam, int code);

    /**
     * Same as the five-argument form, plus a sixth string. BaseAbstractServiceDataSynch passes it
     * to HttpUtils as the request method, while the five-argument form always sends "POST".
     */
    public Object downloadServiceDataByFunction(Context ctx, String url, RequestBody requestBody, Map<String, Object> mapParam, int code, String flag);

    /**
     * 上传数据 mapParam 封装参数实体
     * url:请求的url参数
     *
     */
    public Object uploadServiceDataByFunction(Context ctx, String url, Map<String, Object> mapParam);

    /**
     * 上传文件
     *rul
     * filePath 文件的服务器保存路径
     * fileKey互相对应的文件名
     *
     *
     */
    public Object uploadFileByFunction(Context ctx, String url,String filePath, String fileKey, int code);

    /**
     * 处理对local或online 的数据库的操作
     * @param object
     */
    public void operateDatabase(Object object);

    /**
     * 服务器交互
     * @param context
     */
    public void serviceDataInteraction(Context context);
}
