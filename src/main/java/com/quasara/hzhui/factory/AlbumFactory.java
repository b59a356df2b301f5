/*
 * Wraps the album server calls behind plain Map results: album detail, the new and kids lists, the
 * subscribed, bought and pending lists, buying an album, the video album call, pinning to top, and
 * the discussion list. Each method builds a form body of device fields, picks a path, and passes
 * both to the inherited downloadServiceDataByFunction with an empty params map and the value 2.
 * The returned RetObj is then routed on its state. State 0 goes to a JSON parser or to
 * RetStatus.simpleMessage, and any other state goes to RetStatus.exceptionMessage. No fields are
 * declared here, so each call depends only on its arguments and on values read through the
 * Context.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.AlbumJsonParse;
import com.quasara.hzhui.json.CategoryJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Description : 专辑详情页面的所有接口在这
 */
public class AlbumFactory extends LibAbstractServiceDataSynch {

    /**
     * 获取某个专辑的详情
     *
     * @param context
     * @param album_id 专辑id
     * @return Map
     */
    public Map<String, Object> getAlbumData(Context context, int album_id) {
        // Left empty; the superclass call receives it with the body, and nothing in this method
        // reads it back.
        final Map<String, Object> params = new HashMap<String, Object>();

        // Device fields sent by every request in this class: push registration id, device id,
        // brand, model and OS version, plus api_version and package_channel from string resources.
        // device_system is the fixed string "0", and only this detail call adds show_type =
        // "android".
        RequestBody body = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("show_type", "android")
                .build();

        // The album id goes in the path, not the body; album_id 42 gives "/album/42/detail".
        final String type_id = "/album/" + album_id + "/detail";

        // The trailing 2 is passed unchanged by every method in this class.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, type_id, body, params, 2);

        // State 0 is the only success branch; the raw RetObj is handed to
        // AlbumJsonParse.getAlbumJson, whose Map is returned as is.
        if (retObj.getState() == 0) {
            AlbumJsonParse json = new AlbumJsonParse();
            return json.getAlbumJson(context, retObj);
        } else {
            // Any other state is converted by exceptionMessage, so both branches return a Map and
            // the caller must inspect it to tell failure from success.
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取新专辑、少儿专辑的专辑列表
     *
     * @param context
     * @param category   表示是哪个分类
     * @param page       哪页
     * @return Map
     */
    public Map<String, Object> getNewAlbumDatas(Context context, String category, int page) {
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

        // Both start unset; only the two recognised category values below replace them.
        String type_id = "";
        RetObj retObj = null;
        // A switch on a String throws NullPointerException when category is null. Callers must
        // pass "new_album" or "child_album", because any other value falls to default, leaves
        // retObj null, and makes the getState call below throw.
        switch (category) {
            case "new_album":
                // page 3 yields "/album/list/3/new"; the kid branch differs only in its last
                // segment.
                type_id = "/album/list/" + page + "/new";
                retObj = (RetObj) super.downloadServiceDataByFunction(context, type_id, body, params, 2);
                break;

            case "child_album":
                type_id = "/album/list/" + page + "/kid";
                retObj = (RetObj) super.downloadServiceDataByFunction(context, type_id, body, params, 2);
                break;

            default:
                break;
        }

        // Both list kinds share CategoryJsonParse.getAlbumDatasJson, the same parser used for the
        // subscribed, bought and waiting lists.
        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 点击确认订阅
     *
     * @param context
     * @param album_id 专辑id
     * @return Map
     */
    public Map<String, Object> payAlbum(Context context, int album_id) {
        final Map<String, Object> params = new HashMap<String, Object>();

        // Unlike the detail and list calls, the purchase puts the album id and the stored login
        // token in the form body instead of in the path.
        RequestBody body = new FormBody.Builder()
                .add("album_id", "" + album_id)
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

        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/pay/buy/album", body, params, 2);

        // A successful purchase is not parsed for content; simpleMessage turns the RetObj straight
        // into the returned Map.
        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 点击确认订阅的视频专辑
     *
     * @param context
     * @param album_id 专辑id
     * @return Map
     */
    public Map<String, Object> payVideoAlbum(Context context, int album_id) {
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

        // The album id is in the path here, e.g. 7 gives "/video/video/7", and the body holds only
        // the device fields.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/video/video/" + album_id, body, params, 2);

        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取订阅专辑列表
     *
     * @param context
     * @param page    哪页
     * @return Map
     */
    public Map<String, Object> getSubScribeAlbumDatas(Context context, int page) {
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

        // page 2 requests "/album/list/2/subscribe", and the result goes through the same list
        // parser as the other album lists.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + page + "/subscribe", body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取已购专辑列表
     *
     * @param context
     * @param pager    哪页
     * @param is_video 是否是视频专辑,0、1
     * @return Map
     */
    public Map<String, Object> getPayAlbumDatas(Context context, int pager, int is_video) {
        final Map<String, Object> params = new HashMap<String, Object>();

        // is_video is sent as its decimal text, so 1 becomes "1"; the documented values are 0 and
        // 1, but nothing here checks the range.
        RequestBody body = new FormBody.Builder()
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .add("is_video", "" + is_video)
                .build();

        // Only the page number is in the path; the video flag travels in the body.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/bought", body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取专辑待支付页面信息
     *
     * @param context
     * @param pager   哪页
     * @return Map
     */
    public Map<String, Object> getPayFailAlbumDatas(Context context, int pager) {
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

        // The "waiting" segment selects the pending-payment list, e.g. pager 1 gives
        // "/album/list/1/waiting".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/waiting", body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 点击置顶
     *
     * @param context
     * @param album_id 专辑id
     * @return Map
     */
    public Map<String, Object> goToTop(Context context, int album_id) {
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

        // album_id 5 posts to "/subscribe/top/5"; as with the purchase, success is reported only
        // through simpleMessage.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/subscribe/top/" + album_id, body, params, 2);

        if (retObj.getState() == 0) {
            RetStatus rs = new RetStatus();
            return rs.simpleMessage(retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 点击评论,进入评论页面所有内容
     *
     * @param context
     * @param pager    哪页
     * @param album_id 专辑id
     * @return Map
     */
    public Map<String, Object> getDiscussData(Context context, int pager, int album_id) {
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

        // The album id comes before the page: album 9, page 2 gives "/discuss/9/list/2".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/discuss/" + album_id + "/list/" + pager, body, params, 2);

        // Discussion results go through AlbumJsonParse.getDiscussJson, not the category list
        // parser used by the album lists.
        if (retObj.getState() == 0) {
            AlbumJsonParse json = new AlbumJsonParse();
            return json.getDiscussJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }
}
