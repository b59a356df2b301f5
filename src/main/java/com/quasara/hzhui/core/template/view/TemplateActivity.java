/*
 * Shows a poster taken from a TemplateEntity passed in the launching Intent, and acts on taps on
 * it. onCreate binds the views, then fills them from the entity, then wires the clickable views to
 * onClick. Depending on what was tapped, onClick closes the screen, shares the poster image
 * through SharePopupWindow, or, for a type 1 entity, follows its jump to a web page, album, video
 * or hot rank screen.
 */
package com.quasara.hzhui.core.template.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.TemplateEntity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.web.view.WebViewActivity;

public class TemplateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller must put a Serializable TemplateEntity; setValue
     * reads it back with no null check, so every launch needs it set.
     */
    public static final String TEAPLATEKEY = "teaplate";

    private TemplateEntity templateEntity;

    private TextView tv_share_to_circle, tv_share_to_wxchat;
    private ImageView iv_poster, iv_cancel;
    private RelativeLayout rl_cancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the activity; only the taps handled in onClick
        // do.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_template);
        // Views must be bound before setValue fills them and setListener wires them, hence this
        // order after setContentView.
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        tv_share_to_circle = (TextView) findViewById(R.id.tv_share_to_circle);
        tv_share_to_wxchat = (TextView) findViewById(R.id.tv_share_to_wxchat);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
    }

    @Override
    protected void setValue() {
        templateEntity = (TemplateEntity) getIntent().getSerializableExtra(TEAPLATEKEY);
        Glide.with(this).asBitmap().load(templateEntity.poster).into(iv_poster);

        // Type 0 shows both share buttons; type 1 hides them and instead makes the poster a link
        // (see onClick). Any other type keeps the visibility set in the layout.
        if (templateEntity.type == 0) {
            tv_share_to_circle.setVisibility(View.VISIBLE);
            tv_share_to_wxchat.setVisibility(View.VISIBLE);
        } else if (templateEntity.type == 1){
            tv_share_to_circle.setVisibility(View.GONE);
            tv_share_to_wxchat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        rl_cancel.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_poster.setOnClickListener(this);
        tv_share_to_circle.setOnClickListener(this);
        tv_share_to_wxchat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_poster:
                if (templateEntity.type == 1) {
                    // A poster that needs login sends a signed-out user to the login screen and
                    // keeps this screen open, so the jump is not taken until they come back and
                    // tap again.
                    if (templateEntity.required_login == 1 && (!HzhuiSp.getIslogining(TemplateActivity.this))) {
                        StartActivityUtil.startLoginActivity(this, "");
                    } else if (templateEntity.jump_type == 0) {
                        Intent intent = new Intent(TemplateActivity.this, WebViewActivity.class);
                        intent.putExtra("webview_title", templateEntity.link_title);
                        intent.putExtra("webview_url", templateEntity.link);
                        startActivity(intent);
                        finish();
                    } else if (templateEntity.jump_type == 1) {
                        StartActivityUtil.startAlbumActivity(this, templateEntity.jump_id);
                        finish();
                    } else if (templateEntity.jump_type == 2) {
                        Intent intent = new Intent();
                        intent.setClass(context, VideoPlayActivity.class);
                        // jump_id is passed on as the album id for both the album screen and the
                        // video screen.
                        intent.putExtra("album_id", templateEntity.jump_id);
                        startActivity(intent);
                    } else if (templateEntity.jump_type == 3){
                        Intent intent = new Intent();
                        intent.setClass(context, HotRankActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_share_to_circle:
                // The first argument, 1 here and 0 for tv_share_to_wxchat, is the only difference
                // between the two share buttons; both send the poster URL and then close this
                // screen.
                new SharePopupWindow(this).wechatShareImg(1, templateEntity.poster);
                finish();
                break;
            case R.id.tv_share_to_wxchat:
                new SharePopupWindow(this).wechatShareImg(0, templateEntity.poster);
                finish();
                break;
        }
    }
}
