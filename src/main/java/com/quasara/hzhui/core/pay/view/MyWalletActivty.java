/*
 * Shows the user's wallet balance and links to recharging, recharge history and purchase history.
 * setValue creates a MyWalletContorl bound to this activity and asks it for wallet data. onResume
 * asks again, so the data is requested once more each time the screen returns to the front,
 * including right after onCreate. onloadData takes a result map, keeps its MyWalletEntity for
 * later clicks and shows its coin value.
 */
package com.quasara.hzhui.core.pay.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.MyWalletEntity;
import com.quasara.hzhui.core.pay.control.MyWalletContorl;

import java.util.Map;

/**
 * 描述：我的钱包
 */

public class MyWalletActivty extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_balance; //账户余额
    private TextView tv_recharge;//充值
    private RelativeLayout rl_recharge_record;//充值记录
    private RelativeLayout rl_buy_record;//购买记录
    private MyWalletContorl myWalletContorl;
    private MyWalletEntity myWalletEntity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setView();
        setValue();
        setListener();
    }

    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        rl_recharge_record = (RelativeLayout) findViewById(R.id.rl_recharge_record);
        rl_buy_record = (RelativeLayout) findViewById(R.id.rl_buy_record);
    }

    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_my_wailet));

        myWalletContorl = new MyWalletContorl(this);
        myWalletContorl.getWalletPayData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller exists only once setValue has run during onCreate.
        if(myWalletContorl!=null){
            myWalletContorl.getWalletPayData();
        }
    }

    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        rl_recharge_record.setOnClickListener(this);
        rl_buy_record.setOnClickListener(this);
    }

    public void onloadData(Map<String, Object> result) {
        // The map must hold a MyWalletEntity under "data"; a missing entry leaves the entity null
        // and the coin read below throws.
        myWalletEntity = (MyWalletEntity) result.get("data");
        // The balance text is only set when coin is zero or above. A negative balance leaves
        // the layout's default text.
        if(myWalletEntity.coin>=0){
            tv_balance.setText(myWalletEntity.coin+"");
        }
    }
    @Override
    public void onClick(View v) {
        // One Intent is built per click and its target is set per case; the back arrow only
        // finishes and leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge:
                intent.setClass(MyWalletActivty.this,RechargeActivity.class);
                // Before the first data load the entity is null, so RechargeActivity starts
                // without the my_coin extra.
                if(myWalletEntity!=null){
                    intent.putExtra("my_coin",myWalletEntity.coin);
                }
                startActivity(intent);
                break;
            case R.id.rl_recharge_record:
                intent.setClass(MyWalletActivty.this,RechargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_buy_record:
                intent.setClass(MyWalletActivty.this,PayRecordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
