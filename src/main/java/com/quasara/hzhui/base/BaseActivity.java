/*
 * Abstract base activity that, on creation, keeps itself in context and the shared BaseApp
 * instance in baseApp. On API 23 and above it gives the window an opaque status bar painted
 * #f9f9f9. Subclasses supply setView, setListener and setValue; onCreate here does not call them
 * itself. The loading flag is only stored and read here.
 */
package com.quasara.hzhui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quasara.hzhui.BaseApp;

public abstract class BaseActivity extends Activity {

    public Context context;
    protected BaseApp baseApp;
    private boolean loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        baseApp = BaseApp.getInstance();
        if (Build.VERSION.SDK_INT >= 23) { //android 6.0以上：浅色状态栏背景，状态栏字体为黑色
            Window window = getWindow();
            // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and FLAG_TRANSLUCENT_STATUS is not, so both flag changes must come before it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                                                           View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                           | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            window.setStatusBarColor(Color.parseColor("#f9f9f9")); /**状态栏颜色*/
        }
    }

    protected abstract void setView();

    protected abstract void setListener();

    protected abstract void setValue();

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
