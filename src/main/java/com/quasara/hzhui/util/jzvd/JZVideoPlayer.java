package com.quasara.hzhui.util.jzvd;

/**
 * The app's name for the static controls of JiaoZiVideoPlayer (cn.jzvd 6.2.12).
 */
public class JZVideoPlayer {

    public static void releaseAllVideos() {
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
    }

    public static boolean backPress() {
        return cn.jzvd.JZVideoPlayer.backPress();
    }
}
