package com.quasara.hzhui.util;

import android.util.Base64;

/**
 * Base64 decoding with android.util.Base64 flags (e.g. Base64.DEFAULT).
 */
public class Base64Helper {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
