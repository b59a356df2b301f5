/*
 * Fetches paged album lists in a background step and loads cached album JSON, then hands the
 * results to whichever of three pay fragments the instance was built for. Each constructor stores
 * one fragment and takes its Context, leaving the other two fragment fields null. So each method
 * must be called only on an instance built with the fragment it reports to. The network methods
 * share one pattern: an empty prepare step, a background step that asks a new AlbumFactory for a
 * map, and a post step that checks that map with RetStatus.isAccessServiceSucess before calling
 * back. The cache methods read synchronously and always call the fragment, even when nothing is
 * stored.
 */
package com.quasara.hzhui.core.pay.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.core.pay.view.fragment.PayCompleteFragment;
import com.quasara.hzhui.core.pay.view.fragment.PayFailFragment;
import com.quasara.hzhui.core.pay.view.fragment.VideoPayFragment;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class MyPayContorl {
    /**
     * Captured once in the constructor from the fragment's getContext(), then reused for requests,
     * toasts, string lookups and cache keys.
     */
    private Context mContext;
    private static final String TAG = MyPayContorl.class.getSimpleName();
    private PayCompleteFragment payCompleteFragment;
    private PayFailFragment payFailFragment;
    private VideoPayFragment videoPayFragment;

    public MyPayContorl(PayCompleteFragment payCompleteFragment) {
        this.payCompleteFragment = payCompleteFragment;
        mContext = payCompleteFragment.getContext();
    }

    public MyPayContorl(PayFailFragment payFailFragment) {
        this.payFailFragment = payFailFragment;
        mContext = payFailFragment.getContext();
    }

    public MyPayContorl(VideoPayFragment videoPayFragment) {
        this.videoPayFragment = videoPayFragment;
        mContext = videoPayFragment.getContext();
    }

    /**
     * Requests page cur_Page of completed-pay albums, passing 0 as the third argument to
     * getPayAlbumDatas. cur_Page is final so the anonymous background callback can capture it.
     */
    public void getPayCompleteAlbums(final int cur_Page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new AlbumFactory().getPayAlbumDatas(mContext, cur_Page, 0);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                // Runs after the background call. Only a successful response reaches the fragment;
                // on failure the user sees a generic error toast and the fragment is told the load
                // ended.
                if (RetStatus.isAccessServiceSucess(map)) {
                    payCompleteFragment.onLoadComplete(map);
                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                    payCompleteFragment.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * Same flow as getPayCompleteAlbums but passes 1 as the third argument and reports to
     * videoPayFragment, so it needs the VideoPayFragment constructor.
     */
    public void getPayCompleteVideoAlbums(final int cur_Page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new AlbumFactory().getPayAlbumDatas(mContext, cur_Page, 1);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if (RetStatus.isAccessServiceSucess(map)) {
                    videoPayFragment.onLoadComplete(map);
                } else {
                    // On failure the video fragment gets stopRefresh(false, false, false) after
                    // the toast, matching the completed-pay path.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                    videoPayFragment.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * Fetches failed-pay albums for cur_Page through getPayFailAlbumDatas and reports to
     * payFailFragment, so it needs the PayFailFragment constructor.
     */
    public void getPayFailAlbums(final int cur_Page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> map = new AlbumFactory().getPayFailAlbumDatas(mContext, cur_Page);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                // Unlike the other two loaders, the failure branch here only shows the toast and
                // calls nothing on the fragment.
                if (RetStatus.isAccessServiceSucess(map)) {
                    payFailFragment.onLoadComplete(map);
                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }

    ///////////////加载缓存/////////////////////
    /**
     * 加载缓存
     */
    public void loadPayDataCache() {
        // Starts as an empty entity so the fragment receives an object even when no cache exists.
        AlbumListEntity albumListEntity = new AlbumListEntity();
        // The key appends the current user id, so each user's completed-pay cache is kept apart;
        // for a user id of 42 the key is "pay_album42".
        String json = DataCacheUtil.get(mContext, "pay_album" + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(json)) {
            // The anonymous TypeToken subclass captures AlbumListEntity as a reflected Type for
            // the JSON parser.
            Type type = new TypeToken<AlbumListEntity>() {
            }.getType();
            // Replaces the empty default with whatever parseJson2Object returns for the cached
            // JSON.
            albumListEntity = (AlbumListEntity) JsonUtils.parseJson2Object(json, type);
        }
        payCompleteFragment.onLoadCache(albumListEntity);
    }

    /**
     * Mirrors loadPayDataCache with the "pay_fail_album" key prefix and the fail fragment, so it
     * needs the PayFailFragment constructor.
     */
    public void loadPayFailCache() {
        AlbumListEntity albumListEntity = new AlbumListEntity();
        String json = DataCacheUtil.get(mContext, "pay_fail_album" + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(json)) {
            Type type = new TypeToken<AlbumListEntity>() {
            }.getType();
            albumListEntity = (AlbumListEntity) JsonUtils.parseJson2Object(json, type);
        }
        payFailFragment.onLoadCache(albumListEntity);
    }

}
