/*
 * Holds one static, process-wide list of observers and passes a download-activity flag to each of
 * them in registration order, on the caller's thread. Null and duplicate registrations are
 * ignored.
 */
package com.quasara.hzhui.util.download;

import java.util.ArrayList;

public class DownloadDataChangeListener {
	private static ArrayList<DownloadManageDataChangeListener> listeners = new ArrayList<DownloadManageDataChangeListener>();
	public static void addListener(DownloadManageDataChangeListener downManageListener){
		if(downManageListener!=null && !listeners.contains(downManageListener)){
			listeners.add(downManageListener);
		}
	}
	public static void removeListener(DownloadManageDataChangeListener downManageListener){
		if(downManageListener!=null && listeners.contains(downManageListener)){
			listeners.remove(downManageListener);
		}
	}
	public static void downloadManageDataChanged(boolean isDwonload){
		// Adding or removing a listener inside onChanged changes the list while this loop runs,
		// and the ArrayList iterator then throws ConcurrentModificationException.
		for(DownloadManageDataChangeListener listener:listeners){
			listener.onChanged(isDwonload);
		}
	}
	public static interface DownloadManageDataChangeListener{
		public void onChanged(boolean isDownloading);
	}
}
