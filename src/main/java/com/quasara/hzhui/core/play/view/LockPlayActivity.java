/*
 * Shows a lock-screen player panel over the keyguard that mirrors, and drives, playback run by
 * PlayActivity. The displayed state comes from two places: HzhuiSp preferences (titles, cover,
 * play mode, and a playing flag where 2 means playing) and PlayActivity.instance (the like flag).
 * Button taps call PlayActivity.instance directly, and the chosen play mode is written back to
 * HzhuiSp. A static instance field lets other code reach the live screen and call reFreshUI.
 * onCreate binds the views before setValue and setListener use them, and onResume repaints the
 * clock, titles, cover and its spin each time the screen returns.
 */
package com.quasara.hzhui.core.play.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.play.control.PlayContorl;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.swipe.SwipeBackActivity;
import com.quasara.hzhui.view.swipe.SwipeBackLayout;

import java.lang.reflect.Field;

/* 锁屏界面 */
public class LockPlayActivity extends SwipeBackActivity implements View.OnClickListener {
    //锁屏
    private TextView mytime_minute, tv_mytime_day;
    /**
     * Cover and control images; civ_play_cover is the one that spins while playing.
     */
    private ImageView iv_paly_bg,civ_play_cover,
                      iv_play,iv_play_last,iv_play_next,iv_play_mode,iv_like,iv_unlock;
    private TextView tv_album_title, tv_program_title;
    /**
     * Spin animation for the cover, loaded in onResume whenever it sees the playing state, or by
     * the play button if it is still null.
     */
    private Animation rotate;
    /**
     * playMode is 0 for order, 1 for random, and anything else for single repeat, matching the
     * icons chosen; is_like is 0 when not liked, and any other value counts as liked.
     */
    private int playMode,is_like;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this screen; null
     * means no lock screen is alive.
     */
    public static LockPlayActivity instance;

    private SwipeBackLayout mSwipeBackLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_play);
        // Views must be bound first, because setValue and setListener dereference them.
        setView();
        setValue();
        setListener();
        //锁屏时显示并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        instance = this;
        /*---设置可以滑动--*/
        // 设置是否可以滑动
        setSwipeBackEnable(true);
        mSwipeBackLayout = getSwipeBackLayout();
        // 设置滑动方向，1 为左侧边缘
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        // 设置边缘触发范围
        mSwipeBackLayout.setEdgeSize(0);

    }
    protected void setView() {
        mytime_minute= (TextView) findViewById(R.id.mytime_minute);
        tv_mytime_day= (TextView) findViewById(R.id.tv_mytime_day);
        iv_paly_bg= (ImageView) findViewById(R.id.iv_paly_bg);
        civ_play_cover= (ImageView) findViewById(R.id.civ_play_cover);
        tv_album_title= (TextView) findViewById(R.id.tv_album_title);
        tv_program_title= (TextView) findViewById(R.id.tv_program_title);
        iv_play= (ImageView) findViewById(R.id.iv_play);
        iv_play_last= (ImageView) findViewById(R.id.iv_play_last);
        iv_play_next= (ImageView) findViewById(R.id.iv_play_next);
        iv_play_mode= (ImageView) findViewById(R.id.iv_play_mode);
        iv_like= (ImageView) findViewById(R.id.iv_like);
        iv_unlock= (ImageView) findViewById(R.id.iv_unlock);
    }

    protected void setValue() {
        Glide.with(this).load(R.mipmap.sliding_right_btn).into(iv_unlock);

        // The like state is copied from the running player screen; with none alive, is_like keeps
        // its current value, which is 0 on first creation.
        if(PlayActivity.instance!=null){
            is_like = PlayActivity.instance.isLike;
        }

        if(is_like==0){
            iv_like.setImageResource(R.mipmap.lock_play_like);
        }else{
            iv_like.setImageResource(R.mipmap.lock_play_like_complete);
        }
        // Any stored mode other than 0 or 1 shows the single-repeat icon.
        playMode = HzhuiSp.getPlayMode(this);
        if(playMode==0){
            iv_play_mode.setImageResource(R.mipmap.lock_play_order);
        }else if(playMode==1){
            iv_play_mode.setImageResource(R.mipmap.lock_play_random);
        }else{
            iv_play_mode.setImageResource(R.mipmap.lock_play_one);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer lock screen may already have replaced instance, so only a reference to this
        // object is cleared, keeping the newer one reachable.
        if(instance==this){
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repainted on every resume, so the clock and track text are current whenever the activity
        // comes back to the foreground.
        mytime_minute.setText(DateTimeUtil.getCurrentTime());
        tv_mytime_day.setText(DateTimeUtil.getThisDay() + " " + DateTimeUtil.getWeekDay());
        tv_album_title.setText(HzhuiSp.getAlbumTitle(this));
        tv_program_title.setText(HzhuiSp.getProgramTitle(this));
        // 2 表示正在播放
        if(HzhuiSp.getIsPlaying(this)==2){
            iv_play.setImageResource(R.mipmap.lock_play_pause);
        }else{
            iv_play.setImageResource(R.mipmap.lock_play_start);
        }
        // The cover is cropped to a circle so it can spin in place.
        Glide.with(this).asBitmap().apply(new RequestOptions()
                .circleCrop()).load(HzhuiSp.getPlayCover(this)).into(civ_play_cover);
        // rotate is first loaded here when a resume sees the playing state (2); the play button
        // in onClick loads it itself if it is still null.
        if(HzhuiSp.getIsPlaying(this)==2){
            rotate= AnimationUtils.loadAnimation(this,R.anim.rotate_anim);//得到动画对象
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);//设置动画执行速度的变化
            //启动动画
            if(rotate!=null){
                civ_play_cover.startAnimation(rotate);
            }else{
                civ_play_cover.setAnimation(rotate);//动画对象设置给需要执行动画的view
                civ_play_cover.startAnimation(rotate);//启动动画
            }
        }else{
            // Not playing, so any spin left from an earlier resume is stopped.
            civ_play_cover.clearAnimation();
        }
    }

    protected void setListener() {
        iv_play.setOnClickListener(this);
        iv_play_last.setOnClickListener(this);
        iv_play_next.setOnClickListener(this);
        iv_play_mode.setOnClickListener(this);
        iv_like.setOnClickListener(this);
    }


    /**
     * Lets other code repaint after a track or state change. The null check on mytime_minute skips
     * all work until setView has bound the views. Unlike onResume, it leaves the spin animation
     * and the play-mode icon alone.
     */
    public void reFreshUI(){
        if(mytime_minute!=null){
            mytime_minute.setText(DateTimeUtil.getCurrentTime());
            tv_mytime_day.setText(DateTimeUtil.getThisDay() + " " + DateTimeUtil.getWeekDay());
            tv_album_title.setText(HzhuiSp.getAlbumTitle(this));
            tv_program_title.setText(HzhuiSp.getProgramTitle(this));
            if(HzhuiSp.getIsPlaying(this)==2){
                iv_play.setImageResource(R.mipmap.lock_play_pause);
            }else{
                iv_play.setImageResource(R.mipmap.lock_play_start);
            }
            // Loads through the application context, so the request follows the application
            // lifecycle rather than this activity's.
            Glide.with(BaseApp.getInstance().getBaseContext()).asBitmap().apply(new RequestOptions()
                    .circleCrop()).load(HzhuiSp.getPlayCover(this)).into(civ_play_cover);

            // PlayActivity's like flag overwrites the local is_like here, including one set by a
            // tap on iv_like.
            if(PlayActivity.instance!=null){
                is_like = PlayActivity.instance.isLike;
            }

            if(is_like==0){
                iv_like.setImageResource(R.mipmap.lock_play_like);
            }else{
                iv_like.setImageResource(R.mipmap.lock_play_like_complete);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Liking only goes one way: the first tap sends likeIt for the stored program and
            // marks the icon, and later taps only show a toast. Only the local is_like changes;
            // PlayActivity.instance.isLike is not written.
            case R.id.iv_like:
                // 点赞
                if(is_like==0){
                    PlayContorl contorl=new PlayContorl(this);
                    contorl.likeIt(HzhuiSp.getProgram(this));
                    iv_like.setImageResource(R.mipmap.lock_play_like_complete);
                    is_like=1;
                    ToastUtil.ToastLengthShort(this,getString(R.string.str_thangks_like));
                }else{
                    ToastUtil.ToastLengthShort(this,getString(R.string.str_like_again));
                }
                break;
            case R.id.iv_play:
                //播放暂停
                if(PlayActivity.instance!=null){
                    if(HzhuiSp.getIsPlaying(this)==2){
                        iv_play.setImageResource(R.mipmap.lock_play_start);
                        PlayActivity.instance.pausePlay();
                        civ_play_cover.clearAnimation();
                    }else{
                        iv_play.setImageResource(R.mipmap.lock_play_pause);
                        PlayActivity.instance.playPrepare();
                        // 启动Animation
                        if(rotate==null){
                            rotate= AnimationUtils.loadAnimation(this,R.anim.rotate_anim);
                            rotate.setInterpolator(new LinearInterpolator());
                        }
                        civ_play_cover.startAnimation(rotate);
                    }
                }
                break;
            case R.id.iv_play_last:
                //上一首
                if(PlayActivity.instance!=null){
                    // Skipping is left to PlayActivity; the titles here change only on the next
                    // onResume or reFreshUI.
                    PlayActivity.instance.lastPrepare();
                }
                break;
            case R.id.iv_play_mode:
                //播放方式
                if(playMode==0){
                    playMode=1;
                    iv_play_mode.setImageResource(R.mipmap.lock_play_random);
                }else if(playMode==1){
                    playMode=2;
                    iv_play_mode.setImageResource(R.mipmap.lock_play_one);
                }else{
                    playMode=0;
                    iv_play_mode.setImageResource(R.mipmap.lock_play_order);
                }
                if(PlayActivity.instance!=null){
                    PlayActivity.instance.playMode=playMode;
                }
                // Persisted so the next setValue reads the new mode even when no PlayActivity
                // exists.
                HzhuiSp.setPlayMode(this,playMode);
                break;
            case R.id.iv_play_next:
                //下一首
                if(PlayActivity.instance!=null){
                    PlayActivity.instance.nextPrepare();
                }
                break;
        }
    }

    //使用SlidingPaneLayout使得activity可以滑动关闭，
    //将mOverhangSize设置为0，以确保activity完全滑出后看不见。
    private void initSlideBackClose() {
        // Wraps the window content in a SlidingPaneLayout with an empty full-size view on its
        // left, so dragging the content aside shows nothing behind it. When isSupportSwipeBack
        // returns false, nothing is wrapped.
        if (isSupportSwipeBack()) {
            // 侧滑返回
            SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
            // mOverhangSize is private, so reflection is used. If the field is missing or
            // inaccessible, the exception is only printed and the default overhang remains.
            try {
                //设置SlidingPaneLayout的mOverhangSize为0
                Field overhangSize = SlidingPaneLayout.class.getDeclaredField(
                        "mOverhangSize");
                overhangSize.setAccessible(true);
                overhangSize.set(slidingPaneLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A transparent fade colour keeps the uncovered side from being tinted during the
            // drag.
            slidingPaneLayout.setSliderFadeColor(getResources().getColor(
                    android.R.color.transparent));


            View leftView = new View(this);//左侧放一个空白view
            leftView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            slidingPaneLayout.addView(leftView, 0);

            // The decor view's first child holds the activity content. It is detached and re-added
            // as the pane's child at index 1, after leftView at index 0.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
            decorView.removeView(decorChild);
            decorView.addView(slidingPaneLayout);
            slidingPaneLayout.addView(decorChild, 1);//把activity的内容放到右边，这样就可以拖拽了

        }
    }
    /**
     * 是否支持滑动返回
     */
    protected boolean isSupportSwipeBack() {
        // Decides whether initSlideBackClose builds the sliding wrapper; subclasses can override
        // it to return false.
        return true;
    }
}
