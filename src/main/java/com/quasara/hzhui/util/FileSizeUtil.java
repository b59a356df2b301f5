package com.quasara.hzhui.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and directories.
 */
public class FileSizeUtil {

    /**
     * The size of the file, or of everything under the directory, at filePath, in the largest
     * fitting unit: "0B", "512B", "1.50KB", "12.34M", "1.02G". A missing path gives "0B".
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = 0;
        if (filePath != null) {
            size = getSize(new File(filePath));
        }
        return formatFileSize(size);
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        } else {
            return df.format((double) size / 1073741824) + "G";
        }
    }
}
