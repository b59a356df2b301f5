package com.quasara.hzhui.util.download;

/**
 * 更新已下载字节数的接口
 */

public interface UpdateDownloadBytesInterface {

	/**
	 * 更新已下载字节
	 * 
	 * @param bytes
	 */
	void updateBytes(int bytes);
}
