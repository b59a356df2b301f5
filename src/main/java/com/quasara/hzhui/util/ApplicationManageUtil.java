package com.quasara.hzhui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks on application packages.
 */
public class ApplicationManageUtil {

    /**
     * True when the file at apkPath is a readable Android package (the package manager can parse
     * its manifest); false for a broken or partial download.
     */
    public static boolean checkApk(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
