/*
 * Sends the user's feedback text to the server through FeedFactory and reports the server's "msg"
 * in a toast. It follows the same three-stage AsyncTaskEmulate pattern: an empty prepare step, a
 * background call that returns a result map, and a post step that branches on RetStatus. On
 * success the feedback activity is finished. On failure it stays open with the text still in
 * place.
 */
package com.quasara.hzhui.core.mine.control;

import android.content.Context;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.mine.view.FeedbackActivity;
import com.quasara.hzhui.core.play.view.AlbumAllCommentListActivity;
import com.quasara.hzhui.factory.FeedFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * 听友意见反馈
 *
 */
public class FeedContorl {

    private static final String TAG = FeedContorl.class.getSimpleName();
    private Context mContext;
    private FeedbackActivity mActivity;
    public AlbumAllCommentListActivity allCommentListActivity;

    /**
     * The activity supplies the Context for the request and failure toast, and is the screen
     * finished on success.
     */
    public FeedContorl(FeedbackActivity activty) {
        this.mActivity = activty;
        mContext = activty;
    }

    /**
     * 提交听友反馈的意见
     * @param msg
     */
    public void commitFeedback(final String msg) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                FeedFactory factory = new FeedFactory();
                Map<String, Object> map = factory.commitFeedback(mContext, msg);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if(RetStatus.isAccessServiceSucess(map)){
                    // The success toast uses the application context, which outlives the activity
                    // that is finished on the next line.
                    ToastUtil.ToastLengthShort(BaseApp.getInstance().getApplicationContext(),(String)map.get("msg"));
                    mActivity.finish();

                }else{
                    // On failure the activity is still open, so its own context is used for the
                    // toast.
                    ToastUtil.ToastLengthShort(mContext, (String)map.get("msg"));
                }
            }
        }, null);
    }

}
