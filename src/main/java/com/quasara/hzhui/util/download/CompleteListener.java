/*
 * Callback interface that is handed a download's final DownloadFileState record.
 */
package com.quasara.hzhui.util.download;

public interface CompleteListener {
	public void onPostExecute(DownloadFileState downloadentity);
}
