/*
 * Plays one video album: it loads the album by the id in the launching intent, then shows its
 * cover, title, HTML introduction, price and a horizontal strip of programs, and plays them in the
 * JZ player. VideoPlayControl, created in setValue, is asked for the album and the wallet.
 * onLoadPlayProgram, onloadCoinData and onCutFirstComplete take maps whose "data" entry holds the
 * album list, the wallet or the first-cut result. The album entity, program list, play_position
 * and kj_id are the shared state that playback, sharing, buying and the price-cut flow all read.
 * The full-list, purchase and price-cut screens are opened for a result, and onActivityResult
 * either plays the program picked in the list or reloads the album.
 */
package com.quasara.hzhui.core.play.view.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.VideoPlayListAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.CutfirstEntity;
import com.quasara.hzhui.bean.MyWalletEntity;
import com.quasara.hzhui.bean.VideoProgramInfoEntity;
import com.quasara.hzhui.bean.VideoProgramListEntity;
import com.quasara.hzhui.core.cutprice.view.CutDetailDialog;
import com.quasara.hzhui.core.cutprice.view.CutPriceDetailActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.control.VideoPlayControl;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.jzvd.JZVideoPlayer;
import com.quasara.hzhui.util.jzvd.JZVideoPlayerStandard;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.Map;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the full program list, the purchase screen and the price-cut screen, which
     * onActivityResult uses to tell results apart.
     */
    public static final int REQUEST_CODE = 0x01;
    public static final int REQUEST_CODE_BUY = 0x02;
    public static final int REQUEST_CODE_CUT = 0x03;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private RecyclerView lv_video;
    private TextView tv_album_title,tv_price;
    private WebView web_info;
    private ImageView ivBack, iv_share,iv_album,iv_cut_free_study;
    private View v_back, v_share;
    /**
     * play_position indexes videoInfoList and is kept in step with the strip adapter. program_id
     * is refreshed from it only when sharing.
     */
    private int album_id,play_position,program_id;
    private LinearLayout ll_pay,ll_price;
    private TextView tv_pay_now,tv_subscribe_red,tv_subscribe_gray,tv_read_all;
    private VideoPlayListAdapter playListAdapter;
    private String album_cover, album_title, album_introduce;
    private LinearLayoutManager mLayoutManager;
    /**
     * coin is the wallet balance stored by onloadCoinData. It stays 0 until that arrives and is
     * passed to the purchase screen.
     */
    private float album_price,coin;
    /**
     * Id of the price-cut record. It comes from the album status or a first-cut result and is used
     * by the cut dialog and its share link.
     */
    private int kj_id;
    /**
     * Static handle to the live activity. It is set at the end of onCreate and cleared in
     * onDestroy only while it still points at this instance.
     */
    public static VideoPlayActivity instance;
    private ArrayList<VideoProgramListEntity> objEntityList = new ArrayList<>();
    /**
     * Starts as an empty entity, so an empty album list leaves this default, or the previous load,
     * in use.
     */
    private VideoProgramListEntity videoPlayInfo =  new VideoProgramListEntity();
    private ArrayList<VideoProgramInfoEntity> videoInfoList = new ArrayList<>();
    private VideoProgramInfoEntity programInfo = new VideoProgramInfoEntity();
    /**
     * True until the first album load finishes. It lets a pending cut open its dialog once on
     * entry, but not on the reloads after buying or cutting.
     */
    private boolean isFirstRefresh;
    private VideoPlayControl videoPlayControl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        setView();
        setValue();
        setListener();
        // Lets the screen show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wallet is re-read on every resume while logged in, so the balance passed to the
        // purchase screen follows changes made elsewhere.
        if(videoPlayControl != null) {
            if (HzhuiSp.getIslogining(VideoPlayActivity.this)) {
                videoPlayControl.getWalletPayData();
            }
        }
    }

    @Override
    protected void setView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        v_back = findViewById(R.id.v_back);
        iv_share = (ImageView)findViewById(R.id.iv_right);
        v_share = findViewById(R.id.v_share);
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        iv_album = (ImageView) findViewById(R.id.iv_album);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        tv_subscribe_red = (TextView) findViewById(R.id.tv_subscribe_red);
        tv_subscribe_gray = (TextView) findViewById(R.id.tv_subscribe_gray);
        tv_read_all = (TextView) findViewById(R.id.tv_read_all);
        lv_video = (RecyclerView) findViewById(R.id.lv_video);
        web_info = (WebView) findViewById(R.id.web_info);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        iv_cut_free_study = (ImageView) findViewById(R.id.iv_cut_free_study);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        // The player starts with its brightness, volume and control overlays hidden.
        jzVideoPlayerStandard.dismissBrightnessDialog();
        jzVideoPlayerStandard.dismissVolumeDialog();
        jzVideoPlayerStandard.dissmissControlView();
        mLayoutManager = new BaseLinearManager(VideoPlayActivity.this);
        mLayoutManager.setOrientation(BaseLinearManager.HORIZONTAL);
        lv_video.setLayoutManager(mLayoutManager);
        playListAdapter = new VideoPlayListAdapter(this);
        lv_video.setAdapter(playListAdapter);
        album_id = getIntent().getIntExtra("album_id",0);
        videoPlayControl = new VideoPlayControl(VideoPlayActivity.this);
        if(HzhuiSp.getIslogining(VideoPlayActivity.this)) {
            videoPlayControl.getWalletPayData();
        }
        // Set before the album request so the first onLoadPlayProgram knows it is the initial
        // load.
        isFirstRefresh = true;
        videoPlayControl.getVideoPlayInfoData(album_id);
    }

    public void onLoadPlayProgram(Map<String, Object> map) {
        // The "data" entry must be a list of albums, and only the first one is used.
        objEntityList = (ArrayList)map.get("data");
        if (objEntityList.size() > 0) {
            videoPlayInfo = objEntityList.get(0);
            videoInfoList = videoPlayInfo.program;
        }
        if(videoPlayInfo != null) {
            Glide.with(BaseApp.getInstance().getBaseContext()).asBitmap().load(videoPlayInfo.thumb_url)
                    .into(iv_album);
            tv_album_title.setText(videoPlayInfo.title);
        }
        showInfoWebView(videoPlayInfo.introduction);
        tv_price.setText("价格："+videoPlayInfo.coin+"枣点");
        // Members (member 1) have the pay bar hidden, and everyone else sees it.
        if(videoPlayInfo.member == 1) {
            ll_pay.setVisibility(View.GONE);
        } else {
            ll_pay.setVisibility(View.VISIBLE);
        }
        if(videoPlayInfo.sub == 1) {
            tv_subscribe_red.setVisibility(View.GONE);
            tv_subscribe_gray.setVisibility(View.GONE);
        } else {
            tv_subscribe_red.setVisibility(View.GONE);
            tv_subscribe_gray.setVisibility(View.GONE);
        }
        // Every program with video_order 1 is passed to toPlay with strip position 0, not its own
        // index. If several match, the last one is what plays.
        for (int i=0;i < videoInfoList.size();i++) {
            if(videoInfoList.get(i).video_order == 1) {
                programInfo = videoInfoList.get(i);
                toPlay(programInfo,0);
            }
        }
        playListAdapter.addEntities(videoInfoList,videoPlayInfo.member);
        playListAdapter.notifyDataSetChanged();
        // The cut-for-free button shows only for a non-member on a cut-enabled album (is_kj 1). It
        // is hidden again when the album's cut status is 2.
        if(videoPlayInfo.is_kj == 1 && videoPlayInfo.member == 0) {
            iv_cut_free_study.setVisibility(View.VISIBLE);
        } else {
            iv_cut_free_study.setVisibility(View.GONE);
        }
        if(videoPlayInfo != null && videoPlayInfo.status != null) {
            if(videoPlayInfo.status.status_id == 2) {
                iv_cut_free_study.setVisibility(View.GONE);
            }
        }
        if(videoPlayInfo != null && videoPlayInfo.status != null) {
            kj_id = videoPlayInfo.status.kj_id;
        }

        // A cut in status 1 on the first load stops all playback and opens the cut progress
        // dialog. Later reloads skip this because isFirstRefresh is cleared below.
        if(videoPlayInfo != null && videoPlayInfo.status != null && videoPlayInfo.status.status_id == 1){
            if(isFirstRefresh) {
                JZVideoPlayer.releaseAllVideos();
                showCutProgressDialog();
            }

        }
        isFirstRefresh = false;
    }

    public void showInfoWebView(String info) {
        web_info.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        web_info.getSettings().setBuiltInZoomControls(true);
        // 隐藏缩放按扭
        web_info.getSettings().setDisplayZoomControls(false);
        // 设置滚动条样式
        web_info.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 写这一句，确保脚本起作用
        web_info.setWebChromeClient(new WebChromeClient());
        // 写这一句，确保点击链接后，不调用系统的浏览器, 而是使用自己的浏览器
        web_info.setWebViewClient(new WebViewClient());
        // 设置编码格式,格式,支持中文
        web_info.getSettings().setDefaultTextEncodingName("UTF-8");
        // 允许加载网络图片
        web_info.getSettings().setBlockNetworkImage(false);
        // Empty text loads nothing, so the view keeps what it showed before. Otherwise the HTML
        // goes through CommonUtil.getNewContent and is loaded as UTF-8 with a null base URL.
        if(!StringUtil.isEmpty(info)) {
            web_info.loadDataWithBaseURL(null, CommonUtil.getNewContent(info), "text/html", "UTF-8", null);
        }
    }

    /**
     * Records the position, scrolls the strip to it, sets up the player with the program URL and
     * its cover as the thumbnail, and starts playback at once. Callers that change the program
     * update the adapter's play position themselves.
     */
    public void toPlay(VideoProgramInfoEntity entity,int position) {
        play_position = position;
        lv_video.scrollToPosition(position);
        jzVideoPlayerStandard.setUp(entity.video_url ,
                0, "");
        Glide.with(BaseApp.getInstance().getBaseContext()).load(entity.cover_url)
                .into(jzVideoPlayerStandard.thumbImageView);
        jzVideoPlayerStandard.startVideo();
    }

    public void playComplete() {
        // Advances only when a next program exists. With 5 programs, position 3 moves on to 4,
        // while position 4, the last, does nothing.
        if(videoInfoList != null && videoInfoList.size() > play_position && play_position < (videoInfoList.size() - 1)) {
            // Only members move on to the next program automatically; everyone else gets a
            // please-buy hint instead.
            if(videoPlayInfo.member == 1) {
                play_position++;
                VideoProgramInfoEntity entity = videoInfoList.get(play_position);
                playListAdapter.setPlay_position(play_position);
                toPlay(entity,play_position);
            } else {
                ToastUtil.ToastLengthShort(VideoPlayActivity.this,getString(R.string.str_please_buy));
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases all player instances whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static handle, and this check keeps that
        // handle in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity closes only when the player does
        // not consume it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void setListener() {
        iv_cut_free_study.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        v_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        v_share.setOnClickListener(this);
        tv_pay_now.setOnClickListener(this);
        tv_read_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.v_back:
                finish();
                break;
            case R.id.iv_right:
            case R.id.v_share:
                // Shares the program at play_position; if that position is out of range,
                // program_id keeps its previous value (0 before any share). The link is the stored
                // video-share base URL plus "?id=" and the id, and the description is the
                // introduction with HTML tags removed.
                if(videoPlayInfo != null) {
                    View rootview = LayoutInflater.from(VideoPlayActivity.this).inflate(
                            R.layout.activity_play, null);
                    if(videoInfoList.size() > play_position) {
                        program_id = videoInfoList.get(play_position).id;
                    }
                    String album_share = HzhuiSp.getVideoShareUrl(VideoPlayActivity.this) + "?id=" + program_id;
                    new SharePopupWindow(VideoPlayActivity.this).showSharePopupWindow(
                            rootview, album_share, videoPlayInfo.title, CommonUtil.delHTMLTag(videoPlayInfo.introduction),
                            videoPlayInfo.thumb_url, 1);
                }
                break;
            case R.id.tv_pay_now:
                // Login comes first. The purchase screen gets the album id, title, program count,
                // the coin price as both full and final price, the wallet balance and album type
                // 1, and it returns under REQUEST_CODE_BUY.
                if(videoPlayInfo != null) {
                if (!HzhuiSp.getIslogining(VideoPlayActivity.this)) {
                    StartActivityUtil.startLoginActivity(VideoPlayActivity.this,"");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VideoPlayActivity.this, SureBuysActivity.class);
                    intent.putExtra("album_id", videoPlayInfo.id);
                    intent.putExtra("album_title", videoPlayInfo.title);
                    intent.putExtra("program_num", videoPlayInfo.program.size());
                    intent.putExtra("album_price", videoPlayInfo.coin);
                    intent.putExtra("album_price_end", videoPlayInfo.coin);
                    intent.putExtra("my_coin", coin);
                    intent.putExtra("album_type", 1);
                    startActivityForResult(intent, REQUEST_CODE_BUY);
                }
                }
                break;
            case R.id.iv_cut_free_study:
                Intent intent = new Intent();
                // With no cut status yet, this opens the cut detail screen. Status 1 reopens the
                // progress dialog, and any other status also opens the detail screen, which
                // returns under REQUEST_CODE_CUT so the album is reloaded.
                if(videoPlayInfo != null && videoPlayInfo.status == null) {
                    intent.setClass(VideoPlayActivity.this, CutPriceDetailActivity.class);
                    intent.putExtra("album_id", album_id);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUEST_CODE_CUT);
                }
                if(videoPlayInfo != null && videoPlayInfo.status != null) {
                    if(videoPlayInfo.status.status_id == 1) {
                        showCutProgressDialog();
                    } else {
                        intent.setClass(VideoPlayActivity.this, CutPriceDetailActivity.class);
                        intent.putExtra("album_id", album_id);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, REQUEST_CODE_CUT);
                    }
                }
                break;
            case R.id.tv_read_all:
                if(videoPlayInfo != null) {
                    // The list screen receives the whole album and the current position, and its
                    // pick comes back under REQUEST_CODE.
                    Intent intent_all = new Intent(VideoPlayActivity.this, VideoAllProgramListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(VideoAllProgramListActivity.VIDEO_ALBUM_INFO, videoPlayInfo);
                    intent_all.putExtras(bundle);
                    intent_all.putExtra("play_position",play_position);
                    startActivityForResult(intent_all,REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    public void onCutFirstComplete(Map<String, Object> map) {
        // The first-cut result supplies the new kj_id, which the dialog needs before it opens.
        CutfirstEntity cutfirstEntity = (CutfirstEntity)map.get("data");
        kj_id = cutfirstEntity.kj_id;
        showCutProgressDialog();
    }

    private void showCutProgressDialog() {
        // The share action builds the cut link from the stored cut-share base URL, kj_id and
        // album_id. For kj_id 42 and album 7 that is the base, then 42, then "?album_id=7". The
        // dialog's type is passed on to wechatShare.
        new CutDetailDialog(VideoPlayActivity.this,kj_id,1,R.style.dialog, new CutDetailDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int type) {
                String cutShare_url = HzhuiSp.getCutPriceShareUrl(VideoPlayActivity.this)+ kj_id + "?album_id="+album_id;
                new SharePopupWindow(VideoPlayActivity.this).wechatShare(type, cutShare_url, getString(R.string.str_help_me_cut_video), CommonUtil.delHTMLTag(videoPlayInfo.introduction), videoPlayInfo.thumb_url,1);
            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list screen's pick carries data, and the result code is not checked. Any
        // returned intent with data plays the chosen program, while backing out of the list (null
        // data) changes nothing.
        if(requestCode == REQUEST_CODE && data != null) {
            VideoProgramInfoEntity entity = (VideoProgramInfoEntity) data.getSerializableExtra(VideoAllProgramListActivity.VIDEO_PROGRAM_INFO);
            play_position = data.getIntExtra("play_position",0);
            playListAdapter.setPlay_position(play_position);
            toPlay(entity,play_position);
        } else if(requestCode == REQUEST_CODE_BUY || requestCode == REQUEST_CODE_CUT) {
            if(videoPlayControl != null) {
                videoPlayControl.getVideoPlayInfoData(album_id);
            }
        }
    }

    public void onloadCoinData(Map<String, Object> map) {
        // The "data" entry must be a MyWalletEntity.
        MyWalletEntity myWalletEntity = (MyWalletEntity)map.get("data");
        coin = myWalletEntity.coin;
    }


}
