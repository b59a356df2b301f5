/*
 * Keeps a foreground service holding audio focus for music playback, and pauses or resumes the
 * playback screen when focus changes. The same listener instance is used to request focus in
 * onCreate, to request it again on every start command, and to abandon it in onDestroy. The
 * isPause flag links the two halves of a transient interruption: a transient loss sets it after
 * pausing, and a later gain clears it and resumes only if it was set. A permanent loss pauses
 * without setting the flag, so playback is not resumed automatically afterwards.
 */
package com.quasara.hzhui.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.HzhuiSp;

public class PhoneListenerService extends Service {
    /**
     * One listener object is kept for the service's lifetime because abandonAudioFocus matches the
     * listener that was registered.
     */
    private MyOnAudioFocusChangeListener mListener;

    //播放器管理类
    private AudioManager audioManager;

    private TelephonyManager telManager;

    //播放状态检测
    public int isPause = 0;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to the foreground with a bare notification and a fixed id, so the
        // focus listener stays alive while the app is in the background.
        startForeground(20180806, new Notification());
        //-------------------播放状态最终监听————--------------
        //获取播放服务
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        //创建监听
        mListener = new MyOnAudioFocusChangeListener();
        //注册监听
        audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        //-------------------播放状态最终监听结束————--------------
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //-------------------播放状态最终监听重复申请————--------------
        audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        //-------------------播放状态最终监听重复申请结束————--------------
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        //-------------------播放状态最终监听销毁————--------------
        audioManager.abandonAudioFocus(mListener);
        //-------------------播放状态最终监听销毁结束————--------------
        super.onDestroy();
    }

    //-------------------播放状态最终监听——————--------------
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only when an earlier transient loss paused playback and the stored
                    // playing state is not 2; otherwise a gain leaves the player alone.
                    if (isPause == 1 && HzhuiSp.getIsPlaying(BaseApp.getInstance().getBaseContext()) != 2) {
                        isPause = 0;
                        if (PlayActivity.instance != null) {
                            PlayActivity.instance.continuePlay();
                        }
                    }
                    break;
                // A permanent loss pauses but leaves isPause unchanged, so a later gain does not
                // restart playback on its own.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (PlayActivity.instance != null) {
                        PlayActivity.instance.pausePlay();
                    }
                    break;
                // Both transient loss kinds are handled the same way: ducking is not used, and
                // playback is paused.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Pauses only when the stored playing state equals 2, and marks isPause so the
                    // matching gain can resume.
                    if (PlayActivity.instance != null && HzhuiSp.getIsPlaying(BaseApp.getInstance().getBaseContext()) == 2) {
                        PlayActivity.instance.pausePlay();
                        isPause = 1;
                    }
                    break;
            }
        }
    }

    //-------------------播放状态最终监听结束——————--------------
}
