/*
 * Mutable result record of the type that CompleteListener.onPostExecute receives. Here state holds
 * one of the int codes below, and id and message feed the download Notification. The record also
 * carries savePath and the related DownloadEntity.
 */
package com.quasara.hzhui.util.download;

public class DownloadFileState{
	
	/**下载失败*/
	public static final int STATE_FAIL = 0;
	
	/**下载成功*/
	public static final int STATE_SUCCESS_DOWNLOADED = 2;
	
	/**SDCard不存在*/
	public static final int STATE_SD_NOT_EXIST = 3;
	
	/**文件大小不符，一般是服务器返回的内容与文件长度不符*/
	public static final int STATE_FILE_SIZE_ERROR = 4;
	
	/**SDCard上剩余空间不足*/
	public static final int STATE_ENOUGH_FREE_SPACE_ON_SDCARD = 5;
	
	/**内存上剩余空间不足*/
	public static final int STATE_ENOUGH_FREE_SPACE_ON_MEMORY = 6;
	/**网络不可用*/
	public static final int STATE_NOT_NETWORK = 7;
	/**1、unkown host错误*/
	public static final int STATE_UNKNOW_HOST = 8;
	/**2、socket time out错误*/
	public static final int STATE_SOCKET_TIMEOUT = 9;
	/**3、其他错误*/
	public static final int STATE_OTHER = 10;
	/**停止下载*/
	public static final int STATE_STOP_BY_SELF=11;
	
	/**
	 * The codes are plain ints, are not contiguous, and nothing limits state to them, so compare
	 * against the named constants and not a numeric range.
	 */
	public static final int STATE_URL_ERROR=22;
	/**自己暂停下载*/
	public static final int STATE_PAUSE_BY_SELF=13;
	/**准备下载*/
	public static final int STATE_PREPAER=14;
	
	public static final int STATE_PROGRESSUPDATE=15;

	//生成下载的Notification时用到id
	public int id;
	//生成下载的Notification时用到的下载信息
	public String message;

	//下载之后的状态
	public int state;
	
	//如果有保存文件，则该字段表示其路径
	public String savePath;
	/**
	 * The task entity that this state refers to; like the other fields, it is public and can be
	 * reassigned freely.
	 */
	public DownloadEntity dataEntity;
	

	
}
