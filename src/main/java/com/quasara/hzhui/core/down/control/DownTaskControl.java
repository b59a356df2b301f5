/*
 * Starts file downloads through DownloadTaskManager and reacts when each download ends. Program
 * audio goes to the download folder and cached audio to the cache folder; the app package is saved
 * as a fixed file name, and the same path is used later to install it. Each start builds a
 * DownloadEntity and attaches a CompleteListener whose name argument selects the finish action.
 * "hzhui" launches the package installer, and "cache" saves the cache_program kept in a field. Any
 * other name shows a toast, removes the URL from the running-task map, posts a message to the app
 * Handler and refreshes the current fragment. downLoadProgram1 hands the URL to the system
 * DownloadManager instead.
 */
package com.quasara.hzhui.core.down.control;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.adapter.DowningListAdapter;
import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.dao.ProgramCacheDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.MD5;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.download.CompleteListener;
import com.quasara.hzhui.util.download.DownloadEntity;
import com.quasara.hzhui.util.download.DownloadFileState;
import com.quasara.hzhui.util.download.DownloadTask;
import com.quasara.hzhui.util.download.DownloadTaskManager;
import com.quasara.hzhui.util.download.ProgressUpateListener;

import java.io.File;

public class DownTaskControl {
    /**
     * This is the application-wide Handler from BaseApp; setDownComplete posts to it and does
     * nothing when it is null.
     */
    private final Handler mhHandler;

    private Context mContext;

    /**
     * The completion listener reads this field when the download ends, not when it starts. A later
     * cacheProgram call replaces the row that an earlier download will save.
     */
    private cache_program cacheProgram;
    public DowningListAdapter adapter;
    public static boolean isServiceRuning = false;

    public DownTaskControl(Context context) {
        this.mContext = context;
        mhHandler = BaseApp.getInstance().getHandler();
        adapter = new DowningListAdapter(mContext);
    }

    /**
     * The file name comes from getAudioName and is stored under PAHT_AUDIOS_DOWN. The index, ids
     * and name are captured by the completion listener. A DowningListAdapter built for programId
     * is registered to receive progress updates.
     */
    public void downLoadProgram(String url, int index, int albumId, int programId, String programName) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(url);
        entity.setIndex(index);
        entity.setSaveFileName(getAudioName(url));
        entity.setSaveDirPath(SystemInfo.PAHT_AUDIOS_DOWN);
        entity.setIsMemory(0);
        entity.setTaskType(1);

        DowningListAdapter adapter = new DowningListAdapter(mContext);
        DownloadTask download = DownloadTaskManager.getInstance(mContext)
                .startDownloadEntitys(entity, getCompleteListener(index, albumId, programId, url, programName));
        download.addDownloadTaskProgressUpdateListener(new DowningListAdapter(mContext, programId));
    }

    /**
     * The listener gets index 0 and the name "cache", so on completion it only stores the program
     * row and shows no toast.
     */
    public void cacheProgram(cache_program cache) {
        cacheProgram = cache;
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(cache.program_audio);
        entity.setSaveFileName(getAudioName(cache.program_audio));
        entity.setSaveDirPath(SystemInfo.PAHT_AUDIOS_CACHE);
        entity.setIsMemory(0);
        entity.setTaskType(1);

        DownloadTask download = DownloadTaskManager.getInstance(mContext)
                .startDownloadEntitys(entity, getCompleteListener(0, cache.album_id, cache.program_id, cache.program_audio, "cache"));
        download.addDownloadTaskProgressUpdateListener(getProgressUpateListener());
    }

    /**
     * The system DownloadManager names the file programId + ".mp3" under PAHT_AUDIOS_DOWN in
     * public external storage. The download is blocked while roaming, and it shows a notification
     * and appears in the system downloads list.
     */
    public void downLoadProgram1(String url, int index, int albumId, int programId, String programName) {
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        // 漫游时不允许下载
        down.setAllowedOverRoaming(false);
        // 下载时，通知栏显示途中
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 显示下载界面
        down.setVisibleInDownloadsUi(true);
        // 设置下载后文件存放的位置
        down.setDestinationInExternalPublicDir(SystemInfo.PAHT_AUDIOS_DOWN, programId + ".mp3");
        // 将下载请求放入队列
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        downloadManager.enqueue(down);
    }

    /**
     * The app package is always saved as "hzhui.apk" in PAHT_APK_DOWN, which is the path
     * installAPK opens. The listener name "hzhui" starts that install.
     */
    public void downLoadProgram(String url) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(url);
        entity.setSaveFileName("hzhui.apk");
        entity.setSaveDirPath(SystemInfo.PAHT_APK_DOWN);
        entity.setIsMemory(0);
        entity.setTaskType(1);

        DownloadTask download = DownloadTaskManager.getInstance(mContext)
                .startDownloadEntitys(entity, getCompleteListener(0, 0, 0, "", "hzhui"));
        download.addDownloadTaskProgressUpdateListener(getProgressUpateListener());
    }


    public String getAudioName(String url) {
        String audio_name = "";
        if (!StringUtil.isEmpty(url)) {
            String split1 = "media.example/";
            String split2 = "\\.";
            String[] androidurls = url.split(split1);
            if (androidurls.length > 1) {
                String[] endurls = androidurls[1].split(split2);
                if (endurls.length > 1) {
                    audio_name = MD5.encode(endurls[0]) + "." + endurls[1];
                }
            }
        }
        return audio_name;
    }

    /**
     * Sends message what 0 with is_download 1 and the finished item's index in its bundle.
     */
    public void setDownComplete(int i) {
        if (mhHandler != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.what = 0;
            bundle.putInt("is_download", 1);
            bundle.putInt("index", i);
            message.setData(bundle);
            mhHandler.sendMessage(message);
        }
    }

    /**
     * State 6 shows a low-memory toast. On state 2 the name decides the action, so name must not
     * be null because equals is called on it. The other listed states do nothing.
     */
    private CompleteListener getCompleteListener(final int index, final int albumId, final int programId, final String url, final String name) {
        CompleteListener listener = new CompleteListener() {
            @Override
            public void onPostExecute(DownloadFileState result) {
                if (result.state == 6) {
                    CustomToastUtil.toastInfo(mContext, "内存不足");
                }

                if (result.state == 2) {
                    if (name.equals("hzhui")) {
                        installAPK();
                    } else if (name.equals("cache")) {
                        ProgramCacheDao dao = new ProgramCacheDao(mContext);
                        dao.saveEntities(cacheProgram);
                    } else {
                        // An empty name skips the success toast but still runs the cleanup below.
                        if (!StringUtil.isEmpty(name))
                            CustomToastUtil.toastSuccess(mContext, name + "下载成功");
                        // Removing the URL from the shared running-task map comes before the index
                        // message and the fragment refresh for programId.
                        DownloadTaskManager.runningTaskMap.remove(url);
                        setDownComplete(index);
                        if (BaseApp.getInstance().getFragment() != null)
                            BaseApp.getInstance().getFragment().deRefreshUI(programId);
                    }
                } else if (result.state == 8) {
                } else if (result.state == 9) {
                } else if (result.state == 7) {
                } else if (result.state == 22) {
                }
            }
        };
        return listener;
    }

    protected void installAPK() {
        String apkPath = SystemInfo.PAHT_APK_DOWN + "hzhui.apk";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.quasara.hzhui.fileprovider", new File(apkPath));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + apkPath);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * The listener accepts every progress update by returning true and does nothing with the
     * percentage or speed.
     */
    private ProgressUpateListener getProgressUpateListener() {
        ProgressUpateListener listener = new ProgressUpateListener() {
            @Override
            public boolean onProgressUpdate(int percentage, long bytePerSecond) {
                return true;
            }
        };
        return listener;
    }
}
