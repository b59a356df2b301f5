/*
 * Loads the home hot screen for a HotFragment through a header request, a paged recommendation
 * request and a per-user cache read. Both requests go through HotFactory inside emulated async
 * tasks. On failure each shows a fixed unknown-error toast and calls stopRefresh, with the first
 * flag true only for the header request. Success goes to onLoadComplete for the header data and to
 * onLoadRecommendComplete for a page, so the fragment gets a separate callback for each part.
 * loadIndexHotCache runs synchronously and hands a HotEntity to onLoadCache.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.HotEntity;
import com.quasara.hzhui.core.main.view.index.HotFragment;
import com.quasara.hzhui.factory.HotFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class HotContorl {
    private static final String TAG = HotContorl.class.getSimpleName();

    private HotFragment mFragment;

    /**
     * Taken from fragment.getContext() at construction and null when the fragment is not attached;
     * the factory calls, toasts and cache key all use it.
     */
    private Context mContext;

    public HotContorl(HotFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    /**
     * Takes no page, unlike getHotRecommendData; the header data comes from one call.
     */
    public void getHotData() {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
                                            @Override
                                            public Void call() {
                                                return null;
                                            }
                                        },
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {

                        return new HotFactory().getHotFragment(mContext);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // RetStatus judges the returned map; on success the whole map is passed to
                        // the fragment.
                        if(RetStatus.isAccessServiceSucess(result)){
                            mFragment.onLoadComplete(result);
                        }else{
                            ToastUtil.ToastLengthShort(mContext,mContext.getString(R.string.str_unkonw_error));
                            // The header request passes true as the first stopRefresh argument, so
                            // its failure gives back no recommendation page. The paged requests
                            // pass false.
                            mFragment.stopRefresh(true,false,false);
                        }
                    }
                }, null);
    }


    /**
     * The page is forwarded unchanged. Success goes to onLoadRecommendComplete, not
     * onLoadComplete. Failure shows the same toast as getHotData and reports the failure, so the
     * fragment gives the page back.
     */
    public void getHotRecommendData(final int page) {
        // Same prepare, fetch and post pattern as getHotData, with a different factory call and
        // success callback.
        AsyncTaskEmulate.startAsyncTask(
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    @Override
                    public Void call() {
                        return null;
                    }
                },

                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                        //执行任务并获得结果
                        return new HotFactory().getHotRecommend(mContext,page);
                    }
                },

                new AsyncTaskEmulate.PostCall<Map<String, Object>> () {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (RetStatus.isAccessServiceSucess(result)){
                            mFragment.onLoadRecommendComplete(result);

                        }else {
                            ToastUtil.ToastLengthShort(mContext,mContext.getString(R.string.str_unkonw_error));
                            mFragment.stopRefresh(false,false,false);
                        }
                    }
                }, null);
    }

    public void loadIndexHotCache() {
        HotEntity hotEntity=new HotEntity();
        // The key is the prefix index_hot plus the user id, so a user id of 42 reads index_hot42
        // and users do not share cached data.
        String Cache=DataCacheUtil.get(mContext,"index_hot"+ HzhuiSp.getUserId(mContext));
        // An empty cache leaves the freshly built HotEntity, so onLoadCache is still called, with
        // a default object, when nothing is cached.
        if(!StringUtil.isEmpty(Cache)){
            // The TypeToken gives Gson the HotEntity type to build from the cached JSON.
            Type type = new TypeToken<HotEntity>() {}.getType();
            hotEntity = (HotEntity) JsonUtils.parseJson2Object(Cache,type);
        }
        mFragment.onLoadCache(hotEntity);
    }
}
