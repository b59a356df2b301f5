package com.quasara.hzhui.util.download;

import android.content.Context;

/**
 * 下载提示文字自定义
 */

public interface DownloadTipInterface {
	/**
	 * 获得下载提示文字
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	String getDownloadTip(Context context, int state);
}
