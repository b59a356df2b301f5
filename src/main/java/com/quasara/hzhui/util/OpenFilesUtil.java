package com.quasara.hzhui.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.quasara.hzhui.BaseApp;

import java.io.File;
import java.util.Locale;

/**
 * Intents that open a local file in the app that handles its type.
 */
public class OpenFilesUtil {

    private static final String FILE_PROVIDER_AUTHORITY = "com.quasara.hzhui.fileprovider";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * An ACTION_VIEW intent for the file at filePath with the MIME type of its extension (an .apk
     * opens the package installer). From Android 7 the file is shared through the app's
     * FileProvider with read permission granted.
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        String extension = FileUtil.getExtensionName(filePath).toLowerCase(Locale.US);
        String mimeType;
        if ("apk".equals(extension)) {
            mimeType = APK_MIME_TYPE;
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseApp.getInstance() != null) {
            try {
                uri = FileProvider.getUriForFile(BaseApp.getInstance(), FILE_PROVIDER_AUTHORITY, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
