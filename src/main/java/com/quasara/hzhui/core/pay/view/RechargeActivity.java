/*
 * Lets the user pick a recharge amount and a payment method, then hands the amount to PayContorl
 * for the chosen method. onCreate runs setView, setValue and setListener in that order, so the
 * views are looked up before anything touches them. recharge_money_number and pay_type hold the
 * shared state. The preset tiles, the custom field's focus and text listeners, and the payment
 * rows write them, and the confirm button reads them. One amount tile at a time is painted red,
 * and tv_money_num mirrors the current amount.
 */
package com.quasara.hzhui.core.pay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.pay.control.PayContorl;
import com.quasara.hzhui.util.StringUtil;

/**
 * Handles its own clicks: setListener registers this object on each tappable view, and onClick
 * branches on the view id.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Preset tiles for 6, 50, 108, 208, 388 and 618, plus the custom-amount container; the
     * selected one gets the red background and the rest the gray one.
     */
    private LinearLayout money_sum6, money_sum50, money_sum108, money_sum208, money_sum388, money_sum618, money_sum_custom;
    //自定义充值金额
    private EditText et_money_custom;
    private TextView tvTitle, tv_my_coin, tv_money_num, tv_recharge_sure;
    private ImageView ivBack, iv_wxchat_selected, iv_alipay_selected;
    private RelativeLayout rl_wxchat_selected, rl_alipay_selected;
    //充值金额的数额
    private int recharge_money_number = 6;
    //支付方式 1 微信支付 2 支付宝支付
    private int pay_type = 1;
    /**
     * Created in setValue; only the confirm button uses it.
     */
    private PayContorl payContorl;
    /**
     * Holds the most recently created screen. It is assigned only after setup has finished and is
     * cleared when that screen is destroyed.
     */
    public static RechargeActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_recharge);
        setView();
        setValue();
        setListener();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older screen that is destroyed late from clearing the
        // reference to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_my_coin = (TextView) findViewById(R.id.tv_my_coin);
        money_sum6 = (LinearLayout) findViewById(R.id.money_sum6);
        money_sum50 = (LinearLayout) findViewById(R.id.money_sum50);
        money_sum108 = (LinearLayout) findViewById(R.id.money_sum108);
        money_sum208 = (LinearLayout) findViewById(R.id.money_sum208);
        money_sum388 = (LinearLayout) findViewById(R.id.money_sum388);
        money_sum618 = (LinearLayout) findViewById(R.id.money_sum618);
        money_sum_custom = (LinearLayout) findViewById(R.id.money_sum_custom);
        et_money_custom = (EditText) findViewById(R.id.et_money_custom);
        rl_wxchat_selected = (RelativeLayout) findViewById(R.id.rl_wxchat_selected);
        iv_wxchat_selected = (ImageView) findViewById(R.id.iv_wxchat_selected);
        rl_alipay_selected = (RelativeLayout) findViewById(R.id.rl_alipay_selected);
        iv_alipay_selected = (ImageView) findViewById(R.id.iv_alipay_selected);
        tv_money_num = (TextView) findViewById(R.id.tv_money_num);
        tv_recharge_sure = (TextView) findViewById(R.id.tv_recharge_sure);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("枣点充值");

        // The balance arrives as the float extra "my_coin" and defaults to 0; only a positive
        // value replaces the layout's text, e.g. 12.5 shows as "12.5" followed by the coin unit
        // string.
        float coin = getIntent().getFloatExtra("my_coin", 0);
        if (coin > 0) {
            tv_my_coin.setText(coin + getString(R.string.str_coin));
        }
        payContorl = new PayContorl(this);
        et_money_custom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-derives the amount from the whole trimmed text rather than from the
                // change arguments. The text goes through Integer.valueOf, so it must be digits
                // within int range, and an empty field gives 0. Typing "2" then "0" yields 2, then
                // 20; clearing the field yields 0.
                if (et_money_custom.getText().toString().trim().length() > 0) {
                    recharge_money_number = Integer.valueOf(et_money_custom.getText().toString().trim());
                } else {
                    recharge_money_number = 0;
                }
                tv_money_num.setText(recharge_money_number + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_money_custom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts here; losing focus, as clearFocus causes, changes
                // nothing.
                if (hasFocus) {
                    // An empty field gives an amount of 1 until the user types. If text is already
                    // present it overrides this, so refocusing a field that holds "30" restores
                    // 30.
                    recharge_money_number = 1;
                    // Requests focus again and opens the soft keyboard on the field.
                    toReplyComment();
                    if (!StringUtil.isEmpty(et_money_custom.getText().toString())) {
                        recharge_money_number = Integer.valueOf(et_money_custom.getText().toString().trim());
                    }
                    //取消选中固定金额
                    money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                    //选中自定义充值
                    money_sum_custom.setBackgroundResource(R.drawable.shape_corner_red);
                    tv_money_num.setText(recharge_money_number + "");
                }
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        money_sum6.setOnClickListener(this);
        money_sum50.setOnClickListener(this);
        money_sum108.setOnClickListener(this);
        money_sum208.setOnClickListener(this);
        money_sum388.setOnClickListener(this);
        money_sum618.setOnClickListener(this);
        money_sum6.setOnClickListener(this);
        money_sum_custom.setOnClickListener(this);
        et_money_custom.setOnClickListener(this);
        tv_recharge_sure.setOnClickListener(this);
        rl_wxchat_selected.setOnClickListener(this);
        iv_wxchat_selected.setOnClickListener(this);
        rl_alipay_selected.setOnClickListener(this);
        iv_alipay_selected.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each preset branch first drops focus from the custom field. It then sets the amount,
        // paints only its own tile red (the custom tile gray) and writes the same number to
        // tv_money_num.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.money_sum6:
                // Dropping focus here lets a later tap on the field gain focus again, so its
                // listener fires and reselects the custom amount; it also hides the keyboard.
                clearFocus();
                recharge_money_number = 6;
                //选中金额的数额
                money_sum6.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("6");
                break;
            case R.id.money_sum50:
                clearFocus();
                recharge_money_number = 50;
                money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("50");
                break;
            case R.id.money_sum108:
                clearFocus();
                recharge_money_number = 108;
                money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("108");
                break;
            case R.id.money_sum208:
                clearFocus();
                recharge_money_number = 208;
                money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("208");
                break;
            case R.id.money_sum388:
                clearFocus();
                recharge_money_number = 388;
                money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("388");
                break;
            case R.id.money_sum618:
                clearFocus();
                recharge_money_number = 618;
                money_sum6.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum50.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum108.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum208.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum388.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                money_sum618.setBackgroundResource(R.drawable.shape_corner_red);
                money_sum_custom.setBackgroundResource(R.drawable.shape_corner_gray_wide);
                tv_money_num.setText("618");
                break;
            // The row and its check icon both select WeChat Pay; the two icons are swapped so that
            // only the chosen method shows the selected image.
            case R.id.rl_wxchat_selected:
            case R.id.iv_wxchat_selected:
                pay_type = 1;
                //选中微信支付
                iv_wxchat_selected.setImageResource(R.mipmap.selected);
                //未选中支付宝支付
                iv_alipay_selected.setImageResource(R.drawable.shape_blank_red_round);
                break;
            case R.id.rl_alipay_selected:
            case R.id.iv_alipay_selected:
                pay_type = 2;
                //未选中微信支付
                iv_wxchat_selected.setImageResource(R.drawable.shape_blank_red_round);
                //选中支付宝支付
                iv_alipay_selected.setImageResource(R.mipmap.selected);
                break;
            case R.id.tv_recharge_sure:
                // Any pay_type other than 1 goes to Alipay. The amount sent is whatever the last
                // tile, focus or text change left, which is 0 after the custom field is emptied.
                if (pay_type == 1) {
                    payContorl.getWechatPayData(recharge_money_number);
                } else {
                    payContorl.getAliPayData(recharge_money_number);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the custom field focusable in touch mode before requesting focus, then shows the soft
     * keyboard for it through the input method service.
     */
    public void toReplyComment() {
        et_money_custom.setFocusable(true);
        et_money_custom.setFocusableInTouchMode(true);
        et_money_custom.requestFocus();
        //打开软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_money_custom, 0);
    }

    /**
     * Hides the keyboard with the decor view's window token, so it closes no matter which view in
     * the window opened it.
     */
    public void clearFocus() {
        et_money_custom.clearFocus();
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
