/*
 * Confirms the purchase of an album, a video album or a single program and starts the chosen
 * payment. onCreate reads the item, its prices and the coin balance from the launching Intent,
 * fills the summary views and creates the AlbumContorl that sends payment requests. Tapping a
 * payment row stores pay_type (0, 1 or 2) and shows only that row's check mark. The confirm button
 * then asks AlbumContorl for WeChat or Alipay data, pays from the coin balance, or opens
 * RechargeActivity when the balance is too low. The public static instance lets code outside this
 * class call toBuy or onloadComplete on the live screen.
 */
package com.quasara.hzhui.core.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.play.control.AlbumContorl;
import com.quasara.hzhui.core.play.control.ProgramContorl;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.LoadingDialog;

/**
 * 确认购买（微信，支付宝，充值）
 */
public class SureBuysActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;

    private TextView tv_album, tv_type_title, tv_program_num, tv_price, tv_price_all, tv_coin, tv_money_num;
    private TextView tv_recharge_sure;
    private RelativeLayout rl_wx_pay, rl_alipay, rl_program_bum, rl_coin_pay;
    private ImageView iv_wx_selectd, iv_alipay_selectd, iv_coin_selectd;

    /**
     * price is only displayed; price_end is the amount sent to the payment calls and compared with
     * my_coin. All three fall back to 0 when the Intent lacks the extra.
     */
    private float price, price_end, my_coin;
    /**
     * album_type picks the item kind: 0 is an album, 1 a video album, and any other value a single
     * program. pay_type starts at 0, so the confirm button takes the WeChat branch until another
     * row is tapped.
     */
    private int album_id, program_id, album_type, pay_type;

    private AlbumContorl albumControl;
    private LoadingDialog dialog;
    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points at this
     * activity, so an older screen finishing does not clear a newer one.
     */
    public static SureBuysActivity instance;
    /**
     * isbuying is checked by the confirm button and isbuying_sure stops a second toBuy call while
     * one is pending; onloadComplete resets both.
     */
    private boolean isbuying = false;
    private boolean isbuying_sure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_buy);
        setView();
        setValue();
        setListener();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_album = (TextView) findViewById(R.id.tv_album);
        tv_type_title = (TextView) findViewById(R.id.tv_type_title);
        rl_program_bum = (RelativeLayout) findViewById(R.id.rl_program_bum);
        tv_program_num = (TextView) findViewById(R.id.tv_program_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        tv_money_num = (TextView) findViewById(R.id.tv_money_num);
        tv_recharge_sure = (TextView) findViewById(R.id.tv_recharge_sure);
        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_coin_pay = (RelativeLayout) findViewById(R.id.rl_coin_pay);

        iv_wx_selectd = (ImageView) findViewById(R.id.iv_wx_selected);
        iv_alipay_selectd = (ImageView) findViewById(R.id.iv_alipay_selected);
        iv_coin_selectd = (ImageView) findViewById(R.id.iv_coin_selected);

    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_dialog_sure_buy));
        Intent intent = getIntent();
        // Missing ids become 0, and an album_id of 0 makes toBuy do nothing.
        album_id = intent.getIntExtra("album_id", 0);
        program_id = intent.getIntExtra("program_id", 0);
        String album_title = intent.getStringExtra("album_title");
        int program_sum = intent.getIntExtra("program_num", 0);
        price = intent.getFloatExtra("album_price", 0.00f);
        price_end = intent.getFloatExtra("album_price_end", 0.00f);
        my_coin = intent.getFloatExtra("my_coin", 0.00f);
        album_type = intent.getIntExtra("album_type", 0);
        // Types 0 and 1 show the program-count row; any other value is a single program, and the
        // row is hidden.
        if (album_type == 0) {
            tv_type_title.setText(getString(R.string.str_album));
            rl_program_bum.setVisibility(View.VISIBLE);
        } else if (album_type == 1) {
            tv_type_title.setText(getString(R.string.str_video));
            rl_program_bum.setVisibility(View.VISIBLE);
        } else {
            tv_type_title.setText(getString(R.string.str_program));
            rl_program_bum.setVisibility(View.GONE);
        }
        tv_album.setText(album_title);
        tv_program_num.setText(program_sum + getString(R.string.str_program_sum_all));
        // Floats become text through concatenation, so 9.9f shows as "9.9" and 10f as "10.0".
        tv_price.setText(price + "");
        tv_price_all.setText(price_end + "");
        tv_coin.setText("枣点余额（" + my_coin + "枣点)");
        tv_money_num.setText(price_end + "枣点");

        // Created last; both the confirm button and toBuy send payment calls through it.
        albumControl = new AlbumContorl(this);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_recharge_sure.setOnClickListener(this);
        rl_wx_pay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_coin_pay.setOnClickListener(this);
    }

    /**
     * Runs when a purchase request finishes. It clears both busy flags and the dialog. On success
     * it returns result code 1 for an album and 2 for any other type; on failure no result is set.
     * The screen finishes in both cases.
     */
    public void onloadComplete(boolean isSuccess) {
        isbuying = false;
        isbuying_sure = false;
        colseDialog();
        if (isSuccess) {
            if (album_type == 0) {
                setResult(1);
            } else {
                setResult(2);
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_wx_pay: //微信支付
                // Choosing WeChat or Alipay resets the label to buy, because selecting coins may
                // have changed it to recharge.
                tv_recharge_sure.setText(getString(R.string.str_sure_buy));
                pay_type = 0;
                iv_wx_selectd.setVisibility(View.VISIBLE);
                iv_alipay_selectd.setVisibility(View.GONE);
                iv_coin_selectd.setVisibility(View.GONE);
                break;
            case R.id.rl_alipay: //支付宝支付
                tv_recharge_sure.setText(getString(R.string.str_sure_buy));
                pay_type = 1;
                iv_wx_selectd.setVisibility(View.GONE);
                iv_alipay_selectd.setVisibility(View.VISIBLE);
                iv_coin_selectd.setVisibility(View.GONE);
                break;

            case R.id.rl_coin_pay: // 余额支付
                pay_type = 2;
                iv_wx_selectd.setVisibility(View.GONE);
                iv_alipay_selectd.setVisibility(View.GONE);
                iv_coin_selectd.setVisibility(View.VISIBLE);
                // Example: my_coin 5.0 and price_end 9.9 show the recharge label. The same test
                // picks the branch when the button is tapped.
                if (my_coin < price_end) {
                    tv_recharge_sure.setText(getString(R.string.str_recharge));
                } else {
                    tv_recharge_sure.setText(getString(R.string.str_sure_buy));
                }
                break;
            case R.id.tv_recharge_sure: //发起支付或者充值
                if (!isbuying) {
                    isbuying = false;
                    // Branches on the pay_type stored by the last row tapped; the final else
                    // branch is coin payment.
                    if (pay_type == 0) {
                        // 微信支付
                        albumControl.getWechatPayData(price_end);
                    } else if (pay_type == 1) {
                        // 支付宝支付
                        albumControl.getAliPayData(price_end);
                    } else {
                        // 余额支付
                        if (my_coin < price_end) {
                            // The balance is too low, so RechargeActivity opens with the current
                            // balance. This screen stays open and no purchase is made.
                            Intent intentBuy = new Intent();
                            intentBuy.setClass(this, RechargeActivity.class);
                            intentBuy.putExtra("my_coin", my_coin);

                            startActivity(intentBuy);
                        } else {
                            // The balance is enough: the loading dialog is shown, then the payment
                            // is chosen by album_type, as in toBuy. ProgramContorl receives both
                            // album_id and program_id.
                            showDialog(this);
                            if (album_type == 0) {
                                albumControl.payAlbum(album_id);
                            } else if (album_type == 1) {
                                albumControl.payVideoAlbum(album_id);
                            } else {
                                ProgramContorl programContorl = new ProgramContorl(this);
                                programContorl.payProgram(album_id, program_id);
                            }
                        }
                    }
                } else {
                    ToastUtil.ToastLengthShort(this, getString(R.string.str_buying));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a coin purchase without the button. It runs only when the controller exists, album_id
     * is non-zero and no toBuy purchase is pending; isbuying_sure stays true until onloadComplete
     * resets it.
     */
    public void toBuy() {
        if (albumControl != null && album_id != 0 && !isbuying_sure) {
            isbuying_sure = true;
            showDialog(this);
            if (album_type == 0) {
                albumControl.payAlbum(album_id);
            } else if (album_type == 1) {
                albumControl.payVideoAlbum(album_id);
            } else {
                ProgramContorl programContorl = new ProgramContorl(this);
                programContorl.payProgram(album_id, program_id);
            }
        }
    }

    /**
     * Builds a loading dialog that neither the back key nor an outside tap can dismiss. It is kept
     * in dialog so colseDialog and onKeyDown can find it, and each call replaces the stored
     * reference.
     */
    private void showDialog(Context context) {
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.str_buying))
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }

    public void colseDialog() {
        // Does nothing when no dialog has been shown yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                colseDialog();
                result = true;
            } else {
                result = true;
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }
}
