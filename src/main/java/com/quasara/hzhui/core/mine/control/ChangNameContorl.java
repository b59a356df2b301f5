/*
 * Submits a new nickname to the server and, if the server reports success, stores it locally and
 * closes the calling screen. The work runs through AsyncTaskEmulate in three stages: a prepare
 * step that does nothing, a background step that calls ChangeNameFactory and returns a result map,
 * and a post step that checks that map with RetStatus. The server's "msg" is shown as a toast in
 * both outcomes.
 */
package com.quasara.hzhui.core.mine.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.mine.view.ChangeNameActivty;
import com.quasara.hzhui.factory.ChangeNameFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * 更换昵称
 *
 */
public class ChangNameContorl {

    private static final String TAG = ChangNameContorl.class.getSimpleName();
    private Context mContext;
    private ChangeNameActivty mActivity;

    /**
     * The activity is used both as the Context for the request and toasts, and as the screen
     * finished after a successful change.
     */
    public ChangNameContorl(ChangeNameActivty activty) {
        this.mActivity = activty;
        mContext = activty;
    }

    /**
     * 更换昵称
     * @param nickname
     */
    public void commitChangName(final String nickname) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                ChangeNameFactory factory = new ChangeNameFactory();
                Map<String, Object> map = factory.comminChangeName(mContext, nickname);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                // The nickname is written to HzhuiSp only after the server reports success, so a
                // failed request leaves the stored name unchanged and the screen stays open.
                if(RetStatus.isAccessServiceSucess(map)){
                    ToastUtil.ToastLengthShort(mContext,(String)map.get("msg"));
                    HzhuiSp.setNickname(mContext, nickname);
                    mActivity.finish();

                }else{
                    ToastUtil.ToastLengthShort(mContext, (String)map.get("msg"));
                }
            }
        }, null);
    }

}
