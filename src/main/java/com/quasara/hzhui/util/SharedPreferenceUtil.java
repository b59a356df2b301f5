/*
 * Every getter and setter reaches the same private preferences file through getSp, so keys form
 * one shared namespace across all types. Setters save with apply, so a getter called right after a
 * setter already sees the new value even before it reaches disk.
 */
package com.quasara.hzhui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one SharedPreferences file. Each getter returns the given default
 * while the key has never been written.
 */
public class SharedPreferenceUtil {

    /**
     * Changing this name leaves values stored under the old name unread, and every getter falls
     * back to its default.
     */
    private static final String SP_NAME = "hzhui_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure
        // to the caller.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // A key that was written with a different type, such as a String, makes getInt throw
        // ClassCastException instead of returning defValue.
        return getSp(context).getInt(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setLongValue(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void setFloatValue(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }
}
