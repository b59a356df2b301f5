package com.quasara.hzhui.view.swipe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a drag starting at a tracked screen edge slides the content
 * along with the finger; releasing after a third of the width finishes the activity, otherwise the
 * content slides back. A drag counts only when it starts within edge-size pixels of the edge.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private static final float SCROLL_THRESHOLD = 1 / 3f;
    private static final int DEFAULT_EDGE_SIZE_DP = 20;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mTrackingEdges = EDGE_LEFT;
    private int mEdgeSize;
    private final int mTouchSlop;
    private boolean mFromEdge;
    private boolean mIsDragging;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeSize = (int) (DEFAULT_EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Which edges start a drag; only EDGE_LEFT is tracked, any other value turns dragging off.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    /**
     * Width in pixels of the strip along a tracked edge where a drag may start.
     */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's content under this layout, which takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * Slides the content out towards the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (mContentView != null) {
            mContentView.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            }).start();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsDragging = false;
                mFromEdge = (mTrackingEdges & EDGE_LEFT) != 0 && mDownX < mEdgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFromEdge && ev.getX() - mDownX > mTouchSlop) {
                    mIsDragging = true;
                }
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null || !mFromEdge) {
            return super.onTouchEvent(ev);
        }
        float translation = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && translation > getWidth() * SCROLL_THRESHOLD) {
                    finishActivity();
                } else {
                    mContentView.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
