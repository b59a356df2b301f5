/*
 * Wraps each player, comment, download, subscription and like call in one request-and-parse step.
 * A method reads device and client fields from HzhuiSp, CommonUtil and string resources into a
 * form body, builds an endpoint path from its integer arguments, and hands both to the inherited
 * downloadServiceDataByFunction. The RetObj that comes back decides the outcome: state 0 goes to a
 * PlayJsonParse method or to RetStatus.simpleMessage, and any other state goes to
 * RetStatus.exceptionMessage. Callers get back whichever Map that step builds. The class declares
 * no fields, so each call builds its own request from scratch and no call depends on an earlier
 * one.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.PlayJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ProgramInfoFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 获取播放信息
	 * 
	 * @param context
	 * @param program_id
	 * @return
	 */
	public Map<String, Object> getProgramInfoData(Context context,
										   int program_id) {
		// Each call creates a new empty map and passes it into the request; this method never
		// reads it afterwards.
		Map<String, Object> m = new HashMap<String, Object>();

		// These eight fields repeat in every method of these factories, so a new common field has
		// to be added to each builder separately; device_system is always the literal "0".
		RequestBody formBody = new FormBody.Builder()
				.add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The id goes into the path, not the body. For example, program_id 42 gives
        // "/player/play/42", and a negative id keeps its sign, as in "/player/play/-1".
        String methodName = "/player/play/" + program_id;

		// The result is cast to RetObj, so any other return type throws ClassCastException here,
		// and a null result would throw NullPointerException at getState below.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody,m,2);
		
		// Only state 0 counts as success; every other value, positive or negative, sends the same
		// RetObj to exceptionMessage.
		if(retObj.getState()==0){
			PlayJsonParse playJson = new PlayJsonParse();
			return playJson.getPlayProgramJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

    /**
     * 获取播放列表信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getProgramListData(Context context,
                                                int album_id) {
        Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The album id sits between two fixed segments: album_id 7 gives "/player/program/7/list".
        String methodName = "/player/program/"+album_id+"/list";

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);

        if (retObj.getState() == 0) {
            PlayJsonParse playJson = new PlayJsonParse();
            return playJson.getPlayProgramListJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 订阅专辑
     * @param context
     * @param album_id
     * @return
     */
    public Map<String, Object> subscribe(Context context,
                                                int album_id) {
        Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // album_id 7 gives "/subscribe/7"; the body names no album.
        String methodName = "/subscribe/"+album_id;

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);

        // Success is reported through RetStatus.simpleMessage instead of a PlayJsonParse method,
        // the same as the comment, reply and like calls below.
        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取推荐信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getRecommendData(Context context,
                                                int album_id) {
        Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // album_id 7 gives "/player/recommend/7"; the response is read by
        // PlayJsonParse.getRecommendJson, not by RecommendJsonParse.
        String methodName = "/player/recommend/"+album_id;

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);

        if (retObj.getState() == 0) {
            PlayJsonParse playJson = new PlayJsonParse();
            return playJson.getRecommendJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取评论信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getCommentData(Context context,int page,int program_id) {
        Map<String, Object> m = new HashMap<String, Object>();

        // Here program_id travels in the body as a decimal string ("" + 42 gives "42"), while the
        // page number goes in the path.
        RequestBody formBody = new FormBody.Builder()
                .add("program_id", ""+program_id)
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // page 3 gives "/comment/list/3"; no range is checked here, so 0 or a negative page
        // reaches the server unchanged.
        String methodName = "/comment/list/"+page;

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);

        if (retObj.getState() == 0) {
            PlayJsonParse playJson = new PlayJsonParse();
            return playJson.getCommentJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
	 * 获取下载信息
	 * 
	 * @param context
	 * @param album_id
	 * @param program_id
	 * @return
	 */
	public Map<String, Object> getDownOneData(Context context,
										   int album_id, int program_id) {
		Map<String, Object> m = new HashMap<String, Object>();

        // The token comes from HzhuiSp.getTokenStringValue at call time; in this class only the
        // two download calls and the two comment submissions send it.
        RequestBody formBody = new FormBody.Builder()
                .add("program_id", ""+program_id)
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The two ids take different routes: album 7 and program 42 give the path
        // "/download/one/7" and the body field program_id=42.
        String methodName = "/download/one/" + album_id;

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);
        if(retObj.getState()==0){
			PlayJsonParse playJson = new PlayJsonParse();
			return playJson.getDownOneJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

    /**
     * 下载整体专辑
     *
     * @param context
     * @return
     */
    public Map<String, Object> getDownAllData(Context context,
                                              int album_id) {
        Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        String methodName = "/download/all/"+album_id;

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);
        // The whole-album result is parsed with getDownOneJson, the same parser as getDownOneData,
        // so both return maps built by that one method.
        if(retObj.getState()==0){
            PlayJsonParse playJson = new PlayJsonParse();
            return playJson.getDownOneJson(context,retObj);
        }else{
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
	 * 提交评论栏目
	 *
	 * @param context
	 * @return
	 */
	public Map<String, Object> commitReplyProgram(Context context, int album_id,int program_id,String content) {
		Map<String, Object> m = new HashMap<String, Object>();
		// content is added verbatim and form-encoded; FormBody.Builder.add throws
		// NullPointerException on a null value, so callers must pass a string, possibly empty.
		RequestBody formBody = new FormBody.Builder()
                .add("album_id", ""+album_id)
                .add("program_id", ""+program_id)
                .add("content", content)
                .add("token", HzhuiSp.getTokenStringValue(context))
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // The path is fixed, so album, program and text reach the server only through the body.
        String methodName = "/comment/create";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				methodName, formBody, m, 2);

		if (retObj.getState() == 0) {
			RetStatus rs = new RetStatus();
			return rs.simpleMessage(retObj);
		} else {
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}


    /**
     * 提交回复
     *
     * @param context
     * @return
     */
    public Map<String, Object> commitReply(Context context, int album_id,int program_id,int comment_id,int reply_id,String content) {
        Map<String, Object> m = new HashMap<String, Object>();
        // The same fields as commitReplyProgram plus comment_id and reply_id, but added after the
        // shared device fields. FormBody keeps insertion order, so only the order of the encoded
        // body differs.
        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system",
                        "0")
                .add("device_version",
                        CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.add("album_id", ""+album_id)
                .add("program_id", ""+program_id)
                .add("comment_id",""+comment_id)
                .add("reply_id",""+reply_id)
                .add("content",content)
                .add("token", HzhuiSp.getTokenStringValue(context))
                .build();
        // comment_id and reply_id both go in the body; nothing here checks how they relate.
        String methodName = "/comment/reply";
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName, formBody, m, 2);

        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

	/**
	 * 节目点赞
	 *
	 * @param context
	 * @return
	 */
	public Map<String, Object> likeIt(Context context,
								int program_id) {
		Map<String, Object> m = new HashMap<String, Object>();

        RequestBody formBody = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device",HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model",CommonUtil.getSystemModel())
                .add("device_system","0")
                .add("device_version",CommonUtil.getSystemVersion())
                .add("api_version",context.getString(R.string.str_version))
				.add("package_channel",context.getString(R.string.str_package_channel))
				.build();

        // program_id 42 gives "/program/42/like"; no body field names the program.
        String methodName = "/program/"+program_id+"/like";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				methodName, formBody, m, 2);

		// On state 0 the method returns RetStatus.simpleMessage, with no parser involved.
		if (retObj.getState() == 0) {
			RetStatus rs = new RetStatus();
			return rs.simpleMessage(retObj);
		} else {
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}
}
