package com.quasara.hzhui.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Media-button receiver for wired and Bluetooth headsets. Creating it with a context registers it
 * with the AudioManager; the system then delivers the buttons to a new instance, so the listener
 * is kept statically. Presses of the single headset button within one second are counted: one
 * toggles play/pause, two play the next program, three the previous one. The play/pause, next
 * and previous media keys act at once.
 */
public class HeadsetButtonReceiver extends BroadcastReceiver {

    private static final long CLICK_INTERVAL = 1000;
    private static onHeadsetListener headsetListener;
    private static int clickCount;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            int count = clickCount;
            clickCount = 0;
            if (headsetListener == null) {
                return;
            }
            if (count == 1) {
                headsetListener.playOrPause();
            } else if (count == 2) {
                headsetListener.playToNext();
            } else if (count >= 3) {
                headsetListener.playPrevious();
            }
        }
    };

    public HeadsetButtonReceiver() {
        super();
    }

    public HeadsetButtonReceiver(Context context) {
        super();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName()));
    }

    public void setOnHeadsetListener(onHeadsetListener listener) {
        headsetListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || headsetListener == null) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                clickCount++;
                handler.removeCallbacks(clickRunnable);
                handler.postDelayed(clickRunnable, CLICK_INTERVAL);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                headsetListener.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                headsetListener.playToNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                headsetListener.playPrevious();
                break;
        }
    }

    public interface onHeadsetListener {
        void playOrPause();

        void playToNext();

        void playPrevious();
    }
}
