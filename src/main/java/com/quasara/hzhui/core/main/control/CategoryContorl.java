/*
 * Loads the home category screen for a CategoryFragment, either from the server through
 * CategoryFactory or from the per-user local cache. The server path runs as an emulated async
 * task. Its post step sends a successful result map to onLoadComplete, or else shows the map's msg
 * and stops the fragment's refresh. The cache path reads synchronously and ends in onLoadCache
 * even when nothing is cached, so a fragment can call both paths.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CategoryEntity;
import com.quasara.hzhui.core.main.view.index.CategoryFragment;
import com.quasara.hzhui.factory.CategoryFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryContorl {

    private static final String TAG = CategoryContorl.class.getSimpleName();

    private CategoryFragment mFragment;

    /**
     * Taken once in the constructor from fragment.getContext(), which is null while the fragment
     * is not attached, so build the control after attachment.
     */
    private Context mContext;

    public CategoryContorl(CategoryFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    /*************************************************annotation*************************************************
     *说明： 重新加载的数据数据
     *<p>Title: getCateGoryFragment</p>
     ************************************************************************************************/
    public void getCateGoryFragment(){
        // The prepare step does nothing; all work is in the background fetch and the post handler.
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
                        return new CategoryFactory().getCategoryFragment(mContext);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // Success is judged by RetStatus on the returned map, and the whole map is
                        // handed to the fragment.
                        if(RetStatus.isAccessServiceSucess(result)){
                            mFragment.onLoadComplete(result);
                        }else{
                            // Shows the server's own msg text, where most other controls here show
                            // a fixed unknown-error string.
                            ToastUtil.ToastLengthShort(mContext,(String)result.get("msg"));
                            mFragment.stopRefresh(false,false,false);
                        }
                    }
                }, null);
    }

    public void loadIndexCategoryCache() {
        List<CategoryEntity> categoryEntityList=new ArrayList<>();
        // The key joins a fixed prefix with the user id, so each user has a separate cache; a user
        // id of 42 reads key inde_category42.
        String Cache=DataCacheUtil.get(mContext,"inde_category"+ HzhuiSp.getUserId(mContext));
        // With no cached string the list stays empty rather than null, and the fragment still gets
        // onLoadCache.
        if(!StringUtil.isEmpty(Cache)){
            // The TypeToken keeps the generic element type, so the JSON becomes CategoryEntity
            // objects, not raw maps.
            Type type = new TypeToken<ArrayList<CategoryEntity>>() {}.getType();
            categoryEntityList = (ArrayList<CategoryEntity>)JsonUtils.parseJson2Object(Cache,type);
        }
        this.mFragment.onLoadCache(categoryEntityList);
    }
}
