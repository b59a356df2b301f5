package com.quasara.hzhui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.quasara.hzhui.core.play.view.LockPlayActivity;
import com.quasara.hzhui.util.HzhuiSp;

/**
 * Service bound by PlayActivity for as long as it lives. While the screen goes off with a program
 * playing (HzhuiSp play state 2), it opens LockPlayActivity, which shows itself over the keyguard.
 */
public class PlayService extends Service {

    private final MyBinder binder = new MyBinder();
    private boolean isRegistered = false;

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && HzhuiSp.getIsPlaying(context) == 2) {
                Intent lock = new Intent(context, LockPlayActivity.class);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    };

    public class MyBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * PlayActivity calls this directly on the bound instance with an empty intent. The screen-off
     * receiver is registered once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRegistered) {
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            isRegistered = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (isRegistered) {
            unregisterReceiver(screenOffReceiver);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
