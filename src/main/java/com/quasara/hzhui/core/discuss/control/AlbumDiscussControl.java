/*
 * Runs album comment requests off the UI thread and hands the results to the screen that created
 * it. Each network method gives AsyncTaskEmulate an empty prepare step, a background step that
 * calls AlbumFactory or DiscussFactory and returns its result map, and a post step. The post step
 * checks that map with RetStatus and then either calls back into an activity or toasts the map's
 * "msg". Which activity receives results depends on the constructor used, and each method that
 * calls an activity needs the matching constructor; likeIt and deleteIt use only mContext.
 */
package com.quasara.hzhui.core.discuss.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.DiscussObjEntity;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussActivity;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussDetailActivity;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.factory.DiscussFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class AlbumDiscussControl {
    private Context mContext;
    /**
     * Set only by the first constructor; getDiscussData, getDiscussCache and addDiscuss call it.
     */
    private AlbumDiscussActivity albumDiscussActivity;
    /**
     * Set only by the second constructor; getDiscussDetailData and replyDiscuss call it.
     */
    private AlbumDiscussDetailActivity discussDetailActivity;

    public AlbumDiscussControl(AlbumDiscussActivity albumDiscussActivity) {
        this.albumDiscussActivity = albumDiscussActivity;
        this.mContext = this.albumDiscussActivity;
    }

    public AlbumDiscussControl(AlbumDiscussDetailActivity discussDetailActivity) {
        this.discussDetailActivity = discussDetailActivity;
        this.mContext = this.discussDetailActivity;
    }

    /**
     * Leaves both activity fields null, so only likeIt and deleteIt can be used on an instance
     * built this way.
     */
    public AlbumDiscussControl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取专辑详情页评论数据
     *
     * @param page
     * @param album_id
     */
    public void getDiscussData(final int page, final int album_id) {
        // The prepare step has no work and returns null; every request below opens with the same
        // empty step.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                AlbumFactory migrateFactory = new AlbumFactory();
                // The activity field, not mContext, is passed to the factory as its context.
                Map<String, Object> result = migrateFactory.getDiscussData(albumDiscussActivity, page, album_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                if (RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    albumDiscussActivity.onLoadCommentComplete(stringObjectMap);
                } else {
                    // On failure, the server message is shown, and stopRefresh(false, ...) ends
                    // the album screen's loading state.
                    ToastUtil.ToastLengthShort(albumDiscussActivity, (String) stringObjectMap.get("msg"));
                    albumDiscussActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * 得到评论组的缓存
     *
     * @param album_id
     */
    public void getDiscussCache(int album_id) {
        DiscussObjEntity entity = new DiscussObjEntity();
        // The cache key joins a fixed prefix, the album id and the current user id, so each user
        // has a separate cache per album; for example, album 12 gives "album_discuss_cache12"
        // followed by the user id.
        String Cache = DataCacheUtil.get(albumDiscussActivity, "album_discuss_cache" + album_id + HzhuiSp.getUserId(albumDiscussActivity));
        // With no cached text, a new empty DiscussObjEntity is passed on, so loadCommentCache is
        // called in both cases.
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<DiscussObjEntity>() {
            }.getType();
            entity = (DiscussObjEntity) JsonUtils.parseJson2Object(Cache, type);
        }
        albumDiscussActivity.loadCommentCache(entity);
    }

    /**
     * 点赞评论
     *
     * @param discuss_id
     */
    public void likeIt(final int discuss_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                DiscussFactory privilegeFactory = new DiscussFactory();
                // No activity callback is made: success is silent, and only a failure message is
                // toasted.
                Map<String, Object> result = privilegeFactory.likeIt(mContext, discuss_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                if (!RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                }
            }
        }, null);
    }

    /**
     * 删除评论
     *
     * @param discuss_id
     */
    public void deleteIt(final int discuss_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                DiscussFactory privilegeFactory = new DiscussFactory();
                // As with likeIt, nothing is called back on success, and a failure only toasts the
                // message.
                Map<String, Object> result = privilegeFactory.deleteIt(mContext, discuss_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                if (!RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                }
            }
        }, null);
    }

    /**
     * 获取专辑评论的评论列表
     *
     * @param discuss_id
     * @param page
     */
    public void getDiscussDetailData(final int discuss_id, final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                DiscussFactory privilegeFactory = new DiscussFactory();
                Map<String, Object> result = privilegeFactory.getDiscussDetailData(mContext, discuss_id, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                if (RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    // On failure the message is shown and the activity is told the load ended.
                    discussDetailActivity.onLoadComplete(stringObjectMap);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                    discussDetailActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }


    /**
     * 专辑添加评论
     *
     * @param album_id
     * @param content
     */
    public void addDiscuss(final int album_id, final String content) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                DiscussFactory privilegeFactory = new DiscussFactory();
                Map<String, Object> result = privilegeFactory.addDiscuss(mContext, album_id, content);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                // Success also toasts the server's message, then calls commitRefresh on the album
                // screen.
                if (RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                    albumDiscussActivity.commitRefresh();
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                }
            }
        }, null);
    }

    /**
     * 专辑评论回复
     *
     * @param discuss_id
     * @param reply_member_id
     * @param content
     */
    public void replyDiscuss(final int discuss_id, final int reply_member_id, final String content) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                DiscussFactory privilegeFactory = new DiscussFactory();
                Map<String, Object> result = privilegeFactory.replyDiscuss(mContext, discuss_id, reply_member_id, content);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> stringObjectMap) {
                // Unlike addDiscuss, a successful reply shows no toast and goes straight to
                // commitRefresh on the detail screen.
                if (RetStatus.isAccessServiceSucess(stringObjectMap)) {
                    discussDetailActivity.commitRefresh();
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) stringObjectMap.get("msg"));
                }
            }
        }, null);
    }


}
