/*
 * Fetches a speaker's data by teacher id through SpeakerFactory inside AsyncTaskEmulate and passes
 * the result map to the owning SpeakerActivity on success.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.play.view.SpeakerActivity;
import com.quasara.hzhui.factory.SpeakerFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class SpeakerContorl {
    private static final String TAG = SpeakerContorl.class.getSimpleName();
    private Context mContext;
    private SpeakerActivity mActivity;

    public SpeakerContorl(SpeakerActivity activity) {
        this.mActivity = activity;
        // The single constructor sets both fields from the same activity, so toasts and callbacks
        // always use one object.
        mContext = mActivity;
    }

    public void getSpeakerData(final int teacher_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                SpeakerFactory speakerFactory = new SpeakerFactory();
                Map<String,Object> mData = speakerFactory.getSpeakerData(mContext,teacher_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadComplete(result);
                } else {
                    // A failure here shows a fixed unknown-error string and ignores any msg entry
                    // in the result map.
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
}
