package com.quasara.hzhui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.quasara.hzhui.R;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.regex.Pattern;

/**
 * Device, version, HTML and size helpers.
 */
public class CommonUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when last, a dotted version such as "1.2.10", is higher than the installed versionName.
     * Parts are compared as numbers from the left and a missing part counts as 0.
     */
    public static boolean isNewVersion(Context context, String last) {
        if (StringUtil.isEmpty(last)) {
            return false;
        }
        String[] newParts = last.trim().split("\\.");
        String[] oldParts = getVerName(context).trim().split("\\.");
        int length = Math.max(newParts.length, oldParts.length);
        for (int i = 0; i < length; i++) {
            int newPart = i < newParts.length ? StringUtil.stringToInt(newParts[i].replaceAll("\\D", ""), 0) : 0;
            int oldPart = i < oldParts.length ? StringUtil.stringToInt(oldParts[i].replaceAll("\\D", ""), 0) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
            }
        }
        return false;
    }

    /**
     * Plain text of an HTML fragment: scripts, styles and tags removed, &amp;nbsp; as a blank.
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String text = SCRIPT.matcher(htmlStr).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ");
        return text.trim();
    }

    /**
     * Wraps an HTML fragment in a page sized to the WebView, with images scaled down to its width.
     */
    public static String getNewContent(String htmlText) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;height:auto !important;}</style>"
                + "</head><body>" + (htmlText == null ? "" : htmlText) + "</body></html>";
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Checks the number typed as a phone number: it must not be blank and must have 11 characters
     * after trimming (as LoginControl.checkPhone). A toast tells what is wrong; returns true when
     * it passes.
     */
    public static boolean checkUserphone(Context context, String userphone) {
        if (StringUtil.isEmpty(userphone)) {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_input_your_phone));
            return false;
        }
        if (userphone.trim().length() != 11) {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_input_your_phone_right));
            return false;
        }
        return true;
    }
}
