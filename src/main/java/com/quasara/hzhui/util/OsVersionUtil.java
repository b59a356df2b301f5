/*
 * Tests the device's API level against fixed thresholds: above 20, or 19 and up.
 */
package com.quasara.hzhui.util;

import android.os.Build;

public class OsVersionUtil {
	public static boolean isAndroid5Top() {
		return Build.VERSION.SDK_INT > 20;
	}

	public static boolean isAndroid44Top() {
		return Build.VERSION.SDK_INT >= 19;
	}
}
