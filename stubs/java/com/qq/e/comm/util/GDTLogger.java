/*
 * Stand-in for the Tencent GDT ad SDK's logger (com.qq.e.comm.util.GDTLogger), which no public
 * registry serves. It writes to the Android log. Only the members the app uses are here.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    private static final String TAG = "GDTLogger";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
