/*
 * Requests an upload token for the user's avatar and hands it back to MineInfoActivity. The
 * request runs in the background stage of AsyncTaskEmulate through UploadImgFactory, and the post
 * stage checks the result map with RetStatus. On success, the "data" entry is read as a
 * QiniuTokenEntity and its token is passed to onLoadComplete. On failure, a fixed error string is
 * shown instead of any server message.
 */
package com.quasara.hzhui.core.mine.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.QiniuTokenEntity;
import com.quasara.hzhui.core.mine.view.MineInfoActivity;
import com.quasara.hzhui.factory.UploadImgFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

/**
 * 用于上传图片的
 */

public class UploadImgContorl {

    private static final String TAG = UploadImgContorl.class.getSimpleName();
    private Context mContext;
    private MineInfoActivity mActivity;

    public UploadImgContorl(MineInfoActivity activty) {
        this.mActivity = activty;
        mContext = activty;
    }

    /**
     * 上传头像
     */
    public void upLoadAvatar() {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                UploadImgFactory factory = new UploadImgFactory();
                // Only the context is passed, so the factory works out from it whatever it needs
                // for the request.
                Map<String, Object> map = factory.UploadAvatar(mContext);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> map) {
                if(RetStatus.isAccessServiceSucess(map)){
                    // A successful result must carry a QiniuTokenEntity under "data". Any other
                    // type fails this cast.
                    QiniuTokenEntity entity = (QiniuTokenEntity)map.get("data");
                    mActivity.onLoadComplete(entity.token);
                }else{
                    // The failure toast uses a local string resource and does not use the server's
                    // "msg".
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error) );
                }
            }
        }, null);
    }

}
