package com.quasara.hzhui.util.image;

/**
 * Lock and visible-range limit for list image loading: AsyncImageListView locks it while the list
 * scrolls, and when it comes to rest sets the range of visible rows and unlocks it.
 */
public class SyncImageLoader {

    private int startLoadLimit = 0;
    private int stopLoadLimit = 0;
    private volatile boolean allowLoad = true;

    /**
     * Limits loading to the rows from start to end inclusive; an end before start is ignored.
     */
    public synchronized void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        if (startLoadLimit > stopLoadLimit) {
            return;
        }
        this.startLoadLimit = startLoadLimit;
        this.stopLoadLimit = stopLoadLimit;
    }

    public void lock() {
        allowLoad = false;
    }

    public void unlock() {
        allowLoad = true;
    }
}
