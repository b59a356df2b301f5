package com.quasara.hzhui.base.httputil;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Gson wrapper for the JSON text the server sends and the caches keep.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Parses json into the given type, e.g. new TypeToken&lt;AlbumEntity&gt;(){}.getType().
     * Malformed text throws, so callers keep the default they built before the call.
     */
    public static <T> T parseJson2Object(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseJson2Obj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String parseObj2Json(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns the value of a top-level key of a JSON object as text, or "" when the text is not a
     * JSON object or the key is missing or null.
     */
    public static String getJsonValue(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has(key) || jsonObject.isNull(key)) {
                return "";
            }
            return jsonObject.get(key).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
