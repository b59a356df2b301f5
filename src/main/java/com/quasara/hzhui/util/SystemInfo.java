/*
 * Holds shared constants: directories on external storage, plain string keys that name cached
 * lists and pages, and relative server paths for the API. It also has a method that builds the
 * HTTPS base address from a string resource. Values starting with "/" are endpoint paths, many of
 * them ending in "/" so that a value can be appended. Values without a slash are keys, not paths.
 */
package com.quasara.hzhui.util;

import android.content.Context;
import android.os.Environment;

import com.quasara.hzhui.R;

public class SystemInfo {
    /**
     * Evaluated once, when the class is first loaded, from the external storage root at that
     * moment. Like the other rooted paths below, it ends in "/", so file names can be appended
     * directly.
     */
    public final static String DB_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UZMap/A6947954252030/hzh/";

    /**
     * Unlike its neighbours, this image path carries no storage root, so whoever uses it must
     * prepend one.
     */
    public final static String PAHT_IMGS_DOWN = "/UZMap/A6947954252030/hzh/imgs/";
    public final static String PAHT_AUDIOS_DOWN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UZMap/A6947954252030/hzh/audios/";

    public final static String PAHT_AUDIOS_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UZMap/A6947954252030/hzh/cache/";
    public final static String PAHT_APK_DOWN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UZMap/A6947954252030/hzh/updata/";

    /**
     * Keys with no leading slash; they name data sets, not server routes.
     */
    public final static String INDEX_CATEGORY = "inde_category";
    public final static String RANK_CATEGORY_SECOND = "rank_category_second";

    /**
     * Relative endpoint paths. Those ending in "/" take a trailing segment; for example,
     * ALBUM_DETAIL + 42 gives "/album/42".
     */
    public final static String INDEX_CATEGORY_LIST = "/main/category/new";
    public final static String INDEX_HOT_DATA = "/main/hot/new";
    public final static String INDEX_RECOMMEND_DATA = "/main/recommend";

    public final static String INDEX_HOT = "index_hot";
    public final static String CHILD_ALBUM_LIST = "child_album_list";
    public final static String NEW_ALBUM_LIST = "new_album_list";
    public final static String NEW_SUBSCRIBE_LIST = "new_subscribe_list";
    public final static String RANK_ALBUM_LIST = "rank_album_list";


    public final static String ALBUM_RECOMMEND_CACHE = "album_recommend";
    public final static String ALBUM_DETAIL_CATHE = "album_detail_cathe";
    public final static String PROGRAM_PLAY_CACHE = "program_play_cache";
    public final static String PROGRAM_PLAY_LIST_CACHE = "program_play_list_cache";
    public final static String ALBUM_DISCUSS_CACHE = "album_discuss_cache";
    public final static String PROGRAM_COMMENT_ALL_CACHE = "program_comment_all_cache";
    public final static String PROGRAM_COMMENT_CACHE = "program_comment_cache";
    public final static String SYSTEM_MESSAGE_CACHE = "system_message_cache";
    public final static String TOPIC_MESSAGE_CACHE = "topic_message_cache";


    /**
     * 用户登录
     */
    public final static String PhoneLogin = "/login/phone";

    /**
     * 发送手机验证码
     */
    public final static String SEND_VERIFICATION_CODE = "/system/sms";

    /**
     * 微信登录
     */
    public final static String WxLogin = "/login/wechat";

    /**
     * 专辑列表
     */
    public final static String ALBUM_LIST_CATEGORY = "/album/list/";

    /**
     * 热门
     */
    public final static String ALBUM_LIST_CATCH = "album_list_catch";
    /**
     * Like ALBUM_LIST_CATCH, this is a key, not a server path.
     */
    public final static String ALBUM_LIST_RANK_CATCH = "album_list_rank_catch";

    /**
     * 搜索
     */
    public final static String MORE_SEARCH = "/main/search_more_tag";

    /**
     * 排行榜
     */
    public final static String RANK_ALBUM_CATEGORY_TITLE = "/main/category/rank";

    /**
     * 专辑详情
     */
    public final static String ALBUM_DETAIL = "/album/";

    public final static String ALBUM_CATEGORY_SECOND = "/album/category/";

    /**
     * 节目列表
     */
    public final static String PROGRAM_LIST = "/program/list/";

    public final static String ALBUM_SUBSCRIBE = "/subscribe/";

    /**
     * 节目播放
     */
    public final static String PROGRAM_PLAY = "/player/play/";
    public final static String PLAY_RECOMMEND = "/player/recommend/";
    public final static String ALBUM_DISCUSS = "/discuss/";

    public final static String SUBSCRIBE_TOP = "/subscribe/top/";

    public final static String PLAYER_PROGRAM_LIST = "/player/program/";

    /**
     * 购买专辑
     */
    public final static String BUY_ALBUM = "/pay/buy/";

    /**
     * Shares the "/pay/buy/" prefix with BUY_ALBUM but is a complete path with no trailing slash.
     */
    public final static String BUY_PROGRAM = "/pay/buy/program";

    public final static String INDEX_HOT_RECOMMEND = "/main/recommend_album/";

    public final static String PAY_ALBUM = "pay_album";

    public final static String PAY_FAIL_ALBUM = "pay_fail_album";

    /**
     * 专辑评论
     */
    public final static String ALBUM_COMMENT = "/comment/list/";

    public final static String MY_WALLET = "/mine/wallet";

    public final static String PAY_RECHARGE = "/pay/recharge/";

    public final static String INVITATION_REGISTER = "/activity/invite_register/list";

    public final static String MINE_BILL = "/mine/bill/";

    public final static String TOPIC_LIST = "/main/official/thread/";
    public final static String TOPIC_DETAIL = "/main/official/";
    /**
     * Holds the same value as TOPIC_DETAIL, so the two constants cannot be told apart by value.
     */
    public final static String TOPIC_COMMENT = "/main/official/";

    public final static String COMMENT_DETAIL = "/comment/detail/";
    public final static String COMMENT_REPLY = "/comment/reply";

    public final static String COMMENT_LIKE = "/comment/like/";
    public final static String COMMENT_CREATE = "/comment/create";

    public final static String SEND_BANDPHONE_CODE = "/system/wechat_sms";
    public final static String BIND_PHONE = "/system/phone_bind";

    public final static String CUT_LIST = "/activity/kj/list/";
    public final static String CUT_PRICE = "/activity/kj/";
    public final static String CHANGE_NAME = "/member/modify";

    public final static String INDX_GOOD_DATA = "/main/quality";
    public final static String INDX_GOOD_MORE_DATA = "/main/quality/more/";

    public final static String CUT_VIDEO_LIST = "/activity/videoList/";
    public final static String UPLOAD_AVATAR = "/qiniutoken/avatar";

    public final static String STUDY_RANK = "/activity/study/rank/";

    /**
     * 反馈意见
     */
    public final static String FEEDBACK = "/system/feedback";

    public final static String SYSTEM_MESSAGE = "/message/system/";

    public final static String UPLOAD_SHOW_DIALOG = "/system/bind_tips";

    /**
     * 分类标题
     */
    public final static String CATEGORY_SECOND = "category_second";

    /**
     * 系统信息设置
     */
    public final static String SYSTEM_DEFAULT = "/system/init";

    /**
     * 下载所有
     */
    public final static String PROGRAM_DOWNLOAD_ALL = "/download/all/";

    /**
     * 下载单条
     */
    public final static String PROGRAM_DOWNLOAD_ONE = "/download/one/";

    public final static String TEACHER_LIST = "/teacher/list";

    public final static String VIDEO_ALBUM_LIST = "/video/video_list";

    public final static String VIDEO_PROGRAM_LIST = "/video/program_list/";

    public final static String VIDEO_PROGRAM_INFO = "/video/program_info/";

    public final static String VIDEO_PLAY_INFO = "/video/video_info/";

    public final static String TOPIC_MESSAGE = "/message/comment/";

    public final static String BUY_VIDEP_ALBUM = "/video/video/";

    public static String getIcServiceAddress(Context context, String address) {
        String ipAddress = context.getString(R.string.str_ic_address);
        return "https://" + ipAddress;
    }


}
