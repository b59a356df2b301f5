/*
 * Builds ProgressDialogs with a default loading message, and dismisses them only while both the
 * dialog and its activity are still active. One variant also ties the back key to closing the
 * dialog and finishing its activity. None of the factory methods show the dialog, so callers call
 * show() themselves.
 */
package com.quasara.hzhui.util.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.quasara.hzhui.util.LanguageUtil;

/**
 * 进度Dialog
 */
public class DialogUtil {

    // 返回键关闭进度条并结束Activity
    public static ProgressDialog getProgressDialogCancelIsFalse(final Activity activity,
                                                                String message) {
        final ProgressDialog progressDialog = getProgressDialog(activity, message);
        // Touches outside the dialog no longer close it, so the back key is the only way out
        // besides code.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Checking for ACTION_DOWN makes the dismiss-and-finish run once per press, not a
                // second time on key release.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    progressDialog.dismiss();
                    activity.finish();
                }
                // Returning false leaves the key event unconsumed, so the dialog's own back
                // handling still runs after this.
                return false;
            }
        });
        return progressDialog;
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   String message) {
        if (message == null) {
            // A language code of 2 selects the English text and any other value gets the Chinese
            // text; this applies only when message is null, so an empty string is kept as given.
            if (LanguageUtil.getLanguage() == 2) {
                message = "Loading";
            } else {
                message = "正在加载中";
            }
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);

        return dialog;
    }

    public static ProgressDialog getProgressDialog(Context context) {
        return getProgressDialog(context, null);
    }


    /**
     * 消除等待条
     *
     * @param activity Activity
     * @param dialog   要关闭的对话框
     */
    public static void dismissProgressDialog(Activity activity, Dialog dialog) {
        try {
            // Dismisses only a showing dialog whose activity is not finishing; any exception that
            // still occurs is logged at debug level and swallowed.
            if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.d("DialogUtil", e.toString(), e);
        }
    }

}
