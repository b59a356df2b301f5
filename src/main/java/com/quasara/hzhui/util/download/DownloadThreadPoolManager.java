/*
 * A lazily created, process-wide pair of executors: a fixed pool of ten threads runs normal queued
 * downloads, and a single thread runs advanced and restarted downloads one after another, in the
 * order they were submitted.
 */
package com.quasara.hzhui.util.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadThreadPoolManager {

	private static DownloadThreadPoolManager mThreadPoolManager;

	/** 线程管理者 */
	private ExecutorService mThreadPool;

	/** 单个任务执行 */
	private ExecutorService mAdvanceThreadPool;

	private DownloadThreadPoolManager() {
		mThreadPool = Executors.newFixedThreadPool(10);

		mAdvanceThreadPool = Executors.newSingleThreadExecutor();// 单个线程池 任务管理者

	}

	static synchronized DownloadThreadPoolManager getInstance() {
		if (mThreadPoolManager == null) {
			mThreadPoolManager = new DownloadThreadPoolManager();
		}
		return mThreadPoolManager;
	}

	void execute(Runnable runnable) {
		mThreadPool.execute(runnable);
	}

	void executeAdvanceRunnable(Runnable runnable) {
		mAdvanceThreadPool.execute(runnable);
	}

}
