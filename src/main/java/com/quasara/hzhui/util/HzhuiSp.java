/*
 * Stores the app's user, playback, download and share settings as key/value preferences. Each
 * public static getter/setter pair ties one private key constant to SharedPreferenceUtil and
 * passes the default a getter returns when nothing was stored. Most values are plain strings,
 * ints, booleans, one float and one long. Two entries are JSON built with Gson on every call: the
 * search history list and the map of played program IDs. The class keeps no cached copies, so each
 * getter reads the store again, the last write to a key wins, and a setter and getter that share a
 * key must agree on its value type.
 */
package com.quasara.hzhui.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method is static and takes a Context, which is handed straight to SharedPreferenceUtil
 * along with the key.
 */
public class HzhuiSp {
    /**
     * Key for the login token string; it is read back with an empty-string default, so an empty
     * result means no token was saved.
     */
    private static final String Token = "token";
    /**
     * Key for the value saved by setPasswordCryptkey; getPasswordCryptkey returns "" until that
     * setter has run.
     */
    private static final String PASSWORDCRYPTKEY="password_crypt_key";
    /**
     * Device ID key; like the other string keys it reads back as "" when unset.
     */
    private static final String DEVICE_ID = "DEVICE_ID";
    //登陆状态
    private static final String IS_LOGINING="is_logining";
    /**
     * Nickname key, stored as a plain string.
     */
    private static final String NICKNAME="nickname";
    /**
     * Header icon key; the value is kept as whatever string the caller passes.
     */
    private static final String HEADER_ICON="header_icon";
    /**
     * User ID is stored as an int with default 0, so a stored 0 cannot be told apart from no user
     * at all.
     */
    private static final String USER_ID="user_id";
    /**
     * Album ID key, also an int with default 0.
     */
    private static final String ALBUM_ID="album_id";
    /**
     * Written by setProgramId and read by getProgram; the two method names differ but they share
     * this key.
     */
    private static final String PROGRAM_ID="program_id";
    /**
     * Same text as IntentKeyUtil.ALBUM_INFO, but here it names a stored preference rather than a
     * key passed between screens.
     */
    private static final String ALBUM_INFO="album_info";

    //存储播放位置
    private static final String PLAY_POSITION="play_position";
    //存储是否在播放
    private static final String PLAY_STATE="play_state";
    //存储播放模式
    private static final String PLAY_MODE="play_mode";
    //存储播放封面
    private static final String PLAY_COVER="play_cover";
    //唯一标识
    private static final String UNIQUE_MARK="unique_mark";
    //存储暂停下载的状态
    private static final String IS_STOP_DOWN = "is_stop_down";
    /**
     * Album title key, a string read back with a "" default.
     */
    private static final String ALBUM_TITLE="album_title";
    /**
     * Program title key, paired with setProgramTitle and getProgramTitle.
     */
    private static final String PROGRAM_TITLE="program_title";
    //讨论回复对象
    private static final String REPLY_PEOPLE = "reply_people";
    //金币
    private static final String COIN_BALANCE="coin_balance";
    //分享
    private static final String ALBUM_SHARE_URL="album_share_url";
    /**
     * Program share URL key; the share keys are all separate strings with "" defaults.
     */
    private static final String PROGRAM_SHARE_URL="program_share_url";
    /**
     * Video share URL key, read back as "" when never set.
     */
    private static final String VIDEO_SHARE_URL="video_share_url";
    //砍价
    private static final String CUT_PRICE_SHARE_URL="cut_price_share_url";
    //邀请好友
    private static final String INVITATION_SHARE_URL="invitation_share_url";
    //是否强制更新
    private static final String IS_FORCE_UPDATA = "is_force_updata";
    //是否显示更新
    private static final String IS_SHOW_UPDATA = "is_show_updata";
    //极光推送id
    private static final String JPUSH_REGISTERID = "jpush_registerid";
    //是否继续下载
    private static final String IS_DOWN_AGAIN = "is_down_again";
    //是否正在继续下载
    private static final String IS_DOWNING_AGAIN = "is_downing_again";
    //是否Wifi下载
    private static final String IS_WIFI_DOWN = "is_wifi_down";
    //是否Wifi播放
    private static final String IS_WIFI_PLAY = "is_wifi_play";
    //是否显示红点
    private static final String IS_SHOW_RED = "is_show_red";
    //是否继续播放
    private static final String IS_PLAY_GPRS = "is_play_gprs";
    //是否继续下载
    private static final String IS_DOWN_GPRS = "is_down_gprs";
    //保存搜索记录
    private static final String SEARCH_RECORD = "search_record";
    //保存使用时间
    private static final String FIRST_ENTER_TIME = "first_enter_time";
    //保存是否播放
    private static final String IS_PLAY_ALREADY = "is_play_already";
    //保存来源渠道
    private static final String IS_FORM = "is_form";
    //保存忽略绑定手机提示
    private static final String IS_TIPS_BIND_PHONE = "is_tips_bind_phone";

    //<editor-fold desc="保存搜索历史在sharepreference">
    public static void setSearchRecord(Context mContext, List<String> data) {
        // Gson writes the list as one JSON array string, e.g. ["piano","jazz"], so each call
        // replaces the whole stored history; callers pass the full list, not a single new entry.
        Gson gson = new Gson();
        String strJson = gson.toJson(data);
        SharedPreferenceUtil.setStringValue(mContext, SEARCH_RECORD, strJson);
    }
    /**
     * Returns a new empty list when nothing is stored, otherwise the list parsed from the JSON
     * array saved by setSearchRecord, in its original order.
     */
    public static List<String> getSearchRecord(Context mContext) {
        String strJson = SharedPreferenceUtil.getString(mContext, SEARCH_RECORD, "");
        List<String> recordData = new ArrayList<String>();
        Gson gson = new Gson();
        // An empty value is the default for a key that was never written, so parsing is skipped
        // and the empty list is returned.
        if (StringUtil.isEmpty(strJson)) {
            return recordData;
        }
        // The anonymous TypeToken subclass keeps the List<String> element type at runtime, so Gson
        // produces strings instead of untyped objects.
        recordData = gson.fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return recordData;
    }
    //</editor-fold>

    //<editor-fold desc="储存是否播放过节目在sharepreference">
    public static void setSavePlayProgram(Context context,int data) {
        // Read-modify-write: loads the current map, adds the ID and saves the whole map back.
        // Example: stored {"5":"1"} and data 12 give {"5":"1","12":"1"}; calling again with 12
        // leaves the map unchanged.
        HashMap<String, String> data1 = getSavePlayProgram(context);
        // The ID becomes decimal text because JSON object keys are strings; the value "1" only has
        // to be non-empty for queryIsPlay to report true.
        data1.put(data+"","1");
        Gson gson = new Gson();
        String strJson = gson.toJson(data1);
        SharedPreferenceUtil.setStringValue(context, IS_PLAY_ALREADY, strJson);
    }
    /**
     * Returns the played-program map and never null: an empty map when nothing has been stored
     * yet.
     */
    public static HashMap<String, String> getSavePlayProgram(Context mContext) {
        String strJson = SharedPreferenceUtil.getString(mContext, IS_PLAY_ALREADY, "");
        HashMap<String ,String > recordData = new HashMap<String ,String >();
        Gson gson = new Gson();
        if (StringUtil.isEmpty(strJson)) {
        }
        // Gson returns null for empty input, which is what this key holds on first use.
        recordData = gson.fromJson(strJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Replaces that null with an empty map so setSavePlayProgram can put into the result
        // directly.
        if(recordData == null){
            recordData = new HashMap<>();
        }
        return recordData;
    }
    /**
     * Parses the same JSON map as getSavePlayProgram on every call and reports whether the given
     * ID has a non-empty entry.
     */
    public static boolean queryIsPlay(Context mContext,int data) {
        String strJson = SharedPreferenceUtil.getString(mContext, IS_PLAY_ALREADY, "");
        HashMap<String ,String > recordData = new HashMap<String ,String >();
        Gson gson = new Gson();
        if (StringUtil.isEmpty(strJson)) {
        }
        recordData = gson.fromJson(strJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // The null check covers a key that was never written. Example: with {"12":"1"} stored,
        // data 12 looks up "12" and returns true, while data 7 finds null and returns false.
        if(recordData != null && !StringUtil.isEmpty(recordData.get(data+""))){
            return true;
        }else {
            return false;
        }
    }
    //</editor-fold>
    //<editor-fold desc="保存加密密钥在sharepreference">
    public static void setPasswordCryptkey(Context mContext, String password) {
        // The value is stored exactly as passed, under PASSWORDCRYPTKEY.
        SharedPreferenceUtil.setStringValue(mContext, PASSWORDCRYPTKEY, password);
    }
    public static String getPasswordCryptkey(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, PASSWORDCRYPTKEY, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存用户登陆的token在sharepreference">
    public static void setTokenStringValue(Context mContext, String token) {
        // Overwrites any earlier token; getTokenStringValue returns "" until this runs.
        SharedPreferenceUtil.setStringValue(mContext, Token, token);
    }

    public static String getTokenStringValue(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, Token, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存DeviceID在sharepreference">
    public static void setDeviceID(Context mContext,String deviceID) {
        // Stores the device ID string exactly as passed.
        SharedPreferenceUtil.setStringValue(mContext, DEVICE_ID,deviceID);
    }

    public static String getDeviceID(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, DEVICE_ID, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存IsLogining在sharepreference">
    public static void setIsLogining(Context mContext,boolean isLogining) {
        // Login state is a boolean read back with default false, so a store with nothing saved
        // reads as not logged in.
        SharedPreferenceUtil.setBooleanValue(mContext, IS_LOGINING,isLogining);
    }

    public static boolean getIslogining(Context mContext) {
        return SharedPreferenceUtil.getBoolean(mContext, IS_LOGINING, false);
    }
    //</editor-fold>

    //<editor-fold desc="保存用户昵称在sharepreference">
    public static void setNickname(Context mContext, String nickname) {
        SharedPreferenceUtil.setStringValue(mContext, NICKNAME, nickname);
    }
    public static String getNickname(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, NICKNAME, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存头像在sharepreference">
    public static void setHeadrIcon(Context mContext, String data) {
        SharedPreferenceUtil.setStringValue(mContext, HEADER_ICON, data);
    }

    public static String getHeadrIcon(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, HEADER_ICON, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存用户ID在sharepreference">
    public static void setUserId(Context mContext, int id) {
        // Saved as an int under USER_ID; getUserId below reads it back.
        SharedPreferenceUtil.setIntValue(mContext, USER_ID, id);
    }
    public static int getUserId(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, USER_ID, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存节目ID在sharepreference">
    public static void setProgramId(Context mContext, int id) {
        // Writes PROGRAM_ID; the matching reader is getProgram further down, not a getProgramId.
        SharedPreferenceUtil.setIntValue(mContext, PROGRAM_ID, id);
    }
    //</editor-fold>

    //<editor-fold desc="保存专栏ID在sharepreference">
    public static int getAlbumId(Context mContext) {
        // Returns 0 when no album ID has been stored.
        return SharedPreferenceUtil.getInt(mContext, ALBUM_ID, 0);
    }
    public static void setAlbumId(Context mContext, int id) {
        SharedPreferenceUtil.setIntValue(mContext, ALBUM_ID, id);
    }
    //</editor-fold>

    //<editor-fold desc="保存专栏的标题在sharepreference">
    public static void setAlbumTitle(Context mContext, String title) {
        // Album title, read back by getAlbumTitle with a "" default.
        SharedPreferenceUtil.setStringValue(mContext, ALBUM_TITLE, title);
    }

    public static String getAlbumTitle(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, ALBUM_TITLE, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存节目标题在sharepreference">
    public static void setProgramTitle(Context context,String data){
        // Program title string, overwritten on each call.
        SharedPreferenceUtil.setStringValue(context, PROGRAM_TITLE, data);
    }
    public static String getProgramTitle(Context context){
        return SharedPreferenceUtil.getString(context, PROGRAM_TITLE, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存专栏简介在sharepreference">
    public static void setAlbumInfo(Context context,String data){
        // Album info string, stored unchanged.
        SharedPreferenceUtil.setStringValue(context, ALBUM_INFO, data);
    }
    public static String getAlbumInfo(Context context){
        return SharedPreferenceUtil.getString(context, ALBUM_INFO, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存当前播放的position在sharepreference">
    public static int getPlayPosition(Context mContext) {
        // Play position defaults to 0 when nothing was saved.
        return SharedPreferenceUtil.getInt(mContext, PLAY_POSITION, 0);
    }

    public static void setPlayPosition(Context mContext, int position) {
        SharedPreferenceUtil.setIntValue(mContext, PLAY_POSITION, position);
    }
    //</editor-fold>

    //<editor-fold desc="保存当前节目在sharepreference">
    public static int getProgram(Context mContext) {
        // Reads PROGRAM_ID, the key that setProgramId writes, and returns 0 when it is unset.
        return SharedPreferenceUtil.getInt(mContext, PROGRAM_ID, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存当前是否播放在sharepreference">
    public static void  setIsPlaying(Context mContext, int values) {
        // Play state is kept as an int rather than a boolean; getIsPlaying returns 0 when it was
        // never set.
        SharedPreferenceUtil.setIntValue(mContext, PLAY_STATE, values);
    }

    public static int getIsPlaying(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, PLAY_STATE, 0);
    }
    //</editor-fold>
    //<editor-fold desc="保存播放模式在sharepreference">
    public static void setPlayMode(Context mContext, int mode) {
        // Play mode is a plain int; its meaning is left to the callers, and the default read back
        // is 0.
        SharedPreferenceUtil.setIntValue(mContext, PLAY_MODE, mode);
    }

    public static int getPlayMode(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, PLAY_MODE, 0);
    }
    //</editor-fold>
    //<editor-fold desc="保存播放的封面在sharepreference">
    public static void setPlayCover(Context context,String cover){
        // Cover string for the current playback, read back as "" when unset.
        SharedPreferenceUtil.setStringValue(context, PLAY_COVER, cover);
    }
    public static String getPlayCover(Context context){
        return SharedPreferenceUtil.getString(context, PLAY_COVER, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存唯一标识在sharepreference">
    public static void setUniqueMark(Context context,String mark){
        SharedPreferenceUtil.setStringValue(context, UNIQUE_MARK, mark);
    }
    public static String getUniqueMark(Context context){
        // Falls back to the literal "anonymous" rather than "", so callers get a non-empty mark
        // when none has been stored.
        return SharedPreferenceUtil.getString(context, UNIQUE_MARK, "anonymous");
    }
    //</editor-fold>

    //<editor-fold desc="保存下载暂停状态">
    public static void setIsStopDown(Context context,boolean isOnly){
        // The isOnly argument is the stop-download flag written under IS_STOP_DOWN; it reads back
        // as false when unset.
        SharedPreferenceUtil.setBooleanValue(context, IS_STOP_DOWN, isOnly);
    }
    public static boolean getIsStopDown(Context context){
        return SharedPreferenceUtil.getBoolean(context, IS_STOP_DOWN, false);
    }
    //</editor-fold>

    //<editor-fold desc="保存讨论回复状态">
    public static void setReplyPeopleId(Context context,int peopleid){
        // Reply target ID is an int with default 0 on read.
        SharedPreferenceUtil.setIntValue(context, REPLY_PEOPLE, peopleid);
    }
    public static int getReplyPeopleId(Context context){
        return SharedPreferenceUtil.getInt(context, REPLY_PEOPLE, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存金币余额">
    public static void setCoinBalance(Context context,float isOnly){
        // isOnly carries the balance value here; it is stored as a float under COIN_BALANCE.
        SharedPreferenceUtil.setFloatValue(context, COIN_BALANCE, isOnly);
    }
    public static float getCoinBalance(Context context){
        // Returns 0 when no balance was saved, so 0 also covers "never fetched".
        return SharedPreferenceUtil.getFloat(context, COIN_BALANCE, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存分享专栏url状态">
    public static void setAlbumShareUrl(Context context,String isOnly){
        // Each share URL setter takes its URL in a parameter named isOnly and stores it under its
        // own key.
        SharedPreferenceUtil.setStringValue(context, ALBUM_SHARE_URL, isOnly);
    }
    public static String getAlbumShareUrl(Context context){
        return SharedPreferenceUtil.getString(context, ALBUM_SHARE_URL, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存分享节目url状态">
    public static void setProgramShareUrl(Context context,String isOnly){
        // Program share URL, separate from the album one above.
        SharedPreferenceUtil.setStringValue(context, PROGRAM_SHARE_URL, isOnly);
    }
    public static String getProgramShareUrl(Context context){
        return SharedPreferenceUtil.getString(context, PROGRAM_SHARE_URL, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存分享视频url状态">
    public static void setVideoShareUrl(Context context,String isOnly){
        // Video share URL, read back as "" when unset.
        SharedPreferenceUtil.setStringValue(context, VIDEO_SHARE_URL, isOnly);
    }
    public static String getVideoShareUrl(Context context){
        return SharedPreferenceUtil.getString(context, VIDEO_SHARE_URL, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存分享砍价url状态">
    public static void setCutPriceShareUrl(Context context,String isOnly){
        // Cut-price share URL string.
        SharedPreferenceUtil.setStringValue(context, CUT_PRICE_SHARE_URL, isOnly);
    }
    public static String getCutPriceShareUrl(Context context){
        return SharedPreferenceUtil.getString(context, CUT_PRICE_SHARE_URL, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存分享邀请好友状态">
    public static void setInvitationShareUrl(Context context,String isOnly){
        // Invitation share URL string.
        SharedPreferenceUtil.setStringValue(context, INVITATION_SHARE_URL, isOnly);
    }
    public static String getInvitationShareUrl(Context context){
        return SharedPreferenceUtil.getString(context, INVITATION_SHARE_URL, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存是否强制更新">
    public static void setIsForceUpdata(Context context,int updata){
        // The force-update state is an int with default 0, not a boolean.
        SharedPreferenceUtil.setIntValue(context, IS_FORCE_UPDATA, updata);
    }
    public static int getIsForceUpdata(Context context){
        return SharedPreferenceUtil.getInt(context, IS_FORCE_UPDATA, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存是否显示更新">
    public static void setIsShowUpdata(Context context,int show){
        // Show-update state is likewise an int read back with default 0.
        SharedPreferenceUtil.setIntValue(context, IS_SHOW_UPDATA, show);
    }
    public static int getIsShowUpdata(Context context){
        return SharedPreferenceUtil.getInt(context, IS_SHOW_UPDATA, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存极光推送id">
    public static void setJpushRegisterId(Context context, String value){
        // Push registration ID, stored as a string with a "" default.
        SharedPreferenceUtil.setStringValue(context, JPUSH_REGISTERID, value);
    }
    public static String getJpushRegisterId(Context context){
        return SharedPreferenceUtil.getString(context, JPUSH_REGISTERID, "");
    }
    //</editor-fold>

    //<editor-fold desc="保存是否继续下载">
    public static void setIsDownAgain(Context context, boolean go){
        // Flag for continuing a download; it reads back false when never set.
        SharedPreferenceUtil.setBooleanValue(context, IS_DOWN_AGAIN, go);
    }
    public static boolean getIsDownAgain(Context context){
        return SharedPreferenceUtil.getBoolean(context, IS_DOWN_AGAIN, false);
    }
    //</editor-fold>


    //<editor-fold desc="保存是否正在继续下载">
    public static void setIsDowningAgain(Context context, boolean go){
        // Separate flag from IS_DOWN_AGAIN; both can be set independently.
        SharedPreferenceUtil.setBooleanValue(context, IS_DOWNING_AGAIN, go);
    }
    public static boolean getIsDowningAgain(Context context){
        return SharedPreferenceUtil.getBoolean(context, IS_DOWNING_AGAIN, false);
    }
    //</editor-fold>

    //<editor-fold desc="保存是否wifi下载">
    public static void setIsWifiDown(Context context, boolean go){
        // Stores the Wi-Fi download flag exactly as passed.
        SharedPreferenceUtil.setBooleanValue(context, IS_WIFI_DOWN, go);
    }
    public static boolean getIsWifiDown(Context context){
        // Defaults to true, unlike most flags here, so with nothing stored the Wi-Fi download flag
        // reads as on.
        return SharedPreferenceUtil.getBoolean(context, IS_WIFI_DOWN, true);
    }
    //</editor-fold>

    //<editor-fold desc="保存是否wifi播放">
    public static void setIsWifiPlay(Context context, boolean go){
        SharedPreferenceUtil.setBooleanValue(context, IS_WIFI_PLAY, go);
    }
    public static boolean getIsWifiPlay(Context context){
        // Also defaults to true when unset, matching getIsWifiDown.
        return SharedPreferenceUtil.getBoolean(context, IS_WIFI_PLAY, true);
    }
    //</editor-fold>

    //<editor-fold desc="保存是否显示红点">
    public static void setIsShowRed(Context context, boolean show){
        SharedPreferenceUtil.setBooleanValue(context, IS_SHOW_RED, show);
    }
    public static boolean getIsShowRed(Context context){
        // Red-dot flag, false when unset.
        return SharedPreferenceUtil.getBoolean(context, IS_SHOW_RED, false);
    }
    //</editor-fold>


    //<editor-fold desc="保存是否提示播放">
    public static void setIsPlayGprs(Context context, boolean show){
        SharedPreferenceUtil.setBooleanValue(context, IS_PLAY_GPRS, show);
    }
    public static boolean getIsPlayGprs(Context context){
        // Defaults to false, so the flag reads as off until setIsPlayGprs stores true.
        return SharedPreferenceUtil.getBoolean(context, IS_PLAY_GPRS, false);
    }
    //</editor-fold>

    //<editor-fold desc="保存是否提示下载">
    public static void setIsDownGprs(Context context, boolean show){
        SharedPreferenceUtil.setBooleanValue(context, IS_DOWN_GPRS, show);
    }
    public static boolean getIsDownGprs(Context context){
        // Same default of false as the play flag above.
        return SharedPreferenceUtil.getBoolean(context, IS_DOWN_GPRS, false);
    }
    //</editor-fold>

    //<editor-fold desc="保存APP进入时间">
    public static void setEnterTime(Context context, long time){
        // Stored as a long; the unit is whatever the caller passes, and the getter returns 0 when
        // unset.
        SharedPreferenceUtil.setLongValue(context, FIRST_ENTER_TIME, time);
    }
    public static long getEnterTime(Context context){
        return SharedPreferenceUtil.getLong(context, FIRST_ENTER_TIME, 0);
    }
    //</editor-fold>

    //<editor-fold desc="保存来源渠道">
    public static void setIsFrom(Context context, int is_form){
        // The key text "is_form" is the same as IntentKeyUtil.IS_FROM, though one names a
        // preference and the other a passed key.
        SharedPreferenceUtil.setIntValue(context, IS_FORM, is_form);
    }
    /**
     * The getter is spelled getIsForm while the setter is setIsFrom; both use IS_FORM.
     */
    public static int getIsForm(Context context){
        return SharedPreferenceUtil.getInt(context, IS_FORM,0);
    }
    //</editor-fold>


    //<editor-fold desc="保存是否忽略绑定手机">
    public static void setIsTipsBindPhone(Context context,int istips){
        // Stored as an int under IS_TIPS_BIND_PHONE; the matching getter below is spelled
        // getIsTopsBindPhone.
        SharedPreferenceUtil.setIntValue(context,IS_TIPS_BIND_PHONE,istips);
    }
    public static int getIsTopsBindPhone(Context context){
        return SharedPreferenceUtil.getInt(context,IS_TIPS_BIND_PHONE,0);
    }
    //</editor-fold>


}
