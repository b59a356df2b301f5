/*
 * Hosts the app's main screen: a pager of four top-level fragments switched by bottom buttons,
 * plus a cover button that reopens the player. onCreate sets the layout, tints the status bar on
 * API 23 and above, and then runs setView, setValue and setListener in that order, because each
 * step uses views or objects the previous one set up. setValue also calls the storage-permission
 * and device-ID helpers, fetches system data when the force-update flag is 0, and clears the cache
 * on the first launch of a new date. onStart and onResume bring back player state: onStart reopens
 * PlayActivity when it reports isShow, and onResume refreshes the spinning cover from stored
 * playback values.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.system.SystemControl;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.PermisionUtils;
import com.quasara.hzhui.util.PhoneInfoUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.view.RadioBadgeView;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The page indices must match the cases in BasePagerAdapter.getItem, and getCount returns
     * PAGE_AMOUNT, so a new page needs a new index, a new case and a higher amount.
     */
    private static final int PAGE_AMOUNT = 4;//主页面的数量
    private static final int PAGE_INDEX = 0;//Index页面
    public static final int PAGE_SCRIBE = 1;//订阅页面
    public static final int PAGE_FIND = 2;//发现页面
    public static final int PAGE_MINE = 3;//我的页面

    /**
     * Find and Mine use the badge-capable view type; Index and Subscribe are plain buttons.
     */
    private RadioBadgeView btnFind, btnMine;
    private Button btnIndex, btnSubscribe;
    private IndexFragment mPageIndex;
    private MineFragment mPageMine;
    private FindFragment mPageFind;
    private SubscribeFragment mPageScribe;
    private BaseViewPager mViewPager;
    private RadioGroup mBottomMenu;
    /**
     * Gets one entry added each time the adapter creates a page.
     */
    private List<BaseCompatFragment> fragments = new ArrayList<>();
    /**
     * Static handle to the live activity, set at the end of onCreate and cleared in onDestroy.
     */
    public static MainFragmentActivity instance;
    private ImageView civPaly;
    private ImageView iv_play_small;
    /**
     * Created in setValue and used there for the system-data fetch and the daily cache clear.
     */
    private SystemControl systemControl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        //6.0状态栏颜色处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // The translucent flag is cleared and system bar backgrounds are enabled so the solid
            // color and the light flag can take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor("#f9f9f9"));
        }
        setView();
        setValue();
        setListener();
        // Set last, after views, adapter and listeners are ready.
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time this screen becomes visible while the player activity exists and reports
        // isShow, the player is brought back in front of it.
        if (PlayActivity.instance != null && PlayActivity.instance.isShow) {
            Intent intent = new Intent();
            intent.setClass(this, PlayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 设置Content的View
     */
    private void setView() {
        mViewPager = (BaseViewPager) findViewById(R.id.content);
        mBottomMenu = (RadioGroup) findViewById(R.id.bottom_menu);
        btnIndex = (Button) findViewById(R.id.rb_index);
        btnSubscribe = (Button) findViewById(R.id.rb_subscribe);
        btnFind = (RadioBadgeView) findViewById(R.id.rb_find);
        btnMine = (RadioBadgeView) findViewById(R.id.rb_mine);
        civPaly = (ImageView) findViewById(R.id.civ_paly);
        iv_play_small = (ImageView) findViewById(R.id.iv_play_small);
    }

    /**
     * 设置Content内容
     */
    private void setValue() {
        PermisionUtils.verifyStoragePermissions(this);
        PhoneInfoUtil.getDeviceID(this);
        // The adapter needs the pager bound by setView, so setView has to run first.
        mViewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager()));
        // Pages change only through the bottom buttons, which call setCurrentItem.
        mViewPager.disableScroll(true);
        // A limit of 4 with 4 pages keeps every top-level fragment alive after the first layout.
        mViewPager.setOffscreenPageLimit(PAGE_AMOUNT);
        systemControl = new SystemControl(this);
        // When the force-update flag is 0, system data is fetched once at creation. When it is 1,
        // onResume does the fetch instead, as long as the show-update flag is 0.
        if (HzhuiSp.getIsForceUpdata(this) == 0) {
            systemControl.getSystemData(false);
        }
        // Example: stored enter time yesterday at 23:00, now today at 08:00. The dates differ, so
        // the time is saved and the cache cleared; a later launch the same day skips both.
        if (!DateTimeUtil.isSameDate(HzhuiSp.getEnterTime(this), System.currentTimeMillis())) {
            HzhuiSp.setEnterTime(this, System.currentTimeMillis());
            systemControl.AutoClearCache(this);
        }
    }

    /**
     * 设置Listener
     */
    private void setListener() {
        btnIndex.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        btnFind.setOnClickListener(this);
        btnMine.setOnClickListener(this);
        civPaly.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_index:
                // false switches pages without a scroll animation.
                mViewPager.setCurrentItem(PAGE_INDEX, false);
                break;
            case R.id.rb_subscribe:
                mViewPager.setCurrentItem(PAGE_SCRIBE, false);
                break;
            case R.id.rb_find:
                mViewPager.setCurrentItem(PAGE_FIND, false);
                break;
            case R.id.rb_mine:
                mViewPager.setCurrentItem(PAGE_MINE, false);
                break;
            case R.id.civ_paly://播放
                // Reopens the player with the source, album info, album id, program and position
                // last saved in HzhuiSp.
                StartActivityUtil.startPlayActivity(this, HzhuiSp.getIsForm(this), getString(R.string.str_playing), HzhuiSp.getAlbumInfo(this), HzhuiSp.getAlbumId(this), HzhuiSp.getProgram(this), HzhuiSp.getPlayPosition(this), 0, false, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this != null) {
            // Refreshed on every resume, because playback state may have changed while another
            // screen was in front.
            loadPlayImage(HzhuiSp.getIsPlaying(this), HzhuiSp.getPlayCover(this));
            if (HzhuiSp.getIsForceUpdata(this) == 1 && HzhuiSp.getIsShowUpdata(this) == 0) {
                // A local SystemControl is built for this check; the field created in setValue is
                // not used here.
                SystemControl systemControl = new SystemControl(this);
                systemControl.getSystemData(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's own lifecycle listener clears the image loads tied to this activity. Glide.with
        // can't be called here: the activity already counts as destroyed, and Glide throws.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 刷新播放图片
     */
    public void loadPlayImage(int isAnime, String url) {
        // Skipped before setView has bound the cover view.
        if (civPaly != null) {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.default_banner);
            // Cover requests are cropped to a circle and fall back to the default banner image on
            // error.
            RequestOptions requestOptions2 = RequestOptions
                    .bitmapTransform(new CircleCrop())//圆形
                    .error(R.mipmap.default_banner);
            // Glide is called only from the main thread, so a call from another thread leaves the
            // cover image unchanged but still updates the animation state.
            if (Util.isOnMainThread()) {
                Glide.with(this).asBitmap().apply(requestOptions2).load(url).into(civPaly);
            }
            // 2 = playing
            if (isAnime == 2) {
                // While playing, the small play icon is hidden and the cover spins in its place.
                iv_play_small.setVisibility(View.GONE);
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
                LinearInterpolator lin = new LinearInterpolator();
                // A linear interpolator keeps the rotation speed constant, with no easing at each
                // cycle.
                rotate.setInterpolator(lin);
                if (rotate != null) {
                    civPaly.startAnimation(rotate); // 开始动画
                } else {
                    civPaly.setAnimation(rotate);
                    civPaly.startAnimation(rotate);
                }
            } else {
                // When not playing, the spin stops and the small play icon is shown again.
                civPaly.clearAnimation();
                iv_play_small.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 监听键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back does not finish this activity. It starts the home screen, so the activity and its
        // pages stay alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);

            startActivity(home);
            flag = true;
        } else {
            // Every other key gets the default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
     * getItem only when no fragment exists yet for a position.
     */
    private class BasePagerAdapter extends FragmentPagerAdapter {
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Stays null only for a position outside 0 to 3, which getCount rules out.
            BaseCompatFragment ft = null;
            switch (i) {
                case PAGE_INDEX:    //Index页面
                    // Each case keeps the new page in its typed field and also adds it to the
                    // fragments list.
                    ft = mPageIndex = new IndexFragment();
                    fragments.add(mPageIndex);
                    break;
                case PAGE_SCRIBE:    //Subscribe页面
                    ft = mPageScribe = new SubscribeFragment();
                    fragments.add(mPageScribe);
                    break;
                case PAGE_FIND:    //Find页面
                    ft = mPageFind = new FindFragment();
                    fragments.add(mPageFind);
                    break;
                case PAGE_MINE:    //Mine页面
                    ft = mPageMine = new MineFragment();
                    fragments.add(mPageMine);
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            // A fixed count that must agree with the number of cases in getItem.
            return PAGE_AMOUNT;
        }

    }

}
