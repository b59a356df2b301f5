/*
 * Dialog that shows a cut amount and offers two share buttons and a cancel button. A share tap
 * reports its share type (0 or 1) to OnCloseListener and then closes the dialog. The four-argument
 * constructor supplies the text, theme and listener, while the one-argument constructor leaves
 * them null, so with that one a share tap only dismisses.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.util.StringUtil;

public class CutSuccessDialog extends Dialog implements View.OnClickListener {
    private OnCloseListener listener;
    private Context mContext;
    private TextView tv_cut_count;
    private LinearLayout ll_share_to_chat,ll_share_to_circle;
    private RelativeLayout rl_cancel;
    private String price;


    public CutSuccessDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * price fills tv_cut_count when it is not empty; listener may be null.
     */
    public CutSuccessDialog(Context context, String price,int themeResId, OnCloseListener listener){
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cut_success);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        rl_cancel = (RelativeLayout) this.findViewById(R.id.rl_cancel);
        tv_cut_count = (TextView) this.findViewById(R.id.tv_cut_count);
        ll_share_to_chat = (LinearLayout) this.findViewById(R.id.ll_share_to_chat);
        ll_share_to_circle = (LinearLayout) this.findViewById(R.id.ll_share_to_circle);

        // With an empty price, the layout's own text stays in tv_cut_count.
        if (!StringUtil.isEmpty(price)){
            tv_cut_count.setText(price);
        }
        rl_cancel.setOnClickListener(this);
        ll_share_to_chat.setOnClickListener(this);
        ll_share_to_circle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_cancel:
                this.dismiss();
                break;
            case R.id.ll_share_to_chat:
                // The listener runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onClick(this,0);//微信
                }
                this.dismiss();
                break;
            case R.id.ll_share_to_circle:
                if (listener != null) {
                    listener.onClick(this,1);//朋友圈
                }
                this.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Receives the dialog and the chosen share type: 0 for the ll_share_to_chat button, 1 for the
     * ll_share_to_circle button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int share_type);
    }

}
