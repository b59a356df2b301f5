/*
 * Builds ready-made listeners that tie a download to views and to what happens after it ends. The
 * progress listener updates a ProgressBar only while the bar's tag is the download URL, and the
 * prepare listener fills in the size text the same way. The complete listener installs or opens a
 * finished file or shows the failure message, and in both cases then sends an
 * ACTION_DOWNLOAD_START broadcast. Tip text comes from an optional DownloadTipInterface set for
 * the whole process.
 */
package com.quasara.hzhui.util.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasara.hzhui.util.ApplicationManageUtil;
import com.quasara.hzhui.util.FileUtil;
import com.quasara.hzhui.util.OpenFilesUtil;
import com.quasara.hzhui.util.component.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 下载提示工具类
 */

public class DownloadTaskUtil {
	protected static final String TAG = DownloadTaskUtil.class.getSimpleName();// TAG
	/** 是否安装下载完成的文件 */
	public static boolean isDownloadedInstall = true;

	private static DownloadTipInterface mDownloadTipInterface;

	public static void setDownloadTipInterface(
			DownloadTipInterface downloadTipInterface) {
		mDownloadTipInterface = downloadTipInterface;
	}

	/**
	 * 取得下载进度监听接口实现
	 * 
	 * @param downloadEntity
	 * @param progressbar
	 * @return
	 */
	public static ProgressUpateListener getDownloadFileProgressUpdateListener(
			final DownloadEntity downloadEntity, final ProgressBar progressbar) {
		return new ProgressUpateListener() {
			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				boolean result = false;
				// Returns true only while the bar is still tagged with this URL, so a bar reused
				// for another URL drops the listener on the next update; the percentage is stored
				// on the entity either way.
				if (downloadEntity.getUrl().equals(progressbar.getTag())) {
					result = true;
					progressbar.setProgress(percentage);
				}
				downloadEntity.setPercentage(percentage);
				return result;
			}
		};
	}

	/**
	 * 取得下载结束监听接口实现
	 * 
	 * @param context
	 * @return
	 */
	public static CompleteListener getDownloadFileCompleteListener(
			final Context context) {

		return new CompleteListener() {
			@Override
			public void onPostExecute(DownloadFileState downloadFileState) {

				if (downloadFileState.state == 2) {

					if (DownloadTaskUtil.isDownloadedInstall) {
						boolean isBroken = false;

						// Only a file whose extension is apk is checked, and a failed check
						// deletes it and skips the install; files with other extensions go
						// straight to the install step.
						if (FileUtil
								.getExtensionName(downloadFileState.savePath)
								.equals("apk")) {
							File file = new File(downloadFileState.savePath);

							if (file.exists()) {
								if (!ApplicationManageUtil.checkApk(context,
										downloadFileState.savePath)) {
									isBroken = true;
									file.delete();

									ToastUtil.ToastLengthShort(context,
											"安装包损坏，请重新下载");
								}
							}

						}

						if (!isBroken) {
							try {

								// Reflection loads the named class, builds it with its no-argument
								// constructor and calls installApplicationByApkFile(Context,
								// String); any failure, including a missing class, falls back to
								// opening the file with an intent from OpenFilesUtil.
								Class<?> classType = Class
										.forName("com.txtw.library.util.LibCommonUtil");
								Object invokeOperation;

								invokeOperation = classType.newInstance();

								Method addMethod = classType.getMethod(
										"installApplicationByApkFile",
										Context.class, String.class);
								addMethod.invoke(invokeOperation, context,
										new String(downloadFileState.savePath));

							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
								try {
									Intent intent = OpenFilesUtil
											.openFile(downloadFileState.savePath);
									context.startActivity(intent);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				} else {
					Log.d(DownloadTaskManager.class.getSimpleName(),
							downloadFileState.message);
					ToastUtil.ToastLengthShort(context, downloadFileState.message);
				}
				// Sent after both success and failure, with the source flag set to -2.
				Intent localIntent = new Intent();
				localIntent.setData(Uri.parse("package://com.xiaode.xiaode"));
				localIntent.setAction(DownloadTask.ACTION_DOWNLOAD_START);
				localIntent
						.putExtra(
								DownloadTask.BROADCAST_ACTION_FROM_FLAG,
								-2);
				context.sendBroadcast(localIntent);
			}
		};
	}

	/**
	 * 取得下载准备监听接口实现
	 * 
	 * @param mContext
	 * @param download
	 * @param tvVelocity
	 * @return
	 */
	public static PrepareListener getDownloadFilePrepareListener(
			final Context mContext, final DownloadEntity download,
			final TextView tvVelocity) {
		return new PrepareListener() {
			@Override
			public void onPreExecute(int prePercentage, long webFileLength) {
				// The entity is updated even when the TextView now shows another URL.
				download.setWebFileLength(webFileLength);
				download.setDisplaySize(Formatter.formatFileSize(mContext,
						webFileLength));

				if (download.getUrl().equals(tvVelocity.getTag())) {
					tvVelocity.setText(download.getDisplaySize());
				}
			}
		};
	}

	/**
	 * 获得下载状态提示
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public static String getDownloadTip(Context context, int state) {
		// Returns an empty string until setDownloadTipInterface has been called.
		return mDownloadTipInterface != null ? mDownloadTipInterface
				.getDownloadTip(context, state) : "";
	}
}
