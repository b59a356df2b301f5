package com.quasara.hzhui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that scrolls its rows upward by itself, slowly, and starts again from the top when
 * the end is reached. It scrolls only after start() and while setCanRun(true) holds, and stops when
 * it leaves the window.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private static final int POLL_STEP = 2;

    private boolean running;
    private boolean canRun;

    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                if (canScrollVertically(1)) {
                    scrollBy(0, POLL_STEP);
                } else {
                    scrollToPosition(0);
                }
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        running = true;
        poll();
    }

    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
        poll();
    }

    private void poll() {
        removeCallbacks(autoPollTask);
        if (running && canRun) {
            postDelayed(autoPollTask, TIME_AUTO_POLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        removeCallbacks(autoPollTask);
    }
}
