/*
 * Fetches the detail of a single comment. It sends the device form body to "/comment/detail/{id}"
 * through the inherited downloadServiceDataByFunction, with an empty params map and the value 2. A
 * RetObj state of 0 is parsed by CommentDetailJsonParse into the returned Map, and any other state
 * becomes the Map from RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.CommentDetailJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Description : 对每个评论详情的操作
 */
public class CommentDetailFactory extends LibAbstractServiceDataSynch {

    /**
     * 获取单个评论的详情页面数据
     *
     * @param context
     * @param comment_id 评论的id
     * @return Map
     */
    public Map<String, Object> getCommentDetailData(Context context, int comment_id) {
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

        // The comment id is only in the path: comment_id 15 gives "/comment/detail/15", and the
        // body carries device fields alone.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/comment/detail/" + comment_id, body, params, 2);

        // Only a zero state reaches the parser; getCommentdetailJson produces the Map the caller
        // receives.
        if (retObj.getState() == 0) {
            CommentDetailJsonParse json = new CommentDetailJsonParse();
            return json.getCommentdetailJson(context, retObj);
        } else {
            // Failures are returned, not thrown, so the caller must check the Map before reading
            // comment data from it.
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }
}
