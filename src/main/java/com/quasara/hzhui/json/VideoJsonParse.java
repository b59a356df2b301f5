/*
 * Turns a RetObj whose payload is a JSON string into a map for callers. Each method puts the
 * request state under "ret", the response "code" and "msg", and the parsed "data" section; the
 * album list method also parses "pages". Parsing goes through JsonUtils.parseJson2Object with a
 * TypeToken, so generic list types survive erasure. A null RetObj or an empty payload gives a null
 * map, so callers must check for null before reading keys.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.Pages;
import com.quasara.hzhui.bean.VideoAlbumListEntity;
import com.quasara.hzhui.bean.VideoProgramListEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频json
 */
public class VideoJsonParse extends RetStatus {
    /**
     * Top-level keys whose values are read as strings and handed to JsonUtils; PAGES is read only
     * by the album list method.
     */
    public static final String PAGES = "pages";
    public static final String DATA = "data";

    /**
     * 视频列表json
     * @param context
     * @param ret
     * @return
     */
    public Map<String, Object> getVideoALbumListJson(Context context, RetObj ret) {
        Pages pages = new Pages();
        ArrayList<VideoAlbumListEntity> data = new ArrayList<VideoAlbumListEntity>();
        // Stays null unless ret is non-null and carries a non-empty string, which lets callers
        // tell "no response" apart from a failed parse.
        Map<String, Object> map = null;
        if (ret != null) {
            String jsonStr = (String) ret.getObj();
            if (!StringUtil.isEmpty(jsonStr)) {
                map = new HashMap<String, Object>();
                map.put("ret", ret.getState());
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // The anonymous TypeToken subclass keeps the Pages type at runtime, and the
                    // next token does the same for the ArrayList element type.
                    Type pageType = new TypeToken<Pages>() {
                    }.getType();
                    Type dataType = new TypeToken<ArrayList<VideoAlbumListEntity>>() {
                    }.getType();
                    map.put("code", json.getInt("code"));
                    map.put("msg", json.getString("msg"));
                    // getString throws when the key is absent, so a reply with code and msg but no
                    // "pages" skips both parses and the map keeps the empty Pages and empty list
                    // created at the top.
                    pages = JsonUtils.parseJson2Object(json.getString(PAGES),
                            pageType);
                    data = JsonUtils.parseJson2Object(json.getString(DATA),
                            dataType);
                } catch (Exception e) {
                    // Keys put before the failure stay in the map; for example, a non-JSON payload
                    // leaves only "ret" plus the default "pages" and "data".
                    e.printStackTrace();
                }
                // Both keys are put outside the try, so they are present whenever the map is
                // non-null.
                map.put("pages", pages);
                map.put("data", data);

            }
        }
        return map;

    }

    /**
     * 获取播放信息json
     *
     * @param context
     * @param ret
     * @return
     */
    public Map<String, Object> getVideoPlayInfoJson(Context context, RetObj ret) {
        ArrayList<VideoProgramListEntity> data = new ArrayList<VideoProgramListEntity>();
        Map<String, Object> map = null;
        if (ret != null) {
            String jsonStr = (String) ret.getObj();
            if (!StringUtil.isEmpty(jsonStr)) {
                map = new HashMap<String, Object>();
                map.put("ret", ret.getState());
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Type dataType = new TypeToken<ArrayList<VideoProgramListEntity>>() {
                    }.getType();
                    map.put("code", json.getInt("code"));
                    map.put("msg", json.getString("msg"));
                    // Here "data" is read as a JSON array of VideoProgramListEntity; on failure
                    // the empty list from the start is returned instead.
                    data = JsonUtils.parseJson2Object(json.getString(DATA),
                            dataType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("data", data);
            }
        }
        return map;

    }

    /**
     * 获取videoInfo信息json
     *
     * @param context
     * @param ret
     * @return
     */
    public Map<String, Object> getVideoProgramListJson(Context context, RetObj ret) {
        VideoProgramListEntity data = new VideoProgramListEntity();
        Map<String, Object> map = null;
        if (ret != null) {
            String jsonStr = (String) ret.getObj();
            if (!StringUtil.isEmpty(jsonStr)) {
                map = new HashMap<String, Object>();
                map.put("ret", ret.getState());
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Type dataType = new TypeToken<VideoProgramListEntity>() {
                    }.getType();
                    map.put("code", json.getInt("code"));
                    map.put("msg", json.getString("msg"));
                    // Here "data" is parsed as one VideoProgramListEntity object, so the map's
                    // "data" value is a single entity, left as a blank one when parsing fails.
                    data = JsonUtils.parseJson2Object(json.getString(DATA),
                            dataType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("data", data);
            }
        }
        return map;

    }

}
