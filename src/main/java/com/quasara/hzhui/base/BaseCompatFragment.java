/*
 * Base support fragment that gives its host activity's window the same light status bar styling as
 * BaseActivity. It reads a start tab index and an extra value from its arguments and uses them to
 * pick the page shown by an enclosing ViewPager. AsyncTasks registered by key through putTask are
 * cancelled together in onDestroy. Subclasses call setView once their view is built, and override
 * getPageIndex, isBusy and setMode where needed.
 */
package com.quasara.hzhui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseCompatFragment extends Fragment {
    public static final String PARAM_START_TAB_INDEX = "startTabIndex";
    public static final String PARAM_START_EXTRA_VALUE = "startExtraValue";
    public static final int MODE_NORMAL = 0;//正常模式
    public static final int MODE_EDIT = 1;//编辑模式
    public static final int MODE_INITED = 2;
    public static final int MODE_REFRESH = 3;
    public static final int ACTION_EDIT = 100;//进入编辑
    public static final int ACTION_KILLSELF = 101;//关闭自身
    public static final int ACTION_UPDATE = 102;
    protected Activity mContext;
    protected View mViewStatus;
    protected OnActionCallback mOnActionCallback;
    /**
     * Tab to select when no extra value is given; stays 0 unless a bundle supplies an index of 0
     * or more.
     */
    protected int iDefTabIndex = 0;
    protected String iDefExtraValue;
    private boolean mIsViewReady;//view是否加载完全
    /**
     * Created on the first putTask and set back to null in onDestroy.
     */
    private HashMap<Object, AsyncTask> mTasks;
    private boolean loading;
    private ViewPager mContainerViewPager;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (Build.VERSION.SDK_INT >= 23) { //android 6.0以上：浅色状态栏背景，状态栏字体为黑色
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                                                           View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                           | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            window.setStatusBarColor(Color.parseColor("#f9f9f9"));
        }
        // Creation-time arguments may be null, in which case the defaults are kept; onNewArgements
        // feeds later bundles through the same path.
        applyDefBundle(getArguments());
    }

    @Override
    public void onDestroy() {
        if (mTasks != null) {
            Iterator<Map.Entry<Object, AsyncTask>> iter = mTasks.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<Object, AsyncTask> entry = iter.next();
                // cancel(true) may interrupt a task that is already running; entries are not
                // removed one by one, and the map is cleared after the loop instead.
                entry.getValue().cancel(true);
            }
            mTasks.clear();
            mTasks = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public void putTask(Object key, AsyncTask task) {
        if (mTasks == null) {
            mTasks = new HashMap<Object, AsyncTask>();
        }
        // Putting a task under an existing key replaces the earlier one in the map, so onDestroy
        // will no longer cancel that earlier task.
        mTasks.put(key, task);
    }

    //接收新的参数
    public void onNewArgements(Bundle bundle) {
        applyDefBundle(bundle);
    }

    //预留
    public void setMode(int sign) {

    }

    //页面是否忙碌状态
    public boolean isBusy() {
        return false;
    }

    //当前界面是否初始化完成
    public boolean isViewReady() {
        return mIsViewReady;
    }

    public void setOnActionListener(OnActionCallback lis) {
        mOnActionCallback = lis;
    }

    //在界面加载完成后调用
    protected void setView(View v) {
        mIsViewReady = true;
    }

    //如果父容器是viewpager则调用，在viewpager加载完成后调用
    protected void applyContainerViewPager(ViewPager o) {
        mContainerViewPager = o;
        if (null != mContainerViewPager) {
            // An empty extra value selects iDefTabIndex, otherwise the subclass's getPageIndex.
            // For example, arguments with startTabIndex 2 and no extra value show page 2, with no
            // scroll animation.
            mContainerViewPager.setCurrentItem(TextUtils.isEmpty(iDefExtraValue) ? iDefTabIndex : getPageIndex(), false);
            // Clearing the extra value means a later call falls back to the tab index unless new
            // arguments set it again.
            iDefExtraValue = "";
        }
    }

    protected int getPageIndex() {
        return 0;
    }

    protected void startNext(Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        startActivity(intent);
    }

    protected void startNext(Intent intent) {
        startActivity(intent);
    }

    private void applyDefBundle(Bundle bundle) {
        if (null != bundle) {
            iDefExtraValue = bundle.getString(PARAM_START_EXTRA_VALUE, "");
            // -1 marks a missing key, so an absent or negative index leaves the previous
            // iDefTabIndex untouched.
            int inx = bundle.getInt(PARAM_START_TAB_INDEX, -1);
            if (inx > -1) {
                iDefTabIndex = inx;
            }
        }
    }

    /**
     * 外部动作/回调、用于同事件写在一个类、内部区分
     *
     */
    public interface OnActionCallback {
        void onAction(int actionCode, boolean t);
    }
}
