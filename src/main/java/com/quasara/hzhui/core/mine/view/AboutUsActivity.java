/*
 * Shows the About Us screen with the app's version name, plus a row that starts an update check.
 * onCreate calls setView, setValue and setListener in that order, because the last two use the
 * view fields that setView assigns. Tapping the check row opens a loading dialog that cannot be
 * cancelled and calls SystemControl.getSystemData(true). colseDialog dismisses that dialog and is
 * public, so code outside this class can close it.
 */
package com.quasara.hzhui.core.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.system.SystemControl;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.view.LoadingDialog;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements  View.OnClickListener {

    private ImageView ivBack;
    private TextView tv_title,tvVersion;
    private RelativeLayout rl_check_updata,rl_contact_us;
    /**
     * Holds the most recently shown loading dialog. A second tap on the check row replaces the
     * reference with a new dialog.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setView();
        setValue();
        setListener();

    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_center_title);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rl_check_updata = (RelativeLayout) findViewById(R.id.rl_check_updata);
        rl_contact_us = (RelativeLayout) findViewById(R.id.rl_contact_us);
    }

    @Override
    protected void setValue() {
        // The back icon and centre title come from a shared title bar and must be made visible
        // here.
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.str_about_us));
        //获取应用当前版本号
        tvVersion.setText(getString(R.string.str_now_version)+ CommonUtil.getVerName(this));
    }

    @Override
    protected void setListener() {
        // Only the back icon and the update row get this listener, so onClick handles just those
        // two ids.
        ivBack.setOnClickListener(this);
        rl_check_updata.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            //点击检测更新
            case R.id.rl_check_updata:
                //开启一个Dialog
                showDialog(this);
                // A new SystemControl is created on every tap and given this activity.
                SystemControl systemControl = new SystemControl(this);
                systemControl.getSystemData(true);
                break;
            default:
                break;
        }
    }

    private void showDialog(Context context){
        // Both cancel flags are false, so the back key and outside touches cannot dismiss the
        // dialog. Within this class, only colseDialog removes it.
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.str_loading_check_updata))
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();

    }

    public void colseDialog(){
        // The null check covers a call made before any update check has opened a dialog.
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
