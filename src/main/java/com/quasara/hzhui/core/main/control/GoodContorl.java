/*
 * Fetches the home "good" screen data for a GoodFragment in two requests, both through GoodFactory
 * inside emulated async tasks. getGoodData loads the main screen and hands the caller's isFirst
 * flag back with the outcome. getGoodListData loads one page of the list and reports to
 * onLoadMoreComplete. Each failure shows a fixed unknown-error toast but signals the fragment
 * differently, so the fragment's onLoadComplete must accept a null map.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.main.view.index.GoodFragment;
import com.quasara.hzhui.factory.GoodFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/*************************************************annotation*************************************************
 *说明: 首页好物界面
 *         好物界面数据操作
 *<p>Title: GoodContorl</p>
 ************************************************************************************************/
public class GoodContorl {

    private static final String TAG = GoodContorl.class.getSimpleName();

    private GoodFragment mFragment;

    /**
     * Captured from fragment.getContext() in the constructor and null if the fragment is not yet
     * attached; the factory calls and toasts use it.
     */
    private Context mContext;

    public GoodContorl(GoodFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    /*************************************************annotation*************************************************
     *说明： 执行首页好物数据请求
     *<p>Title: getGoodData</p>
     ************************************************************************************************/
    public void getGoodData(final boolean isFirst) {
        // isFirst plays no part in the request; it is only carried through to the fragment with
        // the outcome.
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
                        return new GoodFactory().getGoodFragmentData(mContext);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // RetStatus decides success from the returned map; the map itself is
                        // passed on unchanged.
                        if (RetStatus.isAccessServiceSucess(result)) {
                            mFragment.onLoadComplete(result,isFirst);
                        } else {
                            // Failure still goes through onLoadComplete, with a null map and the
                            // same isFirst, so the fragment finishes the load on one path; the
                            // toast follows that call.
                            mFragment.onLoadComplete(null,isFirst);
                            ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                        }
                    }
                }, null);
    }

    /*************************************************annotation*************************************************
     *说明：获取首页好物 fragment 的列表
     *<p>Title: getGoodListData</p>
     ************************************************************************************************/
    public void getGoodListData(final int page){
        // page is forwarded unchanged to getGoodFragmentListData.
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
                        return new GoodFactory().getGoodFragmentListData(mContext,page);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (RetStatus.isAccessServiceSucess(result)) {
                            // A successful page goes to onLoadMoreComplete, not onLoadComplete.
                            mFragment.onLoadMoreComplete(result);
                        } else {
                            // Unlike getGoodData, a failed page calls stopRefresh with three false
                            // flags instead of onLoadComplete(null).
                            mFragment.stopRefresh(false,false,false);
                            ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                        }
                    }
                }, null);
    }
}
