/*
 * Builds a loading dialog entirely in code. The Builder stores a message and two cancel flags.
 * create() reads them once, builds a vertical box holding a spinner and an optional message, and
 * returns a new dialog. Setters called after create() do not change a dialog already made.
 */
package com.quasara.hzhui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinning progress and a message, shown while a request runs. Built with
 * LoadingDialog.Builder.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * By default the back key closes the dialog and a touch outside does not.
         */
        private boolean isCancelable = true;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Whether a touch outside the box closes the dialog.
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            int padding = dp(20);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(padding, padding, padding, padding);
            box.setMinimumWidth(dp(120));
            GradientDrawable background = new GradientDrawable();
            // Black at about 80% opacity; the corner radius rounds the box.
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(8));
            box.setBackground(background);
            box.addView(new ProgressBar(context));
            // A null or empty message leaves only the spinner.
            if (!TextUtils.isEmpty(message)) {
                TextView messageTxt = new TextView(context);
                messageTxt.setText(message);
                messageTxt.setTextColor(Color.WHITE);
                messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                messageTxt.setPadding(0, dp(10), 0, 0);
                box.addView(messageTxt);
            }
            LoadingDialog dialog = new LoadingDialog(context);
            // Android needs window features requested before the content view is set, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                // Clears the window's own background so only the rounded dark box shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }

        private int dp(int value) {
            // Truncates to whole pixels: at density 1.5, dp(20) gives 30 and dp(8) gives 12.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
