/*
 * Runs the login screen with two routes: phone number plus SMS code through a LoginControl, or
 * WeChat through a WechatLoginContorl created per tap. Both routes share the isLogining flag, so a
 * second attempt of either kind is refused with a toast until onLoginComplete clears it. onCreate
 * calls setView, setValue and setListener, and only then publishes the activity in the static
 * instance field, which onDestroy clears. Requesting a code starts a 60-second countdown that
 * disables the get-code view, and setValue also stores the JPush registration ID.
 */
package com.quasara.hzhui.core.login.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.login.control.LoginControl;
import com.quasara.hzhui.core.login.control.WechatLoginContorl;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvCenterTitle;
    private TextView tv_get_code;

    /**
     * Set when an SMS or WeChat login starts and cleared only in onLoginComplete; if that is never
     * called, both login actions keep showing the logining toast.
     */
    private boolean isLogining = false;
    private EditText et_phone;
    private Button btn_login_now;
    private EditText et_code;
    private LoginControl mLoginControl;
    private TextView tv_wx_logoin;

    private CountDownTimer timer;
    /**
     * Assigned at the end of onCreate, so it only ever points at an activity whose views and
     * control are already set up.
     */
    public static LoginActivity instance;
    private View v_back;
    private ImageView iv_image;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setView();
        setValue();
        setListener();
        instance = LoginActivity.this;
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        v_back = (View) findViewById(R.id.v_back);
        tvCenterTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);

        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_login_now = (Button) findViewById(R.id.btn_login_now);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_wx_logoin = (TextView) findViewById(R.id.tv_wx_logoin);
        iv_image= (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void setValue() {
        // Created first because checkUserphone and both request paths use it.
        mLoginControl = new LoginControl(LoginActivity.this);
        ivBack.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setText(getString(R.string.str_login));

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = LoginActivity.this.et_phone.getText().toString().trim();
                // Only the background colour follows the field: red when the trimmed number is
                // non-empty, grey otherwise. Taps are still checked in checkUserphone.
                if (phone.length() > 0) {
                    tv_get_code.setBackgroundResource(R.color.text_color_red);
                } else {
                    tv_get_code.setBackgroundResource(R.color.text_color_cdcdcd);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = et_code.getText().toString().trim();
                // A trimmed code of four or more characters turns the button text white. For
                // example, "1234" gives white and "123" the pale colour. This is only visual,
                // since login accepts any non-empty code.
                if (code.length() > 3) {
                    btn_login_now.setTextColor(getResources().getColor(R.color.text_color_white));
                } else {
                    btn_login_now.setTextColor(getResources().getColor(R.color.text_color_f1f1f1));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //标识设备
        String jpusRegistrationId = JPushInterface.getRegistrationID(LoginActivity.this);
        // Stores the push registration ID through HzhuiSp each time the screen is set up.
        HzhuiSp.setJpushRegisterId(this, jpusRegistrationId);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        v_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_login_now.setOnClickListener(this);
        tv_wx_logoin.setOnClickListener(this);
        iv_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.v_back:
                finish();
                break;
            case R.id.tv_get_code:
                sendValidCode();
                break;
            case R.id.btn_login_now:
                login();
                break;
            case R.id.iv_image:
            case R.id.tv_wx_logoin:
                // The WeChat path sets the same flag as SMS login before starting, so taps while
                // either login is running only show the logining toast.
                if (!isLogining) {
                    isLogining = true;
                    WechatLoginContorl contorl = new WechatLoginContorl(LoginActivity.this);
                    contorl.weChatLogin();
                } else {
                    ToastUtil.ToastLengthShort(this, getString(R.string.str_logining));
                }
                break;
        }
    }

    /**
     * Disables only tv_get_code during the countdown, then asks the control to send a code to the
     * trimmed number.
     */
    private void sendValidCode() {
        if (checkUserphone()) {
            tv_get_code.setClickable(false);
            setPlayTime(60000);
            mLoginControl.sendVerificationCode(this, et_phone.getText().toString().trim());
        }
    }

    /**
     * Checks run in this order: phone, then non-empty code, then the in-progress flag. A bad
     * number or empty code therefore never sets the flag.
     */
    private void login() {
        if (checkUserphone()) {
            String code = et_code.getText().toString().trim();
            if (StringUtil.isEmpty(code)) {
                ToastUtil.ToastLengthShort(this, getString(R.string.str_code_error));
            } else if (!isLogining) {
                isLogining = true;
                mLoginControl.StartLogin(this, et_phone.getText().toString().trim(), code);
            } else {
                ToastUtil.ToastLengthShort(this, getString(R.string.str_logining));
            }
        }
    }

    /**
     * Clears the flag whatever the result; isSuccess is not read here.
     */
    public void onLoginComplete(boolean isSuccess) {
        isLogining = false;
    }

    /**
     * Returns true only for a non-empty trimmed number that mLoginControl.checkPhone accepts. An
     * empty number and a malformed one get different toasts.
     */
    private boolean checkUserphone() {
        boolean b = false;
        String userphone = et_phone.getText().toString().trim();
        if (StringUtil.isEmpty(userphone)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_your_phone));
        } else {
            if (!mLoginControl.checkPhone(userphone)) {
                ToastUtil.ToastLengthShort(this, getString(R.string.str_input_your_phone_right));
            } else {
                b = true;
            }
        }
        return b;
    }

    /**
     * Works like the bind screen's countdown but recolours only the background of tv_get_code.
     * With 60000 ms the label starts at 60, and each one-second tick shows the remaining whole
     * seconds. The first tick under 2000 ms restores the get-code text, red background and
     * clickability, then cancels, so the empty onFinish is never relied on.
     */
    private void setPlayTime(int ms) {
        final int second = (int) (ms / 1000);
        tv_get_code.setText((second) + getString(R.string.str_get_vercode_time));
        tv_get_code.setBackgroundResource(R.color.text_color_cdcdcd);
        timer = new CountDownTimer(ms, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText((millisUntilFinished / 1000) + getString(R.string.str_get_vercode_time));
                if (millisUntilFinished < 2000) {
                    tv_get_code.setText(getString(R.string.str_get_vercode));
                    tv_get_code.setBackgroundResource(R.color.text_color_red);
                    tv_get_code.setClickable(true);
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Clears the static field only if it still refers to this activity, so destroying an older
        // instance does not wipe a newer one that has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
