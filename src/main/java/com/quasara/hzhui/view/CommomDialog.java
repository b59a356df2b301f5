package com.quasara.hzhui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasara.hzhui.R;

/**
 * Confirmation dialog: a title, the content text and cancel/confirm buttons. Either button calls
 * the listener and then closes the dialog; the back key closes it without calling the listener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    /**
     * Type that shows the confirm button alone.
     */
    private static final int TYPE_ONE_BUTTON = 1;

    private int type;
    private String content;
    private String positiveName;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * With type 1 only the confirm button shows, labelled positiveName.
     */
    public CommomDialog(Context context, int type, int themeResId, String content, String positiveName, OnCloseListener listener) {
        super(context, themeResId);
        this.type = type;
        this.content = content;
        this.positiveName = positiveName;
        this.listener = listener;
    }

    /**
     * confirm is true for the confirm button and false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        TextView contentTxt = (TextView) findViewById(R.id.content);
        TextView submitTxt = (TextView) findViewById(R.id.submit);
        TextView cancelTxt = (TextView) findViewById(R.id.cancel);
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (type == TYPE_ONE_BUTTON) {
            cancelTxt.setVisibility(View.GONE);
            findViewById(R.id.v_line).setVisibility(View.GONE);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.submit);
        }
        dismiss();
    }
}
