/*
 * A ListView with a "show more" footer that drives paged loading through a small two-state
 * machine. Scrolling to the footer or tapping it calls prepareForRefreshMore, which shows the
 * spinner and enters the refreshing state, and then onLoadMore, which calls the registered
 * listener. The caller must call onLoadMoreComplete when its page arrives; that restores the
 * footer text and allows the next load. Until then isRefreshing stays true and blocks further
 * loads. setIsNoMore(true) stops new loads entirely.
 */
package com.quasara.hzhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.R;

public class PageListView extends ListView {

    private final static String TAG = "PageListView";
    private LayoutInflater mInflater;
    private RelativeLayout mRefreshMoreView;
    private TextView mRefreshMoreViewText;
    private ProgressBar mRefreshMoreViewProgress;

    /**
     * The footer's two states: idle, showing strLoadMore, or loading, with the spinner visible.
     */
    private final static int TAP_TO_REFRESH = 1;
    private final static int REFRESHING = 2;

    private int mRefreshState;
    private String strLoadMore;//"显示更多"
    private boolean isNoMore = false;

    private OnRefreshListener mOnLoadMoreListener;

    public PageListView(Context context) {
        super(context);
        init(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setStrLoadMore(String str) {
        strLoadMore = str;
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRefreshState = TAP_TO_REFRESH;

        // Default footer text; setStrLoadMore replaces it, but the footer shows the new text only
        // at the next resetFooter.
        strLoadMore = context.getString(R.string.str_show_more);
        mRefreshMoreView = (RelativeLayout) mInflater.inflate(R.layout.pull_to_refresh_footer, this, false);
        mRefreshMoreViewText =
                (TextView) mRefreshMoreView.findViewById(R.id.pull_to_refresh_more_text);
        mRefreshMoreViewProgress =
                (ProgressBar) mRefreshMoreView.findViewById(R.id.pull_to_refresh_more_progress);
        mRefreshMoreView.setOnClickListener(new OnClickLoadMoreListener());
        // Added in init, before any adapter is set, so the footer row is present from the start.
        addFooterView(mRefreshMoreView);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling is checked too, so a fast swipe that reaches the bottom starts loading
                // without waiting for idle.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    // The footer counts in getCount, so this is true once the footer row is
                    // visible; after hideFotterMoreView it becomes true on the last data row.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                        if (!getIsNoMore() && !isRefreshing()) {
                            prepareForRefreshMore();
                            onLoadMore();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void resetFooter() {
        // Skips the view updates when the footer is already idle.
        if (mRefreshState != TAP_TO_REFRESH) {
            mRefreshState = TAP_TO_REFRESH;

            mRefreshMoreViewText.setText(strLoadMore);//"显示更多"
            mRefreshMoreViewProgress.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return mRefreshState == REFRESHING;
    }

    public void onLoadMore() {
        // The check is repeated here because onLoadMore is public and may be called directly.
        if (!getIsNoMore()) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onRefresh();
            }
        }
    }

    public boolean getIsNoMore() {
        return isNoMore;
    }

    public void setIsNoMore(boolean isNoMore) {
        this.isNoMore = isNoMore;
    }

    public void onLoadMoreComplete() {
        resetFooter();
    }

    public void prepareForRefreshMore() {

        // The state is set even when no listener is registered; in this class only
        // onLoadMoreComplete returns it to idle.
        mRefreshMoreViewProgress.setVisibility(View.VISIBLE);

        mRefreshMoreViewText.setText(R.string.str_loading);//"载入中..."
        mRefreshState = REFRESHING;

    }

    public void hideFotterMoreView() {
        if (mRefreshMoreView != null && getAdapter() != null) {
            // The visibility check keeps repeated calls from removing a footer that is already
            // gone, and showFooterMoreView mirrors it so the footer is not added twice.
            if (mRefreshMoreView.getVisibility() == View.VISIBLE) {
                mRefreshMoreView.setVisibility(View.GONE);
                removeFooterView(mRefreshMoreView);
            }
        }
    }

    public void showFooterMoreView() {
        if (mRefreshMoreView != null && getAdapter() != null) {
            if (mRefreshMoreView.getVisibility() == View.GONE) {
                mRefreshMoreView.setVisibility(View.VISIBLE);
                addFooterView(mRefreshMoreView);
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private class OnClickLoadMoreListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap is ignored while loading, when isNoMore is set, or when no listener is
            // registered.
            if (mRefreshState != REFRESHING && !getIsNoMore() && mOnLoadMoreListener != null) {
                prepareForRefreshMore();
                onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnRefreshListener onRefreshListener) {
        mOnLoadMoreListener = onRefreshListener;
    }
}
