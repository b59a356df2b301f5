/*
 * Sends a like for one comment in the background. The server's message is shown only when the
 * request fails, and success makes no callback to any screen.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.factory.CommentFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * Description:专辑讨论控制页面
 */
public class CommentContorl {
    private static final String TAG = CommentContorl.class.getSimpleName();
    private Context mContext;



    /**
     * Any Context works here; it is used only for the factory call and the failure toast.
     */
    public CommentContorl(Context activty) {
        mContext=activty;
    }

    /**
     * 点赞
     */
    public void likeIt(final int comment_id)
    {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new CommentFactory().likeIt(mContext,comment_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // A successful like is silent; only the failure branch shows anything.
                if (!RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext,(String)result.get("msg"));
                }
            }
        }, null);

    }

}
