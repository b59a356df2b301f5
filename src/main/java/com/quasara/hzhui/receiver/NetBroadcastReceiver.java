/*
 * Reacts to connectivity changes by resuming or pausing the program downloads recorded in
 * ProgramDowningDao. On wifi each pending download is restarted, and a Handler registered on
 * BaseApp moves that program into the downloaded records when it gets message 0. Off wifi, the
 * HzhuiSp wifi-only preferences decide whether downloads are paused and whether playback in
 * PlayActivity is paused.
 */
package com.quasara.hzhui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.download.DownloadTaskManager;

import java.util.List;

/**
 * 网络监听
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Overwritten by every initHandler call, so after the restart loop it holds the handler for
     * the last program in the list.
     */
    private Handler mhHandler;



    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            toDownload(context);
        }
    }

    /**
     * 正在下载任务处理
     */
    private void toDownload(Context context) {
        ProgramDowningDao programDao = new ProgramDowningDao(BaseApp.getInstance().getBaseContext());
        List<downloading> downingEntityList = programDao.getALldownloadingList();
        // The list is read before the network check, and both branches walk the same snapshot; an
        // empty list still updates the stop flag.
        if(NetWorkUtil.isWifi(BaseApp.getInstance().getBaseContext())){
            // 只有wifi环境下 设置 重新下载
            HzhuiSp.setIsStopDown(BaseApp.getInstance().getBaseContext(),false);
            for (int i = 0; i < downingEntityList.size(); i++) {
                // initHandler runs before downLoadProgram, so a handler bound to this program_id
                // is registered on BaseApp when its download starts.
                initHandler(downingEntityList.get(i).program_id);
                new DownTaskControl(BaseApp.getInstance().getBaseContext()).downLoadProgram(downingEntityList.get(i).program_audio,
                        downingEntityList.get(i).index,downingEntityList.get(i).album_id,downingEntityList.get(i).program_id,"");
            }
        } else {
            // Downloads are paused only when wifi-only downloading is set, and in that case the
            // GPRS-download flag is also cleared.
            if(HzhuiSp.getIsWifiDown(context)){
                HzhuiSp.setIsStopDown(BaseApp.getInstance().getBaseContext(),true);
                HzhuiSp.setIsDownGprs(context,false);
                for (int i = 0; i < downingEntityList.size(); i++) {
                    DownloadTaskManager.getInstance(BaseApp.getInstance().getBaseContext()).pauseDownload(downingEntityList
                            .get(i).program_audio, false);
                }
            }
            if (HzhuiSp.getIsWifiPlay(context)){
                // Playback is paused only if PlayActivity's static instance exists, and the
                // GPRS-play flag is cleared only in that case.
                if (PlayActivity.instance != null){
                    PlayActivity.instance.pausePlay();
                    HzhuiSp.setIsPlayGprs(context,false);
                }
            }
        }
    }


    private void initHandler(final int program_id) {

        // The no-argument Handler binds to the Looper of the thread calling initHandler.
        // program_id is captured, so message 0 acts on the program this handler was created for.
        mhHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        // 更新数据库
                        updataDb(program_id);
                        ProgramListDao mProgramDao = new ProgramListDao(BaseApp.getInstance().getBaseContext());
                        mProgramDao.updateIsDownByProgramId(program_id, 1);
                        break;
                    default:
                        break;
                }
            }
        };
        BaseApp.getInstance().setHandler(mhHandler);


    }




    /**
     * Reads the downloading row and saves it through DownAlbumContorl before deleting it. This
     * order keeps the row's data available for the save.
     */
    private void updataDb(int program_id) {
        ProgramDowningDao mProgramDao = new ProgramDowningDao(BaseApp.getInstance().getBaseContext());
        downloading mEntity = mProgramDao.getProgramInfoById(program_id);
        DownAlbumContorl mDownAlbumContorl = new DownAlbumContorl(BaseApp.getInstance().getBaseContext());
        mDownAlbumContorl.saveProgramDao(mEntity);
        mProgramDao.deleteById(program_id);

    }


}
