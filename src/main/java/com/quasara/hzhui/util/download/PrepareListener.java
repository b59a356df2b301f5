/*
 * Receives the stored percentage and remote file length, once per registration.
 */
package com.quasara.hzhui.util.download;

/**
 * 下载准备接口
 */

public interface PrepareListener {
	void onPreExecute(int prePercentage, long webFileLength);
}
