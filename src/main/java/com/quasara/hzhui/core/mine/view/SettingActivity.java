/*
 * Runs the settings screen. When logged in it shows the user ID and a logout button; it also shows
 * the audio cache size and two switches whose flags are written straight to HzhuiSp. Clicks are
 * routed from one onClick handler to profile editing, cache clearing, the usage guide, About Us
 * and logout. Cache clearing and logout act only after the user confirms in a CommomDialog.
 * setValue reads the stored flags before setListener attaches the switch listeners.
 */
package com.quasara.hzhui.core.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.core.topic.view.TopicDetailActivity;
import com.quasara.hzhui.dao.ProgramCacheDao;
import com.quasara.hzhui.util.FileSizeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.CommomDialog;

/**
 * 系统设置如下操作
 */
public class SettingActivity extends BaseActivity implements  View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_user_id,tv_cache_size,tv_outlogin;
    private RelativeLayout rlEidtData,rlClearCacth,rlUseExplain,rlAboutUs;
    /**
     * Each switch mirrors an HzhuiSp flag, and every toggle is saved immediately by its listener.
     */
    private Switch s_wifi_down,s_wifi_play;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        rlEidtData = (RelativeLayout) findViewById(R.id.rl_eidt_data);
        s_wifi_down = (Switch) findViewById(R.id.s_wifi_down);
        s_wifi_play = (Switch) findViewById(R.id.s_wifi_play);
        rlClearCacth = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        rlUseExplain = (RelativeLayout) findViewById(R.id.rl_use_explain);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        tv_outlogin = (TextView) findViewById(R.id.tv_outlogin);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_setting));
        // When logged out, both the ID line and the logout button are GONE, so the logout click
        // case can only be reached while logged in.
        if(HzhuiSp.getIslogining(this)){
            tv_outlogin.setVisibility(View.VISIBLE);
            tv_user_id.setVisibility(View.VISIBLE);
            tv_user_id.setText("ID:"+HzhuiSp.getUserId(this));
        }else{
            tv_outlogin.setVisibility(View.GONE);
            tv_user_id.setVisibility(View.GONE);
        }

        // The size text is measured from the audio cache directory. The clear action later sets it
        // to "0M" directly instead of measuring again.
        String size1 = FileSizeUtil.getAutoFileOrFilesSize(SystemInfo.PAHT_AUDIOS_CACHE);
        tv_cache_size.setText(size1);
        // These setChecked calls run before setListener attaches the change listeners, so setting
        // the initial state does not write the flags back.
        if(HzhuiSp.getIsWifiPlay(this) ){
            s_wifi_play.setChecked(true);
        }else{
            s_wifi_play.setChecked(false);
        }

        if(HzhuiSp.getIsWifiDown(this) ){
            s_wifi_down.setChecked(true);
        }else{
            s_wifi_down.setChecked(false);
        }

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        rlEidtData.setOnClickListener(this);
        rlClearCacth.setOnClickListener(this);
        rlUseExplain.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        tv_outlogin.setOnClickListener(this);
        // Persists the Wi-Fi download preference as soon as the switch changes.
        s_wifi_down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HzhuiSp.setIsWifiDown(SettingActivity.this, isChecked);
            }
        });
        s_wifi_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HzhuiSp.setIsWifiPlay(SettingActivity.this, isChecked);
            }
        });

    }


    @Override
    public void onClick(View v) {

        // One Intent is created per click and filled in only by the cases that start an activity.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_eidt_data:
                // For profile editing: if not logged in, the login screen opens with an empty
                // string argument. If logged in and getIsTopsBindPhone returns 1, the bind-phone
                // screen opens. Any other value opens MineInfoActivity.
                if(HzhuiSp.getIslogining(this)){

                    if(HzhuiSp.getIsTopsBindPhone(this) == 1){
                        StartActivityUtil.startBindPhone(this);
                    }else{
                        intent.setClass(this,MineInfoActivity.class);
                        startActivity(intent);
                    }

                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }

                break;
            //清除缓存的音频路径
            case R.id.rl_clear_cache:
                // Clearing happens only after confirmation. It removes both the ProgramCacheDao
                // records and the files under the audio cache directory, so the two stay in step.
                new CommomDialog(this, R.style.dialog,getString(R.string.sure_clear_cache), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            ProgramCacheDao dao = new ProgramCacheDao(SettingActivity.this);
                            dao.clear();
                            DeleteUtil.deleteDirectory(SystemInfo.PAHT_AUDIOS_CACHE);
                            tv_cache_size.setText("0M");
                            ToastUtil.ToastLengthShort(SettingActivity.this,getString(R.string.clear_suceess));
                        }
                    }
                }).show();
                break;
            case R.id.rl_use_explain:
                intent.setClass(this,TopicDetailActivity.class);
                // The usage guide is a fixed topic id, passed as the int extra "topic_id" to
                // TopicDetailActivity.
                intent.putExtra("topic_id",10435);
                startActivity(intent);

                break;
            case R.id.rl_about_us:

                intent.setClass(this,AboutUsActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_outlogin:
                new CommomDialog(this, R.style.dialog,getString(R.string.sure_login_out), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Logout empties the stored token and header icon, marks the user as
                            // logged out, and sets the IsDownAgain flag to true.
                            HzhuiSp.setTokenStringValue(SettingActivity.this,"");
                            HzhuiSp.setIsLogining(SettingActivity.this,false);
                            HzhuiSp.setHeadrIcon(SettingActivity.this,"");
                            HzhuiSp.setIsDownAgain(SettingActivity.this,true);
                            // Only this screen is closed, and no other screen is started, so the
                            // user returns to the previous activity in the back stack.
                            finish();
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
