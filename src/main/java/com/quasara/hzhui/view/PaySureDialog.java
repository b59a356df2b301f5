/*
 * A purchase-confirmation dialog that shows an album title, its price and the wallet balance, or a
 * single message, and reports the user's choice through OnCloseListener. Constructors and the
 * chained setters only store values. The layout is inflated and filled in onCreate, so the setters
 * must be called before the dialog is first shown. The isBuySure flag picks between two button
 * layouts, and any field left empty keeps the layout's own text. Each button tap calls the
 * listener with true or false and then dismisses the dialog.
 */
package com.quasara.hzhui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;

/**
 * 正常的对话框
 */
public class PaySureDialog extends Dialog implements View.OnClickListener {

    private String title;// 标题
    private String album_title;// 内容
    private String album_price;
    private String coin;
    private String content;
    private TextView content_album, content_price, content_balance,tv_coin_less;
    private String positiveName;
    private String negativeName;
    private Context mContext;
    private OnCloseListener listener;
    private TextView titleTxt;// 标题
    private TextView contentTxt;// 内容
    private TextView submitTxt;// 确定按钮
    private TextView cancelTxt;// 取消按钮
    private LinearLayout ll_buy;
    private ImageView iv_cancel;
    private View v_line;
    /**
     * Defaults to false; only the seven-argument constructor sets it.
     */
    private boolean isBuySure = false;

    /**
     * Sets no fields, so mContext stays null; initView reads mContext only when album_price or
     * coin is non-empty, and this constructor leaves both null.
     */
    public PaySureDialog(@NonNull Context context) {
        super(context);
    }

    public PaySureDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public PaySureDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public PaySureDialog(Context context, int themeResId, String album_title, String album_price, String coin, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.album_title = album_title;
        this.album_price = album_price;
        this.coin = coin;
        this.listener = listener;
    }

    public PaySureDialog(Context context,boolean isBuySure, int themeResId, String album_title, String album_price, String coin, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.album_title = album_title;
        this.album_price = album_price;
        this.coin = coin;
        this.listener = listener;
        this.isBuySure = isBuySure;
    }

    /**
     * This overload takes a String, so it stores text for the title view instead of setting the
     * window title the way Dialog.setTitle(CharSequence) does.
     */
    public PaySureDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PaySureDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public PaySureDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        // Taps outside the dialog do not dismiss it; the back key can still cancel it without
        // going through onClick, in which case the listener is not called.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        contentTxt = (TextView) findViewById(R.id.content);

        content_album = (TextView) findViewById(R.id.content_album);
        content_price = (TextView) findViewById(R.id.content_price);
        content_balance = (TextView) findViewById(R.id.content_balance);
        tv_coin_less = (TextView) findViewById(R.id.tv_coin_less);

        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        submitTxt = (TextView) findViewById(R.id.submit);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        v_line = findViewById(R.id.v_line);

        // Buy mode shows the buy row and the divider and hides the close icon and tv_coin_less;
        // the other mode does the reverse.
        if(isBuySure){
            ll_buy.setVisibility(View.VISIBLE);
            iv_cancel.setVisibility(View.GONE);
            tv_coin_less.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
        }else{
            ll_buy.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.VISIBLE);
            tv_coin_less.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(album_title)) {
            content_album.setText(album_title);
        }
        if (!TextUtils.isEmpty(album_price)) {
            // The text is the resource label followed by album_price exactly as given, e.g. the
            // label plus "30", with no formatting.
            content_price.setText(mContext.getString(R.string.str_dialog_price) + album_price);
        }
        if (!TextUtils.isEmpty(coin)) {
            content_balance.setText(mContext.getString(R.string.str_dialog_mywallet) + coin);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        // All four views share one handler, and onClick tells them apart by view id.
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        tv_coin_less.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.iv_cancel:
                // Cancel and the close icon report false; the listener runs before dismiss, so it
                // can still read the dialog.
                if (listener != null) {
                    listener.onClick(PaySureDialog.this, false);
                }
                dismiss();
                break;
            case R.id.submit:
            // tv_coin_less reports true just like submit, so the listener cannot tell the two
            // apart.
            case R.id.tv_coin_less:
                if (listener != null) {
                    listener.onClick(PaySureDialog.this, true);
                }
                dismiss();
                break;
        }
    }

}
