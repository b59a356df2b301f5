/*
 * Runs album detail, payment and bulk-download requests off the UI thread and hands the results
 * back to one of two screens. Each network method gives AsyncTaskEmulate three things: a no-op
 * prepare step, a background call into a factory that returns a result map, and a handler that
 * checks the map with RetStatus and reads its "data" or "msg" entry. The constructor chosen
 * decides which screen is held, and the field for the other screen stays null. getAlbumData and
 * loadAlbumDetailCache need the AlbumActivty form, and the payment methods need the
 * SureBuysActivity form. A successful detail load is also written to the local album table, and
 * the download method stores album and program rows as it starts per-program download tasks.
 */
package com.quasara.hzhui.core.play.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.AliPayEntity;
import com.quasara.hzhui.bean.DownAlbumEntity;
import com.quasara.hzhui.bean.WxChatPayEntity;
import com.quasara.hzhui.bean.db.album_list;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.dao.AlbumListDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.factory.AlbumFactory;
import com.quasara.hzhui.factory.PayFactory;
import com.quasara.hzhui.factory.ProgramInfoFactory;
import com.quasara.hzhui.util.Base64Helper;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.wxapi.PaymentHelper;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Description:专辑详情控制类
 */
public class AlbumContorl {
    private static final String TAG = AlbumContorl.class.getSimpleName();
    private AlbumActivty mActivity;
    private Context mContext;
    /**
     * Set only by the second constructor; the payment handlers call back into it.
     */
    private SureBuysActivity sureBuysActivity;

    /**
     * mContext points to the same activity, so the factories, the DAOs and the toasts all use it
     * as their Context.
     */
    public AlbumContorl(AlbumActivty activty) {
        mActivity = activty;
        mContext = activty;
    }

    public AlbumContorl(SureBuysActivity activty) {
        sureBuysActivity = activty;
        mContext = sureBuysActivity;
    }

    /**
     * 获取专辑数据
     *
     * @param album_id
     */
    public void getAlbumData(final int album_id, final boolean isRefreshProgram) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new AlbumFactory().getAlbumData(mContext, album_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // On success the screen is updated before the row is saved; any failure shows only
                // a generic error toast.
                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadComplete(result, isRefreshProgram);
                    saveAlbumDao(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
    /**
     * 加载缓存
     */
    public void loadAlbumDetailCache(int album_id) {
        AlbumEntity albumEntity=new AlbumEntity();
        // The cache key joins a fixed prefix, the album id and the current user id, so each user
        // keeps a separate copy per album; for example, album 12 and user 7 give the prefix
        // followed by "12" then "7".
        String Cache = DataCacheUtil.get(mContext, "album_detail_cathe"+ album_id+HzhuiSp.getUserId(mContext));
        // With no cached string, the screen still gets a call with a fresh, empty AlbumEntity
        // instead of the callback being skipped.
        if (!StringUtil.isEmpty(Cache)) {
            // The anonymous TypeToken subclass keeps the AlbumEntity type for Gson to parse into.
            Type type = new TypeToken<AlbumEntity>() {
            }.getType();
            albumEntity = (AlbumEntity) JsonUtils.parseJson2Object(Cache, type);
        }
        mActivity.onLoadCache(albumEntity);
    }

    /**
     * 获取微信支付参数
     */
    public void getWechatPayData(final float money) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new PayFactory().getWechatData(mContext,money);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // On success the WeChat payment is launched with the order data from the server;
                // on failure the buy screen is told the purchase did not go through, and the
                // server's message is shown.
                if (RetStatus.isAccessServiceSucess(result)) {
                    PaymentHelper paymentHelper=new PaymentHelper();
                    WxChatPayEntity wxChatPayEntity= (WxChatPayEntity) result.get("data");
                    paymentHelper.startWeChatPay(sureBuysActivity, wxChatPayEntity);
                } else {
                    sureBuysActivity.onloadComplete(false);
                    ToastUtil.ToastLengthShort(mContext,(String)result.get("msg"));
                }
            }
        }, null);
    }


    /**
     * 获取支付宝支付数据
     */
    public void getAliPayData(final float money) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new PayFactory().getAlipayData(mContext,money);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    PaymentHelper paymentHelper=new PaymentHelper();
                    AliPayEntity aliPayEntity= (AliPayEntity) result.get("data");
                    // The Alipay order string arrives Base64-encoded in key; it is decoded and
                    // turned into a String with the platform default charset before it goes to the
                    // Alipay launcher.
                    byte[] data = Base64Helper.decode(aliPayEntity.key, 0);
                    String key = new String(data);
                    paymentHelper.startAliPay(sureBuysActivity,key);
                } else {
                    sureBuysActivity.onloadComplete(false);
                    ToastUtil.ToastLengthShort(mContext,(String)result.get("msg"));
                }
            }
        }, null);
    }


    /**
     * 专辑购买
     */
    public void payAlbum(final int album_id) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // payAlbum and payVideoAlbum differ only in the factory method they call; both
                // toast the server message either way and report true or false to
                // SureBuysActivity.
                Map<String, Object> result = new AlbumFactory().payAlbum(mContext, album_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    sureBuysActivity.onloadComplete(true);
                } else {
                    sureBuysActivity.onloadComplete(false);
                    ToastUtil.ToastLengthShort(mContext, (String)result.get("msg"));
                }
            }
        }, null);
    }

    /**
     * 视频专辑购买
     */
    public void payVideoAlbum(final int album_id) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new AlbumFactory().payVideoAlbum(mContext, album_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    sureBuysActivity.onloadComplete(true);
                } else {
                    sureBuysActivity.onloadComplete(false);
                    ToastUtil.ToastLengthShort(mContext, (String)result.get("msg"));
                }
            }
        }, null);
    }
    /**
     * 存储到数据库
     */
    public void saveAlbumDao(Map<String, Object> result) {
        // Copies the response's AlbumEntity field by field into an album_list row; nothing is
        // written when the map has no "data".
        AlbumEntity albumEntity = (AlbumEntity) result.get("data");
        if (albumEntity != null) {
            album_list mlist = new album_list();

            mlist.a_id = albumEntity.id;
            mlist.title = albumEntity.title;
            mlist.cover = albumEntity.cover;
            mlist.info = albumEntity.info;
            mlist.p_num = albumEntity.program_num;
            mlist.c_id = albumEntity.category_id;
            mlist.c_name = albumEntity.category_name;
            mlist.is_sub = albumEntity.is_subscribe;
            mlist.is_free = albumEntity.is_free;
            mlist.price = albumEntity.price;
            mlist.coin = albumEntity.coin;
            // The player's cached-audio path reads the teacher from this row.
            if (albumEntity.teacher != null && albumEntity.teacher.size() > 0) {
                // Only the first teacher's name is kept; with no teachers the row's field keeps
                // its default.
                mlist.teacher = albumEntity.teacher.get(0).name;
            }

            AlbumListDao mAlbumListDao = new AlbumListDao(mContext);
            mAlbumListDao.saveEntities(mlist);
        }
    }

    /**
     * 下载所有节目数据
     */
    public void getDownAllProgramData(final int album_id) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new ProgramInfoFactory().getDownAllData(mContext, album_id);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {

                    // This new instance is replaced on the next line by the response's data.
                    DownAlbumEntity downAlbumEntity = new DownAlbumEntity();
                    downAlbumEntity = (DownAlbumEntity) result.get("data");
                    DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
                    /**
                     * 存储到专辑数据库
                     */
                    downAlbumContorl.saveAlbumDao(downAlbumEntity, downAlbumEntity.program_list.size());
                    if (downAlbumEntity.program_list.size() > 0) {
                        // The stored stop flag is cleared before any download task starts.
                        HzhuiSp.setIsStopDown(mContext, false);
                        /**
                         * 开启下载服务
                         */
                        for (int i = 0; i < downAlbumEntity.program_list.size(); i++) {
                            int is_down = new ProgramDownDao(mContext).getProgramIsDownById(downAlbumEntity.program_list.get(i).id);
                            // Only programs whose stored is_down value is 0 get a download task
                            // and a downloading row; any other value skips the program.
                            if (is_down==0)
                            {
                                DownTaskControl downTaskControl = new DownTaskControl(mContext);
                                // Each task receives the audio address, the list index i as its
                                // position, the album id, the program id and the title.
                                downTaskControl.downLoadProgram(downAlbumEntity.program_list.get(i).audio, i, album_id, downAlbumEntity.program_list.get(i).id, downAlbumEntity.program_list.get(i).title);
                                downAlbumContorl.saveProgramDowningDao(downAlbumEntity, i);
                            }

                        }
                    }
                    // The static flag is cleared only on success, after the tasks are queued; a
                    // failed request leaves it as it was.
                    AlbumActivty.isDowning = false;

                } else {
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }


}
