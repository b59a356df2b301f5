/*
 * Fetches one page of the study ranking through AsyncTaskEmulate and reports the outcome to
 * StudyRankActivity. The prepare step does nothing; the background step builds a StudyRankFactory
 * and returns its result map; the post step passes that map to the activity or reports a failure.
 */
package com.quasara.hzhui.core.studyrank.contorl;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.studyrank.StudyRankActivity;
import com.quasara.hzhui.factory.StudyRankFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class StudyRankContorl {
    private static final String TAG = StudyRankContorl.class.getSimpleName();
    private StudyRankActivity mActivity;
    private Context mContext;

    public StudyRankContorl(StudyRankActivity activity) {
        mActivity = activity;
        // The same activity object, kept as a Context for the factory and for string lookups.
        mContext = mActivity;
    }

    /**
     * page is final so the anonymous background call can capture it.
     */
    public void getStudyRankData(final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progress) {
                // A new factory is created for each request.
                StudyRankFactory factory = new StudyRankFactory();
                Map<String, Object> map = factory.getStudyRankData(mContext, page);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // Only successful results reach onLoadComplete. On failure a toast is shown and
                // the activity is told the load ended.
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                    mActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }
}
