/*
 * Loads the editor's recommendation content for either a RecommendFragment or a RecommendActivity,
 * depending on which constructor built it. getRecommandData reports only to the fragment and
 * getMoreSearchData reports only to the activity. Each checks its target for null, so calling the
 * method meant for the other view still runs the request and any failure toast but delivers
 * nothing. Both requests run in emulated async tasks through RecommendFactory, and on failure they
 * show the server's msg text.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.main.view.index.RecommendFragment;
import com.quasara.hzhui.core.search.view.RecommendActivity;
import com.quasara.hzhui.factory.RecommendFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/*************************************************annotation*************************************************
 *说明：编辑推荐内容加载
 *<p>Title: RecommandContorl</p>
 ************************************************************************************************/
public class RecommandContorl {
    private static final String TAG = RecommandContorl.class.getSimpleName();

    //编辑推荐界面
    private RecommendFragment mFragment;

    //编辑推荐搜索
    private RecommendActivity mActivity;

    /**
     * Set by both constructors, so toasts work whichever view was given.
     */
    private Context mContext;

    /**
     * Leaves mActivity null; the context comes from fragment.getContext(), which is null if the
     * fragment is not attached.
     */
    public RecommandContorl(RecommendFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    /**
     * Leaves mFragment null; the activity itself serves as the context.
     */
    public RecommandContorl(RecommendActivity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    public void getRecommandData() {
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

                        // Takes only the context; no page is sent, so each call fetches the same
                        // content.
                        return new RecommendFactory().getRecommendFragmentData(mContext);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (RetStatus.isAccessServiceSucess(result)) {
                            // mFragment is null when the control was built from the activity, and
                            // then a successful result is dropped.
                            if(mFragment!=null){
                                mFragment.onLoadComplete(result);
                            }
                        } else {
                            // The msg entry of the result map becomes the toast text, shown
                            // whichever view is set.
                            ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                            if(mFragment!=null){
                                mFragment.stopRefresh(false,false,false);
                            }
                        }
                    }
                }, null);
    }

    public void getMoreSearchData() {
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

                        // The search request takes only the context, with no page or query.
                        return new RecommendFactory().getMoreSearchData(mContext);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (RetStatus.isAccessServiceSucess(result)) {
                            // mActivity is null when the control was built from the fragment, so
                            // success is dropped there.
                            if(mActivity!=null){
                                mActivity.onLoadComplete(result);
                            }
                        } else {
                            ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                            if(mActivity!=null){
                                mActivity.stopRefresh(false,false,false);
                            }
                        }
                    }
                }, null);
    }
}
