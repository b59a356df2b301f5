/*
 * A dialog that shows the progress of one price-cut, identified by kj_id and album_id, with a
 * countdown, price figures, a progress bar and up to four helper avatars. onCreate binds the views
 * and then starts a CutPriceContorl request built from this dialog; the result comes back through
 * onCutDetailComplete, which fills the views. A CountDownTimer updates the hour, minute and second
 * fields each second and dismisses the dialog when it runs out, and dismiss cancels any running
 * timer. Tapping either share entry reports 0 or 1 to the OnCloseListener before the dialog
 * dismisses.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.bean.CutPriceProgressEntity;
import com.quasara.hzhui.core.cutprice.control.CutPriceContorl;

import java.util.Map;

public class CutDetailDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout rl_cancel;
    private ImageView iv_cancel;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_cutprice_now;
    private TextView tv_cutprice_need;
    private TextView tv_cut_progress_percent;
    private ProgressBar pb_cut;
    private ImageView iv_friend1;
    private ImageView iv_friend2;
    private ImageView iv_friend3;
    private ImageView iv_friend4;
    private LinearLayout ll_share_to_chat;
    private LinearLayout ll_share_to_circle;

    /**
     * Holds the running countdown so setPlayTime can replace it and dismiss can cancel it.
     */
    private CountDownTimer timer;
    private CutPriceProgressEntity cutPriceProgressEntity;
    private OnCloseListener listener;
    private Context mContext;
    private int kj_id;
    private int album_id;
    private int type;

    /**
     * This constructor sets no ids and no listener. kj_id and album_id stay 0 when the request
     * runs in onCreate, and share taps notify nobody.
     */
    public CutDetailDialog(@NonNull Context context) {
        super(context);
    }

    public CutDetailDialog(Context context, int id, int album_id, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.kj_id = id;
        this.album_id = album_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cutprice_detail);
        // initView must run after setContentView, because it looks up the views and then triggers
        // the data request that writes into them.
        setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_cutprice_now = (TextView) findViewById(R.id.tv_cutprice_now);
        tv_cutprice_need = (TextView) findViewById(R.id.tv_cutprice_need);
        tv_cut_progress_percent = (TextView) findViewById(R.id.tv_cut_progress_percent);
        pb_cut = (ProgressBar) findViewById(R.id.pb_cut);
        iv_friend1 = (ImageView) findViewById(R.id.iv_friend1);
        iv_friend2 = (ImageView) findViewById(R.id.iv_friend2);
        iv_friend3 = (ImageView) findViewById(R.id.iv_friend3);
        iv_friend4 = (ImageView) findViewById(R.id.iv_friend4);
        ll_share_to_chat = (LinearLayout) findViewById(R.id.ll_share_to_chat);
        ll_share_to_circle = (LinearLayout) findViewById(R.id.ll_share_to_circle);
        rl_cancel.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ll_share_to_chat.setOnClickListener(this);
        ll_share_to_circle.setOnClickListener(this);

        initData();
    }

    /**
     * The controller built from this dialog routes the progress result back to
     * onCutDetailComplete.
     */
    private void initData() {
        new CutPriceContorl(this).cutPriceProgressData(kj_id, album_id);
    }

    /**
     * cutPriceProgressData calls this with the result map on success or on a login failure. Its
     * "data" entry is read as a CutPriceProgressEntity.
     */
    public void onCutDetailComplete(Map<String, Object> param) {
        cutPriceProgressEntity = (CutPriceProgressEntity) param.get("data");

        //剩余时间
        if (cutPriceProgressEntity.status.remain_time > 0) {
            // remain_time is in seconds. Multiplying by 1000L gives milliseconds as a long, so
            // large values do not overflow an int. When remain_time is not positive, no countdown
            // starts and the time fields keep their layout values.
            long milliseconds = cutPriceProgressEntity.status.remain_time * 1000L;
            setPlayTime(milliseconds);
        }

        //课程价格
        tv_cutprice_now.setText(cutPriceProgressEntity.kj_price + "元");
        //砍价金额/需要砍价的金额
        tv_cutprice_need.setText(cutPriceProgressEntity.remain_price + "元");
        //砍价进度
        float percent = cutPriceProgressEntity.kj_price / (cutPriceProgressEntity.kj_price + cutPriceProgressEntity.remain_price);
        // The percent is kj_price's share of kj_price plus remain_price, multiplied by 100 and
        // truncated to an int.
        tv_cut_progress_percent.setText((int) (percent * 100) + "%");
        //砍价进度条
        int max = (int) (cutPriceProgressEntity.kj_price + cutPriceProgressEntity.remain_price);
        // The bar works in whole units: max is the truncated total and progress is the truncated
        // kj_price.
        pb_cut.setMax(max);
        pb_cut.setProgress((int) cutPriceProgressEntity.kj_price);

        //好友头像logo
        if (cutPriceProgressEntity.helps.size() > 0) {
            // Each of the first four helpers fills one avatar slot in order. A slot is made
            // visible only when that helper exists, and helpers past the fourth are not shown.
            setAvatar(cutPriceProgressEntity.helps.get(0).avatar, iv_friend1);
            iv_friend1.setVisibility(View.VISIBLE);
        }
        if (cutPriceProgressEntity.helps.size() > 1) {
            setAvatar(cutPriceProgressEntity.helps.get(1).avatar, iv_friend2);
            iv_friend2.setVisibility(View.VISIBLE);
        }
        if (cutPriceProgressEntity.helps.size() > 2) {
            setAvatar(cutPriceProgressEntity.helps.get(2).avatar, iv_friend3);
            iv_friend3.setVisibility(View.VISIBLE);
        }
        if (cutPriceProgressEntity.helps.size() > 3) {
            setAvatar(cutPriceProgressEntity.helps.get(3).avatar, iv_friend4);
            iv_friend4.setVisibility(View.VISIBLE);
        }
    }


    private void setAvatar(String url, ImageView iv_header){
        // Loads through the application's base context, crops the bitmap to a circle and falls
        // back to default_header when loading fails.
        Glide.with(BaseApp.getInstance().getBaseContext())
                .asBitmap()
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.default_header))
                .into(iv_header);
    }


    /**
     * 设置播放时间
     *
     * @param milliseconds
     */
    private void setPlayTime(long milliseconds) {
        // Splits milliseconds into whole hours, minutes of the current hour and seconds of the
        // current minute. For example, 3725000 ms gives 1, 2 and 5.
        long hour = milliseconds / (60 * 60 * 1000);
        long minutes = (milliseconds % (60 * 60 * 1000)) / (60 * 1000);
        long second = (milliseconds % (60 * 1000)) / 1000;
        tv_hour.setText(hour + "");
        tv_minute.setText(minutes + "");
        tv_second.setText(second + "");

        // Cancelling any earlier timer keeps two countdowns from writing to the same fields.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms and repeats the same split on the time left.
        timer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long hour = millisUntilFinished / (60 * 60 * 1000);
                long minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
                long second = (millisUntilFinished % (60 * 1000)) / 1000;
                tv_hour.setText(hour + "");
                tv_minute.setText(minutes + "");
                tv_second.setText(second + "");
            }

            @Override
            public void onFinish() {
                // Reaching zero closes the dialog through the overridden dismiss.
                CutDetailDialog.this.dismiss();
            }
        };
        timer.start();
    }


    @Override
    public void dismiss() {
        // Stops the countdown so it no longer ticks after the dialog is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancel:
            case R.id.iv_cancel:
                CutDetailDialog.this.dismiss();
                break;
            // Share targets are 0 for the chat entry and 1 for the circle entry. The dialog
            // dismisses whether or not a listener is set.
            case R.id.ll_share_to_chat:
                if (listener != null) {
                    listener.onClick(CutDetailDialog.this, 0);
                }
                CutDetailDialog.this.dismiss();
                break;
            case R.id.ll_share_to_circle:
                if (listener != null) {
                    listener.onClick(CutDetailDialog.this, 1);
                }
                CutDetailDialog.this.dismiss();
                break;
        }
    }


    /**
     * Receives the dialog and the share type chosen in onClick.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int type);
    }


}
