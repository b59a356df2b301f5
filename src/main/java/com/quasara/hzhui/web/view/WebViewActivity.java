/*
 * Shows a web page in a WebView whose title and URL arrive as intent extras, with a back button
 * that finishes the activity. onCreate inflates the layout and then runs setView, setValue and
 * setListener in that order, because setValue uses the views that setView looks up. setValue sets
 * up the WebView, loads the URL and gives page scripts a JsInteration object under the name
 * "android". Calls from script are moved onto the UI thread. They are acted on only while the
 * shown page has the same scheme, host and port as the starting URL, and they can share an image
 * to WeChat or save it.
 */
package com.quasara.hzhui.web.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.BitmapUtils;
import com.quasara.hzhui.util.component.ToastUtil;

/**
 * description: 显示网页视图的界面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private WebView web_info;
    /**
     * Starting URL from the "webview_url" extra; besides being loaded, it is the reference origin
     * that isStartOrigin compares the current page against.
     */
    private String web_url;
    private String web_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        web_info = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        web_title = intent.getStringExtra("webview_title");
        web_url = intent.getStringExtra("webview_url");
        tvTitle.setText(web_title);

        deRefreshUI();

    }
    private void deRefreshUI() {
        web_info.getSettings().setJavaScriptEnabled(true);
        web_info.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; DOM storage lets pages
        // use localStorage.
        web_info.getSettings().setDisplayZoomControls(false);
        web_info.getSettings().setDomStorageEnabled(true);
        web_info.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_info.setWebChromeClient(new WebChromeClient());
        // A WebViewClient keeps followed links inside this WebView instead of handing them to
        // another app.
        web_info.setWebViewClient(new WebViewClient());
        web_info.getSettings().setDefaultTextEncodingName("UTF-8");
        web_info.getSettings().setBlockNetworkImage(false);
        web_info.loadUrl(web_url);
        web_info.addJavascriptInterface(new JsInteration(), "android");
    }
    private boolean isStartOrigin() {
        String current = web_info.getUrl();
        if (current == null || web_url == null) {
            return false;
        }
        Uri start = Uri.parse(web_url);
        Uri page = Uri.parse(current);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(page.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getPort() == page.getPort();
    }
    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }
    /**
     * js交互的方法类
     */
    public class JsInteration {
        /**
         * js调用本地java代码的分享方法
         *
         * @param type 1、2：微信分享，3：保存
         * @param value 图片的链接
         */
        @JavascriptInterface
        public void appFun(final String type,final String value) {
            //运行任务
            web_info.post(new Runnable(){
                // Runs on the UI thread, where WebView methods such as getUrl inside isStartOrigin
                // must be called; the script bridge calls appFun on another thread.
                @Override
                public void run() {
                    if (!isStartOrigin()) {
                        return;
                    }
                    // Integer.valueOf throws NumberFormatException for a non-numeric type; numbers
                    // other than 1 to 3 fall through and do nothing.
                    switch (Integer.valueOf(type)) {
                        case 1:
                            // Type 1 passes 0 and type 2 passes 1 as the first wechatShareImg
                            // argument, with value as the image link.
                            new SharePopupWindow(WebViewActivity.this).wechatShareImg(0, value);
                            break;
                        case 2:
                            new SharePopupWindow(WebViewActivity.this).wechatShareImg(1, value);
                            break;
                        case 3:
                            // The file name is "hzfm" plus the current time in milliseconds, so
                            // saves made in different milliseconds get different names.
                            BitmapUtils.saveImgToSdcaerd(WebViewActivity.this, value, "hzfm" + System.currentTimeMillis());
                            ToastUtil.ToastLengthShort(WebViewActivity.this, "保存成功");
                            break;
                    }
                }
            });
        }
    }
}
