/*
 * Shows an update prompt built from intent extras and lets the user either start downloading the
 * new program or dismiss the prompt. onCreate inflates the layout, then calls setView, setValue
 * and setListener in that order, because setValue writes into the views that setView looks up, and
 * setListener attaches to those same views. The force flag read in setValue is shared state: it
 * decides whether the cancel icon is shown and also how the back key behaves in onKeyDown.
 */
package com.quasara.hzhui.core.updata.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.util.HzhuiSp;

public class   UpdataActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_updata_version,tv_updata_now;
    private ImageView iv_cancel;


    private String download_url;
    private DownTaskControl downControl;
    private int force;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata);
        setView();
        setValue();
        setListener();

    }

    @Override
    protected void setView() {
        tv_updata_version = (TextView) findViewById(R.id.tv_updata_version);
        tv_updata_now= (TextView) findViewById(R.id.tv_updata_now);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
    }

    @Override
    protected void setValue() {
        // The extras "updata_info" (HTML text shown as the description), "download_url" and
        // "is_froce_updata" come from whoever started this activity; a missing force extra
        // defaults to 0, which makes the update optional.
        final Intent intent = getIntent();
        final String updata_info = intent.getStringExtra("updata_info");
        download_url = intent.getStringExtra("download_url");
        force  = intent.getIntExtra("is_froce_updata",0);
        tv_updata_version.setText(Html.fromHtml(updata_info));
        downControl = new DownTaskControl(this);

        // Only force == 1 hides the cancel icon; any other value, including the default 0, shows
        // it so the prompt can be dismissed.
        if(force == 1)
            iv_cancel.setVisibility(View.GONE);
        else
            iv_cancel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        iv_cancel.setOnClickListener(this);
        tv_updata_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_updata_now:
                DownTaskControl downControl = new DownTaskControl(this);
                // Starts the download from the URL read in setValue, stores 1 through
                // HzhuiSp.setIsShowUpdata, then closes the prompt.
                downControl.downLoadProgram(download_url);
                HzhuiSp.setIsShowUpdata(this,1);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Starts true so a back press is reported as consumed in both branches; other keys take
         // the result of the superclass.
         boolean isRoot = true;
        // Returning true for the back key keeps this activity open under a forced update, where
        // the home screen is brought up instead; an optional update is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键
            if(force == 1){//强制更新
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            // Keys other than back fall through to BaseActivity's handling, and its result is
            // returned unchanged.
            isRoot = super.onKeyDown(keyCode, event);
        }
        return isRoot;
    }
}
