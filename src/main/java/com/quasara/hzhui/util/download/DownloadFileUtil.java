package com.quasara.hzhui.util.download;

import android.content.Context;

import com.quasara.hzhui.dao.DownloadDao;

import java.io.File;

/**
 * Keeps download tasks' state in download.db and their partial files on disk.
 */
public class DownloadFileUtil {

	/** 下载中的文件名后缀，下载完成后改名为保存文件名 */
	static final String TEMP_SUFFIX = ".tmp";

	/**
	 * Writes the entity's state (status, percentage, file length, location, date) to its row in
	 * download.db, matched by url.
	 */
	public static void updateDownloadState(Context context, DownloadEntity downloadEntity) {
		new DownloadDao(context).updateDownloadState(downloadEntity);
	}

	/**
	 * Deletes the partial file of an unfinished download.
	 */
	public static void deleteFileCache(DownloadEntity downloadEntity) {
		File tempFile = getTempFile(downloadEntity);
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * The file the data is written to while downloading: the save file name plus ".tmp", in the
	 * save directory. Null when the entity has no save location.
	 */
	static File getTempFile(DownloadEntity downloadEntity) {
		if (downloadEntity.getSaveDirPath() == null || downloadEntity.getSaveFileName() == null) {
			return null;
		}
		return new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + TEMP_SUFFIX);
	}
}
