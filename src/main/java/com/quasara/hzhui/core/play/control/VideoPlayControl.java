/*
 * Fetches data for the video play screen and hands successful results back to the owning activity.
 * Each method starts an AsyncTaskEmulate task in three steps: an empty prepare step, a background
 * step that calls a factory with the activity as context, and a post step that checks the result
 * with RetStatus. On success the post step calls an activity callback; otherwise it shows a short
 * toast. The activity is the only state the methods share.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.factory.VideoFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * 视频播放控制器
 */
public class VideoPlayControl {
    /**
     * Holds the same object as mActivity, typed as a Context for the factory and toast calls.
     */
    private Context mContext;
    private VideoPlayActivity mActivity;

    public VideoPlayControl(VideoPlayActivity activity) {
        mActivity = activity;
        // The activity doubles as the Context, so both fields point to one object.
        mContext = mActivity;
    }

    /**
     * 获取更换播放信息
     */
    public void getVideoPlayInfoData(final int program_id) {
        // The prepare step does nothing and returns null; the final null argument fills the last
        // parameter of startAsyncTask.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                // A new VideoFactory is built for each call; program_id is final so the anonymous
                // class can read it.
                Map<String, Object> resultMap = new VideoFactory().getVideoPlayInfoData(mContext, program_id);
                return resultMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> mapData) {
                // Only a result that RetStatus accepts reaches the activity; otherwise the map's
                // "msg" entry is shown as the toast text.
                if (RetStatus.isAccessServiceSucess(mapData)) {
                    mActivity.onLoadPlayProgram(mapData);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) mapData.get("msg"));
                }
            }
        }, null);
    }

    /**
     * 获得节目列表数据
     */
    public void getVideoProgramListData(final int program_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> resultMap = new VideoFactory().getVideoProgramListData(mContext, program_id);
                return resultMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> mapData) {
                if (RetStatus.isAccessServiceSucess(mapData)) {
                    // The program list goes to the same callback as the play info, so
                    // onLoadPlayProgram handles both kinds of result.
                    mActivity.onLoadPlayProgram(mapData);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) mapData.get("msg"));
                }
            }
        }, null);
    }

    /**
     * Loads wallet data through PayFactory and passes it to onloadCoinData.
     */
    public void getWalletPayData(){
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> resultMap = new PayFactory().getMywalletData(mContext);
                return resultMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> mapData) {
                if (RetStatus.isAccessServiceSucess(mapData)) {
                    mActivity.onloadCoinData(mapData);
                } else {
                    // Unlike the video requests, a failure here shows a fixed string resource
                    // instead of the server's "msg".
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);

    }
}
