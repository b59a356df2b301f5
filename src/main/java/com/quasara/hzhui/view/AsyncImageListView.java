/*
 * Extends the paging list so that image loading pauses while the user drags or flings and resumes
 * once scrolling stops. setAdapter takes two loaders from an adapter that implements
 * AsyncImageAdapter. The scroll listener set by the two-argument constructor then pauses both
 * loaders on touch-scroll and fling. On idle it resumes the first loader with a data refresh and
 * gives the second loader the visible range through loadImage. The same listener also repeats the
 * parent's bottom-reached check that starts a load-more.
 */
package com.quasara.hzhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.util.image.SyncImageLoader;

/**
 * 用于随着滚动条拉动时，图片可以一起拉动的AsyncImageListView
 */
public class AsyncImageListView extends PageListView {
    protected final static String TAG = "AsyncImageListView";
    private AsyncImageLoader imageLoader;
    private SyncImageLoader syncImageLoader;

    private BaseAdapter adapter;

    public AsyncImageListView(Context context) {
        super(context);
    }

    public AsyncImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ListView keeps a single scroll listener, so this call replaces the one PageListView.init
        // installed, which is why the load-more check is repeated below; the one-argument
        // constructor skips this and keeps only the parent's listener.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Log.i(TAG, "SCROLL_STATE_IDLE 重新加载图片 ");
                        // getCount includes the footer row, so with 10 rows plus the footer this
                        // fires once position 10 is on screen.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1) ) {
                           if (!getIsNoMore() && !isRefreshing()) {
                                prepareForRefreshMore();
                                onLoadMore();
                            }
                        }

                        if (imageLoader != null) {
                            imageLoader.resume();
                            // adapter is non-null here because imageLoader and adapter are
                            // assigned together in setAdapter; the refresh rebinds rows whose
                            // images were skipped while loading was paused.
                            adapter.notifyDataSetChanged();
                        }
                        if (syncImageLoader != null) {
                            loadImage();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.i(TAG, "SCROLL_STATE_TOUCH_SCROLL  暂停加载图片 ");

                        if (imageLoader != null) {
                            imageLoader.pause();
                        }
                        if (syncImageLoader != null) {
                            syncImageLoader.lock();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        Log.i(TAG, "SCROLL_STATE_FLING   暂停加载图片");
                        //通知业务对象停止加载图片数据 
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!getIsNoMore() && !isRefreshing()) {
                                prepareForRefreshMore();
                                onLoadMore();
                            }
                        }
                        if (imageLoader != null) { 
                            imageLoader.pause();
                        }
                        if (syncImageLoader != null) {
                            syncImageLoader.lock();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the list's own handling.
                return false;
            }
        });
    }

    public void loadImage() {
        int start = this.getFirstVisiblePosition();
        int end = this.getLastVisiblePosition();
        // Clamps the range end to the last valid position, e.g. a reported 11 with 11 entries
        // becomes 10.
        if (end >= getCount()) {
            end = getCount() - 1;
        }
        // The range is set before unlocking so the loader works only on the visible positions;
        // syncImageLoader must already have been set by setAdapter.
        syncImageLoader.setLoadLimit(start, end);
        syncImageLoader.unlock();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // These fields are only ever assigned here and never reset to null, so an adapter of
        // another type keeps whatever loaders were taken before.
        if (adapter instanceof AsyncImageAdapter) {
            syncImageLoader = ((AsyncImageAdapter) adapter).getAsyncImageLoader();
            // imageLoader is taken only when the adapter is also a BaseAdapter, because the idle
            // handler calls notifyDataSetChanged on it.
            if (adapter instanceof BaseAdapter) {
                imageLoader = ((AsyncImageAdapter) adapter).getImageLoader();
                this.adapter = (BaseAdapter) adapter;
            }
        }
        super.setAdapter(adapter);
    }

    public interface AsyncImageAdapter {
        AsyncImageLoader getImageLoader();

        SyncImageLoader getAsyncImageLoader();
    }

}
