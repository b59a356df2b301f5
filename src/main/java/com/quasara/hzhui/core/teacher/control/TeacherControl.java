/*
 * Fetches one page of the speaker list through AsyncTaskEmulate and reports the outcome to
 * SpeakerListActivity. The prepare step does nothing, the background step asks a SpeakerFactory
 * for the page, and the post step hands the map to the activity or reports a failure.
 */
package com.quasara.hzhui.core.teacher.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.teacher.view.SpeakerListActivity;
import com.quasara.hzhui.factory.SpeakerFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class TeacherControl {
    private SpeakerListActivity mActivity;
    private Context mContext;

    public TeacherControl(SpeakerListActivity activity) {
        mActivity = activity;
        // The activity doubles as the Context for the factory and the toast text.
        mContext = mActivity;
    }

    /**
     * page is final so the anonymous background call can capture it.
     */
    public void getTeacherListData(final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progress) {
                SpeakerFactory factory = new SpeakerFactory();
                Map<String, Object> result = factory.getSpeakerListData(mContext, page);
                return result;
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
