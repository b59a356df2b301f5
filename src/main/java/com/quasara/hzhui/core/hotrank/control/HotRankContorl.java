/*
 * Loads the hot-ranking screen's data. Cached JSON for the rank titles and for each category's
 * album list is read synchronously. Fresh titles and album pages are fetched through
 * AsyncTaskEmulate: the background step calls CategoryFactory, and the post step hands the result
 * map to the view. The activity constructor serves the title methods and the fragment constructor
 * serves the album methods, because each post step and cache method calls only mActivity or only
 * mFragment. Every cache key ends with the user id, so each user reads and writes separate
 * entries.
 */
package com.quasara.hzhui.core.hotrank.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.hotrank.view.HotRankFragment;
import com.quasara.hzhui.factory.CategoryFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 热门排行控制层
 */
public class HotRankContorl {
    private static final String TAG = HotRankContorl.class.getSimpleName();
    /**
     * Set to the activity itself, or to the fragment's getContext() at construction, so a
     * fragment-built instance needs the fragment attached by then.
     */
    private Context mContext;
    private HotRankActivity mActivity;
    private HotRankFragment mFragment;

    public HotRankContorl(HotRankActivity activity) {
        mActivity = activity;
        mContext = mActivity;
    }

    public HotRankContorl(HotRankFragment fragment) {
        mFragment = fragment;
        mContext = mFragment.getContext();
    }

    /**
     * 排行榜二级标题
     */
    public void getHotRankSecondTitle() {
        // The prepare step does nothing; it is passed only because startAsyncTask takes prepare,
        // background and post steps together.
        AsyncTaskEmulate.PrepareCall<Void> prepareRunnable = new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        };

        AsyncTaskEmulate.BackgroundCall<Map<String, Object>> backgroundCall = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // The factory returns a result map that the post step checks with RetStatus.
                Map<String, Object> responseHall = new CategoryFactory().getCategoryRankTitle(mContext);
                return responseHall;
            }
        };

        AsyncTaskEmulate.PostCall<Map<String, Object>> postCall = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> data) {
                // On success the whole map goes to the activity, which reads its "data" entry.
                // Otherwise the map's "msg" string is shown as a short toast and the tabs stay as
                // they are.
                if (RetStatus.isAccessServiceSucess(data)) {
                    mActivity.onLoadComplete(data);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) data.get("msg"));
                }
            }
        };

        AsyncTaskEmulate.startAsyncTask(prepareRunnable, backgroundCall, postCall, null);
    }

    /**
     * Requests one page of the album ranking for category_id. The fragment keeps the page number:
     * 1 for a refresh, one higher for each load-more.
     */
    public void getHotRankDates(final int category_id, final int page) {
        AsyncTaskEmulate.PrepareCall<Void> prepareCall = new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        };

        AsyncTaskEmulate.BackgroundCall<Map<String, Object>> backgroundCall = new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> responseHall = new CategoryFactory().getAlbumRankDatas(mContext, category_id, page);
                return responseHall;
            }
        };

        AsyncTaskEmulate.PostCall<Map<String, Object>> postCall = new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> data) {
                if (RetStatus.isAccessServiceSucess(data)) {
                    mFragment.onLoadComplete(data);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) data.get("msg"));
                    // Passing isSuccess false makes the fragment end its loading state and, for a
                    // load-more, step page back so the next scroll asks for the same page again.
                    mFragment.stopRefresh(false, false, false);
                }
            }
        };
        AsyncTaskEmulate.startAsyncTask(prepareCall, backgroundCall, postCall, null);
    }

    /**
     * Reads the cached album list for this category and user, then calls onLoadCache in every
     * case, with an empty list when nothing is cached. The fragment starts its network refresh
     * from there, so this is where each tab's first load begins.
     */
    public void loadDataWithCache(int category_id) {
        //获取缓存
        ArrayList<PlayRecordEntity> stickList = new ArrayList<>();
        // The key joins the prefix, category id and user id; for example, category 12 and user 34
        // give "album_list_rank_catch1234". HotRankFragment writes under the same pattern.
        String stickCache = DataCacheUtil.get(mContext, "album_list_rank_catch" + category_id + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(stickCache)) {
            Type type = new TypeToken<ArrayList<PlayRecordEntity>>() {
            }.getType();
            stickList = (ArrayList<PlayRecordEntity>) JsonUtils.parseJson2Object(stickCache, type);
        }
        mFragment.onLoadCache(stickList);
    }

    /**
     * 加载标题缓存
     */
    public void loadSecondTitleCache() {
        //获取标题缓存
        ArrayList<CategorySecondEntity> categoryTitle = new ArrayList<>();
        // Must match the key HotRankActivity's cacheRunnable writes to.
        String categoryTitleCache = DataCacheUtil.get(mContext, "rank_category_second" + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(categoryTitleCache)) {
            Type type = new TypeToken<ArrayList<CategorySecondEntity>>() {
            }.getType();
            categoryTitle = (ArrayList<CategorySecondEntity>) JsonUtils.parseJson2Object(categoryTitleCache, type);
        }
        // onLoadCache then calls getHotRankSecondTitle, so this cache read also starts the network
        // title load.
        mActivity.onLoadCache(categoryTitle);
    }
}
