/*
 * Loads startup configuration from the server off the UI thread and applies it to stored
 * preferences and screens. getSystemData runs SystemFactory in the background step, then in the
 * post step seeds the default player program, album and cover only where none is stored, saves
 * share URLs, and decides whether to show an update prompt, a template screen, or clear the login
 * state. The manual-check path (flag true) calls aboutUsActivity directly, so it needs the
 * AboutUsActivity constructor. AutoClearCache separately deletes a fixed cache folder and the
 * cached audio files that the database returns for a date cutoff.
 */
package com.quasara.hzhui.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.SystemEntity;
import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.main.view.MineFragment;
import com.quasara.hzhui.core.mine.view.AboutUsActivity;
import com.quasara.hzhui.core.template.view.TemplateActivity;
import com.quasara.hzhui.core.updata.view.UpdataActivity;
import com.quasara.hzhui.dao.ProgramCacheDao;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.List;
import java.util.Map;

public class SystemControl {
    private Context mContext;
    /**
     * Stays null when built with the plain Context constructor; only the flag-true path of
     * getSystemData uses it.
     */
    private AboutUsActivity aboutUsActivity;

    public SystemControl(Context context) {
        this.mContext = context;
    }

    public SystemControl(AboutUsActivity aboutUsActivity) {
        this.aboutUsActivity = aboutUsActivity;
        this.mContext = aboutUsActivity;
    }

    /**
     * <p>Description</p>:获取系统初始化数据
     *
     * @param flag
     *            true：关于我们页面手动检查更新，false：其他页面调用
     * */
    public void getSystemData(final boolean flag) {
        // The prepare step does nothing; the background step does the network call, and the post
        // step receives its map.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                SystemFactory factory = new SystemFactory();
                Map<String, Object> map = factory.getSystemData(mContext);
                return map;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                if (RetStatus.isAccessServiceSucess(result)) {
                    // Reads the "data" entry written by SystemJsonParse; if JSON parsing failed
                    // there, it is an empty SystemEntity rather than null.
                    SystemEntity systemEntity = (SystemEntity) result.get("data");
                    int program_id = HzhuiSp.getProgram(mContext);
                    int album_id = HzhuiSp.getAlbumId(mContext);
                    String play_cover = HzhuiSp.getPlayCover(mContext);
                    if (systemEntity != null && systemEntity.player != null) {
                        // Server defaults only fill values that are unset (0 or an empty cover).
                        // For example, a stored program id of 0 is replaced by the server's
                        // program_id, while a stored 57 is kept.
                        if (program_id == 0){
                            HzhuiSp.setProgramId(mContext,systemEntity.player.program_id);
                        }
                        if (album_id == 0){
                            HzhuiSp.setAlbumId(mContext,systemEntity.player.album_id);
                        }
                        if (play_cover == null || play_cover.equals("")){
                            HzhuiSp.setPlayCover(mContext,systemEntity.player.album_cover);
                        }
                        if (MainFragmentActivity.instance != null) {
                            // Loads the stored cover, which may be the user's own cover rather
                            // than the server default just offered.
                            MainFragmentActivity.instance.loadPlayImage(0, HzhuiSp.getPlayCover(mContext));
                        }
                        HzhuiSp.setAlbumShareUrl(mContext,systemEntity.share.album);
                        HzhuiSp.setProgramShareUrl(mContext,systemEntity.share.program);
                        HzhuiSp.setVideoShareUrl(mContext,systemEntity.share.video);
                        HzhuiSp.setCutPriceShareUrl(mContext,systemEntity.share.bargain);
                        HzhuiSp.setInvitationShareUrl(mContext,systemEntity.share.invite);
                        HzhuiSp.setIsTipsBindPhone(mContext,systemEntity.is_tips);
                    }
                    // A manual check always closes the waiting dialog, then either opens the
                    // update screen when the server's last version is newer, or shows a "latest
                    // version" toast.
                    if (flag) {
                        if (systemEntity != null && systemEntity.update != null && CommonUtil.isNewVersion(mContext, systemEntity.update.last)) {
                            aboutUsActivity.colseDialog();
                            showUpdataDialog(systemEntity);
                        } else {
                            aboutUsActivity.colseDialog();
                            ToastUtil.ToastLengthShort(aboutUsActivity, aboutUsActivity.getString(R.string.str_best_new_version));
                        }
                    } else {
                        // Automatic checks prompt only when the server sets alert to 1, and store
                        // the force flag first so it outlasts this call.
                        if (systemEntity != null && systemEntity.update != null && systemEntity.update.alert == 1) {
                            HzhuiSp.setIsForceUpdata(mContext,systemEntity.update.force);
                            showUpdataDialog(systemEntity);
                        }
                    }
                    //显示模板信息
                    if (systemEntity != null && systemEntity.template !=null && systemEntity.template.alert ==1) {
                        // The template is passed under the key "teaplate", and the receiving
                        // screen must read that exact key.
                        Intent intent = new Intent(mContext, TemplateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("teaplate", systemEntity.template);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    // When the server marks the session expired (expire 1), the token, login flag
                    // and avatar are cleared, and the profile tab refreshes if it is alive.
                    if (systemEntity != null && systemEntity.expire == 1) {
                        HzhuiSp.setTokenStringValue(mContext,"");
                        HzhuiSp.setIsLogining(mContext,false);
                        HzhuiSp.setHeadrIcon(mContext,"");
                        if (MineFragment.instance != null) {
                            MineFragment.instance.doRefreshMine();
                        }
                    }

                } else {
                    // On any failed result the manual-check dialog is closed, and an unknown-error
                    // toast is shown in both modes.
                    if (flag) {
                        aboutUsActivity.colseDialog();
                    }
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_unkonw_error));
                }
            }
        }, null);
    }
    /**
     *
     * <p>Description</p>:显示升级弹窗
     *
     * @param systemEntity
     *
     * */
    private void showUpdataDialog(SystemEntity systemEntity){
        // Update text, download URL and force flag travel as extras; the force extra key is
        // spelled "is_froce_updata".
        Intent intent = new Intent();
        intent.setClass(mContext, UpdataActivity.class);
        intent.putExtra("updata_info", systemEntity.update.info);
        intent.putExtra("download_url", systemEntity.update.download_url);
        intent.putExtra("is_froce_updata", systemEntity.update.force);
        mContext.startActivity(intent);
    }
    /**
     * <p>Description</p>:清理缓存
     * */
    public void AutoClearCache(Context context){
        //清理缓存
        if (DeleteUtil.fileIsExists(Environment.getExternalStorageDirectory().getAbsolutePath()+"/UZMap/A6947954252030/hzh/cache")){
            DeleteUtil.deleteSingleFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/UZMap/A6947954252030/hzh/cache");
        }
        //清理过期的音频文件
        String last_time = DateTimeUtil.getPastDate(10);
        ProgramCacheDao cacheDao = new ProgramCacheDao(context);
        List<cache_program> program_lists = cacheDao.getProgramCacheByTime(last_time);
        if (program_lists != null && program_lists.size() > 0){
            for (int i = 0;i<program_lists.size();i++){
                // Each matching program is removed from the database first, then its audio file is
                // deleted by the name that DownTaskControl derives from the audio URL.
                cacheDao.deleteByProgramId(program_lists.get(i).program_id);
                DeleteUtil.delete(SystemInfo.PAHT_AUDIOS_CACHE, true,new DownTaskControl(mContext).getAudioName(program_lists.get(i).program_audio));
            }
        }

    }
}
