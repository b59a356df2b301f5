package com.quasara.hzhui.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasara.hzhui.R;
import com.quasara.hzhui.util.NetWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载线程：用 HTTP(S) GET 把 DownloadEntity 的 url 下载到 saveDirPath/saveFileName。
 * <p>
 * The data goes to saveFileName + ".tmp" first and is renamed when complete; a partial file left
 * by an earlier run is continued with a Range request. Messages to the DownloadTask handler:
 * 14 once the length is known (webFileLength and percentage set on the entity), 15 for progress
 * (arg1 = percent, obj = bytes per second), 2 when the file is complete, and on failure the
 * DownloadFileState code as what (11 stopped, 3 storage missing, 4 size mismatch, 5/6 no space,
 * 7 no network, 8 unknown host, 9 timeout, 10 other, 22 bad url) with a message String as obj.
 */
public class DownloadRunnable implements Runnable {

	private static final int BUFFER_SIZE = 8192;
	private static final long SPEED_WINDOW_NANOS = TimeUnit.SECONDS.toNanos(1);

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.build();

	/** 下载进度百分比，-1 表示尚未开始 */
	public volatile int percentage = -1;
	/** 下载速度（字节/秒） */
	public volatile long bytePerSecond = 0;

	private Context mCtx;
	private DownloadEntity mDownloadEntity;
	private Handler mHandler;
	private UpdateDownloadBytesInterface mUpdateDownloadBytes;

	/*
	 * A stop asked for while a run is going ends that run; asked for while none is going, it
	 * cancels the next run. Either way it is used up, so a later run downloads again.
	 */
	private boolean isStop = false;
	private boolean isDeleted = false;

	DownloadRunnable(Context context, DownloadEntity downloadEntity, Handler handler) {
		this.mCtx = context;
		this.mDownloadEntity = downloadEntity;
		this.mHandler = handler;
	}

	/**
	 * 停止下载
	 *
	 * @param isStop
	 *            true 停止
	 * @param isDeleted
	 *            true 同时删除已下载的部分
	 */
	public synchronized void setIsStop(boolean isStop, boolean isDeleted) {
		this.isStop = isStop;
		this.isDeleted = isStop && isDeleted;
	}

	public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytesInterface) {
		this.mUpdateDownloadBytes = updateDownloadBytesInterface;
	}

	@Override
	public void run() {
		if (isStopRequested()) {
			finishStopped();
			return;
		}
		int state;
		try {
			state = download();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			state = DownloadFileState.STATE_UNKNOW_HOST;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			state = DownloadFileState.STATE_SOCKET_TIMEOUT;
		} catch (IllegalArgumentException e) {
			// OkHttp rejects a url it cannot parse.
			e.printStackTrace();
			state = DownloadFileState.STATE_URL_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			state = DownloadFileState.STATE_OTHER;
		} catch (Exception e) {
			e.printStackTrace();
			state = DownloadFileState.STATE_OTHER;
		}
		if (state == DownloadFileState.STATE_STOP_BY_SELF) {
			finishStopped();
		} else if (state == DownloadFileState.STATE_SUCCESS_DOWNLOADED) {
			mHandler.sendEmptyMessage(DownloadFileState.STATE_SUCCESS_DOWNLOADED);
		} else {
			sendFail(state, DownloadTaskUtil.getDownloadTip(mCtx, state));
		}
	}

	/**
	 * Downloads the file and returns the resulting DownloadFileState code.
	 */
	private int download() throws IOException {
		String url = mDownloadEntity.getUrl();
		File tempFile = DownloadFileUtil.getTempFile(mDownloadEntity);
		if (url == null || url.length() == 0 || tempFile == null) {
			return DownloadFileState.STATE_URL_ERROR;
		}
		File dir = tempFile.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return DownloadFileState.STATE_SD_NOT_EXIST;
		}
		if (!NetWorkUtil.isNetworkAvailable(mCtx)) {
			return DownloadFileState.STATE_NOT_NETWORK;
		}

		long existing = tempFile.exists() ? tempFile.length() : 0;
		Response response = request(url, existing);
		if (response.code() == 416 && existing > 0) {
			// The partial file does not fit the resource any more: start again from the beginning.
			response.close();
			tempFile.delete();
			existing = 0;
			response = request(url, 0);
		}
		try {
			int code = response.code();
			ResponseBody body = response.body();
			long total;
			if (code == 206) {
				total = parseTotalLength(response.header("Content-Range"), existing, body.contentLength());
			} else if (code == 200) {
				// The server sent the whole file, so any partial file is replaced.
				existing = 0;
				total = body.contentLength();
			} else if (code >= 400 && code < 500) {
				return DownloadFileState.STATE_URL_ERROR;
			} else {
				return DownloadFileState.STATE_OTHER;
			}

			if (total > 0 && dir.getUsableSpace() < total - existing) {
				return mDownloadEntity.getIsMemory() == 1
						? DownloadFileState.STATE_ENOUGH_FREE_SPACE_ON_MEMORY
						: DownloadFileState.STATE_ENOUGH_FREE_SPACE_ON_SDCARD;
			}

			int startPercentage = total > 0 ? (int) (existing * 100 / total) : 0;
			mDownloadEntity.setWebFileLength(total > 0 ? total : 0);
			mDownloadEntity.setLocalFileLength(existing);
			mDownloadEntity.setPercentage(startPercentage);
			percentage = startPercentage;
			mHandler.sendEmptyMessage(DownloadFileState.STATE_PREPAER);

			long downloaded = existing;
			InputStream in = body.byteStream();
			OutputStream out = new FileOutputStream(tempFile, existing > 0);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				long windowStart = System.nanoTime();
				long windowBytes = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					if (isStopRequested()) {
						return DownloadFileState.STATE_STOP_BY_SELF;
					}
					out.write(buffer, 0, count);
					downloaded += count;
					windowBytes += count;
					UpdateDownloadBytesInterface updateBytes = mUpdateDownloadBytes;
					if (updateBytes != null) {
						updateBytes.updateBytes(count);
					}
					boolean speedChanged = false;
					long now = System.nanoTime();
					if (now - windowStart >= SPEED_WINDOW_NANOS) {
						bytePerSecond = windowBytes * SPEED_WINDOW_NANOS / (now - windowStart);
						windowStart = now;
						windowBytes = 0;
						speedChanged = true;
					}
					int newPercentage = total > 0 ? (int) Math.min(100, downloaded * 100 / total) : 0;
					mDownloadEntity.setLocalFileLength(downloaded);
					if (newPercentage != percentage || speedChanged) {
						percentage = newPercentage;
						mDownloadEntity.setPercentage(newPercentage);
						sendProgress();
					}
				}
			} finally {
				out.close();
			}
			if (isStopRequested()) {
				return DownloadFileState.STATE_STOP_BY_SELF;
			}

			if (total > 0 && downloaded != total) {
				if (downloaded > total) {
					// More data than announced: the partial file cannot be trusted.
					tempFile.delete();
				}
				return DownloadFileState.STATE_FILE_SIZE_ERROR;
			}
			File saveFile = new File(dir, mDownloadEntity.getSaveFileName());
			if (saveFile.exists()) {
				saveFile.delete();
			}
			if (!tempFile.renameTo(saveFile)) {
				return DownloadFileState.STATE_OTHER;
			}
			mDownloadEntity.setWebFileLength(downloaded);
			mDownloadEntity.setLocalFileLength(downloaded);
			mDownloadEntity.setPercentage(100);
			percentage = 100;
			sendProgress();
			return DownloadFileState.STATE_SUCCESS_DOWNLOADED;
		} finally {
			response.close();
		}
	}

	private Response request(String url, long from) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		if (from > 0) {
			builder.header("Range", "bytes=" + from + "-");
		}
		return client.newCall(builder.build()).execute();
	}

	/**
	 * The full length from "Content-Range: bytes a-b/total"; without it, the bytes already held
	 * plus the length of this part (or -1 when unknown).
	 */
	private static long parseTotalLength(String contentRange, long existing, long partLength) {
		if (contentRange != null) {
			int slash = contentRange.lastIndexOf('/');
			if (slash >= 0) {
				try {
					return Long.parseLong(contentRange.substring(slash + 1).trim());
				} catch (NumberFormatException e) {
					// "*": length unknown
				}
			}
		}
		return partLength >= 0 ? existing + partLength : -1;
	}

	private synchronized boolean isStopRequested() {
		return isStop;
	}

	/**
	 * Uses up the stop request, removes the partial file if it was a delete, and reports state 11.
	 */
	private void finishStopped() {
		boolean deleted;
		synchronized (this) {
			deleted = isDeleted;
			isStop = false;
			isDeleted = false;
		}
		if (deleted) {
			DownloadFileUtil.deleteFileCache(mDownloadEntity);
		}
		sendFail(DownloadFileState.STATE_STOP_BY_SELF, mCtx.getString(R.string.str_all_pasue_down));
	}

	private void sendProgress() {
		Message msg = mHandler.obtainMessage(DownloadFileState.STATE_PROGRESSUPDATE);
		msg.arg1 = percentage;
		msg.obj = Long.valueOf(bytePerSecond);
		mHandler.sendMessage(msg);
	}

	private void sendFail(int state, String message) {
		Message msg = mHandler.obtainMessage(state);
		msg.obj = message;
		mHandler.sendMessage(msg);
	}
}
