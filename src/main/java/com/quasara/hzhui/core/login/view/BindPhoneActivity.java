/*
 * Runs the bind-phone screen: the user enters a phone number, requests an SMS code, then submits
 * number and code through a BindPhoneControl, and on success the form is swapped for a
 * confirmation panel. onCreate calls setView, setValue and setListener in that order, because the
 * last two use the views that setView looks up. One click handler sends each view to closing,
 * sending a code or binding. Sending a code starts a 60-second countdown that disables the
 * get-code views until near its end, and onDestroy cancels that timer.
 */
package com.quasara.hzhui.core.login.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.login.control.BindPhoneControl;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout ll_start_bind;
    private EditText et_phone;
    private EditText et_code;
    private RelativeLayout rl_get_code;
    private TextView tv_get_code;
    private TextView tv_bind_now;
    private TextView tv_jump;
    private BindPhoneControl bindPhoneControl;
    /**
     * Holds the running countdown so onTick can cancel it and onDestroy can stop it; it is
     * replaced each time a code is sent.
     */
    private CountDownTimer timer;
    private LinearLayout ll_bind_success;
    private TextView tv_bind_success;
    private TextView tv_bind_back;
    private View v_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        v_back= (View) findViewById(R.id.v_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);

        ll_start_bind = (LinearLayout) findViewById(R.id.ll_start_bind);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        rl_get_code = (RelativeLayout) findViewById(R.id.rl_get_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_bind_now = (TextView) findViewById(R.id.tv_bind_now);
        tv_jump = (TextView) findViewById(R.id.tv_jump);

        ll_bind_success = (LinearLayout) findViewById(R.id.ll_bind_success);
        tv_bind_success = (TextView) findViewById(R.id.tv_bind_success);
        tv_bind_back = (TextView) findViewById(R.id.tv_bind_back);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_bind_phone));

        // The control receives this activity and handles both the code request and the bind
        // request.
        bindPhoneControl = new BindPhoneControl(this);
        bindPhoneControl.uploadShowDialogState();

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = et_phone.getText().toString().trim();
                if (phone.length() > 0) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.text_color_red));
                    rl_get_code.setBackgroundResource(R.drawable.shape_corner_red_thin);
                } else {
                    tv_get_code.setTextColor(getResources().getColor(R.color.text_color_cdcdcd));
                    rl_get_code.setBackgroundResource(R.drawable.shape_corner_gray_thin);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        v_back.setOnClickListener(this);
        rl_get_code.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_bind_now.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
        tv_bind_back.setOnClickListener(this);
    }

    /**
     * Checks the raw phone text with CommonUtil.checkUserphone. Only if it passes are both
     * get-code views made unclickable, so a repeat tap during the countdown does nothing, before
     * the timer starts and the trimmed number is sent.
     */
    private void sendValidCode() {
        if (CommonUtil.checkUserphone(this, et_phone.getText().toString())) {
            tv_get_code.setClickable(false);
            rl_get_code.setClickable(false);
            setPlayTime(60000);
            bindPhoneControl.sendVerificationCode(et_phone.getText().toString().trim());
        }
    }

    /**
     * Requires a valid phone and a non-empty trimmed code; an empty code shows the code-error
     * toast and nothing is sent.
     */
    private void toBind() {
        if (CommonUtil.checkUserphone(this, et_phone.getText().toString().trim())) {
            String code = et_code.getText().toString().trim();
            if (StringUtil.isEmpty(code)) {
                ToastUtil.ToastLengthShort(this, getString(R.string.str_code_error));
            } else {
                bindPhoneControl.startBindPhone(et_phone.getText().toString().trim(), code);
            }
        }
    }

    /**
     * Hides the input panel, shows the success panel and builds its message around phone exactly
     * as passed in.
     */
    public void bindSuccess(String phone) {
        ll_start_bind.setVisibility(View.GONE);
        ll_bind_success.setVisibility(View.VISIBLE);
        tv_bind_success.setText("您已成功绑定手机尾号为" + phone + "的手机号");
    }

    @Override
    public void onClick(View view) {
        // The back icon, back area, skip and the success panel's back button all just finish the
        // activity, and both get-code views share one handler.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.v_back:
                finish();
                break;
            case R.id.rl_get_code:
            case R.id.tv_get_code:
                sendValidCode();
                break;
            case R.id.tv_bind_now:
                toBind();
                break;
            case R.id.tv_jump:
                finish();
                break;
            case R.id.tv_bind_back:
                finish();
                break;
        }
    }

    /**
     * Greys the button and shows the full count at once, then ticks every second. With ms = 60000
     * the label starts at 60 plus the countdown suffix, and each tick shows millisUntilFinished /
     * 1000 in whole seconds.
     */
    private void setPlayTime(int ms) {
        tv_get_code.setTextColor(getResources().getColor(R.color.text_color_cdcdcd));
        rl_get_code.setBackgroundResource(R.drawable.shape_corner_gray_thin);

        final int second = (int) (ms / 1000);
        tv_get_code.setText((second) + getString(R.string.str_get_vercode_time));
        timer = new CountDownTimer(ms, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText((millisUntilFinished / 1000) + getString(R.string.str_get_vercode_time));
                // The reset happens on the first tick under two seconds rather than in the empty
                // onFinish. Cancelling stops further ticks, so the label stays on the get-code
                // text.
                if (millisUntilFinished < 2000) {
                    tv_get_code.setText(getString(R.string.str_get_vercode));
                    tv_get_code.setTextColor(getResources().getColor(R.color.text_color_red));
                    rl_get_code.setBackgroundResource(R.drawable.shape_corner_red_thin);
                    tv_get_code.setClickable(true);
                    rl_get_code.setClickable(true);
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
        // Stops pending ticks from touching views of a destroyed activity; timer is null if no
        // code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
