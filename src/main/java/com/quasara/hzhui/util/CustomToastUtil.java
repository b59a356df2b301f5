/*
 * Shows a short, centered custom toast: it inflates the toast_custom layout, puts the message in
 * its text view and, when the drawable id is non-zero, attaches it as a compound drawable beside
 * the text. The three named helpers pass fixed icons to the three-argument variant, which always
 * places the icon on the left. The four-argument variant picks the side from the Top, Bottom, Left
 * and Right constants. Display is handed to ToastUtil.ToastLengthShort with Gravity.CENTER.
 */
package com.quasara.hzhui.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.util.component.ToastUtil;

/**
 * 公用Toast工具类
 */
public class CustomToastUtil {
    /**
     * Direction codes for the four-argument toast; any other value shows the text with no icon.
     */
    public static final int Top   = 1;
    public static final int Bottom= 2;
    public static final int Left  = 3;
    public static final int Right = 4;

    public static void toastSuccess(Context context, String msg) {
        toast(context, msg, R.mipmap.img_toast_success);
    }

    public static void toastInfo(Context context, String msg) {
        toast(context, msg, R.mipmap.img_toast_info);
    }

    public static void toastSmile(Context context, String msg) {
        toast(context, msg, R.mipmap.img_toast_smile);
    }

    public static void toast(Context context, String msg, @DrawableRes int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent is passed because the view is handed to the toast rather than attached to
        // a layout here.
        View view = inflater.inflate(R.layout.toast_custom, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(msg);
        // An id of zero means no icon, so the text is shown alone.
        if (resId != 0) {
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
        }
        ToastUtil.ToastLengthShort(context, view, Gravity.CENTER);
    }

    public static void toast(Context context, String msg, @DrawableRes int resId, int direction) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_custom, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(msg);
        if (resId != 0) {
            if (direction == Left) {
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
            }else if (direction == Right) {
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
            }else if (direction == Top) {
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(0,resId,0,0);
            }else if (direction == Bottom) {
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(0,0,0,resId);
            }
        }
        ToastUtil.ToastLengthShort(context, view, Gravity.CENTER);
    }
}
