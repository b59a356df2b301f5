/*
 * Reads paged thread lists, thread details and comment details under /main/official, and posts
 * replies to a thread. The three read methods send only the shared device and version fields and
 * put their ids and page numbers into the path. Each hands a state-0 RetObj to its own
 * OfficailTopicJsonParse method. The reply method is the only one here that adds the stored token
 * and user content to the body, and it returns just a status map. Non-zero states always go to
 * RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.OfficailTopicJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OfficialTopicFactory extends LibAbstractServiceDataSynch {
    /**
     * The page is appended to a fixed prefix: page 2 gives "/main/official/thread/2". The reply is
     * parsed by getOfficialTopicJson.
     */
    public Map<String, Object> getOfficialTopicData(Context context, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/main/official/thread/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            OfficailTopicJsonParse topicJsonParse = new OfficailTopicJsonParse();
            return topicJsonParse.getOfficialTopicJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    /**
     * id comes before page in the path: id 15 and page 1 give "/main/official/15/detail/1". Both
     * parameters are ints, so swapped arguments still build a valid-looking path.
     */
    public Map<String, Object> getTopicDetailData(Context context, int id, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/main/official/" + id + "/detail/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            OfficailTopicJsonParse topicJsonParse = new OfficailTopicJsonParse();
            return topicJsonParse.getTopicOfficialJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }


    /**
     * Works like getTopicDetailData but with the post_detail segment: comment_id 8 and page 2 give
     * "/main/official/8/post_detail/2". The reply is parsed by getCommentdetailJson.
     */
    public Map<String, Object> getTopicCommentDetailData(Context context, int comment_id, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        RequestBody requestBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/main/official/" + comment_id + "/post_detail/" + page, requestBody, map, 2);
        if (retObj.getState() == 0) {
            OfficailTopicJsonParse topicJsonParse = new OfficailTopicJsonParse();
            return topicJsonParse.getCommentdetailJson(context, retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }

    // 回复帖子
    public Map<String, Object> commitReplyTopic(Context context, int thread_id, int parent_id, int reply_type, int parent_comment_id, int comment_member_id, String content) {
        Map<String, Object> map = new HashMap<String, Object>();
        // content is added as given, and the token comes from HzhuiSp at call time. The other
        // three methods in this class send no token.
        RequestBody requestBody = new FormBody.Builder()
                .add("content", content)
                .add("parent_id", parent_id + "")
                .add("reply_type", reply_type + "")
                .add("parent_comment_id", parent_comment_id + "")
                .add("comment_member_id", comment_member_id + "")
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(
                context, "/main/official/" + thread_id + "/reply", requestBody, map, 2);
        if (retObj.getState() == 0) {
            RetStatus ret = new RetStatus();
            return ret.simpleMessage(retObj);
        } else {
            RetStatus ret = new RetStatus();
            return ret.exceptionMessage(retObj);
        }
    }


}
