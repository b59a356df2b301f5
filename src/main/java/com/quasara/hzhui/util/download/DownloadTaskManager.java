/*
 * Queues downloads by URL and caps how many run at once. Normal tasks go into a waiting map and
 * are moved into the running map by executeNextDownloadTask while fewer than taskNumber are
 * running; advanced tasks skip the queue and run one at a time on a separate executor. A task
 * calls removeDownloadComplete when it ends, which frees a running slot and starts the next
 * waiting task. Both maps are static and most access locks on the TAG string; the database lists
 * come from a new DownloadDao on each call.
 */
package com.quasara.hzhui.util.download;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.quasara.hzhui.R;
import com.quasara.hzhui.dao.DownloadDao;
import com.quasara.hzhui.util.NetWorkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 下载任务管理者
 */
public class DownloadTaskManager {
	private static final String TAG = DownloadTaskManager.class.getSimpleName();

	/*下载中变化的Action*/
	public final static String ACTION_DOWNLOAD_CHANGE = "com.appwoo.txtw_lib.ACTION_DOWNLOAD_CHANGE";

	/*下载中变化的值*/
	public final static String DATA_DOWNLOADING_NUM = "downloading_num";
	
	/*最大下载任务数*/
	public final static int TASK_MAX_NUMBER = 10;
	/*普通下载任务*/
	public final static int NORMAL_TASK = 0;
	/*高级下载任务*/
	public final static int ADVANCED_TASK = 1;
	
	/*当前正在下载的任务*/
	public static HashMap<String, DownloadTask> runningTaskMap = new HashMap<String, DownloadTask>();
	/**
	 * Normal tasks wait here, keyed by URL, until a running slot opens, and they are started in
	 * this map's iteration order.
	 */
	private static HashMap<String, DownloadTask> waitingTaskMap = new HashMap<String, DownloadTask>();
	private static DownloadTaskManager manager;
	private Context mCtx;
	private Handler handler = new Handler();
	/**
	 * Cap on running entries checked by executeNextDownloadTask. It starts at 10, matching the
	 * fixed pool size; a larger value only queues the extra runnables inside the executor.
	 */
	private int taskNumber;
	private NotificationManager notifyMgr;
	private boolean showMaxTaskAlarm = true;
	
	public static int getRunningCount() {
		return runningTaskMap.size();
	}
	
	public static int getWaitingCount() {
		return waitingTaskMap.size();
	}
	
	private DownloadTaskManager(Context context) {
		mCtx = context;
		notifyMgr = (NotificationManager) mCtx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		taskNumber = TASK_MAX_NUMBER;
	}

	public void setTaskNumber(int taskNumber) {
		this.taskNumber = taskNumber;
	}

	public void setMaxTaskAlarm(boolean showMaxTaskAlarm) {
		this.showMaxTaskAlarm = showMaxTaskAlarm;
	}

	/**
	 * Keeps the application context, so the singleton never holds on to the activity that first
	 * asked for it.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (manager == null) {
			manager = new DownloadTaskManager(context.getApplicationContext());
		}
		return manager;
	}

	public DownloadTask startDownloadEntitys(DownloadEntity downloadEntity,
			CompleteListener completeListener) {
		// Locks on the static TAG string, the same monitor the queue methods use, so adding,
		// starting and stopping tasks never interleave.
		synchronized (TAG) {

			DownloadTask downloadTask = null;

			// An advanced task is always new and is started only when the network is available. It
			// enters the running map only when a listener is given, and it is returned even if it
			// never ran.
			if (downloadEntity.getTaskType() == DownloadTaskManager.ADVANCED_TASK) {// 高级下载任务
				downloadTask = new DownloadTask(mCtx, downloadEntity);
				if (NetWorkUtil.isNetworkAvailable(mCtx)) {
					if (completeListener != null) {
						downloadTask
								.addDownloadTaskCompleteListener(completeListener);
						runningTaskMap.put(downloadEntity.getUrl(),
								downloadTask);
					}
					boolean isDownloaded = checkDownloadFileComplete(mCtx,
							downloadEntity);
					if (isDownloaded) {
						// nothing runs for a file already there, so its task leaves the running map
						removeDownloadComplete(downloadTask, false);
						downloadTask.downloadSuccess(true);
					} else {
						DownloadThreadPoolManager.getInstance()
								.executeAdvanceRunnable(downloadTask.runnable);

						DownloadDataChangeListener
								.downloadManageDataChanged(true);
					}
				}
			} else {// 普通下载任务

				// A normal task that is already running or waiting for this URL is returned as is,
				// and the listener passed now is not attached to it.
				downloadTask = getDownloadTask(downloadEntity.getUrl());

				if (downloadTask == null) {
					downloadTask = new DownloadTask(mCtx, downloadEntity);
					if (completeListener != null) {
						downloadTask
								.addDownloadTaskCompleteListener(completeListener);
					}

					// A new task whose file is already complete finishes at once without being
					// queued; otherwise it waits and may start right away if a slot is free.
					boolean isDownloaded = checkDownloadFileComplete(mCtx,
							downloadEntity);
					if (isDownloaded) {
						downloadTask.downloadSuccess(true);
					} else {
						waitingTaskMap.put(downloadEntity.getUrl(),
								downloadTask);
						executeNextDownloadTask();

						DownloadDataChangeListener
								.downloadManageDataChanged(true);
					}
				}
			}
			return downloadTask;
		}

	}

	/**
	 * 执行下一个下载任务
	 */
	public void executeNextDownloadTask() {
		synchronized (TAG) {
			// Starts at most one task per call. HashMap order is not insertion order, so the task
			// picked is not necessarily the oldest. Example: with taskNumber 10 and 10 running,
			// the queue is left untouched.
			if (runningTaskMap.size() < taskNumber) {
				Set<String> entrySet = waitingTaskMap.keySet();
				Iterator<String> it = entrySet.iterator();
				if (it.hasNext()) {
					String key = it.next();
					DownloadTask downloadTask = waitingTaskMap.get(key);
					runningTaskMap.put(key, downloadTask);
					waitingTaskMap.remove(key);
					DownloadThreadPoolManager.getInstance().execute(
							downloadTask.runnable);
				}
			} else if (showMaxTaskAlarm) {
			}
		}
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload(String url, boolean isDeleted) {
		stopDownload(url, isDeleted);

	}

	/**
	 * 停止下载
	 * 
	 * @param url
	 */
	public void stopDownload(String url, boolean isDeleted) {
		synchronized (TAG) {
			DownloadTask downloadTask = runningTaskMap.get(url);
			if (downloadTask != null) {
				// A running task is only flagged to stop here; it leaves the running map through
				// removeDownloadComplete.
				downloadTask.setIsStop(true,
						2, isDeleted);// 暂停下载
			} else {
				downloadTask = waitingTaskMap.get(url);
				if (downloadTask != null) {
					// A waiting task never ran, so it is removed from the queue and its completion
					// listeners are told directly, with code 11 and the paused message.
					waitingTaskMap.remove(url);
					downloadTask.setIsStop(true,
							3, isDeleted);
					downloadTask
							.downloadFail(
									11,
									mCtx.getString(R.string.str_all_pasue_down),
									2,
									null);
				}
			}
		}
	}

	/**
	 * 重新下载
	 * 
	 * @param url
	 */
	public void reStartDown(String url) {
		synchronized (TAG) {
			DownloadTask downloadTask = runningTaskMap.get(url);
			if (downloadTask == null) {
				downloadTask = waitingTaskMap.get(url);
			}
			if (downloadTask != null) {
				// For a waiting URL this starts whichever waiting task comes first, not
				// necessarily this one; for a running URL it resubmits the runnable to the single
				// advance thread.
				if (runningTaskMap.get(url) != downloadTask) {
					executeNextDownloadTask();
				} else {
					DownloadThreadPoolManager.getInstance()
							.executeAdvanceRunnable(downloadTask.runnable);
				}
				DownloadDataChangeListener.downloadManageDataChanged(true);
			}
		}
	}

	/**
	 * 直接获得下载任务
	 * 
	 * @param url
	 * @return
	 */
	public DownloadTask getDownloadTask(String url) {
		synchronized (TAG) {
			DownloadTask downloadTask = runningTaskMap.get(url);
			if (downloadTask == null) {
				downloadTask = waitingTaskMap.get(url);
			}
			return downloadTask;
		}
	}
	
	/**
	 * runningTaskMap里获得
	 * @param url
	 * @return
	 */
	public DownloadTask getDownloadTaskInRunning(String url) {
		synchronized (TAG) {
			DownloadTask downloadTask = runningTaskMap.get(url);
			return downloadTask == null ? null : downloadTask;
		}
	}
	
	/**
	 * waitingTaskMap里获得
	 * @param url
	 * @return
	 */
	public DownloadTask getDownloadTaskInWaiting(String url) {
		synchronized (TAG) {
			DownloadTask downloadTask = waitingTaskMap.get(url);
				
			return downloadTask == null ? null : downloadTask;
		}
	}

	/**
	 * 删除下载任务
	 * 
	 * @param downloadTask
	 * @param isPausedNotifyFlag
	 */
	synchronized void removeDownloadComplete(DownloadTask downloadTask,
			boolean isPausedNotifyFlag) {

		String url = downloadTask.getDownloadEntity().getUrl();

		// 在运行队列删除，则激活下一个
		DownloadTask runingTask = runningTaskMap.get(url);

		// Compares by identity, so the end of an older task does not remove a newer task stored
		// under the same URL; only a real removal starts the next task.
		if (runingTask == downloadTask) {
			runningTaskMap.remove(url);
			executeNextDownloadTask();
		}
	}

	/**
	 * 获得下载队列的所有任务
	 * 
	 * @param context
	 * @return
	 */

	public List<DownloadEntity> getDownloadingTaskList(Context context) {

		// Each call opens a new DAO and reads the stored rows, not the in-memory maps.
		DownloadDao downloadDao = new DownloadDao(context);
		return downloadDao.getDownloadingTaskList();

	}

	/**
	 * 获得下载完成的文件
	 * 
	 * @param context
	 * @return
	 */
	public List<DownloadEntity> getDownloadedTaskList(Context context) {

		DownloadDao downloadDao = new DownloadDao(context);
		return downloadDao.getDownloadedTaskList();

	}

	/**
	 * 暂停或等待的任务
	 * 
	 * @param context
	 * @return
	 */

	public List<DownloadEntity> getPendingTaskList(Context context) {
		DownloadDao downloadDao = new DownloadDao(context);
		return downloadDao.getPendingTaskList();
	}

	/**
	 * 删除文件下载任务
	 * 
	 * @param context
	 * @param downloadEntity
	 */
	public void deleteDownloadFileTask(Context context,
			DownloadEntity downloadEntity) {
		// A null entity is ignored. Order: cancel the notification by entity id, stop or dequeue
		// the task, delete the cached file, then delete the database row.
		if (downloadEntity != null) {
			notifyMgr.cancel(downloadEntity.getId());

			// 停止下载任务
			stopDownload(downloadEntity.getUrl(), true);

			// 删除数据
			DownloadDao downloadDao = new DownloadDao(context);
			/* 删除缓存 */
			DownloadFileUtil.deleteFileCache(downloadEntity);

			downloadDao.deleteDownloadEntityById(downloadEntity.getId());

		}
	}

	/**
	 * 判断下载的文件是否存在
	 * 
	 * @param downloadEntity
	 * @return
	 */
	private boolean downloadFileExist(DownloadEntity downloadEntity) {
		// Only checks that a file exists at the directory plus file name; its size and content are
		// not checked.
		File fileJustDownloaded = new File(downloadEntity.getSaveDirPath(),
				downloadEntity.getSaveFileName());
		if (fileJustDownloaded != null && fileJustDownloaded.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 检测下载任务是否已经完成。如果下载任务已完成则 直接运行下载完成的方法
	 */

	private boolean checkDownloadFileComplete(Context context,
			DownloadEntity downloadEntity) {

		// Status 2 marks a finished download. If its file is gone, the whole task record is
		// deleted and false is returned, so the caller starts a fresh download.
		if (downloadEntity.getStatus() == 2) {

			if (downloadFileExist(downloadEntity)) {
				return true;

			} else {
				// 由于文件丢失, 清除数据库.
				deleteDownloadFileTask(context, downloadEntity);

			}

		}
		return false;

	}

}
