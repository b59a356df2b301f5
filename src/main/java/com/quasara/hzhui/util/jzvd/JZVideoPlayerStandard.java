package com.quasara.hzhui.util.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;

/**
 * The app's name for JiaoZiVideoPlayer's standard player (cn.jzvd 6.2.12). The only addition:
 * when an episode plays to its end, VideoPlayActivity is told so it can move on.
 */
public class JZVideoPlayerStandard extends cn.jzvd.JZVideoPlayerStandard {

    /**
     * The library builds its fullscreen copy of the player through this constructor.
     */
    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (getContext() instanceof VideoPlayActivity) {
            ((VideoPlayActivity) getContext()).playComplete();
        }
    }
}
