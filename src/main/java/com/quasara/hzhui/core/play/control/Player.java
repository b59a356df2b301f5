package com.quasara.hzhui.core.play.control;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

import com.quasara.hzhui.core.play.view.PlayActivity;

/**
 * MediaPlayer wrapper for PlayActivity. playUrl prepares synchronously, so a seekTo right after it
 * works. While playing, the seek bar follows the position in seconds (PlayActivity sets its max to
 * the duration in seconds). When a program ends, PlayActivity.autoPlayNext is called.
 */
public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = Player.class.getSimpleName();
    public MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private PlayActivity activity;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar once a second from start to pause or stop. A drag in progress is left
     * alone.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (!seekBar.isPressed()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(SeekBar seekBar, PlayActivity activity) {
        this.seekBar = seekBar;
        this.activity = activity;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Plays a remote URL or a local file path from the start.
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
            startProgress();
        } catch (Exception e) {
            Log.e(TAG, "playUrl " + url, e);
        }
    }

    public void play() {
        try {
            mediaPlayer.start();
            startProgress();
        } catch (IllegalStateException e) {
            Log.e(TAG, "play", e);
        }
    }

    public void pause() {
        handler.removeCallbacks(progressRunnable);
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "pause", e);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startProgress() {
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressRunnable);
        activity.autoPlayNext();
    }

    /**
     * Returning true keeps MediaPlayer from also calling onCompletion after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError " + what + " " + extra);
        return true;
    }
}
