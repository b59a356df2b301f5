/*
 * Uploads a local image with the Qiniu UploadManager while a non-cancelable loading dialog is
 * shown, then passes the service's JSON reply to the owning MineInfoActivity. The call is
 * asynchronous: UploadImg returns at once. The completion handler later dismisses the dialog,
 * forwards the response on success and shows a toast either way.
 */
package com.quasara.hzhui.util;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.mine.view.MineInfoActivity;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.LoadingDialog;

import org.json.JSONObject;

public class UploadImgUtil {

    public static final String RESULT = "ret";
    public static final String MESSAGE = "msg";
    public static final String CODE = "code";
    private MineInfoActivity mActivity;
    private LoadingDialog dialog;

    public UploadImgUtil(MineInfoActivity activity) {
        mActivity = activity;
    }

    public void UploadImg(final Context context, String data, final String token) {
        showDialog(context);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // On success the response JSON goes to the activity before the success
                        // toast; on failure the toast shows the text of the ResponseInfo.
                        if (info.isOK()) {
                            mActivity.getQiniuTokenJson(context, res);
                            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_header_success));
                        } else {
                            ToastUtil.ToastLengthLong(context, info.toString());
                        }
                    }
                }, null);
    }

    private void showDialog(Context context) {
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context).setMessage(context.getString(R.string.str_loading_header))
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }
}
