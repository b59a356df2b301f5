package com.quasara.hzhui.util.image;

import android.content.Context;

import com.quasara.hzhui.util.CacheDataUtil;

/**
 * Cache of server responses (JSON text) keyed by name, so a screen can show the last data before
 * its request returns. Each entry is a file kept by CacheDataUtil under filesDir/dataCache/.
 */
public class DataCacheUtil {

    /**
     * The text last stored under key, or null when there is none.
     */
    public static String get(Context context, String key) {
        return CacheDataUtil.get(context, null, key);
    }

    /**
     * Replaces the text stored under key. Safe to call from a worker thread.
     */
    public static void set(Context context, String key, String json) {
        if (json == null) {
            return;
        }
        CacheDataUtil.set(context, null, key, json);
    }
}
