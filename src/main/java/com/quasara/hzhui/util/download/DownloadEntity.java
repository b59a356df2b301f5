/*
 * Describes one download task as a model object: source URL, target directory and file name, local
 * and remote byte lengths, progress percentage, status and display text. It only stores values.
 * Every setter accepts any input without checks, so callers must keep percentage, status and the
 * lengths consistent themselves. Identity is by URL alone, because equals and hashCode ignore
 * every other field, including the id primary key.
 */
package com.quasara.hzhui.util.download;

import com.quasara.hzhui.util.database.AbstractBaseModel;
import com.quasara.hzhui.util.database.PrimaryKey;

public class DownloadEntity extends AbstractBaseModel {
	@PrimaryKey
	private int id;

	private String url;
	private String displayName;
	private String displaySize;
	private String saveFileName;
	private String saveDirPath;
	/**
	 * Byte count on the local side, kept apart from webFileLength; nothing in this class ties the
	 * two together or derives percentage from them.
	 */
	private long localFileLength;
	private long saveFileDate;
	private String packageName;
	private int index;
	/*
	 * 1：优先内存 0：优先存储卡
	 */
	private int isMemory;
	private long webFileLength;
	/**
	 * Plain int that setStatus stores without validation.
	 */
	private int status;
	private boolean isChecked;
	/**
	 * Stored exactly as given, because the setter enforces no 0–100 range.
	 */
	private int percentage;
	/**
	 * 判断文件保存路径，手动指定还是时间判断
	 */
	private int autoChooseFilePath;
	/**
	 * 任务类型
	 */
	private int taskType;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(String displaySize) {
		this.displaySize = displaySize;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public int getIsMemory() {
		return isMemory;
	}

	public void setIsMemory(int isMemory) {
		this.isMemory = isMemory;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getWebFileLength() {
		return webFileLength;
	}

	public void setWebFileLength(long webFileLength) {
		this.webFileLength = webFileLength;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setLocalFileLength(long localFileLength) {
		this.localFileLength = localFileLength;
	}

	public long getLocalFileLength() {
		return localFileLength;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Hashes only url so that it stays consistent with equals. A null url gives 31*1+0 = 31;
	 * otherwise the result is 31 + url.hashCode(), wrapping on int overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact-class comparison means a subclass instance never equals a plain
		// DownloadEntity, even when both share one URL.
		if (getClass() != obj.getClass())
			return false;
		DownloadEntity other = (DownloadEntity) obj;
		// Two null URLs count as equal, which matches hashCode returning 31 for both.
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	public void setAutoChooseFilePath(int autoChooseFilePath) {
		this.autoChooseFilePath = autoChooseFilePath;
	}

	public int getAutoChooseFilePath() {
		return autoChooseFilePath;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setSaveFileDate(long saveFileDate) {
		this.saveFileDate = saveFileDate;
	}

	public long getSaveFileDate() {
		return saveFileDate;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
