/*
 * Sets up the title bar, then sends the trimmed text to FeedContorl on commit. The back arrow
 * finishes the screen without sending anything.
 */
package com.quasara.hzhui.core.mine.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.core.mine.control.FeedContorl;
import com.quasara.hzhui.util.component.ToastUtil;

/**
 * 意见反馈. The typed text goes to FeedContorl, which closes this screen when the server accepts
 * it and keeps it open with the text otherwise.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tvTitle, tv_commit;
    private EditText et_feedback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The views are looked up first because setValue and setListener dereference them;
        // changing this order would cause a NullPointerException.
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void setValue() {
        iv_back.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("意见反馈");
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views, told apart by id; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Trimming makes text made only of spaces or newlines count as empty, so it gets
                // the toast instead of being sent.
                String content = et_feedback.getText().toString().trim();
                if (content.length() == 0) {
                    ToastUtil.ToastLengthShort(this, "请输入反馈内容");
                } else {
                    // A new FeedContorl is created on each tap, and this screen is passed so the
                    // control can close it when the server accepts the feedback.
                    new FeedContorl(this).commitFeedback(content);
                }
                break;
            default:
                break;
        }
    }
}
