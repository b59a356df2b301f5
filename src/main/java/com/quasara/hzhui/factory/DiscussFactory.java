/*
 * Sends comment actions to the server and fetches comment details: like, delete, create, reply and
 * a paged detail view. Every method posts the shared device and app fields, plus content or a
 * reply target where needed, through the inherited downloadServiceDataByFunction. It casts the
 * outcome to RetObj. The four write actions turn a state-0 result into RetStatus.simpleMessage,
 * and only the detail request parses its body, with CommentDetailJsonParse. Any non-zero state
 * goes to RetStatus.exceptionMessage. The methods share no fields.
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
 * Each call builds its own request and result map, so no request leaves data on the instance for
 * the next one.
 */
public class DiscussFactory extends LibAbstractServiceDataSynch{
    /**
     * 点赞评论
     * @param context
     * @param discuss_id
     * @return
     */
    public Map<String, Object> likeIt(Context context, int discuss_id) {
        // Handed empty to the download call; the method does not read it afterwards.
        Map< String, Object > maps = new HashMap<String, Object>();
        // Only the eight common fields are sent; the comment being liked is identified solely by
        // the path.
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();
        // discuss_id 12 targets "/discuss/12/like".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/discuss/"+discuss_id+"/like",requestBody,maps, 2);
        // Success yields only a simple status message, because nothing in the like response is
        // parsed as data.
        if (retObj.getState()==0)return new RetStatus().simpleMessage(retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 删除评论
     * @param context
     * @param discuss_id
     * @return
     */
    public Map<String, Object> deleteIt(Context context, int discuss_id) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // Identical body to the like request; the action is chosen purely by the path suffix.
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();
        // discuss_id 12 targets "/discuss/12/delete".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/discuss/"+discuss_id+"/delete",requestBody,maps, 2);
        // Like the like request, success is reduced to simpleMessage and failure to
        // exceptionMessage.
        if (retObj.getState()==0)return new RetStatus().simpleMessage(retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }
    /**
     * 评论/回复 详情
     * @param context
     * @param discuss_id
     * @param page
     * @return
     */
    public Map<String, Object> getDiscussDetailData(Context context, int discuss_id, int page) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // The detail request carries no extra fields; both the comment and the page travel in the
        // path.
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();
        // Two values are concatenated into the path: discuss_id 12 and page 2 give
        // "/discuss/12/detail/2".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/discuss/"+discuss_id+"/detail/"+page,requestBody,maps, 2);
        // This is the only method in this group whose success response is parsed, via
        // getDiscussdetailJson.
        if (retObj.getState()==0)return new CommentDetailJsonParse().getDiscussdetailJson(context,retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 添加评论
     * @param context
     * @param album_id
     * @param content
     * @return
     */
    public Map<String, Object> addDiscuss(Context context, int album_id, String content) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // The comment text is added as the content field after the common ones, exactly as the
        // caller passes it.
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("content",content)
                .build();
        // The path segment here is the album id, not a comment id: album_id 30 posts to
        // "/discuss/30/create".
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/discuss/"+album_id+"/create",requestBody,maps, 2);
        // Creation returns only a status message on success; the new comment is not parsed from
        // the response.
        if (retObj.getState()==0)return new RetStatus().simpleMessage(retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

    /**
     * 回复评论
     * @param context
     * @param discuss_id
     * @param reply_member_id
     * @param content
     * @return
     */
    public Map<String, Object> replyDiscuss(Context context, int discuss_id, int reply_member_id, String content) {
        Map< String, Object > maps = new HashMap<String, Object>();
        // Carries both the reply text and the member being answered; reply_member_id becomes text
        // by string concatenation, so 8 is sent as "8".
        RequestBody requestBody=new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("content",content)
                .add("reply_member_id",reply_member_id+"")
                .build();
        // The parent comment is named in the path, so discuss_id 12 posts to "/discuss/12/reply"
        // while the member id rides in the body.
        RetObj retObj= (RetObj) super.downloadServiceDataByFunction(context,"/discuss/"+discuss_id+"/reply",requestBody,maps, 2);
        // Success and failure are reduced to messages the same way as the other write actions.
        if (retObj.getState()==0)return new RetStatus().simpleMessage(retObj);
        else return new RetStatus().exceptionMessage(retObj);
    }

}
