package com.quasara.hzhui.util.download;

/**
 * 下载进度监听接口
 */

public interface ProgressUpateListener {
	/**
	 * 更新下载进度
	 * 
	 * @param percentage
	 *            下载进度百分比
	 * @param bytePerSecond
	 *            每秒字节数
	 * @return 是否继续保留该监听
	 */
	boolean onProgressUpdate(int percentage, long bytePerSecond);
}
