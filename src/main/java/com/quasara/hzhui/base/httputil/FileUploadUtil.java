/*
 * Builds a fresh OkHttpClient for each call, sends one multipart POST that carries the stored
 * token, and runs the call synchronously on the calling thread. The result is never thrown. Every
 * outcome ends in the returned RetObj: a non-empty 2xx body gives Success with both the bytes and
 * their UTF-8 text, and an empty one gives ServiceRetNull. Failures are sorted by the catch blocks
 * into timeout, connect failure, HTTP status or general failure.
 */
package com.quasara.hzhui.base.httputil;

import android.content.Context;

import com.quasara.hzhui.util.HzhuiSp;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as multipart/form-data and reports the outcome in a RetObj with the same
 * states as BaseHttpUtils.baseConn.
 */
public class FileUploadUtil {

    /**
     * The file part is sent as untyped binary, whatever the file's real type is.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * POSTs the file at filePath under the form field fileKey. The timeouts are in milliseconds.
     * contentType and reCount are accepted for symmetry with the request calls; a retry is made by
     * the caller (LibAbstractServiceDataSynch), not here.
     */
    public static Object upload(String url, String filePath, String fileKey, int contentType, Context mContext,
                                int connectTimeOut, int readTimeOut, int reCount) {
        RetObj retObj = new RetObj();
        // This stays ServiceException for any IOException other than a non-2xx answer. A non-2xx
        // answer overwrites it with the HTTP status before the throw, which the IOException catch
        // then reports.
        int respCode = HttpRetStatus.ServiceException;
        try {
            File file = new File(filePath);
            // The write timeout reuses readTimeOut because the method takes no separate value for
            // it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .build();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(fileKey, file.getName(), RequestBody.create(OCTET_STREAM, file))
                    .build();
            Request request = new Request.Builder().url(url)
                    .addHeader("AUTHORIZATION", HzhuiSp.getTokenStringValue(mContext))
                    .post(body)
                    .build();
            // execute blocks until the answer arrives or a timeout fires, so this must not run on
            // the main thread.
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    respCode = response.code();
                    // Throwing sends a non-2xx answer into the IOException catch, which turns
                    // respCode (for example 404) into the state.
                    throw new IOException("Unexpected code " + response);
                }
                byte[] rets = response.body().bytes();
                // A 2xx answer with no body bytes counts as ServiceRetNull, not Success.
                if (rets != null && rets.length > 0) {
                    retObj.setState(HttpRetStatus.Success);
                    retObj.setMsg(HttpTipUtil.getMessage(HttpRetStatus.Success));
                    retObj.setRets(rets);
                    retObj.setObj(new String(rets, "UTF-8"));
                } else {
                    retObj.setState(HttpRetStatus.ServiceRetNull);
                    retObj.setMsg(HttpTipUtil.getMessage(HttpRetStatus.ServiceRetNull));
                }
            } finally {
                // Closing in finally releases the connection on both the success path and the
                // thrown non-2xx path.
                response.close();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.SocketTimeOut);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
        } catch (ConnectException e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.ConnectException);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
        } catch (IOException e) {
            e.printStackTrace();
            retObj.setState(respCode);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
        } catch (Exception e) {
            e.printStackTrace();
            retObj.setState(HttpRetStatus.ServiceFail);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
        }
        return retObj;
    }
}
