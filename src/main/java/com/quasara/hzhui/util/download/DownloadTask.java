/*
 * Wraps one download: it owns the runnable, receives the runnable's messages on a Handler and
 * passes them on to prepare, progress and completion listeners. Code 14 notifies and then clears
 * the prepare listeners, 15 forwards progress, 2 saves the entity as finished, and any other code
 * is saved as a failure status. Success and failure both ask the manager to drop the task from its
 * running map, which starts the next waiting task. Completion listeners are cleared after one
 * notification.
 */
package com.quasara.hzhui.util.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件下载任务
 */
public class DownloadTask {

	DownloadRunnable runnable;

	/** 自动选择文件存储路径 */
	public static final int AUTO_CHOOSE_FILE_PATH = 1;
	/** 非自动选择文件存储路径 */
	public static final int NOT_AUTO_CHOOSE_FILE_PATH = 0;

	/** 广播来源标识的键 */
	public static final String BROADCAST_ACTION_FROM_FLAG = "BROADCAST_ACTION_FROM_FLAG";

	/* 下载完成Action */
	public final static String ACTION_DOWNLOAD_COMPLETE = "com.appwoo.txtw_lib.ACTION_DOWNLOAD_COMPLETE";

	/* 下载开始Action */
	public final static String ACTION_DOWNLOAD_START = "com.appwoo.txtw_lib.ACTION_DOWNLOAD_START";

	/*下载完成需要判断文件是否在内存的标识为真*/
	public static final int ISMEMORY = 1;
	/*下载完成需要判断文件是否在内存的标识为假*/
	public static final int NOTMEMORY = 0;
	
	private Context mCtx;
	private DownloadEntity mDownloadEntity;
	private LinkedList<ProgressUpateListener> progressUpdateList = new LinkedList<ProgressUpateListener>();
	private LinkedList<PrepareListener> prepareList = new LinkedList<PrepareListener>();
	private LinkedList<CompleteListener> completeList = new LinkedList<CompleteListener>();
	private NotificationManager notifyMgr;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the task; that thread needs a looper and runs every listener callback.
	 */
	private Handler handler = new Handler() {

		int sum = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: //下载完成

				mDownloadEntity.setStatus(2);
				mDownloadEntity.setSaveFileDate(System.currentTimeMillis());
				DownloadFileUtil.updateDownloadState(mCtx, mDownloadEntity);

				// The finished state is stored first, then the task leaves the running map
				// (starting the next queued one), and only then do listeners hear of success.
				DownloadTaskManager.getInstance(mCtx)
						.removeDownloadComplete(DownloadTask.this, false);
				//下载成功
				downloadSuccess(false);

				List<DownloadEntity> list = DownloadTaskManager.getInstance(
						mCtx).getDownloadingTaskList(mCtx);

				if (list == null || list.size() <= 0) {
					DownloadDataChangeListener.downloadManageDataChanged(false);
				}
				
				break;
			case 14:
				// Listeners get the stored percentage and remote length once; because the list is
				// cleared, a later 14 reaches only listeners added since.
				for (PrepareListener listener : prepareList) {
					listener.onPreExecute(mDownloadEntity.getPercentage(),
							mDownloadEntity.getWebFileLength());
				}
				prepareList.clear();
				break;
			case 15:
				// arg1 is the percentage, and the string form of obj is parsed as the byte rate.
				updateProgress(msg.arg1, (Long.valueOf(msg.obj.toString()))
						.longValue());
				break;
			default:

				mDownloadEntity.setStatus(msg.what);
				DownloadFileUtil.updateDownloadState(mCtx, mDownloadEntity);
				DownloadTaskManager.getInstance(mCtx)
						.removeDownloadComplete(DownloadTask.this, false);
				//下载失败
				downloadFail(msg.what, (String) msg.obj, AUTO_CHOOSE_FILE_PATH,
						mDownloadEntity);

				// Code 11, which stopDownload also uses for a task taken out of the waiting queue,
				// keeps the notification; every other failure code cancels it.
				if (msg.what != 11) {
					notifyMgr.cancel(mDownloadEntity.getId());
				}
				break;
			}
		}
	};

	DownloadTask(Context context, DownloadEntity downloadEntity) {
		this.mDownloadEntity = downloadEntity;
		mCtx = context;
		notifyMgr = (NotificationManager) mCtx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		runnable = new DownloadRunnable(context, downloadEntity, handler);
	}

	/**
	 * 下载失败
	 * 
	 * @param state
	 * @param msg
	 * @param itemHandleType
	 * @param downloadData
	 */
	public synchronized void downloadFail(int state, String msg,
			int itemHandleType, DownloadEntity downloadData) {
		for (CompleteListener listener : completeList) {
			DownloadFileState downloadFileState = new DownloadFileState();
			// Each listener gets its own state object; the entity is attached only when one is
			// given, and stopDownload passes null.
			if (downloadData != null) {
				downloadFileState.dataEntity = downloadData;
			}
			downloadFileState.state = state;
			downloadFileState.message = msg;
			listener.onPostExecute(downloadFileState);
		}
		completeList.clear();
	}

	/**
	 * 下载成功
	 * 
	 * @param isDownloaded
	 *            是否已经下载过
	 */
	public synchronized void downloadSuccess(boolean isDownloaded) {
		for (CompleteListener listener : completeList) {
			DownloadFileState state = new DownloadFileState();
			state.id = mDownloadEntity.getId();
			state.state = 2;
			state.message = DownloadTaskUtil
					.getDownloadTip(mCtx, state.state);
			// The save path joins the directory and the file name, e.g. directory /sdcard/dl and
			// name a.apk give /sdcard/dl/a.apk.
			state.savePath = (new File(mDownloadEntity.getSaveDirPath(),
					mDownloadEntity.getSaveFileName())).getPath();
			state.dataEntity = mDownloadEntity;

			listener.onPostExecute(state);

		}
		completeList.clear();

		if (mDownloadEntity.getTaskType() == DownloadTaskManager.NORMAL_TASK) {
			sendDownloadCompleteBroadCastReceiver();
		}

	}

	/**
	 * 更新进度条
	 * 
	 * @param percentage
	 * @param byteRate
	 */
	private synchronized void updateProgress(int percentage, long byteRate) {
		// Listeners that return false are dropped: with three registered and one returning false,
		// two remain. Building a new list avoids removing entries during iteration.
		LinkedList<ProgressUpateListener> tempList = new LinkedList<ProgressUpateListener>();
		for (ProgressUpateListener listener : progressUpdateList) {
			if (listener.onProgressUpdate(percentage, byteRate)) {
				tempList.add(listener);
			}
		}
		progressUpdateList = tempList;
	}

	void setIsStop(boolean isStop, int isPausedNotifyFlag, boolean isDeleted) {
		runnable.setIsStop(isStop, isDeleted);
	}

	public synchronized void addDownloadTaskPrepareListener(
			PrepareListener listener) {
		prepareList.add(listener);
	}

	public synchronized void addDownloadTaskProgressUpdateListener(
			ProgressUpateListener listener) {
		progressUpdateList.add(listener);

		// 如果已有下载进度，立即推送当前进度
		if (runnable.percentage != -1) {
			updateProgress(runnable.percentage, runnable.bytePerSecond);
		}
	}

	public synchronized void addDownloadTaskCompleteListener(
			CompleteListener listener) {
		completeList.add(listener);
	}

	public DownloadEntity getDownloadEntity() {
		return mDownloadEntity;
	}

	/**
	 * 下载完成，发送广播
	 */

	private void sendDownloadCompleteBroadCastReceiver() {
		Intent localIntent = new Intent(ACTION_DOWNLOAD_COMPLETE);
		// The entity travels whole as the DATA extra, so it must be a type an Intent can carry.
		localIntent.putExtra("DATA", mDownloadEntity);
		mCtx.sendBroadcast(localIntent);
	}

	public void setUpdateDownloadBytes(
			UpdateDownloadBytesInterface updateDownloadBytesInterface) {
		runnable.setUpdateDownloadBytes(updateDownloadBytesInterface);
	}

}
