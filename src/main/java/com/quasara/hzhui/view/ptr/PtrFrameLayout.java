package com.quasara.hzhui.view.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quasara.hzhui.view.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down (when the
 * PtrHandler allows it) moves header and content together; releasing past 1.2 header heights
 * starts a refresh, which keeps the header shown until refreshComplete. autoRefresh starts a
 * refresh from code, without any touch. A disabled layout passes every touch to its children.
 * <p>
 * The header is either set with setHeaderView (PtrClassicFrameLayout does) or is the first of two
 * children in the layout file; the other child is the content.
 */
public class PtrFrameLayout extends FrameLayout {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    private static final int SCROLL_DURATION = 300;

    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private byte mStatus = PTR_STATUS_INIT;
    private ValueAnimator mScroller;
    private float mLastMotionY;
    private boolean mHasSentCancelEvent;
    /**
     * Set when a refresh starts before the header has been measured; the next layout shows it.
     */
    private boolean mShowHeaderOnLayout;
    private Object mLastUpdateTimeRelateObject;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                children.add(getChildAt(i));
            }
        }
        // Two children in the layout file: the first is the header and replaces any set earlier.
        if (children.size() >= 2) {
            if (mHeaderView != null) {
                removeView(mHeaderView);
                mPtrUIHandlers.remove(mHeaderView);
            }
            useHeader(children.get(0));
            mContent = children.get(1);
        }
    }

    /**
     * Puts the header above the content; a header that is a PtrUIHandler is told of every state
     * change and starts in its reset look.
     */
    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
            mPtrUIHandlers.remove(mHeaderView);
        }
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        useHeader(header);
    }

    private void useHeader(View header) {
        mHeaderView = header;
        if (header instanceof PtrUIHandler) {
            mPtrUIHandlers.add((PtrUIHandler) header);
            ((PtrUIHandler) header).onUIReset(this);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * Names the screen whose last update time a header may show. The headers here show no time,
     * so the object is only kept.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateTimeRelateObject = object;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /**
     * Starts a refresh at once: the handler's onRefreshBegin runs before this returns, and the
     * header scrolls into view. Ignored while a refresh runs or a pull is under way.
     */
    public void autoRefresh() {
        if (mStatus == PTR_STATUS_COMPLETE) {
            // The header is still closing after the last refresh: finish that first.
            stopScroll();
            tryToNotifyReset();
        }
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        performRefresh();
        if (mPtrIndicator.getHeaderHeight() > 0) {
            tryScrollTo(mPtrIndicator.getHeaderHeight());
        } else {
            mShowHeaderOnLayout = true;
        }
    }

    /**
     * Ends the running refresh: the header shows the result and scrolls away. Ignored when no
     * refresh runs.
     */
    public void refreshComplete(boolean isSuccess) {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        mShowHeaderOnLayout = false;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshComplete(this, isSuccess);
        }
        // Under a finger the release scrolls the header back.
        if (!mPtrIndicator.isUnderTouch()) {
            tryScrollTo(0);
        }
    }

    private void performRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToNotifyReset() {
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContent == null) {
            for (int i = 0; i < getChildCount() && mContent == null; i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                }
            }
        }
        if (mShowHeaderOnLayout && mStatus == PTR_STATUS_LOADING && mPtrIndicator.getHeaderHeight() > 0) {
            mShowHeaderOnLayout = false;
            mPtrIndicator.setCurrentPos(mPtrIndicator.getHeaderHeight());
        }
        int offset = mPtrIndicator.getCurrentPosY();
        if (mHeaderView != null) {
            LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
            int l = getPaddingLeft() + lp.leftMargin;
            int t = getPaddingTop() + lp.topMargin + offset - mPtrIndicator.getHeaderHeight();
            mHeaderView.layout(l, t, l + mHeaderView.getMeasuredWidth(), t + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            int l = getPaddingLeft() + lp.leftMargin;
            int t = getPaddingTop() + lp.topMargin + offset;
            mContent.layout(l, t, l + mContent.getMeasuredWidth(), t + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = e.getY();
                mHasSentCancelEvent = false;
                mPtrIndicator.setUnderTouch(true);
                stopScroll();
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float offsetY = e.getY() - mLastMotionY;
                mLastMotionY = e.getY();
                boolean moveDown = offsetY > 0;
                boolean canMoveUp = !mPtrIndicator.isInStartPosition();
                if (moveDown && !canMoveUp
                        && (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView))) {
                    return passToChildren(e);
                }
                if (moveDown || canMoveUp) {
                    movePos(mPtrIndicator.getCurrentPosY() + Math.round(offsetY / mPtrIndicator.getResistance()));
                    sendCancelEvent(e);
                    return true;
                }
                return passToChildren(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.setUnderTouch(false);
                if (!mPtrIndicator.isInStartPosition()) {
                    onRelease();
                }
                if (mHasSentCancelEvent) {
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    /**
     * Children that were sent a cancel while the header moved get a fresh down event first.
     */
    private boolean passToChildren(MotionEvent e) {
        if (mHasSentCancelEvent) {
            mHasSentCancelEvent = false;
            MotionEvent down = MotionEvent.obtain(e);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.dispatchTouchEvent(down);
            down.recycle();
        }
        return super.dispatchTouchEvent(e);
    }

    private void sendCancelEvent(MotionEvent e) {
        if (!mHasSentCancelEvent) {
            mHasSentCancelEvent = true;
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            performRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            if (mPtrIndicator.getCurrentPosY() > mPtrIndicator.getHeaderHeight()) {
                tryScrollTo(mPtrIndicator.getHeaderHeight());
            }
        } else {
            tryScrollTo(0);
        }
    }

    /**
     * Moves header and content to the given pull distance and tells the UI handlers.
     */
    private void movePos(int to) {
        int before = mPtrIndicator.getCurrentPosY();
        mPtrIndicator.setCurrentPos(to);
        int change = mPtrIndicator.getCurrentPosY() - before;
        if (change == 0) {
            return;
        }
        if (before == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(change);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
        }
        if (mPtrIndicator.isInStartPosition()) {
            tryToNotifyReset();
        }
    }

    private void tryScrollTo(int to) {
        stopScroll();
        if (mPtrIndicator.getCurrentPosY() == to) {
            if (to == 0) {
                tryToNotifyReset();
            }
            return;
        }
        mScroller = ValueAnimator.ofInt(mPtrIndicator.getCurrentPosY(), to);
        mScroller.setDuration(SCROLL_DURATION);
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        mScroller.start();
    }

    private void stopScroll() {
        if (mScroller != null) {
            mScroller.cancel();
            mScroller = null;
        }
    }
}
