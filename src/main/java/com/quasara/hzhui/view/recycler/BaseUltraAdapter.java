/*
 * RecyclerView adapter base that places header views first, data items next and footer views last
 * in one position space, and leaves the data part to subclasses. Subclasses override getCount,
 * getType, onCreateHolder and onBindHolder, and receive positions with the header count already
 * subtracted. Headers and footers are encoded as view types counted up from -1000 and -2000, which
 * onCreateViewHolder decodes back to list indexes. It can also add a built-in load-more footer
 * whose look is switched by setLoadState, and it makes headers and footers span the full width in
 * a GridLayoutManager.
 */
package com.quasara.hzhui.view.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseUltraAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i uses view type -1000 + i and footer i uses -2000 + i, so subclass data types must
     * stay outside those ranges or they will be treated as headers or footers.
     */
    private static final int HEADER_VIEW_TYPE = -1000;
    private static final int FOOTER_VIEW_TYPE = -2000;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public void addHeader(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        } else {
            this.mHeaders.add(view);
        }
    }

    public void addFooter(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        } else {
            this.mFooters.add(view);
        }
    }

    public void setHeaderVisibility(boolean shouldShow) {
        Iterator<View> it = mHeaders.iterator();
        while (it.hasNext()) {
            it.next().setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setFooterVisibility(boolean shouldShow) {
        Iterator<View> it = mFooters.iterator();
        while (it.hasNext()) {
            it.next().setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public int getHeaderCount() {
        return this.mHeaders.size();
    }

    public int getFooterCount() {
        return this.mFooters.size();
    }

    public View getHeader(int i) {
        // Returns null when i is at or past the end of the list instead of throwing.
        return i < mHeaders.size() ? mHeaders.get(i) : null;
    }

    public View getFooter(int i) {
        return i < mFooters.size() ? mFooters.get(i) : null;
    }

    public int getCount() {
        return 0;
    }

    public int getType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 items and 1 footer: positions 0 and 1 give -1000 and -999,
        // positions 2 to 6 give getType(0) to getType(4), and position 7 gives 7 - 2000 - 2 - 5 =
        // -2000.
        return position < this.mHeaders.size() ? position + HEADER_VIEW_TYPE :
                position < this.mHeaders.size() + this.getCount() ? this.getType(position - this.mHeaders.size()) :
                        position + FOOTER_VIEW_TYPE - this.mHeaders.size() - this.getCount();
    }

    public void onBindHolder(T t, int position) {
    }

    public T onCreateHolder(ViewGroup parent, int type) {
        return null;
    }


    @Override
    public int getItemCount() {
        return mHeaders.size() + getCount() + mFooters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data positions are bound; header and footer views are shown as they are, with no
        // binding.
        if (position >= mHeaders.size() && position < mHeaders.size() + getCount()) {
            onBindHolder((T) holder, position - mHeaders.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (isHeader(viewType)) {
            // Reverses the type encoding: type -999 gives |-999 + 1000| = 1, header index 1.
            int whichHeader = Math.abs(viewType - HEADER_VIEW_TYPE);
            View headerView = mHeaders.get(whichHeader);
            // Replaces any layout params on the header so it fills the width and wraps its height.
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(headerView) {
            };
        } else if (isFooter(viewType)) {
            int whichFooter = Math.abs(viewType - FOOTER_VIEW_TYPE);
            View footerView = mFooters.get(whichFooter);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(footerView) {
            };
        } else {
            // Data types go to the subclass; the default onCreateHolder returns null, so
            // subclasses must override it.
            holder = onCreateHolder(parent, viewType);
        }
        return holder;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // 头部和尾部占满一整行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return (isHeader(viewType) || isFooter(viewType))
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isHeader(int viewType) {
        // True for types from -1000 up to -1000 + header count - 1.
        return viewType >= HEADER_VIEW_TYPE && viewType < mHeaders.size() - 1000;
    }

    private boolean isFooter(int viewType) {
        return viewType >= -2000 && viewType < mFooters.size() + FOOTER_VIEW_TYPE;
    }


    private TextView mTvLoadMore;
    private ProgressBar mPbLoading;
    private ImageView iv_load_gif;
    private LinearLayout v_first_load;
    private View mViewLoadMore;

    private Context mContext;

    @SuppressLint("InflateParams")
    public void addLoadMoreFooter(Context context) {
        mContext = context;
        mViewLoadMore = LayoutInflater.from(mContext).inflate(R.layout.view_footer_load_more, null, false);
        mPbLoading = mViewLoadMore.findViewById(R.id.pb_load_more);
        mTvLoadMore = mViewLoadMore.findViewById(R.id.tv_load_more);
        v_first_load = mViewLoadMore.findViewById(R.id.v_first_load);
        iv_load_gif = mViewLoadMore.findViewById(R.id.iv_load_gif);
        Glide.with(mContext).load(R.mipmap.loading).into(iv_load_gif);
        addFooter(mViewLoadMore);
    }

    /**
     * Load states for the footer; values other than READY, LOADING and FIRST, including STATE_END,
     * fall to the default no-more-data look.
     */
    public static final int STATE_READY = 1;//准备加载
    public static final int STATE_LOADING = 2;//正在加载
    public static final int STATE_END = 3;//加载结束-暂无数据
    public static final int STATE_FIRST = 4;//第一次默认加载

    private int mLoadState;

    public void setLoadState(int loadState) {
        setLoadState(loadState, null);
    }

    public int getLoadState() {
        return mLoadState;
    }

    public void setLoadState(int loadState, String msg) {
        // Before addLoadMoreFooter is called the call does nothing at all, and mLoadState is not
        // updated either.
        if (mViewLoadMore != null) {
            mLoadState = loadState;
            switch (loadState) {
                case STATE_READY:
                    v_first_load.setVisibility(View.GONE);
                    mPbLoading.setVisibility(View.GONE);
                    mTvLoadMore.setVisibility(View.VISIBLE);
                    mTvLoadMore.setText(mContext.getString(R.string.tips_pull_load_more));//提示：上拉加载更多
                    break;
                case STATE_LOADING:
                    v_first_load.setVisibility(View.GONE);
                    mPbLoading.setVisibility(View.VISIBLE);
                    mTvLoadMore.setVisibility(View.VISIBLE);
                    mTvLoadMore.setText(mContext.getString(R.string.tips_pull_load_ing));//提示：正在加载
                    break;
                case STATE_FIRST:
                    v_first_load.setVisibility(View.VISIBLE);
                    mTvLoadMore.setVisibility(View.GONE);
                    mPbLoading.setVisibility(View.GONE);
                    break;
                default:
                    mPbLoading.setVisibility(View.GONE);
                    v_first_load.setVisibility(View.GONE);
                    mTvLoadMore.setVisibility(View.VISIBLE);
                    // An empty or null message falls back to the default no-more-data string.
                    if (TextUtils.isEmpty(msg)) {
                        msg = mContext.getString(R.string.str_no_more_data);
                    }
                    mTvLoadMore.setText(msg);//提示：暂无更多数据
                    break;
            }
        }
    }


}
