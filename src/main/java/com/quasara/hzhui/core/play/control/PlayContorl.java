/*
 * Drives the play screen and its two comment screens. Each network method runs one
 * ProgramInfoFactory request inside AsyncTaskEmulate and passes the returned map to a screen only
 * when RetStatus reports success; otherwise it toasts the map's msg entry. The cache loaders skip
 * the factory: they read a JSON string from DataCacheUtil under a key built from a prefix, an
 * album or program id and the user id, then parse it with a Gson TypeToken. Each constructor
 * stores the context plus at most one screen, so a method can reach only the screen whose
 * constructor built the instance.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.CommentObjEntity;
import com.quasara.hzhui.bean.DownAlbumEntity;
import com.quasara.hzhui.bean.ProgramObjEntity;
import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.play.view.AlbumAllCommentListActivity;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.factory.ProgramInfoFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class PlayContorl {
    private static final String TAG = PlayContorl.class.getSimpleName();
    /**
     * Every constructor sets this field, so it is the one field always present; every factory
     * call, cache lookup and toast uses it.
     */
    private Context mContext;
    /**
     * Only the PlayActivity constructor sets this field. Most callbacks use it without a null
     * check, so those methods need an instance built by that constructor.
     */
    private PlayActivity mActivity;

    /**
     * Only the list-screen constructor sets this field. getCommentData and getCommentCache reach
     * it when from is not 1.
     */
    public AlbumAllCommentListActivity allCommentListActivity;
    /**
     * Only the detail-screen constructor sets this field. commitReplyComment checks it for null
     * before clearing its reporting flag or refreshing it.
     */
    public AlbumCommentDetailActivity albumCommentDetailActivity;

    public PlayContorl(PlayActivity activty) {
        this.mActivity = activty;
        mContext = activty;
    }

    public PlayContorl(AlbumAllCommentListActivity activty) {
        this.allCommentListActivity = activty;
        mContext = activty;
    }

    public PlayContorl(AlbumCommentDetailActivity activity) {
        this.albumCommentDetailActivity = activity;
        mContext = this.albumCommentDetailActivity;
    }

    /**
     * All three screen fields stay null here. This suits methods that touch no screen, such as
     * getDownProgramData, cacheProgram and likeIt.
     */
    public PlayContorl(Context activty) {
        mContext = activty;
    }

    /**
     * @param program_id
     * @Description: 获取节目的具体信息
     */
    public void getProgramInfoData(final int program_id) {
        // The prepare step does nothing. The background step fetches the program's details, and
        // the post step routes the resulting map.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.getProgramInfoData(mContext, program_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadPlayProgram(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }

    /**
     * @param album_id
     * @Description: 获取节目列表
     */
    public void getProgramListData(final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.getProgramListData(mContext, album_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadProgramList(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }


    /**
     * @param album_id
     * @Description: 获取节目列表缓存
     */
    public void loadProgramListCache(int album_id) {
        ProgramObjEntity entity = new ProgramObjEntity();
        // The key joins the prefix, the album id and the user id. For example, album 12 with user
        // id 7 gives program_play_list_cache127, so each user has a separate cache per album.
        String Cache = DataCacheUtil.get(mContext, "program_play_list_cache" + album_id + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<ProgramObjEntity>() {
            }.getType();
            entity = (ProgramObjEntity) JsonUtils.parseJson2Object(Cache, type);
        }
        // The callback runs even when nothing is cached. In that case the screen gets the
        // default-constructed entity made at the top of the method.
        mActivity.onLoadProgramListCache(entity);
    }


    /**
     * @param state    1为已订阅 0为未订阅
     * @param album_id
     * @Description: 订阅操作
     */
    public void subscribe(final int state, final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                // The request carries only the album id. state is used only to pick which success
                // message to show.
                Map<String, Object> mData = programInfoFactory.subscribe(mContext, album_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    // state is the subscription state before the action: 0 means the user has just
                    // subscribed, and any other value means the subscription was cancelled.
                    if (state == 0) {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_subscribe_success));
                    } else {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_cancel_subscribe_success));
                    }
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));

                }
            }
        }, null);
    }


    /**
     * @param album_id 专辑id
     * @Description: 获取推荐专辑
     */
    public void getRecommendData(final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.getRecommendData(mContext, album_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadRecommendDate(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }


    public void loadRecommendCache(int album_id) {
        AlbumListEntity entity = new AlbumListEntity();
        // The key follows the program list cache pattern but uses the album_recommend prefix, so
        // it also stays separate per album and per user.
        String Cache = DataCacheUtil.get(mContext, "album_recommend" + album_id + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<AlbumListEntity>() {
            }.getType();
            entity = (AlbumListEntity) JsonUtils.parseJson2Object(Cache, type);
        }
        // As with the program list, this callback runs whether or not anything was cached.
        mActivity.loadRecommendCache(entity);
    }

    /**
     * @param page       页数
     * @param program_id 节目id
     * @param from       1为播放页，其他为全部评论页
     */
    public void getCommentData(final int page, final int program_id, final int from) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.getCommentData(mContext, page, program_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    // A from value of 1 sends the page to the play screen. Any other value sends
                    // it to the full comment list, which must then be non-null.
                    if (from == 1) {
                        mActivity.onLoadCommentComplete(result);
                    } else {
                        allCommentListActivity.onLoadCommentComplete(result);
                    }
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    // On failure only the full list is told to stop refreshing, with all three
                    // flags false. The play screen gets just the toast.
                    if (from != 1) {
                        allCommentListActivity.stopRefresh(false, false, false);
                    }
                }
            }
        }, null);
    }

    public void getCommentCache(int program, int from) {
        CommentObjEntity entity = new CommentObjEntity();
        String Cache;
        if (from == 1) {
            // The play screen and the full list use different prefixes, so the same program keeps
            // two separate comment caches.
            Cache = DataCacheUtil.get(mContext, "program_comment_cache" + program + HzhuiSp.getUserId(mContext));
        } else {
            Cache = DataCacheUtil.get(mContext, "program_comment_all_cache" + program + HzhuiSp.getUserId(mContext));
        }
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<CommentObjEntity>() {
            }.getType();
            entity = (CommentObjEntity) JsonUtils.parseJson2Object(Cache, type);
        }
        // Routing matches getCommentData: a from value of 1 feeds the play screen, and any other
        // value feeds the full list.
        if (from == 1) {
            mActivity.loadCommentCache(entity);
        } else {
            allCommentListActivity.loadCommentCache(entity);
        }
    }


    /**
     * Fetches download data for one program of an album. No screen is touched, so an instance from
     * any constructor can call this.
     */
    public void getDownProgramData(final int album_id, final int program_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.getDownOneData(mContext, album_id,program_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    DownAlbumEntity downAlbumEntity = new DownAlbumEntity();
                    downAlbumEntity = (DownAlbumEntity) result.get("data");
                    DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
                    // The album record is saved first, before the stop flag is reset and the
                    // download task starts.
                    downAlbumContorl.saveAlbumDao(downAlbumEntity,0);
                    // Resets the stored stop-download flag to false before the new task is
                    // started.
                    HzhuiSp.setIsStopDown(mContext,false);
                    DownTaskControl downTaskControl = new DownTaskControl(mContext);
                    // Only the first entry of program_list is downloaded, so the response must
                    // hold at least one program. The audio, id and title come from that entry; the
                    // album id comes from the caller.
                    downTaskControl.downLoadProgram(downAlbumEntity.program_list.get(0).audio, 0, album_id, downAlbumEntity.program_list.get(0).id, downAlbumEntity.program_list.get(0).title);
                   // The downloading record is written after the download task is started, not
                   // before.
                   downAlbumContorl.saveProgramDowningDao(downAlbumEntity,0);
                } else if (RetStatus.isLoginFail(result)) {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_please_login));
                    StartActivityUtil.startLoginActivity(mContext, "");
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }


    /**
     * @param cacheProgram
     * @Description: 缓存节目
     */
    public void cacheProgram(cache_program cacheProgram) {
        // Passes straight through to DownTaskControl, building a new controller with the stored
        // context on every call.
        DownTaskControl downTaskControl = new DownTaskControl(mContext);
        downTaskControl.cacheProgram(cacheProgram);
    }


    /**
     * @param album_id
     * @param program_id
     * @param content
     * @Description: 评论节目
     */
    public void commitReplyProgram(final int album_id, final int program_id, final String content) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.commitReplyProgram(mContext, album_id, program_id, content);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // The reporting flag is cleared before the result is checked, so it is reset on
                // both success and failure.
                if (mActivity != null) {
                    mActivity.is_reporting = false;
                }
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_reply_succes));
                    // The null checks let this method run on an instance from any constructor.
                    // Only the play screen is refreshed after success.
                    if (mActivity != null) {
                        mActivity.commitRefresh();
                    }
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }


    /**
     * @param album_id
     * @param reply_id
     * @param reply
     * @Description: 评论回复
     */
    public void commitReplyComment(final int album_id, final int program_id, final int comment_id, final int reply_id, final String reply) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.commitReply(mContext, album_id, program_id, comment_id, reply_id, reply);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // Either the play screen or the comment detail screen may own this instance, so
                // both flags are cleared. As in commitReplyProgram, this happens before the result
                // check.
                if (mActivity != null) {
                    mActivity.is_reporting = false;
                }
                if (albumCommentDetailActivity != null) {
                    albumCommentDetailActivity.is_reporting = false;
                }
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_reply_succes));
                    if (mActivity != null) {
                        mActivity.commitRefresh();
                    }
                    // After a successful reply, whichever screen is set gets refreshed.
                    if (albumCommentDetailActivity != null) {
                        albumCommentDetailActivity.commitRefresh();
                    }
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);

    }


    /**
     * @param program_id
     * @Description:点赞
     */
    public void likeIt(final int program_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ProgramInfoFactory programInfoFactory = new ProgramInfoFactory();
                Map<String, Object> mData = programInfoFactory.likeIt(mContext, program_id);
                return mData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // Success gives no feedback. Only a failure reaches the user, as the server's
                // message.
                if (!RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                }
            }
        }, null);
    }

}
