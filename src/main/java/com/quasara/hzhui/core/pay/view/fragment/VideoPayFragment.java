/*
 * Shows the user's purchased video albums in a paged list with pull-to-refresh. onCreateView
 * inflates the layout, binds the views, builds the adapter and controller, sends the first page
 * request, and only then wires the pull and scroll listeners. Every request goes through
 * onListRefresh, which sets the shared static isRefresh flag and the page number before asking
 * MyPayContorl for that page. The answer comes back through onLoadComplete, or through stopRefresh
 * on failure, and both read the same flag to decide whether to replace or append rows and whether
 * to step the page back.
 */
package com.quasara.hzhui.core.pay.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.pay.control.MyPayContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description： 已经购买的视频类目
 */
public class VideoPayFragment extends BaseCompatFragment {
    /**
     * Static, so every instance of this fragment shares it; it is written on each request and read
     * when the response arrives, to tell a refresh from an append.
     */
    public static boolean isRefresh;
    private List<PlayRecordEntity> recordEntityList = new ArrayList<>();
    private PlayRecordAdapter mRecordAdapter;
    private MyPayContorl myPayContorl;
    /**
     * Holds the most recent response body and is replaced on each onLoadComplete.
     */
    private AlbumListEntity albumListEntity=new AlbumListEntity();
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView recyclerView;
    /**
     * Page of the request in flight or last sent: it starts at 1, is reset to 1 on refresh, goes
     * up by one for each load-more, and steps back when a load-more brings no list.
     */
    private  int page=1;
    /**
     * Copied from the last response that had a list; the scroll listener asks for another page
     * only while this is above zero, so the starting value of 0 blocks paging until a load reports
     * more.
     */
    private int next=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initView(view);
        // initData uses the views that initView finds, so the two must run in this order.
        initData();
        return view;
    }

    private void initView(View view) {
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_category);

    }


    private void initData() {
        myPayContorl=new MyPayContorl(this);
        mRecordAdapter = new PlayRecordAdapter(mContext);
        mRecordAdapter.addLoadMoreFooter(mContext);
        recyclerView.setAdapter(mRecordAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first load resets the page to 1 and replaces the rows when it returns; the pull
        // handler is installed only after this request has started.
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
                // A pull only starts when recyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls are ignored while a request is outstanding; onListRefresh sets the
                // loading state, and onLoadComplete or stopRefresh clears it.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // The next page loads only on a downward scroll, with the last visible row
                    // within four of the end, and while the server reported more. Example: with 20
                    // items, position 16 passes because 16 >= 20 - 4.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next>0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });

    }


    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        // Stored before the request goes out, so that onLoadComplete and stopRefresh can tell the
        // two kinds of request apart.
        VideoPayFragment.isRefresh = isRefresh;
        setLoading(true);
        if (isRefresh)
        {
            page=1;
        }else{
            page++;
            // Only a load-more switches the footer to its loading state.
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        myPayContorl.getPayCompleteVideoAlbums(page);
    }

    /**
     * On refresh the rows become the response's list, and on load-more the list is appended; next
     * and the adapter are updated only when a list is present.
     */
    public void onLoadComplete(Map<String, Object> result) {
        albumListEntity= (AlbumListEntity) result.get("data");
        if (albumListEntity!=null)
        {
            if (albumListEntity.list!=null)
            {
                if (isRefresh)
                {
                    recordEntityList.clear();
                    // From here the field refers to the response's own list object, so later
                    // appends go into that list.
                    recordEntityList=albumListEntity.list;
                }else{
                    recordEntityList.addAll(albumListEntity.list);
                }
                next = albumListEntity.next;
                mRecordAdapter.addEntities(recordEntityList);
                mRecordAdapter.setTitleStr(getString(R.string.str_my_buy));
                mRecordAdapter.notifyDataSetChanged();
            }
        }
        // A load-more that returned no list gives back its page number, so the next scroll asks
        // for the same page again.
        if (!isRefresh && (albumListEntity == null || albumListEntity.list == null)) {
            page--;
        }
        // The footer always ends in the end state here: its text says there is no more data when
        // any rows exist, and that there is no purchase record when the list is empty.
        if (recordEntityList.size()>0)
        {
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END,mContext.getString(R.string.str_no_more_data));
        }else{
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END,mContext.getString(R.string.str_no_buy_record));
        }

        setLoading(false);
        // Passes success, so stopRefresh does not step the page back again and only closes the
        // pull header if it is open.
        stopRefresh(true, false, false);
    }


    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // Once the host activity is gone or finishing, UI work is skipped; the page and loading
        // state are already settled above.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // autoReload starts a new pull-to-refresh instead of closing the current one.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The failure toast appears only while a refresh is visibly running, and NetWorkUtil
            // decides whether it reports no network or a failed refresh.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }
}
