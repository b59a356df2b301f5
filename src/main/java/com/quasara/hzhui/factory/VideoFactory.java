/*
 * Loads the video list, one video's play info and a video's program list. Unlike the other
 * factories, each method passes "GET" as an extra argument to downloadServiceDataByFunction while
 * still building the shared form body. A RetObj with state 0 goes to the matching VideoJsonParse
 * method, and any other state to RetStatus.exceptionMessage.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.VideoJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class VideoFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取视频列表数据
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> getVideoFragmentListData(Context context, int page) {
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

        // The page goes in the query string, so page 2 gives "/video/video_list?page=2"; the other
        // two methods put their id in the path instead.
        String methodName = "/video/video_list?page="+page;
		// The six-argument overload takes "GET" as its last argument; the form body is still
		// passed along with it.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName,formBody,m,2,"GET");
		
		if(retObj.getState()==0){
			VideoJsonParse videoJson = new VideoJsonParse();
			// The list response is parsed by getVideoALbumListJson only when the state is 0.
			return videoJson.getVideoALbumListJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}

	/**
	 * 获取视频播放信息
	 *
	 * @param context
	 * @return
	 */
	public Map<String, Object> getVideoPlayInfoData(Context context, int id) {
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

        // id 9 gives "/video/video_info/9"; the body carries only the shared device fields.
        String methodName = "/video/video_info/"+id;
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                methodName,formBody,m,2,"GET");

        if(retObj.getState()==0){
            VideoJsonParse videoJson = new VideoJsonParse();
            return videoJson.getVideoPlayInfoJson(context,retObj);
        }else{
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
	}

	/**
	 * 获取视频播节目放列表
	 *
	 * @param context
	 * @return
	 */
	public Map<String, Object> getVideoProgramListData(Context context,
											 int id) {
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

		// id 9 gives "/video/program_list/9", the same path shape as the play-info call but a
		// different endpoint and parser.
		String methodName = "/video/program_list/"+id;
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				methodName,formBody,m,2,"GET");

		// Only state 0 reaches getVideoProgramListJson; any other state returns
		// RetStatus.exceptionMessage.
		if(retObj.getState()==0){
			VideoJsonParse videoJson = new VideoJsonParse();
			return videoJson.getVideoProgramListJson(context,retObj);
		}else{
			RetStatus rs = new RetStatus();
			return rs.exceptionMessage(retObj);
		}
	}
}
