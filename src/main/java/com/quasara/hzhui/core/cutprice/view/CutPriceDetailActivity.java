/*
 * Shows the state of one price-cutting campaign for an album or video, with the screen layout
 * chosen by the integer cut_status read from the launching Intent. setValue reads the extras,
 * shows a blocking loading dialog and starts one CutPriceContorl request that depends on that
 * status. The public on...Complete methods each read the "data" entry of a result map, close the
 * dialog and fill the matching panel, title and HTML introduction. For status 0 or 4 a first-cut
 * result supplies kj_id, and a progress request follows with that id. The share button either
 * opens a share popup or returns to the album or video screen, and a countdown timer closes the
 * screen when time runs out.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.CutPriceProgressEntity;
import com.quasara.hzhui.bean.CutfirstEntity;
import com.quasara.hzhui.bean.VideoProgramListEntity;
import com.quasara.hzhui.core.cutprice.control.CutPriceContorl;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

public class CutPriceDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tv_album_title;
    private LinearLayout ll_buy_complete;
    private LinearLayout ll_cut_success;
    private ImageView iv_end_friend1;
    private ImageView iv_end_friend2;
    private ImageView iv_end_friend3;
    private ImageView iv_end_friend4;
    private RelativeLayout rl_cut_detail;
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
    private Button btn_share;
    private CountDownTimer timer;
    private LoadingDialog dialog;
    private CutPriceProgressEntity cutPriceProgressEntity;
    private AlbumEntity albumEntity;
    private VideoProgramListEntity videoPlayInfo;
    /**
     * Starts as the Intent's "ACTIVITY_ID" extra and is replaced by the first-cut result; it is
     * the path segment of every share URL.
     */
    private int kj_id;
    private int album_id;
    /**
     * Picks both the panel that is shown and what the share button does: 0, 1 and 4 share, while
     * 2, 3 and 5 go back to the content.
     */
    private int cut_status;
    /**
     * 0 takes the audio-album path (album data, album screen, "listen" title prefix); any other
     * value takes the video path.
     */
    private int type;
    private String cover;
    private String album_title;
    private String share_title;
    /**
     * HTML text kept for the share description, which is passed through CommonUtil.delHTMLTag
     * before use.
     */
    private String info;
    private CutPriceContorl cutPriceContorl;
    private WebView web_info;
    /**
     * Gives videoPlayInfo a non-null default, so onLoadVideoComplete still has an object to check
     * when the result list is empty.
     */
    public CutPriceDetailActivity() {
        objEntityList = new ArrayList<>();
        videoPlayInfo = new VideoProgramListEntity();
    }

    private ArrayList<VideoProgramListEntity> objEntityList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutprice_detail);
        // setView must run first, because setValue and setListener use the views it looks up.
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        ll_buy_complete = (LinearLayout) findViewById(R.id.ll_buy_complete);
        ll_cut_success = (LinearLayout) findViewById(R.id.ll_cut_success);
        iv_end_friend1 = (ImageView) findViewById(R.id.iv_end_friend1);
        iv_end_friend2 = (ImageView) findViewById(R.id.iv_end_friend2);
        iv_end_friend3 = (ImageView) findViewById(R.id.iv_end_friend3);
        iv_end_friend4 = (ImageView) findViewById(R.id.iv_end_friend4);
        rl_cut_detail = (RelativeLayout) findViewById(R.id.rl_cut_detail);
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
        btn_share = (Button) findViewById(R.id.btn_share);
        web_info = (WebView) findViewById(R.id.web_info);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.str_cut_free_study);
        cutPriceContorl = new CutPriceContorl(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        cut_status = intent.getIntExtra("cut_status", 0);
        album_id = intent.getIntExtra("album_id", 0);
        kj_id = intent.getIntExtra("ACTIVITY_ID", 0);
        cover = intent.getStringExtra("album_cover");
        // The dialog opened here is closed by whichever on...Complete method handles the result.
        // Any cut_status outside 0 to 5 sends no request, so the dialog stays up until the back
        // key closes it.
        showDialog(this);
        // Status 5 shows only the bought panel and loads plain album or video info instead of cut
        // progress.
        if (cut_status == 5) {
            btn_share.setText(getString(R.string.str_back_album));
            ll_buy_complete.setVisibility(View.VISIBLE);
            ll_cut_success.setVisibility(View.GONE);
            rl_cut_detail.setVisibility(View.GONE);
            if (type == 0) {
                cutPriceContorl.getAlbumData(album_id);
            } else {
                cutPriceContorl.getVideoPlayInfoData(album_id);
            }
        } else if (cut_status == 0 || cut_status == 4) {
            btn_share.setText(getString(R.string.str_share_to_friend_cut));

            cutPriceContorl.cutPriceFirstData(album_id);

        } else if (cut_status == 1) {
            btn_share.setText(getString(R.string.str_share_to_friend_cut));

            cutPriceContorl.cutPriceProgressData(kj_id, album_id);
        } else if (cut_status == 2 || cut_status == 3) {
            btn_share.setText(getString(R.string.str_back_album));

            cutPriceContorl.cutPriceProgressData(kj_id, album_id);
        }
    }

    /**
     * First step of the 0/4 chain: takes kj_id from the new cut and asks for its progress. The
     * dialog is already closed while that second request runs. A null entity ends the chain.
     */
    public void onCutFirstComplete(Map<String, Object> result) {
        colseDialog();
        CutfirstEntity cutfirstEntity = (CutfirstEntity) result.get("data");
        if (cutfirstEntity != null) {
            kj_id = cutfirstEntity.kj_id;
            cutPriceContorl.cutPriceProgressData(kj_id, album_id);
        }
    }

    /**
     * Fills either the finished panel (status 2 or 3) or the live panel (every other status).
     * share_title is set before the null check, so the share button keeps a title even when the
     * entity is missing.
     */
    public void onCutDetailComplete(Map<String, Object> result) {
        colseDialog();
        cutPriceProgressEntity = (CutPriceProgressEntity) result.get("data");
        if (cutPriceProgressEntity != null) {
            album_title = cutPriceProgressEntity.title;
        }
        if (type == 0) {
            share_title = getString(R.string.str_help_me_cut_audio);
        } else if (type == 1) {
            share_title = getString(R.string.str_help_me_cut_video);
        }
        if (cutPriceProgressEntity != null && cutPriceProgressEntity.info != null) {
            info = cutPriceProgressEntity.info;
        }
        if (cutPriceProgressEntity == null) {
            return;
        }
        // For a freshly started cut this pops the success dialog. The share URL is the stored base
        // URL followed by kj_id and "?album_id=", so kj_id 12 and album 7 append "12?album_id=7".
        if (cut_status == 0 || cut_status == 4) {
            showCutDialog(cutPriceProgressEntity.kj_price + "元", HzhuiSp.getCutPriceShareUrl(context) + kj_id + "?album_id=" + album_id);
        }
        if (cut_status == 2 || cut_status == 3) {
            ll_buy_complete.setVisibility(View.GONE);
            ll_cut_success.setVisibility(View.VISIBLE);
            rl_cut_detail.setVisibility(View.GONE);
            // At most four helper avatars are shown; entries after the fourth in helps are
            // ignored, and unused slots keep their layout visibility.
            if (cutPriceProgressEntity.helps.size() > 0) {
                setAvatar(cutPriceProgressEntity.helps.get(0).avatar, iv_end_friend1);
                iv_end_friend1.setVisibility(View.VISIBLE);
            }
            if (cutPriceProgressEntity.helps.size() > 1) {
                setAvatar(cutPriceProgressEntity.helps.get(1).avatar, iv_end_friend2);
                iv_end_friend2.setVisibility(View.VISIBLE);
            }
            if (cutPriceProgressEntity.helps.size() > 2) {
                setAvatar(cutPriceProgressEntity.helps.get(2).avatar, iv_end_friend3);
                iv_end_friend3.setVisibility(View.VISIBLE);
            }
            if (cutPriceProgressEntity.helps.size() > 3) {
                setAvatar(cutPriceProgressEntity.helps.get(3).avatar, iv_end_friend4);
                iv_end_friend4.setVisibility(View.VISIBLE);
            }
        } else {
            ll_buy_complete.setVisibility(View.GONE);
            ll_cut_success.setVisibility(View.GONE);
            rl_cut_detail.setVisibility(View.VISIBLE);
            // remain_time is in seconds and is turned into milliseconds. A value of zero or less
            // starts no timer, so the clock views keep their layout text.
            if (cutPriceProgressEntity.status.remain_time > 0L) {
                setPlayTime(cutPriceProgressEntity.status.remain_time * 1000L);
            }
            tv_cutprice_now.setText(cutPriceProgressEntity.kj_price + "元");
            tv_cutprice_need.setText(cutPriceProgressEntity.remain_price + "元");
            float cutProgressPercent = cutPriceProgressEntity.kj_price / (cutPriceProgressEntity.kj_price + cutPriceProgressEntity.remain_price);
            // Multiplying by 100 and casting truncates, so a ratio of 0.337 shows as 33%.
            tv_cut_progress_percent.setText((int) (cutProgressPercent * 100) + "%");
            // ProgressBar takes ints, so the casts drop any fractional part of the prices before
            // they become max and progress.
            int max = (int) (cutPriceProgressEntity.kj_price + cutPriceProgressEntity.remain_price);
            pb_cut.setMax(max);
            pb_cut.setProgress((int) (cutPriceProgressEntity.kj_price));
            if (cutPriceProgressEntity.helps.size() > 0) {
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
        if (type == 0) {
            // The type picks the listen or watch prefix. album_title comes from the progress
            // entity.
            tv_album_title.setText(getString(R.string.str_free_listen) + album_title);
        } else {
            tv_album_title.setText(getString(R.string.str_free_look) + album_title);
        }
        showIntroduceWeb(cutPriceProgressEntity.info);
    }

    /**
     * Glide is given the application's base context rather than this activity, and it circle-crops
     * the image. A failed load shows the default header image.
     */
    private void setAvatar(String avatar, ImageView iv_header) {
        Glide.with(BaseApp.getInstance().getBaseContext()).asBitmap()
                .load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.default_header)).into(iv_header);
    }

    /**
     * Empty info leaves the WebView as it is. Otherwise JavaScript is enabled, pinch zoom works
     * without on-screen buttons, and the HTML from CommonUtil.getNewContent loads with no base
     * URL.
     */
    private void showIntroduceWeb(String info) {
        if (!StringUtil.isEmpty(info)) {
            web_info.getSettings().setJavaScriptEnabled(true);
            web_info.getSettings().setBuiltInZoomControls(true);
            web_info.getSettings().setDisplayZoomControls(false);
            web_info.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            web_info.setWebChromeClient(new WebChromeClient());
            web_info.setWebViewClient(new WebViewClient());
            web_info.getSettings().setDefaultTextEncodingName("UTF-8");
            web_info.getSettings().setBlockNetworkImage(false);
            if (!StringUtil.isEmpty(info)) {
                web_info.loadDataWithBaseURL(null, CommonUtil.getNewContent(info), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Status 5 with type 0: a null entity leaves the title and introduction unset.
     */
    public void onLoadAlbumComplete(Map<String, Object> result) {
        colseDialog();
        albumEntity = (AlbumEntity) result.get("data");
        if (albumEntity != null) {
            album_title = albumEntity.title;
            if (type == 0) {
                tv_album_title.setText(getString(R.string.str_free_listen) + album_title);
            } else {
                tv_album_title.setText(getString(R.string.str_free_look) + album_title);
            }
            showIntroduceWeb(albumEntity.info);
        }
    }

    /**
     * Status 5 video path. The first list entry replaces the default videoPlayInfo, and an empty
     * list keeps the default. Title and introduction are shown only when the introduction is
     * non-empty.
     */
    public void onLoadVideoComplete(Map<String, Object> result) {
        colseDialog();
        objEntityList = (ArrayList<VideoProgramListEntity>) result.get("data");
        if (objEntityList.size() > 0) {
            videoPlayInfo = objEntityList.get(0);
        }
        if (videoPlayInfo != null && !StringUtil.isEmpty(videoPlayInfo.introduction)) {
            album_title = videoPlayInfo.title;
            if (type == 0) {
                tv_album_title.setText(getString(R.string.str_free_listen) + album_title);
            } else {
                tv_album_title.setText(getString(R.string.str_free_look) + album_title);
            }
            showIntroduceWeb(videoPlayInfo.introduction);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    /**
     * The dialog's close listener passes its flag straight to wechatShare. share_title, info and
     * the entity's cover are read when the user clicks, so they must already be set, which
     * onCutDetailComplete does before calling this.
     */
    private void showCutDialog(String cut_progress, final String share_url) {
        new CutSuccessDialog(this, cut_progress, R.style.dialog, new CutSuccessDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int flag) {
                new SharePopupWindow(CutPriceDetailActivity.this)
                        .wechatShare(flag, share_url, share_title, CommonUtil.delHTMLTag(info), cutPriceProgressEntity.cover, 1);
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share:
                // Statuses with a campaign still running share the link. The cover falls back to
                // the Intent's album_cover while no progress entity has arrived, and kj_id is
                // still the Intent value until the first-cut result replaces it.
                if (cut_status == 0 || cut_status == 1 || cut_status == 4) {
                    final String cut_share = HzhuiSp.getCutPriceShareUrl(this) + kj_id + "?album_id=" + album_id;
                    // A freshly inflated copy of the layout, not the one on screen, is passed as
                    // the popup's root view.
                    View rootview = LayoutInflater.from(this).inflate(R.layout.activity_cutprice_detail, null);
                    new SharePopupWindow(this)
                            .showSharePopupWindow(rootview, cut_share, share_title, CommonUtil.delHTMLTag(info), cutPriceProgressEntity != null ? cutPriceProgressEntity.cover : cover, 1);
                } else {
                    // Finished or bought campaigns open the album (type 0) or the video player
                    // with the same album_id, then close this screen.
                    if (type == 0) {
                        StartActivityUtil.startAlbumActivity(this, album_id);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, VideoPlayActivity.class);
                        intent.putExtra("album_id", album_id);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds without padding. For example, 3,725,000
     * ms gives 1 h, 2 min and 5 s, and hours are not capped at 24. The timer repeats the split
     * every second and finishes the activity when it reaches zero.
     */
    private void setPlayTime(long time) {
        long hours = time / (1000 * 60 * 60);
        long minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (time % (1000 * 60)) / 1000;
        tv_hour.setText("" + hours);
        tv_minute.setText("" + minutes);
        tv_second.setText("" + seconds);
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long hours = millisUntilFinished / (1000 * 60 * 60);
                long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
                tv_hour.setText("" + hours);
                tv_minute.setText("" + minutes);
                tv_second.setText("" + seconds);
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();
    }

    /**
     * The dialog ignores back presses and outside touches, so only colseDialog or onKeyDown can
     * remove it.
     */
    private void showDialog(Context context) {
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.str_waiting)).setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }

    /**
     * Only dismisses the dialog; the field still holds it, so isShowing can be checked later.
     */
    public void colseDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The first back press while the dialog shows only closes the dialog, and a later one finishes
     * the screen. Returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                colseDialog();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Cancelling stops ticks on dead views and keeps onFinish from calling finish after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
