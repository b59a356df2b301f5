/*
 * Parses category responses: the top-level category list, the second-level title list, and the
 * album posts for a detail screen. Each method reads the RetObj's JSON string, copies its state to
 * "ret", reads "code" and "msg", then passes the nested "data" value to JsonUtils with a Gson type
 * token.
 */
package com.quasara.hzhui.json;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetObj;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.CategoryEntity;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CategoryJsonParse extends RetStatus {

	public static final String DATA = "data";
	
	public Map<String, Object> getCategoryJson(Context context, RetObj details) {
		// Returns null only when the RetObj is null or its text is empty; otherwise the map holds
		// "ret" and "data" even when the JSON is broken.
		Map<String, Object> categories = null;
		if (details != null) {
			String strDetails = (String) details.getObj();
			if (!StringUtil.isEmpty(strDetails)) {
				// Starts as an empty list, so a failed parse stores an empty list under "data";
				// for example {"code":0,"msg":"ok"} with no "data" key makes getString throw,
				// leaving code 0, msg "ok" and this empty list.
				ArrayList<CategoryEntity> objs = new ArrayList<CategoryEntity>();
				categories = new HashMap<String, Object>();
				categories.put("ret", details.getState());
				try {
					JSONObject jb = new JSONObject(strDetails);
					// 解析Object
					Type type = new TypeToken<ArrayList<CategoryEntity>>() {
					}.getType();
					categories.put("code", jb.getInt("code"));
					categories.put("msg", jb.getString("msg"));
					objs = (ArrayList<CategoryEntity>) JsonUtils
							.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				categories.put(DATA, objs);
			}
		}
		return categories;
	}
	
	//二级标题解析
	public Map<String, Object> getCategorySecondTitleJson(Context context, RetObj details) {
		Map<String, Object> categories = null;
		if (details != null) {
			String strDetails = (String) details.getObj();
			if (!StringUtil.isEmpty(strDetails)) {
				ArrayList<CategorySecondEntity> objs = new ArrayList<CategorySecondEntity>();
				categories = new HashMap<String, Object>();
				categories.put("ret", details.getState());
				try {
					JSONObject jb = new JSONObject(strDetails);
					// 解析Object
					Type type = new TypeToken<ArrayList<CategorySecondEntity>>() {
					}.getType();
					categories.put("code", jb.getInt("code"));
					categories.put("msg", jb.getString("msg"));
					objs = (ArrayList<CategorySecondEntity>) JsonUtils
							.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				categories.put(DATA, objs);
			}
		}
		return categories;
	}
	
	//详情界面专辑贴子的解析
	public Map<String, Object> getAlbumDatasJson(Context context, RetObj details) {
		Map<String, Object> categories = null;
		if (details != null) {
			String strDetails = (String) details.getObj();
			if (!StringUtil.isEmpty(strDetails)) {
				// Unlike the two list methods, this one reads "data" as a single AlbumListEntity
				// object, which stays empty on a failed parse.
				AlbumListEntity objs = new AlbumListEntity();
				categories = new HashMap<String, Object>();
				categories.put("ret", details.getState());
				try {
					JSONObject jb = new JSONObject(strDetails);
					// 解析Object
					Type type = new TypeToken<AlbumListEntity>() {
					}.getType();
					categories.put("code", jb.getInt("code"));
					categories.put("msg", jb.getString("msg"));
					objs = (AlbumListEntity) JsonUtils
							.parseJson2Object(jb.getString(DATA), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				categories.put(DATA, objs);
			}
		}
		return categories;
	}
	

}
