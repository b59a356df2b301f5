package com.quasara.hzhui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Drawing on bitmaps (the study-rank share card) and saving images to the gallery folder
 * &lt;external storage&gt;/UZMap/A6947954252030/hzh/imgs/.
 */
public class BitmapUtils {

    /**
     * Draws text on a copy of bitmap, centred on x; y is the top of the text. Size and position
     * are in dp.
     */
    public static Bitmap drawTextToImg(Context context, Bitmap bitmap, String text, int size, int color, int x, int y) {
        return drawText(context, bitmap, text, size, color, x, y, Paint.Align.CENTER, false);
    }

    /**
     * Draws bold text on a copy of bitmap starting at x; y is the top of the text. Size and
     * position are in dp.
     */
    public static Bitmap drawTextToImg2(Context context, Bitmap bitmap, String text, int size, int color, int x, int y) {
        return drawText(context, bitmap, text, size, color, x, y, Paint.Align.LEFT, true);
    }

    /**
     * Draws src on a copy of background with its top-left corner at (x, y) dp. A null src leaves
     * the copy unchanged.
     */
    public static Bitmap drawImgToBitmap(Context context, Bitmap background, Bitmap src, int x, int y) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (src != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, dp(context, x), dp(context, y), new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as fileName.jpg in the images folder and asks the media scanner to add it
     * to the gallery.
     */
    public static void saveBitmapToSdcaerd(Context context, Bitmap bitmap, String fileName) {
        OutputStream out = null;
        try {
            File file = new File(getImageDir(), fileName + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            scanFile(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Downloads the image at url on a background thread and saves it, with the extension of the
     * url (jpg when it has none), in the images folder, then asks the media scanner to add it.
     */
    public static void saveImgToSdcaerd(final Context context, final String url, final String fileName) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                Response response = null;
                try {
                    response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    String extension = FileUtil.getExtensionName(Uri.parse(url).getPath()).toLowerCase(Locale.US);
                    if (extension.length() == 0) {
                        extension = "jpg";
                    }
                    File file = new File(getImageDir(), fileName + "." + extension);
                    in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    scanFile(appContext, file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                    close(out);
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }

    private static Bitmap drawText(Context context, Bitmap bitmap, String text, int size, int color, int x, int y,
                                   Paint.Align align, boolean bold) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp(context, size));
        paint.setTextAlign(align);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits below the requested top by the height above the baseline.
        canvas.drawText(text, dp(context, x), dp(context, y) - bounds.top, paint);
        return result;
    }

    private static float dp(Context context, int value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    private static File getImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SystemInfo.PAHT_IMGS_DOWN);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
