/*
 * Handles JPush broadcasts by switching on the intent action. Registration ids are only logged,
 * and custom messages are logged to the SD card and parsed into a JpushEntity for
 * customNotification. Arrived notifications set the red-dot flag and refresh the index and mine
 * fragments. Opened notifications launch MessageActivity. The extras bundle supplies the message
 * and extra payloads, and isAppOnForeground and printBundle work on their own.
 */
package com.quasara.hzhui.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.JpushEntity;
import com.quasara.hzhui.core.main.view.IndexFragment;
import com.quasara.hzhui.core.main.view.MineFragment;
import com.quasara.hzhui.core.message.view.MessageActivity;
import com.quasara.hzhui.util.FileUtil;
import com.quasara.hzhui.util.HzhuiSp;

import java.util.List;

/**
 * @desc 自定义push栏内收件箱
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();

    private static String NEWS_PUSH = "news";
    private static String WARNING_PUSH = "warning";
    private static String LOGINWARN_PUSH = "login";
    private static String EXPIRE_PUSH = "expire";

    public static final int SEND_TYPE_BULLY = 99;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        // Each branch compares a JPushInterface action constant with the intent action, so any
        // other action falls through to the final log-only branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, " 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, " 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // EXTRA_EXTRA holds the extra JSON attached to the push; it is written to the SD card
            // log before being parsed.
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "极光推送的数据为：" + data, true);
            JpushEntity jpushBean = (JpushEntity) JsonUtils.parseJson2Obj(data, JpushEntity.class);
            customNotification(context, jpushBean);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // The red-dot flag is stored first; each static fragment instance is null-checked, so
            // the refresh reaches only fragments that currently exist.
            HzhuiSp.setIsShowRed(context, true);
            if (IndexFragment.instance != null) {
                IndexFragment.instance.refreshMessage();
            }
            if (MineFragment.instance != null) {
                MineFragment.instance.refreshMessage();
            }
            Log.d(TAG, " 接收到推送下来的通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, " 用户点击打开了通知");


            // Opening a notification re-reads EXTRA_EXTRA, logs it to the SD card, then goes
            // through formatPushJson on to MessageActivity.
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "极光推送的数据为：" + data, true);
            formatPushJson(context, data);


        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads the notification id as an int and the connection-change extra as a boolean, because
     * those extras are stored with those types. Every other key is read as a string, giving one
     * "key:..., value:..." line per entry.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public void customNotification(Context context, JpushEntity jpushBean) {
    }

    private void formatPushJson(Context context, String data) {
        JpushEntity jpushBean = (JpushEntity) JsonUtils.parseJson2Obj(data, JpushEntity.class);
        notificationOpenedActivity(context, jpushBean);
    }

    private void notificationOpenedActivity(Context context, JpushEntity jpushBean) {
        Intent i = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's non-activity
        // context. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
        // MessageActivity in its task instead of stacking another copy on top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, MessageActivity.class);
        context.startActivity(i);
    }


    /**
     * Returns true only when a running process has exactly this package's name and foreground
     * importance; a null process list returns false.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
