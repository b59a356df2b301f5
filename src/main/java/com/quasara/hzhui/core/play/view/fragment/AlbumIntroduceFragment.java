/*
 * The HTML and the WebView can arrive in either order, and showContent runs after both. Whichever
 * of setContent and onCreateView comes second draws the page, and the first call draws nothing.
 * Until both exist, the text stays in the content field.
 */
package com.quasara.hzhui.core.play.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.StringUtil;

/**
 * Album introduction tab of AlbumActivty. The HTML is handed in with setContent, usually before
 * the view exists, and is shown in a WebView the way VideoPlayActivity shows a video album's.
 */
public class AlbumIntroduceFragment extends BaseCompatFragment {

    private WebView web_introduce;
    private String content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_introduce, container, false);
        web_introduce = (WebView) view.findViewById(R.id.web_introduce);
        web_introduce.getSettings().setDefaultTextEncodingName("UTF-8");
        // Network images referenced in the HTML are allowed to load.
        web_introduce.getSettings().setBlockNetworkImage(false);
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // handing off to a browser.
        web_introduce.setWebViewClient(new WebViewClient());
        // This covers content set before the view existed; when the view is not there yet,
        // setContent's own call to showContent is a no-op.
        showContent();
        setView(view);
        return view;
    }

    public void setContent(String content) {
        this.content = content;
        showContent();
    }

    private void showContent() {
        // Nothing is drawn while the view does not exist yet or the content is null or empty.
        if (web_introduce != null && !StringUtil.isEmpty(content)) {
            // A null base URL loads the page with no origin, so relative links in the HTML do not
            // resolve against any site.
            web_introduce.loadDataWithBaseURL(null, CommonUtil.getNewContent(content), "text/html", "UTF-8", null);
        }
    }
}
