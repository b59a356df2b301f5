package com.quasara.hzhui.util.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts. May be called from any thread; off the main thread the toast is posted to it.
 */
public class ToastUtil {

    public static void ToastLengthShort(Context context, String message) {
        showText(context, message, Toast.LENGTH_SHORT);
    }

    public static void ToastLengthLong(Context context, String message) {
        showText(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Shows a custom view (e.g. from CustomToastUtil) for the short duration at the given Gravity.
     */
    public static void ToastLengthShort(final Context context, final View view, final int gravity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setGravity(gravity, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static void showText(final Context context, final String message, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, duration).show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
