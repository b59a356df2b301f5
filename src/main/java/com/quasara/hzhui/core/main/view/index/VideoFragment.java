/*
 * Shows video albums in a two-column grid that reloads on pull-down and loads more while scrolling
 * down. Each request goes through onListRefresh, which sets the shared isRefresh flag and the page
 * number, then asks the VideoContorl for that page. A result comes back through onLoadComplete,
 * which replaces or appends the list according to isRefresh. A failure comes back through
 * stopRefresh, which ends loading, rolls back a load-more page and closes an open pull header.
 */
package com.quasara.hzhui.core.main.view.index;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.VideoListAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.Pages;
import com.quasara.hzhui.bean.VideoAlbumListEntity;
import com.quasara.hzhui.core.main.control.VideoContorl;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.Map;

public class VideoFragment extends BaseCompatFragment {

    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    protected MultiStateView mBaseView;
    protected GridLayoutManager lm;

    /**
     * Page last requested, counted from 1. onListRefresh resets it or steps it forward, and a
     * failed load-more steps it back.
     */
    private int page = 1;

    private FragmentActivity mActivity;

    /**
     * Static, so one value is shared by every VideoFragment. The latest onListRefresh sets it, and
     * onLoadComplete and stopRefresh read it to choose between replace and append and to decide
     * whether to roll back.
     */
    public static boolean isRefresh = false;

    private Pages pages = new Pages();
    /**
     * Every album loaded so far. It is swapped out on refresh and grown on load-more, and the
     * whole list goes to the adapter after each result.
     */
    private ArrayList<VideoAlbumListEntity> videoListEntities = new ArrayList<>();

    private VideoListAdapter mVideoAdapter;
    private VideoContorl mVideoContorl;
    private int next;
    private boolean mAutoReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good, container, false);

        initView(view);

        initData();

        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_good);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_good);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_good);
    }

    private void initData() {
        mActivity = getActivity();

        mVideoContorl = new VideoContorl(this);

        mVideoAdapter = new VideoListAdapter(mActivity);
        recyclerView.setAdapter(mVideoAdapter);
        lm = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(lm);
        // With one span per item, even adapter positions sit in the left column and get 14dp
        // outside and 6dp inside, and odd ones mirror this. For example, cells 0 and 1 end up 6+6
        // = 12dp apart, with 14dp to each edge and 2dp below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int postion = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

                if (postion % 2 == 0) {
                    outRect.set(CommonUtil.dip2px(mContext, 14), 0, CommonUtil.dip2px(mContext, 6), CommonUtil.dip2px(mContext, 2));
                } else {
                    outRect.set(CommonUtil.dip2px(mContext, 6), 0, CommonUtil.dip2px(mContext, 14), CommonUtil.dip2px(mContext, 2));
                }
            }
        });

        recyclerView.setHasFixedSize(true);

        onListRefresh(true, true);

        initRefresh();
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isLoading is set by onListRefresh and cleared on completion or failure, so
                // scrolling starts no new page while a request is open.
                if (!isLoading()) {
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();
                    // Loads more only when scrolling down, when one of the last four cells is
                    // visible and when pages remain. For example, with 20 items, position 16 or
                    // later triggers; once current equals last, nothing happens.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && pages.current < pages.last) {
                        onListRefresh(false, false);
                    }
                }
            }
        });

    }

    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        VideoFragment.isRefresh = isRefresh;
        setLoading(true);

        if (isRefresh) {
            page = 1;
        } else {
            page++;
            mVideoAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }

        mVideoContorl.getVideoListData(page);
    }

    /**
     * Reads "pages" and the "data" list from the map. The list is replaced on refresh and appended
     * to otherwise, then handed whole to the adapter. Finally the pull header closes if open, and
     * the footer shows its end state on the last page.
     */
    public void onLoadComplete(Map<String, Object> map) {
        pages = (Pages) map.get("pages");
        if (isRefresh) {
            videoListEntities.clear();
            videoListEntities = (ArrayList<VideoAlbumListEntity>) map.get("data");
        } else {
            videoListEntities.addAll((ArrayList<VideoAlbumListEntity>) map.get("data"));
        }

        mVideoAdapter.addEntities(videoListEntities);
        mVideoAdapter.notifyDataSetChanged();

        setLoading(false);
        stopRefresh(true, false, false);

        if (pages.current == pages.last) {
            mVideoAdapter.setLoadState(BaseUltraAdapter.STATE_END);
        }

    }

    /**
     * Once the activity is gone or finishing it only ends a failed load. With autoReload it starts
     * a new refresh instead of ending the current one.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                // For example, a scroll raised page from 3 to 4; the failure sets it back to 3, so
                // the next load-more asks for 4 again.
                page--;
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (autoReload) {
                mRefreshContainer.autoRefresh();
            } else {
                // A failure toast appears only when requested and a pull refresh is open. Its text
                // depends on whether the network is available.
                if (showRetry && mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                    }
                }
                // Loads started by scrolling never open the header, so this closes only a pull
                // refresh, passing whether it succeeded.
                if (mRefreshContainer.isRefreshing()) {
                    mRefreshContainer.refreshComplete(isSuccess);
                }
            }
        }
    }


}
