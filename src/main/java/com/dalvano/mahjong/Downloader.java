/*
 * Wraps one FileDownloader task for a URL and local path and passes its lifecycle events on to a
 * DownloaderListener. The constructor sets up and binds the download service. initDownloader
 * stores the settings, registers a connectivity receiver once and builds the task, and start then
 * runs it. Each connectivity broadcast pauses the task, then rebuilds and restarts it from the
 * stored settings. Completion leaves foreground mode and unregisters the receiver.
 */
package com.dalvano.mahjong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class Downloader {

	/**
	 * Null until initDownloader runs, and null again after clear; the getters below read it
	 * without a check, so initDownloader must come first.
	 */
	private BaseDownloadTask task = null;
	private Context localContext = null;
	/**
	 * Non-null only while registered with localContext; it stops a second registration and is
	 * reset on completion so a later initDownloader registers a new one.
	 */
	LohoNetBroadcastReceiver lohoReceiver = null;
	/**
	 * The five settings are kept so the connectivity receiver can rebuild the task with the same
	 * arguments.
	 */
	private String url;
	private String localPath;
	private boolean onlyWifi;
	private boolean forceReDownload;
	private DownloaderListener downloaderListener;

	public Downloader(Context context) {
		this.localContext = context;
		// setup has to run before getImpl is used; bindService connects to the download service
		// ahead of the first start.
		FileDownloader.setup(this.localContext);
		FileDownloader.enableAvoidDropFrame();
		FileDownloader.getImpl().bindService();
	}

	public Downloader initDownloader(String url, String localPath, boolean onlyWifi, boolean forceReDownload,
                                     DownloaderListener downloaderListener) {
		this.url = url;
		this.localPath = localPath;
		this.onlyWifi = onlyWifi;
		this.forceReDownload = forceReDownload;
		this.downloaderListener = downloaderListener;

		// Registers only on the first call, so the receiver's own call back into initDownloader
		// reuses the existing registration.
		if (lohoReceiver == null) {
			try {
				lohoReceiver = new LohoNetBroadcastReceiver();
				IntentFilter filter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				localContext.registerReceiver(lohoReceiver, filter);
			} catch (Exception e) {
				Log.e("initDownloader", "Failed to build LohoNetBroadcastReceiver --> " + e);
			}
		}

		// setPath with false treats localPath as the file path, not a directory; the library
		// retries a failed download up to 3 times before reporting an error.
		task = FileDownloader.getImpl()
				.create(url)
				.setPath(localPath, false)
				.setAutoRetryTimes(3)
				.setWifiRequired(onlyWifi)
				.setForceReDownload(forceReDownload)
				.setListener(new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

					}

					@Override
					protected void started(BaseDownloadTask task) {
						super.started(task);
						// Moves the download service into the foreground with the library's
						// default notification before the listener hears of the start.
						FileDownloader.getImpl().startForeground(task.getId(), new ForegroundServiceConfig.Builder().build().getNotification(localContext));
						downloaderListener.start(Downloader.this);
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						downloaderListener.progress(Downloader.this, soFarBytes, totalBytes, task.getSpeed());
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						// Network-policy failures (wifi required but not on wifi) are not
						// reported; the connectivity receiver starts the task again on the next
						// network change.
						if(!e.toString().contains("FileDownloadNetworkPolicyException")) {
							downloaderListener.error(Downloader.this, e);
						}
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// true also removes the foreground notification.
						FileDownloader.getImpl().stopForeground(true);
						if (lohoReceiver != null) {
			                localContext.unregisterReceiver(lohoReceiver);
			            }
						lohoReceiver = null;
						// isReusedOldFile tells the listener whether an existing file was kept
						// instead of downloaded.
						downloaderListener.completed(Downloader.this, task.isReusedOldFile());
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						downloaderListener.paused(Downloader.this, soFarBytes, totalBytes);
					}

					@Override
					protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
						super.retry(task, ex, retryingTimes, soFarBytes);
					}

					@Override
					protected void warn(BaseDownloadTask task) {
					}
				});
		return this;
	}

	public void start() {
		// Starts only a built task that is not already running; otherwise it only logs.
		if (task != null && !task.isRunning()) {
			task.start();
		} else {
			Log.e("downloader", "Unable to start Downloader is null or is running!");
		}
	}

	public void stop() {
		if (task != null) {
			FileDownloader.getImpl().pause(task.getId());
		} else {
			Log.e("downloader", "Unable to stop Downloader is null or is not running!");
		}
	}

	public boolean onlyWifi() {
		return task.isWifiRequired();
	}

	/**
	 * Acts only while running: pause, change the flag, then reuse resets the paused task so it can
	 * be started again; start runs only if reuse succeeds. Otherwise it logs a hint to call
	 * initDownloader and start first.
	 */
	public void setOnlyWifi(boolean onlyWifi) {
		if (task != null && task.isRunning()) {
			task.pause();
			task.setWifiRequired(onlyWifi);
			this.onlyWifi = onlyWifi;
			if (task.reuse()) {
				task.start();
			}
		} else {
			Log.e("downloader", "请执先行Downloader.initDownloader,Downloader.start");
		}
	}

	/**
	 * Byte counts come from the library's int-sized small-file accessors.
	 */
	public int getCurSize() {
		return task.getSmallFileSoFarBytes();
	}

	public int getTotalSize() {
		return task.getSmallFileTotalBytes();
	}

	public boolean isRunning() {
		return task.isRunning();
	}

	public int getSpeed() {
		return task.getSpeed();
	}

	public boolean isForceReDownload() {
		return task.isForceReDownload();
	}

	/**
	 * Checks the device's current network, not this task.
	 */
	public boolean isNetworkNotOnWifiType() {
		return FileDownloadUtils.isNetworkNotOnWifiType();
	}

	public String getLocalPath() {
		return task.getTargetFilePath();
	}

	/**
	 * clearAllTaskData wipes the library's records for every task, not only this one. Then the
	 * target file and its ".temp" partial file are deleted. task must be non-null on entry;
	 * afterwards start only logs until initDownloader runs again.
	 */
	public void clear(String localPath) {
		FileDownloader.getImpl().clearAllTaskData();
		FileDownloadUtils.deleteTargetFile(task.getTargetFilePath());
		FileDownloadUtils.deleteTargetFile(task.getTargetFilePath() + ".temp");
		task = null;
	}

	class LohoNetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The pause happens for every broadcast this receiver gets, before the action is
			// checked.
			stop();

			if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Builds a fresh task from the stored settings and starts it.
				initDownloader(url, localPath, onlyWifi, forceReDownload, downloaderListener).start();
			}
		}
	}
}
