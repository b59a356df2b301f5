/*
 * Lets the user edit their nickname, pre-filled from HzhuiSp, and submit it with the save button.
 * The save handler trims the text and checks its length before passing it to ChangNameContorl.
 * That controller finishes this activity once the server accepts the change. A name outside the
 * allowed length only produces a toast, and no request is sent.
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
import com.quasara.hzhui.core.mine.control.ChangNameContorl;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.component.ToastUtil;

/**
 * 修改用户的昵称
 */
public class ChangeNameActivty extends BaseActivity implements  View.OnClickListener {

    private ImageView iv_back;
    private TextView tvTitle,tvSave;
    private EditText et_nickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_name);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    protected void setValue() {
        iv_back.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        // Unlike the other title texts, this one is a literal string rather than a string
        // resource.
        tvTitle.setText("更换昵称");
        tvSave.setVisibility(View.VISIBLE);
        // The field starts with the locally stored nickname, so the user edits the current name.
        String name = HzhuiSp.getNickname(this);
        et_nickname.setText(name);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        tvSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Trimming means leading and trailing spaces are neither counted toward the length
                // nor sent to the server.
                String nickname = et_nickname.getText().toString().trim();
                // Accepts trimmed lengths from 2 to 10. For example, "Al" (length 2) passes, while
                // "A" (1) and an 11-character name are rejected. length() counts UTF-16 units, so
                // a character outside the basic plane counts as two.
                if(nickname.length()>1 && nickname.length()<11){
                    //修改昵称
                    ChangNameContorl mControl = new ChangNameContorl(this);
                    // A new controller is bound to this activity on each save tap, and the
                    // activity is finished on success.
                    mControl.commitChangName(nickname);
                }else{
                    ToastUtil.ToastLengthShort(this,getString(R.string.str_char_count_to_more) );
                }

                break;
            default:
                break;
        }


    }
}
