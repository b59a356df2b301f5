package com.quasara.hzhui.util.image;

/**
 * Pause switch for list image loading: AsyncImageListView pauses it while the list scrolls and
 * resumes it when the list comes to rest.
 */
public class AsyncImageLoader {

    private volatile boolean paused = false;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
