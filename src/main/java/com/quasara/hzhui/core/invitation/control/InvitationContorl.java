/*
 * Loads the current user's invitation data off the main thread and sends the outcome to the
 * invitation screen. getInvatationDate runs InvitationFactory.loadInvatetionDate in the background
 * step of AsyncTaskEmulate. The post step then either hands the whole result map to
 * InvitationActivity.onLoadCompele or shows the map's "msg" text as a short toast.
 */
package com.quasara.hzhui.core.invitation.control;

import android.content.Context;

import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.invitation.view.InvitationActivity;
import com.quasara.hzhui.factory.InvitationFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class InvitationContorl
{

    private static final String TAG = InvitationContorl.class.getSimpleName();
    private InvitationActivity mActivity;
    /**
     * Holds the same activity as mActivity, typed as a Context for the factory and toast calls.
     */
    private Context mContext;

    /**
     * 邀请好友控制层
     *
     * @param context
     */
    public InvitationContorl(InvitationActivity context)
    {
        this.mActivity = context;
        this.mContext = context;
    }

    /**
     * 获取用户邀请信息
     */
    public void getInvatationDate()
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
                InvitationFactory factory = new InvitationFactory();
                Map<String, Object> map = factory.loadInvatetionDate(mContext);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {
            @Override
            public void handle(Map<String, Object> ret)
            {
                // Only a successful result reaches the activity, which reads its "data" entry. Any
                // other result just shows "msg" and leaves the screen as it was.
                if (RetStatus.isAccessServiceSucess(ret))
                {
                    mActivity.onLoadCompele(ret);
                } else
                {
                    ToastUtil.ToastLengthShort(mContext, (String) ret.get("msg"));
                }
            }
        }, null);
    }

}
