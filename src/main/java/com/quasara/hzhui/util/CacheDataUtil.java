/*
 * Stores and reads text as UTF-8 files under the app's private files directory, in a dataCache
 * folder with an optional subfolder, each file named after the key with a .data suffix. The public
 * get and set are synchronized on the class, so reads and writes made through them do not
 * interleave. Each delegates to a private worker that builds the same path, opens one stream and
 * closes it in finally. Failures are printed and reported as null or false rather than thrown.
 */
package com.quasara.hzhui.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CacheDataUtil {

    private static final String ROOT_DIR = "dataCache";

    public static synchronized String get(Context context, String folder, String fileName) {
        return getContent(context, folder, fileName);
    }

    public static synchronized boolean set(Context context, String folder, String fileName,
            String content) {
        return setContent(context, folder, fileName, content);
    }

    private static String getContent(Context context, String folder, String fileName) {
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            String dir = context.getFilesDir().getAbsolutePath() + File.separator +
                    ROOT_DIR + File.separator;
            // A folder that StringUtil.isEmpty accepts puts the file directly in dataCache; for
            // example folder "album" and key "list" resolve to <files>/dataCache/album/list.data.
            if (!StringUtil.isEmpty(folder)) {
                dir += (folder + File.separator);
            }
            String filePath = dir + fileName + ".data";
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName
                    ("UTF8")));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line terminators and lines are appended with no separator, so
            // multi-line content comes back joined into one line; an empty file yields an empty
            // string, not null.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception, including a missing file, so null means nothing
        // could be read.
        return null;
    }

    private static boolean setContent(Context context, String folder, String fileName, String content) {
        FileOutputStream outputStream = null;
        try {
            String dir = context.getFilesDir().getAbsolutePath() + File.separator +
                    ROOT_DIR + File.separator;
            if (!StringUtil.isEmpty(folder)) {
                dir += (folder + File.separator);
            }
            File rootDir = new File(dir);
            // Creates the whole folder chain on the first write; the result of mkdirs is not
            // checked, so a failure shows up as FileNotFoundException when the stream is opened
            // below.
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File file = new File(dir+fileName+".data");
            // Opening without append truncates any existing file, so each set replaces the
            // previous content instead of adding to it.
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes("UTF8"));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
