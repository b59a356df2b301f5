/*
 * Public string constants used as shared key names, so a sender and its receiver refer to one key
 * through a single constant. Keys match by exact text: ACTIVITY_ID's value is upper case, and some
 * values repeat the text of HzhuiSp keys.
 */
package com.quasara.hzhui.util;

/**
 * Every member is a public static final String, so Java inlines the values at compile time;
 * changing a value means the code using it must be rebuilt too.
 */
public class IntentKeyUtil {
    /**
     * A generic key; sender and receiver must agree on what the value passed with it means.
     */
    public static final String TYPE="type";
    //更新信息
    public static final String UPDATA_INFO = "updata_info";
    //下载链接
    public static final String DOWNLOAD_URL = "download_url";
    /**
     * The key text is spelled is_froce_updata, so both sides must use this constant rather than
     * retype the name.
     */
    public static final String IS_FROCE_UPDATA = "is_froce_updata";
    //该节目在列表中的位置
    public static final String INDEX = "index";
    //播放节目的位置
    public static final String  PROGRAM_NUM = "program_num";
    //保存动态ID
    public static final String TOPIC_ID = "topic_id";
    //保存讨论ID
    public static final String COMMENT_ID = "comment_id";
    //保存当前的进度
    public static final String PLAY_PROGRESS = "play_progress";

    //保存专栏信息
    public static final String ALBUM_INFO="album_info";
    /**
     * Program key, separate from PROGRAM_ID below.
     */
    public static final String PROGRAM="program";
    public static final String ALBUM_TITLE="album_title";
    /**
     * Album category sign key.
     */
    public static final String ALBUM_CATEGORY_SIGN="album_category_sign";
    public static final String TEACHER="teacher";
    /**
     * Teacher ID, distinct from the TEACHER key above.
     */
    public static final String TEACHER_ID="teacher_id";
    public static final String ALBUM_IS_SUBSCRIBE="album_is_subscribe";
    /**
     * Same text as HzhuiSp's ALBUM_ID preference key; here it only names a passed value.
     */
    public static final String ALBUM_ID="album_id";
    public static final String ALBUM_LIST_TYPE="album_list_type";
    //节目ID
    public static final String PROGRAM_ID="program_id";
    //整个栏目ID索引
    public static final String CATEGORY_ID="category_id";
    //播放界面开始播放或播放完更新列表ID
    public static final String IS_START_PLAY="is_start_play";
    //播放专辑名
    public static final String ALBUM_NAME="album_name";
    //播放位置
    public static final String PLAY_POSITION="play_position";
    //webview的内容
    public static final String WEBVIEW_TITLE="webview_title";
    /**
     * The URL key that goes with WEBVIEW_TITLE above.
     */
    public static final String WEBVIEW_URL="webview_url";
    //来源渠道
    public static final String IS_FROM="is_form";
    //是否收费
    public static final String ALBUM_IS_FREE="album_is_free";
    //价格
    public static final String ALBUM_PRICE="album_price";
    //价格截止日期
    public static final String ALBUM_PRICE_END="album_price_end";
    //砍价是否购买
    public static final String CUT_IS_BUY="cut_is_buy";
    //砍价状态
    public static final String CUT_STATUS="cut_status";
    //砍价索引
    public static final String BUY_TYPE="buy_type";
    //兑换记录ID
    public static final String ACTIVITY_ID="ACTIVITY_ID";
    //跳转其他网页
    public static final String FROM_ACTIVITY="from_activity";
    //专辑封面
    public static final String ALBUM_COVER="album_cover";
    //跳转直播我的金币
    public static final String MY_COIN="my_coin";
    //分类标题
    public static final String CATEGORY_TITLE="category_title";
    //分类二级目录
    public static final String CATEGORY_SECOND="category_second";
    //跳转课堂视频
    public static final String VIDEO_ID="video_id";
    //讨论ID
    public static final String DISCUSS_ID="discuss_id";
    //跳转传递thread_id
    public static final String THREAD_ID="thread_id";
}
