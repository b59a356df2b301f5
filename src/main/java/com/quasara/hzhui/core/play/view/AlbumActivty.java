/*
 * Shows one album's detail screen: header, two tabs for programs and introduction, and a bottom
 * bar for buying or discussion, plus actions to share, subscribe, download all programs and join a
 * price-cut campaign. Data arrives through two public entry points. setValue asks AlbumContorl for
 * a cached copy, and onLoadCache renders it and requests fresh data with tab rebuilding.
 * onLoadComplete then re-renders, writes the cache on a background thread and decides whether to
 * show the price-cut entry. After the first load, onResume refetches without rebuilding tabs. The
 * static fields instance and isDowning are shared by every album screen in the process.
 */
package com.quasara.hzhui.core.play.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.CutfirstEntity;
import com.quasara.hzhui.core.cutprice.view.CutDetailDialog;
import com.quasara.hzhui.core.cutprice.view.CutPriceDetailActivity;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.control.AlbumContorl;
import com.quasara.hzhui.core.play.control.PlayContorl;
import com.quasara.hzhui.core.play.view.fragment.AlbumIntroduceFragment;
import com.quasara.hzhui.core.play.view.fragment.AlbumProgramFragment;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.PermisionUtils;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.CommomDialog;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专辑
 */

public class AlbumActivty extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy while it still points at that screen. It points at
     * the most recently created album screen.
     */
    public static AlbumActivty instance;
    private ImageView ivBack;
    private ImageView ivShare;
    private TextView tvTitle;
    private Button btn_all_down,btn_subscribe_mine;
    private ImageView iv_cover,iv_pay;
    private TextView tv_title;
    private TextView tv_speaker,tv_speaker2,tv_speaker3;
    private TextView tv_category;
    private TextView tv_uploader,tv_program_num;
    /**
     * Created in setValue, so it is null before onCreate finishes, which is why onResume checks
     * it.
     */
    private AlbumContorl albumControl;
    /**
     * Read from the "album_id" intent extra, or 0 when the extra is missing. It keys every
     * request, the cache entry, the share URL and the download count.
     */
    private int album_id;

    private PagerSlidingTabStrip mPsTab;
    private BaseViewPager mViewPager;
    /**
     * Rebuilt by setNewsChannelsFragment and read directly by ViewPagerAdapter. Its order must
     * match the title array.
     */
    private List<BaseCompatFragment> fragments=new ArrayList<>();
    /**
     * The program page most recently built. The download-all flows call initHandler on it before
     * starting the download.
     */
    private AlbumProgramFragment programFragment;
    private AlbumIntroduceFragment introduceFragment;
    /**
     * The album currently shown. It is null until cached or fetched data arrives, and each load
     * replaces it.
     */
    private AlbumEntity albumEntity;
    /**
     * Labels for the two tabs, filled in setUI before the pages are built so that index i names
     * page i.
     */
    String[] title=new String[2];//标题
    private LinearLayout ll_pay,ll_discuss;
    private ImageView iv_discuss;private TextView tv_discuss;
    private TextView tv_pay_now;
    /**
     * The request code onActivityResult checks to trigger a refresh after buying.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Static, so it blocks a second bulk download from any album screen. It is set when a download
     * starts and cleared when any album screen is destroyed.
     */
    public static boolean isDowning = false;
    private ImageView iv_cut_free_study;
    /**
     * True from onCreate until the first onLoadComplete, and again after a purchase result. While
     * it is true, onResume skips its refetch and onLoadComplete may open the price-cut dialog
     * automatically.
     */
    private boolean isFirst=false;
    private LinearLayout ll_header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Views must be bound first, because setValue writes to tvTitle and ivShare, and
        // setListener attaches to the bound views.
        setView();
        setValue();
        setListener();
        isFirst=true;
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate is normally skipped because isFirst is still true. Later
        // resumes, such as returning from the discussion or price-cut screens, refresh the header
        // and buttons with isRefreshProgram false, so the existing tab pages are kept.
        if (albumControl!=null&&!isFirst){albumControl.getAlbumData(album_id,false);}
    }

    private void setView(){
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        btn_all_down=(Button)findViewById(R.id.btn_all_down);
        btn_subscribe_mine=(Button)findViewById(R.id.btn_subscribe_mine);
        iv_cover=(ImageView)findViewById(R.id.iv_cover);
        iv_pay=(ImageView)findViewById(R.id.iv_pay);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_speaker=(TextView)findViewById(R.id.tv_speaker);
        tv_speaker2=(TextView)findViewById(R.id.tv_speaker2);
        tv_speaker3=(TextView)findViewById(R.id.tv_speaker3);
        tv_category=(TextView)findViewById(R.id.tv_category);
        tv_uploader=(TextView)findViewById(R.id.tv_uploader);
        tv_program_num=(TextView)findViewById(R.id.tv_program_num);
        mPsTab=(PagerSlidingTabStrip)findViewById(R.id.cNews_tabs);
        mViewPager=(BaseViewPager)findViewById(R.id.cNews_viewPager);
        ll_pay=(LinearLayout)findViewById(R.id.ll_pay);
        ll_discuss=(LinearLayout)findViewById(R.id.ll_discuss);
        iv_discuss=(ImageView)findViewById(R.id.iv_discuss);
        tv_discuss=(TextView)findViewById(R.id.tv_discuss);
        tv_pay_now=(TextView)findViewById(R.id.tv_pay_now);
        iv_cut_free_study=(ImageView)findViewById(R.id.iv_cut_free_study);
        ll_header=(LinearLayout)findViewById(R.id.ll_header);
    }

    private void setValue(){
        PermisionUtils.verifyStoragePermissions(this);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_album_detail));
        ivBack.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.mipmap.share);
        album_id=getIntent().getIntExtra("album_id",0);
        albumControl = new AlbumContorl(this);
        // The cache is read first so something can render at once. Fresh data is requested from
        // onLoadCache.
        albumControl.loadAlbumDetailCache(album_id);
    }
    private void setListener(){
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        btn_all_down.setOnClickListener(this);
        btn_subscribe_mine.setOnClickListener(this);
        tv_pay_now.setOnClickListener(this);
        tv_speaker.setOnClickListener(this);
        tv_speaker2.setOnClickListener(this);
        tv_speaker3.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        ll_discuss.setOnClickListener(this);
        iv_cut_free_study.setOnClickListener(this);
    }
    /**
     * Takes the AlbumEntity under the "data" key. A null entity leaves the UI unchanged, because
     * setUI and the checks below all test for null. The price-cut icon shows only when is_kj is 1
     * and the album is not bought, and it is hidden again when status_id is 2. For example,
     * is_kj=1, is_bought=0, status_id=2 ends with the icon hidden.
     */
    public void onLoadComplete(Map<String, Object> result,boolean isRefreshProgram) {
        albumEntity= (AlbumEntity) result.get("data");
        // setUI runs before setCache. The background runnable reads the albumEntity field when it
        // runs, so it stores this newest entity.
        setUI(isRefreshProgram);
        setCache();
        if(albumEntity!=null&&albumEntity.is_kj==1&&albumEntity.is_bought==0){//有砍价活动
            iv_cut_free_study.setVisibility(View.VISIBLE);
        }else{
            iv_cut_free_study.setVisibility(View.GONE);
        }
        if(albumEntity!=null&&albumEntity.status!=null){
            if(albumEntity.status.status_id==2){//已完成或者已结束
                iv_cut_free_study.setVisibility(View.GONE);
            }
            // Keeps the campaign id that showCutProgressDialog and its share URL rely on.
            activity_id=albumEntity.status.kj_id;
            }
        // Opens the price-cut dialog on its own only on the first load after onCreate or after a
        // purchase, and only when status_id is 1.
        if(albumEntity!=null&&albumEntity.status!=null&&albumEntity.status.status_id==1&&isFirst){
            showCutProgressDialog();
        }
        // Cleared here so later onResume refreshes neither reopen the dialog nor skip their
        // refetch.
        isFirst=false;
    }

    /**
     * Price-cut campaign id, taken from status.kj_id or from onCutFirstComplete. It is used in the
     * dialog and in the shared link.
     */
    private int activity_id;
    /**
     * An id of 0 marks an empty cache, so nothing is drawn then. The entity itself is not
     * null-checked, so callers must pass an object. Fresh data is always requested with tab
     * rebuilding on, whether or not the cache was usable.
     */
    public void onLoadCache(AlbumEntity cacheEntity) {
        if(cacheEntity.id!=0){
            this.albumEntity=cacheEntity;
            setUI(true);
        }
        albumControl.getAlbumData(album_id,true);
    }
    private void setCache(){
        // Runs on a new thread so that JSON serialization and storage stay off the UI thread.
        new Thread(cacheRunnable).start();
    }
    private Handler mhHandler;
    Runnable cacheRunnable =new Runnable() {
        @Override
        public void run() {
            // Copies the field into a local, so the null check and the serialization see the same
            // object even if a newer load replaces the field meanwhile.
            AlbumEntity entity = albumEntity;
            if(entity!=null&&entity.id!=0){
                // The key joins the album id and the user id, so each user's copy is stored apart.
                // For example, album 12 and user 34 give "album_detail_cathe1234".
                DataCacheUtil.set(AlbumActivty.this, "album_detail_cathe"+album_id+ HzhuiSp.getUserId(AlbumActivty.this), JsonUtils.parseObj2Json(entity));
            }
        }
    };

    /**
     * Builds two new pages, with program first when is_free is 0 and introduction first when
     * is_free is 1, matching the labels setUI wrote. Any other is_free value gives two
     * introduction pages. It dereferences albumEntity, so it is called only from inside setUI's
     * null check.
     */
    private void setNewsChannelsFragment(){
        fragments.clear();
        if(title!=null) {
            for (int i = 0; i < title.length; i++) {
                switch (i) {
                    case 0:
                        if(albumEntity.is_free==0) {
                            programFragment = new AlbumProgramFragment();
                            programFragment.setAlbum_Date(albumEntity);
                            fragments.add(programFragment);
                        }else{
                            introduceFragment = new AlbumIntroduceFragment();
                            introduceFragment.setContent(albumEntity.info);
                            fragments.add(introduceFragment);
                        }
                        break;
                    case 1:
                        if(albumEntity.is_free==1) {//试听
                            programFragment = new AlbumProgramFragment();
                            programFragment.setAlbum_Date(albumEntity);
                            fragments.add(programFragment);
                        }else{
                            introduceFragment = new AlbumIntroduceFragment();
                            introduceFragment.setContent(albumEntity.info);
                            fragments.add(introduceFragment);
                        }
                        break;
                }

            }
        }
    }
    /**
     * Fills the header, the badges and the buttons from albumEntity, and rebuilds the pager only
     * when isRefreshProgram is true. Does nothing when albumEntity is null.
     */
    private void setUI(boolean isRefreshProgram){
        if(albumEntity!=null){
            tv_title.setText(albumEntity.title);
            // Up to three speakers are shown. When there are fewer, the remaining text views keep
            // whatever they showed before.
            if(albumEntity.teacher!=null) {
                if (albumEntity.teacher.size() > 0) {
                    tv_speaker.setText(albumEntity.teacher.get(0).name);
                }
                if (albumEntity.teacher.size() > 1) {
                    tv_speaker2.setText(albumEntity.teacher.get(1).name);
                }
                if (albumEntity.teacher.size() > 2) {
                    tv_speaker3.setText(albumEntity.teacher.get(2).name);
                }
            }
            tv_category.setText(albumEntity.category_name);
            // An album with from equal to 3 shows a fixed source label in place of the uploader,
            // and below it gets a gray download button, matching the download handler that refuses
            // such albums.
            if(albumEntity.from==3){
                tv_uploader.setText(getString(R.string.str_content_from));
            }else{
                tv_uploader.setText(getString(R.string.str_uploader)+albumEntity.uploader);
            }
            tv_program_num.setText(getString(R.string.str_program_num)+albumEntity.program_num+getString(R.string.str_ji));
            Glide.with(BaseApp.getInstance().getBaseContext())
                    .asBitmap()
                    .load(albumEntity.cover)
                    .into(iv_cover);
            // A trial album (is_free 1) puts the introduction tab first and shows a badge for "to
            // buy" or "bought".
            if(albumEntity.is_free==1){//试听
                title[0]=getString(R.string.str_introduce);
                title[1]=getString(R.string.str_program);
                iv_pay.setVisibility(View.VISIBLE);
                if(albumEntity.is_bought==0){//未购买
                    iv_pay.setImageResource(R.mipmap.pay_good);
                }else{
                    iv_pay.setImageResource(R.mipmap.pay_complete);
                }
            }else{
                title[0]=getString(R.string.str_program);
                title[1]=getString(R.string.str_introduce);
                iv_pay.setVisibility(View.GONE);

            }
            if(albumEntity.is_subscribe==0){
                btn_subscribe_mine.setBackgroundResource(R.drawable.shape_corner_red_bg);
                btn_subscribe_mine.setText(getString(R.string.str_subscribe_mine));
            }else{
                btn_subscribe_mine.setBackgroundResource(R.drawable.shape_bg_gray);
                btn_subscribe_mine.setText(getString(R.string.str_subscribe_complete));
            }

            if (albumEntity.from==3){
                btn_all_down.setBackgroundResource(R.drawable.shape_bg_gray);
            }else{
                btn_all_down.setBackgroundResource(R.drawable.shape_corner_yellow);
            }

            // The bottom bar has three states. A trial album not yet bought shows its price and a
            // buy button. A bought trial album not from source 3 shows the bar with the buy button
            // hidden. Every other album hides the bar.
            if (albumEntity.is_free == 1 && albumEntity.is_bought == 0) {//试听而且未购买
                if (albumEntity.is_discuss == 0) {//不支持讨论
                    ll_pay.setVisibility(View.VISIBLE);
                    iv_discuss.setVisibility(View.GONE);
                    tv_discuss.setText(getString(R.string.str_dialog_price)+albumEntity.price+getString(R.string.str_coin));
                    tv_pay_now.setText(getString(R.string.str_buy_now));
                } else {//支持讨论
                    ll_pay.setVisibility(View.VISIBLE);
                    tv_discuss.setText(getString(R.string.str_discuss));
                    tv_pay_now.setText("购买:" + albumEntity.price + "枣点");
                }
            } else if (albumEntity.is_free == 1 && albumEntity.from != 3) {//试听并且不是广播
                ll_pay.setVisibility(View.VISIBLE);
                tv_pay_now.setVisibility(View.GONE);
            } else {
                ll_pay.setVisibility(View.GONE);
            }
            // Tabs are rebuilt only on request, because a new adapter replaces the pages and
            // recreates the program fragment.
            if(isRefreshProgram) {
                setNewsChannelsFragment();
                if(fragments!=null&&fragments.size()>0){
                    mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
                    mPsTab.setViewPager(mViewPager);
                    // The offscreen limit equals the page count, which is 2 here, so both pages
                    // stay alive when the user switches tabs.
                    mViewPager.setOffscreenPageLimit(fragments.size());
                }
            }

            // buy_switch 1 means buying is disabled, the same condition the buy handler uses to
            // refuse. This toast is repeated on every render of an unbought album, whether from
            // cache or network.
            if(albumEntity.buy_switch==1&&albumEntity.is_bought==0){
                ToastUtil.ToastLengthShort(this,getString(R.string.str_buy_toast));
            }

        }

    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by the branches that open another screen.
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_right://分享
                if(albumEntity!=null) {
                    // Inflates a fresh copy of the layout to serve as the popup's anchor view.
                    View rootview = LayoutInflater.from(AlbumActivty.this).inflate(R.layout.activity_album, null);
                    // The link is the stored album share base plus "?albumid=" and the id.
                    String album_share = HzhuiSp.getAlbumShareUrl(this) + "?albumid=" + album_id;
                    new SharePopupWindow(AlbumActivty.this).showSharePopupWindow(rootview, album_share, albumEntity.title, CommonUtil.delHTMLTag(albumEntity.info), albumEntity.cover, 1);
                }
                break;
            case R.id.btn_all_down://全部下载
                // Albums from source 3 cannot be downloaded. The dialog only informs the user, and
                // its listener does nothing.
                if(albumEntity!=null&&albumEntity.from==3){
                    CommomDialog commomDialog=new CommomDialog(this,1, R.style.dialog,getString(R.string.str_no_permision_down), getString(R.string.str_ok), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {

                        }
                    });
                    commomDialog.show();
                    break;
                }
                // Download requires login, and it requires phone binding when the bind flag is 1.
                if(HzhuiSp.getIslogining(this)){
                    if(HzhuiSp.getIsTopsBindPhone(this)==1){
                        StartActivityUtil.startBindPhone(this);
                        break;
                    }
                    if(albumEntity!=null&&albumEntity.is_free==1&albumEntity.is_bought==0){
                        ToastUtil.ToastLengthShort(this,getString(R.string.str_this_album_need_pay));
                        break;
                    }
                    if(albumEntity==null){
                        break;
                    }
                    ProgramDownDao programDownDao=new ProgramDownDao(this);
                    // Compares the count of programs stored locally for this album with
                    // program_num. For example, 5 of 10 continues to the download checks, while 10
                    // of 10 shows the "all downloaded" toast.
                    int downSize=programDownDao.getProgramSizeByAlbumId(album_id);
                    if(downSize<albumEntity.program_num) {
                        if (isDowning == false) {
                            // The Wi-Fi-only setting is on but the device is not on Wi-Fi, so the
                            // user is asked first. Confirming switches Wi-Fi-only off and enables
                            // mobile downloads, so later taps start at once through the next
                            // branch.
                            if (HzhuiSp.getIsWifiDown(this) && !NetWorkUtil.isWifi(this)) {//网络变化
                                CommomDialog commomDialog = new CommomDialog(this, R.style.dialog, getString(R.string.str_down_wifi), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            isDowning = true;
                                            // initHandler runs before getDownAllProgramData, so
                                            // the program page is ready before the download
                                            // begins.
                                            programFragment.initHandler();
                                            ToastUtil.ToastLengthShort(AlbumActivty.this, "开始下载");
                                            albumControl.getDownAllProgramData(album_id);
                                            HzhuiSp.setIsWifiDown(AlbumActivty.this, false);
                                            HzhuiSp.setIsDownGprs(AlbumActivty.this, true);
                                        }
                                    }
                                });
                                commomDialog.show();
                            } else if (HzhuiSp.getIsWifiDown(this) || NetWorkUtil.isWifi(this) || HzhuiSp.getIsDownGprs(this)) {
                                isDowning = true;
                                programFragment.initHandler();
                                ToastUtil.ToastLengthShort(this, "开始下载");
                                albumControl.getDownAllProgramData(album_id);
                            } else {
                                // On mobile data with no earlier consent, asks before downloading,
                                // then saves the same settings as the Wi-Fi dialog.
                                CommomDialog commomDialog = new CommomDialog(this, R.style.dialog, getString(R.string.str_use_gprs_down), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            isDowning = true;
                                            programFragment.initHandler();
                                            ToastUtil.ToastLengthShort(AlbumActivty.this, "开始下载");
                                            albumControl.getDownAllProgramData(album_id);
                                            HzhuiSp.setIsWifiDown(AlbumActivty.this, false);
                                            HzhuiSp.setIsDownGprs(AlbumActivty.this, true);
                                        }

                                    }
                                });
                                commomDialog.show();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(this, "正在下载");
                        }

                    }else{
                        ToastUtil.ToastLengthShort(this,"您已经全部下载完成");
                    }
                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
            // Updates the button and the entity before sending the request, so the UI switches at
            // once. Code 0 is sent to subscribe and code 1 to unsubscribe.
            case R.id.btn_subscribe_mine:
                if(HzhuiSp.getIslogining(this)){
                    if(HzhuiSp.getIsTopsBindPhone(this)==1){
                        StartActivityUtil.startBindPhone(this);
                        break;
                    }
                    if(albumEntity!=null) {
                        if (albumEntity.is_subscribe == 0) {
                            btn_subscribe_mine.setBackgroundResource(R.drawable.shape_bg_gray);
                            btn_subscribe_mine.setText(getString(R.string.str_subscribe_complete));
                            albumEntity.is_subscribe = 1;
                            new PlayContorl(this).subscribe(0, album_id);
                        } else {
                            btn_subscribe_mine.setBackgroundResource(R.drawable.shape_corner_red_bg);
                            btn_subscribe_mine.setText(getString(R.string.str_subscribe_mine));
                            albumEntity.is_subscribe = 0;
                            new PlayContorl(this).subscribe(1, album_id);
                        }
                    }
                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
            case R.id.tv_category://分类
                StartActivityUtil.startCategoryActivity(this,albumEntity.category_name,albumEntity.category_id,0);
            break;
            // Each speaker view opens the teacher at the same index that setUI used to fill that
            // view.
            case R.id.tv_speaker:
                intent.setClass(this, SpeakerActivity.class);
                intent.putExtra("teacher_id",albumEntity.teacher.get(0).id);
                startActivity(intent);
                break;
            case R.id.tv_speaker2:
                intent.setClass(this, SpeakerActivity.class);
                intent.putExtra("teacher_id",albumEntity.teacher.get(1).id);
                startActivity(intent);
                break;
            case R.id.tv_speaker3:
                intent.setClass(this, SpeakerActivity.class);
                intent.putExtra("teacher_id",albumEntity.teacher.get(2).id);
                startActivity(intent);
                break;
          case R.id.tv_pay_now://购买
              if(HzhuiSp.getIslogining(this)){
                  // buy_switch 0 allows buying. The price is passed as both the original and the
                  // final price, and the result comes back through onActivityResult.
                  if(albumEntity.buy_switch==0){
                      intent.setClass(this, SureBuysActivity.class);
                      intent.putExtra("album_id", albumEntity.id);
                      intent.putExtra("album_title", albumEntity.title);
                      intent.putExtra("program_num", albumEntity.program_num);
                      intent.putExtra("album_price", albumEntity.price);
                      intent.putExtra("album_price_end", albumEntity.price);
                      intent.putExtra("my_coin", albumEntity.coin);
                      intent.putExtra("album_type", 0);
                      startActivityForResult(intent, REQUESTCODE_BUY_PROGRAM);
                  }else{
                      ToastUtil.ToastLengthShort(this, getString(R.string.str_buy_toast));
                  }
              }else{
                  StartActivityUtil.startLoginActivity(this,"");
              }
                break;
            case R.id.ll_discuss://点击进入讨论
                // The discussion screen opens only when the album supports discussion (is_discuss
                // 1).
                if(albumEntity!=null&&albumEntity.is_discuss==1) {
                    intent.setClass(this, AlbumDiscussActivity.class);
                    intent.putExtra("album_title",albumEntity.title);
                    intent.putExtra("album_id", album_id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_cut_free_study:
                if (HzhuiSp.getIslogining(this)) {
                    if(albumEntity!=null&&albumEntity.status!=null) {
                        // Status 1 opens the progress dialog. Any other status opens the price-cut
                        // detail screen with type 0. A null status or a null album does nothing.
                        if (albumEntity.status.status_id == 1) {//弹框
                            showCutProgressDialog();
                        }  else {//进入砍价详情页面
                            intent.setClass(this, CutPriceDetailActivity.class);
                            intent.putExtra("album_id", album_id);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                    }
                }else {
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
        }
    }

    /**
     * Takes the campaign id from the CutfirstEntity under "data" and shows the dialog for it right
     * away.
     */
    public void onCutFirstComplete(Map<String, Object> result){
        CutfirstEntity cutfirstEntity= (CutfirstEntity) result.get("data");
        activity_id=cutfirstEntity.kj_id;
        showCutProgressDialog();
    }

    private void showCutProgressDialog(){
        // The dialog passes a flag to its listener, and that flag is handed to wechatShare. The
        // link is the price-cut share base, the campaign id, and then "?album_id=" with the album
        // id.
        CutDetailDialog cutDetailDialog=new CutDetailDialog(this,activity_id,album_id, R.style.dialog, new CutDetailDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int flag) {
                SharePopupWindow sharePopupWindow=new SharePopupWindow(AlbumActivty.this);
                sharePopupWindow.wechatShare(flag, HzhuiSp.getCutPriceShareUrl(AlbumActivty.this)+activity_id+"?album_id="+album_id,getString(R.string.str_help_me_cut_audio), CommonUtil.delHTMLTag(albumEntity.info),albumEntity.cover,1);
            }
        });
        cutDetailDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches every return from the purchase screen, whatever the result code. It refetches
        // with tab rebuilding. Setting isFirst lets the price-cut dialog reopen, and it makes the
        // onResume that follows skip a second request unless the response has already arrived.
        if (requestCode == REQUESTCODE) {//购买的
            albumControl.getAlbumData(album_id,true);
            isFirst=true;
            if(programFragment!=null){programFragment.buyRefresh();}
        }
    }

    /**
     * Serves pages from the fragments list and labels from the title array. Each tab uses a
     * freshly inflated custom view, and selection changes need no handling.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            View view = LayoutInflater.from(AlbumActivty.this).inflate(R.layout.view_psts_tab, null);
            return view;
        }
        @Override
        public void tabSelected(View tab) {
        }
        @Override
        public void tabUnselected(View tab) {
        }
        @Override
        public Fragment getItem(int position) {
            // The blank Fragment is returned only if the list is empty. getCount returns 0 in that
            // case, so normally no page is requested.
            return fragments.size() > 0 ? fragments.get(position) : new Fragment();
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * Has the same value as REQUESTCODE, so the buy request is matched by the check in
     * onActivityResult.
     */
    public static final int REQUESTCODE_BUY_PROGRAM = 1;

    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared download flag. Any album screen's destruction allows a new bulk
        // download.
        isDowning = false;
        // Clears instance only if it still refers to this screen. Destroying an older screen after
        // a newer one was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }
}
