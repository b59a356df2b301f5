/*
 * Fetches one album comment's details off the UI thread and passes a successful result map to
 * AlbumCommentDetailActivity.onLoadComplete. A failed request only toasts the server's "msg" text
 * and makes no callback, so the screen gets no completion signal in that case. The same activity
 * serves as the Context for the factory and the toasts.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.factory.CommentDetailFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * Description:专辑评论详情控制
 */
public class CommentDetailContorl {
    private static final String TAG = CommentDetailContorl.class.getSimpleName();
    private AlbumCommentDetailActivity mActivityt;
    private Context mContext;

    public CommentDetailContorl(AlbumCommentDetailActivity activity) {
        this.mActivityt=activity;
        // mContext is the same object as the activity, kept as a Context for the factory and toast
        // calls.
        this.mContext=mActivityt;
    }

    /**
     * 专辑评论详情
     */
    public void getCommentDetailData(final int comment_id)
    {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // comment_id is passed on unchanged, and the whole result map, not just its
                // "data", is handed to the activity.
                Map<String, Object> result = new CommentDetailFactory().getCommentDetailData(mContext,comment_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivityt.onLoadComplete(result);

                } else {
                    ToastUtil.ToastLengthShort(mContext,(String)result.get("msg"));
                }
            }
        }, null);

    }

}
