package com.quasara.hzhui.util.download;

/**
 * 下载中状态
 */

public class DownloadTaskState {
	/** 已经开始下载 */
	public static final int STATE_STARTED = 1;
	/** 正在下载 */
	public static final int STATE_RUNNING = 2;
	/** 下载暂停 */
	public static final int STATE_PAUSE = 3;
	/** 下载失败 */
	public static final int STATE_FAIL = 4;
	/** 下载完成 */
	public static final int STATE_COMPLETE = 5;
	/** 下载完成并删除下载任务 */
	public static final int STATE_COMPLETE_DEL_SRC = 6;
	/** 等待中 */
	public static final int STATE_WAITING = 7;
	/** 不存在或未开始 */
	public static final int STATE_NOT_EXIST_OR_UNSTART = 8;
	/** 未开始 */
	public static final int STATE_UNSTART = 9;
}
