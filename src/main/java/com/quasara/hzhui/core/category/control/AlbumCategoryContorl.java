/*
 * Loads category data for two screens: second-level category titles for CategoryActivity and album
 * pages for CategoryInsideFragment. Each kind is read first from a cached JSON string, then
 * fetched through CategoryFactory inside AsyncTaskEmulate callbacks. The constructor used decides
 * which screen gets results, and the other field stays null. Cache keys end with the stored user
 * id, so cached lists are kept per user.
 */
package com.quasara.hzhui.core.category.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.category.view.CategoryActivity;
import com.quasara.hzhui.core.category.view.CategoryInsideFragment;
import com.quasara.hzhui.factory.CategoryFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class AlbumCategoryContorl {
	private static final String TAG = AlbumCategoryContorl.class.getSimpleName();
	private Context mContext;
	private CategoryActivity mActivity;
	private CategoryInsideFragment mFragment;

	public AlbumCategoryContorl(CategoryActivity mActivity) {
		this.mActivity = mActivity;
		this.mContext = mActivity;
	}

	/**
	 * The Context comes from the fragment at construction, so the fragment needs to be attached by
	 * then; only getAlbumDates and loadDataWithCache fit an instance built here.
	 */
	public AlbumCategoryContorl(CategoryInsideFragment mFragment) {
		this.mFragment = mFragment;
		this.mContext = mFragment.getContext();
	}

	/**
	 * The prepare callback does nothing and the background one fetches the titles under this
	 * first-level id. A successful map goes to CategoryActivity.onLoadComplete; otherwise its
	 * "msg" entry is shown as a short toast.
	 */
	public void getCategorySecondTitle(final int id) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		} , new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new CategoryFactory().getCategorySecondTitle(mContext, id);
				return result;
			}
		} , new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					mActivity.onLoadComplete(result);
				} else {
					ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
				}
			}
		} , null);
	}

	/**
	 * On failure the fragment also gets stopRefresh(false, false, false), so it hears back even
	 * when no page arrived.
	 */
	public void getAlbumDates(final int first_id, final int second_id, final int page) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		} , new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new CategoryFactory().getAlbumDatas(mContext, first_id, second_id, page);
				return result;
			}
		} , new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					mFragment.onLoadComplete(result);
				} else {
					ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
					mFragment.stopRefresh(false, false, false);
				}
			}
		} , null);
	}

	/**
	 * Runs synchronously and always calls onLoadCache, with an empty list when nothing is cached.
	 * The key joins the ids with no separator: first_id 3 and second_id 17 read
	 * "album_list_catchalbum317" plus the user id.
	 */
	public void loadDataWithCache(int first_id, int second_id) {
		ArrayList<PlayRecordEntity> stickList = new ArrayList<>();
		String stickCache = DataCacheUtil.get(mContext, "album_list_catchalbum" + first_id + second_id + HzhuiSp.getUserId(mContext));
		if (!StringUtil.isEmpty(stickCache)) {
			Type type = new TypeToken<ArrayList<PlayRecordEntity>>() {}.getType();
			stickList = (ArrayList<PlayRecordEntity>) JsonUtils.parseJson2Object(stickCache, type);
		}
		mFragment.onLoadCache(stickList);
	}

	/**
	 * This key must match the one CategoryActivity's cache runnable writes. onLoadCache is called
	 * even on an empty cache, because that call starts the network fetch.
	 */
	public void loadCategorySecondCache(int first_id) {
		ArrayList<CategorySecondEntity> categoryTitle = new ArrayList<>();
		String categoryTitleCache = DataCacheUtil.get(mContext, "category_second" + first_id + HzhuiSp.getUserId(mContext));
		if (!StringUtil.isEmpty(categoryTitleCache)) {
			Type type = new TypeToken<ArrayList<CategorySecondEntity>>() {}.getType();
			categoryTitle = (ArrayList<CategorySecondEntity>) JsonUtils.parseJson2Object(categoryTitleCache, type);
		}
		mActivity.onLoadCache(categoryTitle);
	}
}
