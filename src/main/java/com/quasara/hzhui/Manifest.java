/*
 * Permission name constants: the app's own JPush message permission and the platform status-bar
 * permission.
 */
package com.quasara.hzhui;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.quasara.hzhui.permission.JPUSH_MESSAGE";
		public static final String STATUS_BAR = "android.permission.STATUS_BAR";	
	}
}
