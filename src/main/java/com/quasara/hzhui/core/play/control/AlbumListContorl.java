/*
 * Loads a category's album list for AlbumListActivity, either from the server by page or from a
 * locally cached JSON string. The network path runs the factory call in the background. Its
 * handler passes a successful result map to onLoadComplete; otherwise it toasts the server's
 * message and calls stopRefresh(false, false, false) on the activity. The cache path runs on the
 * calling thread and always calls onLoadCache, passing an empty list when nothing is cached.
 */
package com.quasara.hzhui.core.play.control;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.play.view.AlbumListActivity;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumListContorl {
    private static final String TAG = AlbumListContorl.class.getSimpleName();
    private AlbumListActivity mActivity;

    public AlbumListContorl(AlbumListActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取专辑列表
     * @param page
     */
    public void getNewAlbumList(final int page, final String category) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // The factory takes the category before the page number.
                Map<String, Object> result = new AlbumFactory().getNewAlbumDatas(mActivity,category,page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mActivity,(String)result.get("msg"));
                    mActivity.stopRefresh(false,false,false);                }
            }
        }, null);
    }
    /**
     * 加载缓存
     */
    public void loadNewAlbumCache(String title,String category) {
        List<PlayRecordEntity> newAlbumList=new ArrayList<>();
        // The key is a fixed prefix plus the category plus the user id, so each category and user
        // has its own cache entry.
        String Cache = DataCacheUtil.get(mActivity, "new_album_list"+category+ HzhuiSp.getUserId(mActivity));
        if (!StringUtil.isEmpty(Cache)) {
            // Gson needs this TypeToken to keep PlayRecordEntity as the element type of the parsed
            // list.
            Type type = new TypeToken<ArrayList<PlayRecordEntity>>() {
            }.getType();
            newAlbumList = (ArrayList<PlayRecordEntity>) JsonUtils.parseJson2Object(Cache, type);
        }
        mActivity.onLoadCache(newAlbumList);
    }

}
