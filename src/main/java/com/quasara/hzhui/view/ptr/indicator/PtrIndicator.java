package com.quasara.hzhui.view.ptr.indicator;

/**
 * Position of the pull-to-refresh header: how far it is pulled down, how tall it is and whether a
 * finger is on it. PtrFrameLayout keeps it up to date and hands it to each PtrUIHandler.
 */
public class PtrIndicator {

    /**
     * A pull must reach this multiple of the header height for a release to start a refresh.
     */
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;

    /**
     * Finger travel is divided by this, so the header follows more slowly than the finger.
     */
    private static final float RESISTANCE = 1.7f;

    private int mCurrentPos;
    private int mHeaderHeight;
    private boolean mIsUnderTouch;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    /**
     * Negative positions are clamped to 0, the start position.
     */
    public void setCurrentPos(int current) {
        mCurrentPos = Math.max(0, current);
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public float getResistance() {
        return RESISTANCE;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        mIsUnderTouch = underTouch;
    }
}
