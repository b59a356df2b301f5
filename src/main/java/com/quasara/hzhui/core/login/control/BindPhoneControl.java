/*
 * Runs the phone-binding requests for BindPhoneActivity as three-step AsyncTaskEmulate jobs. In
 * each job the prepare step does nothing, the background step calls LoginFactory, and the post
 * step reacts on the main thread. sendVerificationCode asks for a code and toasts the server
 * message. startBindPhone submits the phone and code and reports success back to the activity.
 * uploadShowDialogState posts the dialog state and then refreshes system data.
 */
package com.quasara.hzhui.core.login.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.login.view.BindPhoneActivity;
import com.quasara.hzhui.factory.LoginFactory;
import com.quasara.hzhui.system.SystemControl;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class BindPhoneControl
{
    private static final String TAG = BindPhoneControl.class.getSimpleName();
    private BindPhoneActivity mActivity;
    private Context mContext;

    public BindPhoneControl(BindPhoneActivity activity)
    {
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    public void sendVerificationCode(final String phone)
    {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {
            @Override
            public Void call()
            {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                LoginFactory factory = new LoginFactory();
                // The phone is sent as given; no length or format check happens before the
                // request.
                Map<String, Object> map = factory.SendBindPhoneCode(mActivity, phone);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> ret)
            {
                // The message is toasted whether or not the request succeeded, so the server's
                // "msg" is the only feedback.
                ToastUtil.ToastLengthShort(mActivity, (String) ret.get("msg"));
            }
        }, null);
    }

    /**
     * 开始绑定
     *
     * @param phone
     * @param code
     */
    public void startBindPhone(final String phone, final String code)
    {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {
            @Override
            public Void call()
            {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                LoginFactory factory = new LoginFactory();
                Map<String, Object> map = factory.toBindPhone(mActivity, phone, code);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> ret)
            {
                if (RetStatus.isAccessServiceSucess(ret))
                {
                    // On success the activity gets characters 7 to 10 of the number, so
                    // 13812345678 yields 5678. A number of ten characters or fewer gets neither a
                    // callback nor a toast.
                    if (phone.length() > 10)
                    {
                        mActivity.bindSuccess(phone.substring(7,11));
                    }
                } else
                {
                    // A failure shows only the server message; bindSuccess is not called.
                    ToastUtil.ToastLengthShort(mActivity, (String) ret.get("msg"));
                }
            }
        }, null);
    }

    public void uploadShowDialogState()
    {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {
            @Override
            public Void call()
            {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                LoginFactory factory = new LoginFactory();
                Map<String, Object> map = factory.uploadShowDoalog(mActivity);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> ret)
            {
                // Refreshes system data after the upload whatever its outcome, since ret is never
                // read.
                new SystemControl(mActivity).getSystemData(false);
            }
        }, null);
    }
}
