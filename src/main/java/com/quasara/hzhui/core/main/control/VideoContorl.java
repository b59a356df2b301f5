/*
 * Loads pages of the home video list for a VideoFragment through VideoFactory in an emulated async
 * task. Success sends the result map to onLoadComplete. Failure stops the refresh with three false
 * flags and then shows a fixed unknown-error toast.
 */
package com.quasara.hzhui.core.main.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.main.view.index.VideoFragment;
import com.quasara.hzhui.factory.VideoFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class VideoContorl {

    private static final String TAG = VideoContorl.class.getSimpleName();

    private VideoFragment mFragment;

    /**
     * Taken from fragment.getContext() at construction; it is null if the fragment is not
     * attached.
     */
    private Context mContext;

    public VideoContorl(VideoFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
    }

    public void getVideoListData(final int page) {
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
                        // page is forwarded unchanged, and every page, first or later, lands in
                        // onLoadComplete rather than a separate load-more callback.
                        return new VideoFactory().getVideoFragmentListData(mContext, page);
                    }
                }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (RetStatus.isAccessServiceSucess(result)) {
                            mFragment.onLoadComplete(result);
                        } else {
                            mFragment.stopRefresh(false, false, false);
                            ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                        }
                    }
                }, null);
    }
}
