/*
 * Loads album lists for SingleAlbumListActivity, either by label or by first-level category,
 * through CategoryFactory calls run inside AsyncTaskEmulate callbacks. It also reads a cached
 * label list synchronously. Both fetch methods pass a successful result map to onLoadComplete. On
 * failure they toast the map's "msg" entry and call stopRefresh(false, false, false), so the
 * activity hears back either way.
 */
package com.quasara.hzhui.core.category.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.factory.CategoryFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class SingleAlbumContorl {
	private Context mContext;
	private SingleAlbumListActivity mActivity;
	private static final String TAG = SingleAlbumContorl.class.getSimpleName();

	/**
	 * The activity is both the Context for requests and cache reads and the receiver of every
	 * callback.
	 */
	public SingleAlbumContorl(SingleAlbumListActivity mActivity) {
		this.mActivity = mActivity;
		this.mContext = mActivity;
	}

	/**
	 * 获取当前标签的数据
	 * 
	 * @param label_id
	 * @param page
	 */
	public void getLabelAlbumDates(final int label_id, final int page) {
		// The prepare callback does nothing and the background callback fetches the given page for
		// the label.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		} , new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new CategoryFactory().getLabelAlbumDatas(mContext, label_id, page);
				return result;
			}
		} , new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					mActivity.onLoadComplete(result);
				} else {
					ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
					mActivity.stopRefresh(false, false, false);
				}
			}
		} , null);

	}

	/**
	 * 获取优秀分类
	 * 
	 * @param first_id
	 * @param page
	 */
	public void getGoodCategoryAlbumDates(final int first_id, final int page) {
		// Same flow as getLabelAlbumDates but through getGoodCateAlbumDatas. Both report into the
		// same onLoadComplete and stopRefresh.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		} , new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = new CategoryFactory().getGoodCateAlbumDatas(mContext, first_id, page);
				return result;
			}
		} , new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (RetStatus.isAccessServiceSucess(result)) {
					mActivity.onLoadComplete(result);
				} else {
					ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
					mActivity.stopRefresh(false, false, false);
				}
			}
		} , null);
	}

	/**
	 * Always calls onLoadCache, with an empty list when nothing is cached. The key is
	 * "album_list_catchsignalbum" followed directly by label_id and the user id, so label 42 reads
	 * "album_list_catchsignalbum42" plus that id. Only label lists are read from cache here.
	 */
	public void loadDataWithCache(int label_id) {
		ArrayList<PlayRecordEntity> stickList = new ArrayList<>();
		String stickCache = DataCacheUtil.get(mContext, "album_list_catchsignalbum" + label_id + HzhuiSp.getUserId(mContext));
		if (!StringUtil.isEmpty(stickCache)) {
			Type type = new TypeToken<ArrayList<PlayRecordEntity>>() {}.getType();
			stickList = (ArrayList<PlayRecordEntity>) JsonUtils.parseJson2Object(stickCache, type);
		}
		mActivity.onLoadCache(stickList);
	}

}
