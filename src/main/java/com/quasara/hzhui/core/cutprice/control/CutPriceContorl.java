/*
 * Runs the network requests of the price-cutting screens and sends each result back to the screen
 * that created the controller. Each constructor stores one host (list activity, video fragment,
 * detail activity, album activity, video player or detail dialog) plus its Context, and leaves the
 * other host fields null. Every public method starts an AsyncTaskEmulate task with an empty
 * prepare step, a background step that asks CutPriceFactory, AlbumFactory or VideoFactory for a
 * result map, and a post step that checks that map with RetStatus. On success the post step calls
 * back into the host; otherwise it shows the map's "msg" entry as a short toast.
 */
package com.quasara.hzhui.core.cutprice.control;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.cutprice.view.CutDetailDialog;
import com.quasara.hzhui.core.cutprice.view.CutPriceDetailActivity;
import com.quasara.hzhui.core.cutprice.view.CutPriceListActivity;
import com.quasara.hzhui.core.cutprice.view.CutPriceVideoFragment;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.factory.CutPriceFactory;
import com.quasara.hzhui.factory.VideoFactory;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class CutPriceContorl {
    private static final String TAG = CutPriceContorl.class.getSimpleName();
    /**
     * Context passed to the factories and toasts, taken from whichever host the constructor
     * received.
     */
    private Context mContext;
    /**
     * Host fields: only the one matching the constructor used is non-null, which is why most
     * result handlers test them before calling back.
     */
    private CutPriceListActivity cutPriceListActivityt;
    private CutPriceVideoFragment cutPriceVidioFragment;
    private CutPriceDetailActivity cutPriceDetailActivity;
    private AlbumActivty albumActivty;
    private VideoPlayActivity videoPlayActivity;
    private CutDetailDialog cutDetailDialog;

    public CutPriceContorl(CutPriceListActivity activity) {
        cutPriceListActivityt = activity;
        mContext = cutPriceListActivityt;
    }

    /**
     * The fragment's Context is read once here, so build the controller while the fragment is
     * attached and getContext() is non-null.
     */
    public CutPriceContorl(CutPriceVideoFragment activity) {
        cutPriceVidioFragment = activity;
        mContext = cutPriceVidioFragment.getContext();
    }

    public CutPriceContorl(CutPriceDetailActivity activity) {
        cutPriceDetailActivity = activity;
        mContext = cutPriceDetailActivity;
    }

    public CutPriceContorl(AlbumActivty activity) {
        albumActivty = activity;
        mContext = albumActivty;
    }

    public CutPriceContorl(VideoPlayActivity activity) {
        videoPlayActivity = activity;
        mContext = videoPlayActivity;
    }

    /**
     * Used by the dialog to load its own progress data; the Context comes from
     * Dialog.getContext().
     */
    public CutPriceContorl(CutDetailDialog activity) {
        cutDetailDialog = activity;
        mContext = cutDetailDialog.getContext();
    }

    /**
     * 获取课程音频数据列表
     */
    public void getCutAudioData(final int page) {
        // The prepare step does nothing, and the background step builds a fresh CutPriceFactory on
        // each call; its map is handed to the post step.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                CutPriceFactory vf = new CutPriceFactory();
                Map<String, Object> dataMap = vf.getCutAudioData(mContext, page);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                // Only a plain success counts here, so any other status, including a login
                // failure, shows the server message and stops the list's refresh. The handler uses
                // cutPriceListActivityt without a null check, so this method needs the
                // CutPriceListActivity constructor.
                if (RetStatus.isAccessServiceSucess(param)) {
                    cutPriceListActivityt.onLoadComplete(param);
                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                    cutPriceListActivityt.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * 获取课程视频数据列表
     */
    public void getCutVideoData(final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                CutPriceFactory vf = new CutPriceFactory();
                Map<String, Object> dataMap = vf.getCutVideoData(mContext, page);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                // Unlike the audio list, a login-failure map also goes to the fragment's
                // onLoadComplete, which handles it. Only other failures toast the message and stop
                // refreshing. This method needs the fragment constructor.
                if (RetStatus.isAccessServiceSucess(param) || RetStatus.isLoginFail(param)) {
                    cutPriceVidioFragment.onLoadComplete(param);
                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                    cutPriceVidioFragment.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * 获取砍价数据1
     */
    public void cutPriceFirstData(final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                CutPriceFactory vf = new CutPriceFactory();
                Map<String, Object> dataMap = vf.cutPriceFirstData(mContext, album_id);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                // The detail activity's dialog is closed before the status is checked, so it goes
                // away on both success and failure.
                if (cutPriceDetailActivity != null) {
                    cutPriceDetailActivity.colseDialog();
                }
                if (RetStatus.isAccessServiceSucess(param) || RetStatus.isLoginFail(param)) {
                    // On a login failure the user is prompted, the login screen is started and the
                    // detail activity is finished. The same map still falls through to the
                    // onCutFirstComplete calls below.
                    if (RetStatus.isLoginFail(param)) {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_please_login));
                        StartActivityUtil.startLoginActivity(mContext, "");
                        if (cutPriceDetailActivity != null) {
                            cutPriceDetailActivity.finish();
                        }
                    }
                    // Each host that may request this data is tried in turn. Only the one set by
                    // the constructor is non-null, so at most one receives the result.
                    if (cutPriceDetailActivity != null) {
                        cutPriceDetailActivity.onCutFirstComplete(param);
                    }
                    if (albumActivty != null) {
                        albumActivty.onCutFirstComplete(param);
                    }
                    if (videoPlayActivity != null) {
                        videoPlayActivity.onCutFirstComplete(param);
                    }

                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                }
            }
        }, null);
    }

    /**
     * 获取砍价详情
     */
    public void cutPriceProgressData(final int kj_id, final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                CutPriceFactory vf = new CutPriceFactory();
                Map<String, Object> dataMap = vf.cutPriceProgressData(mContext, kj_id, album_id);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                if (cutPriceDetailActivity != null) {
                    cutPriceDetailActivity.colseDialog();
                }
                if (RetStatus.isAccessServiceSucess(param) || RetStatus.isLoginFail(param)) {
                    // The login-failure handling matches cutPriceFirstData: prompt, open login,
                    // finish the detail activity if there is one, then still deliver the map.
                    if (RetStatus.isLoginFail(param)) {
                        ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_please_login));
                        StartActivityUtil.startLoginActivity(mContext, "");
                        if (cutPriceDetailActivity != null) {
                            cutPriceDetailActivity.finish();
                        }
                    }
                    // The result goes to the detail activity or to CutDetailDialog, whichever
                    // built this controller. A controller built from the dialog reaches only the
                    // dialog's onCutDetailComplete.
                    if (cutPriceDetailActivity != null) {
                        cutPriceDetailActivity.onCutDetailComplete(param);
                    }
                    if (cutDetailDialog != null) {
                        cutDetailDialog.onCutDetailComplete(param);
                    }
                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                }
            }
        }, null);
    }

    /**
     * 获取课程砍价详情中的音频和视频列表
     */
    public void getAlbumData(final int album_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // Album data comes from AlbumFactory, not CutPriceFactory.
                AlbumFactory vf = new AlbumFactory();
                Map<String, Object> dataMap = vf.getAlbumData(mContext, album_id);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                if (cutPriceDetailActivity != null) {
                    cutPriceDetailActivity.colseDialog();
                }
                // On success cutPriceDetailActivity is called without a null check, so this
                // method, like getVideoPlayInfoData, is meant for a controller built from
                // CutPriceDetailActivity. A login failure counts as an ordinary error here.
                if (RetStatus.isAccessServiceSucess(param)) {
                    cutPriceDetailActivity.onLoadAlbumComplete(param);
                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                }
            }
        }, null);
    }


    /**
     * 获取视频播放信息
     */
    public void getVideoPlayInfoData(final int program_id) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // Play info comes from VideoFactory, keyed by program_id.
                VideoFactory vf = new VideoFactory();
                Map<String, Object> dataMap = vf.getVideoPlayInfoData(mContext, program_id);
                return dataMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> param) {
                if (cutPriceDetailActivity != null) {
                    cutPriceDetailActivity.colseDialog();
                }
                if (RetStatus.isAccessServiceSucess(param)) {
                    cutPriceDetailActivity.onLoadVideoComplete(param);
                } else {
                    String msg = (String) param.get("msg");
                    ToastUtil.ToastLengthShort(mContext, msg);
                }
            }
        }, null);
    }

}
