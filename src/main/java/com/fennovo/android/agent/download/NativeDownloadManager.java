/*
 * Downloads an app through Android's system DownloadManager into the app's external files
 * directory, under EXTERNAL_STORAGE_LOCATION, using the display name as the file name. doDownload
 * registers a completion receiver, enqueues the request, keeps the returned id and records it in
 * the database. The receiver acts only on the broadcast with that id. On success it stores the
 * local path and starts the post-processing service. Otherwise it marks the app UNMANAGED and
 * shows a toast. In either case it then unregisters itself. The fields it reads are set by
 * doDownload, and a second call overwrites them.
 */
package com.fennovo.android.agent.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.services.DownloadManagerPostProcessingIntentService;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;

public class NativeDownloadManager implements DownloadStrategy {

	private static final String TAG = NativeDownloadManager.class.getSimpleName();
	/**
	 * Stays 0 until enqueue returns. It is compared with the id carried by each completion
	 * broadcast.
	 */
	private long downloadId = 0;
	private DownloadManager downloadManager = null;
	private String packageName = null;
	private DatabaseManager dbHelper = null;
	private Handler handler = null;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public final void onReceive(Context context, Intent intent) {
			Cursor c = null;
			try {
				// Missing extras default to -1, and such broadcasts are ignored.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				AppLogger.info(TAG, "Download completed by native download manager " + packageName);
				// A broadcast for another download falls to the else branch and leaves the
				// receiver registered to wait for its own id.
				if (id != -1 && downloadId == id) {
					AppLogger.info(TAG, "Download id match: " + downloadId);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);
					c = downloadManager.query(query);
					if (c.moveToFirst()) {
						int statusColumnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = c.getInt(statusColumnIndex);
						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							int downloadedPackageUriColumnIndex = c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
							String downloadedPackageUriString = c
									.getString(downloadedPackageUriColumnIndex).replace("file://",
											"");

							AppLogger.info(TAG, "Downloading of data just finished");
							AppLogger.info(TAG, "Downloaded file is [ " + downloadedPackageUriString
									+ "]");

							// Update the downloaded file path in managed
							// application table
							dbHelper.updateDownloadedFilePath(packageName, downloadedPackageUriString);
							
							AppLogger
									.info(TAG, "Starting DownloadManagerPostProcessingIntentService for application: "
											+ packageName);

							final Intent serviceIntent = new Intent(MainApplication.getInstance(),
									DownloadManagerPostProcessingIntentService.class);

							// Send id of the finished download
							long idLong = id;
							// The post-processing service receives the finished download's id
							// under the "DownloadId" key.
							serviceIntent.putExtra("DownloadId", Math.round(idLong));
							MainApplication.getInstance().startService(serviceIntent);
						} else {
							// Mark the application as unmanaged in managed
							// application table
							dbHelper.updateStatusByBundle(packageName,
									ApplicationInstaller.AppInstallStatus.UNMANAGED.label);
							// The toast is posted through the handler bound to the main looper in
							// doDownload, so it is shown on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									MainApplication mainApplicationInstance = MainApplication
											.getInstance();
									Toast toast = Toast.makeText(
											mainApplicationInstance,
											mainApplicationInstance.getResources().getString(
													R.string.download_failed, packageName),
											Toast.LENGTH_SHORT);
									toast.show();
								}
							});
							AppLogger.info(TAG, "Downloading failed for package: " + packageName
									+ " with status: " + status);
						}
					} else {
						AppLogger.info(TAG, "Cursor is empty");
					}
					// Unregister receiver
					context.getApplicationContext().unregisterReceiver(this);
					AppLogger.info(TAG, "Download manager broadcast receiver is unregistered "
							+ packageName);
				} else {
					AppLogger.info(TAG, "Download id does not match: " + downloadId + " " + id);
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Error downloading", e);
			} finally {
				// The cursor is closed on every path, including a failed query or a mismatched id.
				if (c != null) {
					c.close();
				}
			}
		}
	};

	@Override
	public void doDownload(DownloadInfo downloadInfo, String packageName) {
		AppLogger.info(TAG, "Downloading app " + packageName + " using native download manager.");
		// The handler is created before enqueueing so the receiver can post UI work even if the
		// download completes quickly.
		handler = new Handler(Looper.getMainLooper());
		dbHelper = DatabaseManager.getInstance(MainApplication.getInstance());
		this.packageName = packageName;

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver is registered before enqueueing so the completion broadcast for the new id
		// cannot be missed.
		MainApplication.getInstance().registerReceiver(receiver, filter);
		try {
			AppLogger.info(TAG, "Download manager broadcast receiver is registered " + packageName);
			downloadManager = (DownloadManager) MainApplication.getInstance().getSystemService(
					Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(downloadInfo.getUrl());
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			// Both Wi-Fi and mobile networks are allowed, but roaming is excluded.
			request.setAllowedOverRoaming(false);
			request.setTitle(downloadInfo.getDisplayName());
			request.setDescription(MainApplication.getInstance().getResources()
					.getString(R.string.fennovo_app_description));
			request.setDestinationInExternalFilesDir(MainApplication.getInstance(),
					ApplicationInstaller.EXTERNAL_STORAGE_LOCATION, downloadInfo.getDisplayName());
			downloadId = downloadManager.enqueue(request);
		} catch (RuntimeException e) {
			// If request setup or enqueue fails, the receiver is removed before rethrowing, so
			// none stays registered for a download that never started.
			MainApplication.getInstance().unregisterReceiver(receiver);
			throw e;
		}
		
		// Update the download id in managed application table
		DatabaseManager.updateDownloadId(packageName, downloadId);
	}

}
