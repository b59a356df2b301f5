/*
 * Shows the home-page category list, first from a per-user local cache and then from the network
 * through CategoryContorl, and pull-to-refresh reloads the whole list. initData sets up the
 * adapter and asks for the cache. onLoadCache shows any cached entries, sends the network request
 * and then installs the refresh handler. onLoadComplete replaces the list, saves it to the cache
 * on a background thread and closes the refresh header through stopRefresh.
 */
package com.quasara.hzhui.core.main.view.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.CategoryAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.CategoryEntity;
import com.quasara.hzhui.core.main.control.CategoryContorl;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* @info 首页分类fragment
*/
public class CategoryFragment extends BaseCompatFragment {

    protected RecyclerView recyclerView;
    private CategoryAdapter mCategoryAdapter;
    private CategoryContorl mCategoryContorl;
    private List<CategoryEntity> categoryEntityList = new ArrayList<>();
    protected LinearLayoutManager mLayoutManager;
    private FragmentActivity mActivity;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected MultiStateView mBaseView;
    /**
     * Static, so it is shared by every CategoryFragment; set from the second argument of
     * onListRefresh.
     */
    public static boolean isRefresh = false;
    private boolean mAutoReload;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View v) {
        mRefreshContainer = (PtrClassicFrameLayout) v.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) v.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) v.findViewById(R.id.base_view_category);
    }

    private void initData() {
        mActivity = getActivity();
        mCategoryContorl = new CategoryContorl(this);
        mCategoryAdapter = new CategoryAdapter(mActivity);
        recyclerView.setAdapter(mCategoryAdapter);
        // BaseLinearManager is stored in a LinearLayoutManager field, so it is a subtype of it.
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //调用缓存数据
        mCategoryContorl.loadIndexCategoryCache();
    }
    /**
     * Installed only after the first network request, from onLoadCache.
     */
    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

        });
    }
    /**
     * 上下刷新
     */
    protected void onListRefresh(boolean b, boolean HasNexPage) {
        // There is no paging: every request fetches the whole category list, so the arguments only
        // set isRefresh.
        isRefresh = HasNexPage;
        //网络
        mCategoryContorl.getCateGoryFragment();
    }


    /**
     * @param result
     */
    public void onLoadComplete(Map<String, Object> result) {
        List<CategoryEntity> topsHomeList = new ArrayList<>();
        // The data entry is cast to a raw ArrayList; a null entry skips the update and the cache
        // write, but the header is still closed.
        topsHomeList =  (ArrayList)result.get("data");
        if(topsHomeList != null ){
            // The new list replaces the old one, and cacheRunnable writes this list.
            categoryEntityList = topsHomeList;
            mCategoryAdapter.addEntities(categoryEntityList);
            mCategoryAdapter.notifyDataSetChanged();
            setCache();
        }
        // Reported as success even when no data came back.
        stopRefresh(true,false,false);
    }

    public void onLoadCache(List<CategoryEntity> cacheList) {
         // A null or empty cache leaves the adapter untouched; the network request follows in both
         // cases.
         if(cacheList != null && cacheList.size() > 0){
             categoryEntityList.clear();
             categoryEntityList = cacheList;
             mCategoryAdapter.addEntities(categoryEntityList);
             mCategoryAdapter.notifyDataSetChanged();
         }
        //调用网络
        onListRefresh(true,true);
        initRefresh();
    }

    private void setCache() {
        new Thread(cacheRunnable).start();
    }
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Writes the list as JSON under inde_category plus the user ID, so each account keeps
            // its own entry. It reads categoryEntityList at the moment the thread runs.
            if(categoryEntityList.size() >= 0){
                DataCacheUtil.set(mActivity, "inde_category" + HzhuiSp.getUserId(mContext), JsonUtils.parseObj2Json(categoryEntityList));
            }
        }
    };
    public void stopRefresh(boolean flag, boolean reload, boolean msg) {
        // Returns early when the fragment is detached or its activity is finishing, since the
        // toasts and string lookups need the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // msg restarts the pull refresh. Otherwise a failed reload shows a toast that depends on
        // connectivity, and a running header is closed with flag as its result.
        if (msg) {
            mRefreshContainer.autoRefresh();
        } else {
            if (reload) {
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(flag);
            }
        }

    }
}
