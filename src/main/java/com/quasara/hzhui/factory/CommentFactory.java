/*
 * Sends a like for one comment to "/comment/like/{id}" and reports the outcome as a Map. The
 * request carries only the device form body, and the result is never parsed for data. State 0 is
 * wrapped by RetStatus.simpleMessage, and any other state by exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CommentFactory extends LibAbstractServiceDataSynch {
    /**
     * 点赞功能
     *
     * @param context
     * @param comment_id 评论id
     * @return Map
     */
    public Map<String, Object> likeIt(Context context, int comment_id) {
        final Map<String, Object> params = new HashMap<String, Object>();

        RequestBody body = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        // comment_id 8 posts to "/comment/like/8"; the id is not repeated in the body.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/comment/like/" + comment_id, body, params, 2);

        // Zero is the only success state; the returned Map then comes from simpleMessage, and
        // every other state goes through exceptionMessage.
        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }
}
