/*
 * Wraps the server calls behind the home page category screens: the category tab data,
 * second-level titles per category, the rank titles, and several paged album lists filtered by
 * category, rank, label or quality. Every method sends the same device form body to the inherited
 * downloadServiceDataByFunction, with an empty params map and the value 2, and varies only the
 * path and, for one list, two extra body fields. A RetObj state of 0 is parsed by a
 * CategoryJsonParse method into the returned Map. Any other state becomes the Map from
 * RetStatus.exceptionMessage, so callers check the Map instead of catching a failure here.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.json.CategoryJsonParse;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.async.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Description : 首页->分类的几个小标题用到的接口声明在这
 */
public class CategoryFactory extends LibAbstractServiceDataSynch {

    /**
     * 获取分类fragment里面的数据
     *
     * @param context
     * @return Map
     */
    public Map<String, Object> getCategoryFragment(Context context) {
        // Never filled; the superclass call receives it empty.
        final Map<String, Object> params = new HashMap<String, Object>();

        // device_system is always the literal "0", and api_version and package_channel come from
        // string resources, so they match the installed build rather than the device.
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

        // A fixed path with no page or id, so repeated calls ask for the same data.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/main/category/new", body, params, 2);

        // Only state 0 is parsed; getCategoryJson builds the Map for the category tab.
        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getCategoryJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取分类每一页里面的二级标题
     *
     * @param context
     * @param id      分类的id
     * @return Map
     */
    public Map<String, Object> getCategorySecondTitle(Context context, int id) {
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

        // The category id ends the path: id 12 gives "/album/category/12".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/category/" + id, body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getCategorySecondTitleJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 获取排行分类二级标题的数据
     *
     * @param context
     * @return Map
     */
    public Map<String, Object> getCategoryRankTitle(Context context) {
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

        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/main/category/rank", body, params, 2);

        // The rank titles reuse getCategorySecondTitleJson, so the caller receives them in the
        // same Map shape as the per-category second titles.
        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getCategorySecondTitleJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 分类内容接口
     *
     * @param context
     * @param first_id  一级分类
     * @param second_id 二级分类
     * @param pager     页数
     * @return Map
     */
    public Map<String, Object> getAlbumDatas(Context context, int first_id, int second_id, int pager) {
        final Map<String, Object> params = new HashMap<String, Object>();

        // This is the only method here that puts filter ids in the body. first_id and second_id
        // are sent as decimal text, e.g. 3 becomes "3", while the page stays in the path.
        RequestBody body = new FormBody.Builder()
                .add("first_id", "" + first_id)
                .add("second_id", "" + second_id)
                .add("client_id", HzhuiSp.getJpushRegisterId(context))
                .add("device", HzhuiSp.getDeviceID(context))
                .add("device_brand", CommonUtil.getDeviceBrand())
                .add("device_model", CommonUtil.getSystemModel())
                .add("device_system", "0")
                .add("device_version", CommonUtil.getSystemVersion())
                .add("api_version", context.getString(R.string.str_version))
                .add("package_channel", context.getString(R.string.str_package_channel))
                .build();

        // pager 2 gives "/album/list/2/category", and the category filter comes from the body
        // fields above.
        final RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/category", body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 排行里面的订阅热度、资源、更新时间对应的内容
     *
     * @param context
     * @param category_id 分类的id
     * @param pager       页数
     * @return Map
     */
    public Map<String, Object> getAlbumRankDatas(Context context, int category_id, int pager) {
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

        // Page first, then category: pager 1 with category_id 4 gives "/album/list/1/rank/4".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/rank/" + category_id, body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 标签精读列表接口
     *
     * @param context
     * @param label_id 标签id
     * @param pager    页数
     * @return Map
     */
    public Map<String, Object> getLabelAlbumDatas(Context context, int label_id, int pager) {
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

        // Same order as the rank list: pager 2 with label_id 30 gives "/album/list/2/label/30".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/label/" + label_id, body, params, 2);

        if (retObj.getState() == 0) {
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }

    /**
     * 分类精品列表接口
     *
     * @param context
     * @param first_id 一级分类
     * @param pager    页数
     * @return Map
     */
    public Map<String, Object> getGoodCateAlbumDatas(Context context, int first_id, int pager) {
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

        // The first-level category id ends the path: pager 1 with first_id 6 gives
        // "/album/list/1/quality/6".
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/album/list/" + pager + "/quality/" + first_id, body, params, 2);

        if (retObj.getState() == 0) {
            // All five album list calls in this class end in getAlbumDatasJson, so their results
            // have one Map shape whatever filter built them.
            CategoryJsonParse json = new CategoryJsonParse();
            return json.getAlbumDatasJson(context, retObj);
        } else {
            RetStatus rs = new RetStatus();
            return rs.exceptionMessage(retObj);
        }
    }
}
