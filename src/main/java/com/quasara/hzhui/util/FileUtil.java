package com.quasara.hzhui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File name helpers and the SD-card log.
 */
public class FileUtil {

    /**
     * The extension of a file name or path without the dot, e.g. "apk" for "/a/b/hzhui.apk"; ""
     * when there is none.
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = filename.lastIndexOf('/');
        int dot = filename.lastIndexOf('.');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }

    /**
     * Writes log lines to text files on external storage, one file per tag:
     * &lt;external storage&gt;/UZMap/A6947954252030/hzh/log/&lt;tag&gt;.txt. Each entry starts with
     * the time. Failures (no storage, no permission) are ignored.
     */
    public static class FileLogUtil {

        private static final String LOG_DIR = "/UZMap/A6947954252030/hzh/log/";

        public static void writeLogtoSdcard(String tag, String message) {
            writeLogtoSdcard(tag, message, true);
        }

        /**
         * With append false the file is started afresh with this entry.
         */
        public static synchronized void writeLogtoSdcard(String tag, String message, boolean append) {
            Writer writer = null;
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, tag + ".txt");
                writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + message + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
