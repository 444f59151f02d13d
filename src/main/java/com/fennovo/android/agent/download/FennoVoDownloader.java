/*
 * Downloads an app package through the madp DownloadManager and reuses an earlier download of the
 * same package when there is one. enqueueResumable either returns a new id or throws a
 * DownloadException whose code is the existing id. In both cases the id is recorded against the
 * package in the managed application table. For an existing download, its state decides whether
 * the app is installed straight away, the download is resumed, or it restarts from zero. Each
 * install goes through the edmManager and then scheduleAppInstaller.
 */
package com.fennovo.android.agent.download;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.appinstall.EdmFactory;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.utils.DownloadNotificationListener;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.callback.HttpUrlConnection;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.error.DownloadException;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FennoVoDownloader implements DownloadStrategy {

	private static final String TAG = FennoVoDownloader.class.getSimpleName();
	private String packageName = null;

	@Override
	public void doDownload(DownloadInfo downloadInfo, String packageName) {
		AppLogger.debug(TAG, "Downloading app " + packageName + " by one mobility download manager");
		this.packageName = packageName;
		DownloadManager downloadManager2 = DownloadManager.getInstance();

		DatabaseManager dbHelper = DatabaseManager.getInstance(MainApplication.getInstance());
		// Only the first row's downloaded file path is used as the target. An empty list throws at
		// get(0), and that error falls to the generic catch, which only logs it.
		List<ManagedApplication> applications = dbHelper.getApplicationInfo(packageName);
		try {
			long id = downloadManager2
					.enqueueResumable(downloadInfo.getUrl(),
							applications.get(0).getDownloadedFilePath(),
							downloadInfo.getDisplayName(), "Enterprise_APK",
							new HttpUrlConnection(), downloadInfo.getPostProcessorTag());
			AppLogger.info(TAG, "Updating download id: " + id);

			// Update the download id in managed application table for this
			// package
			DatabaseManager.updateDownloadId(packageName, id);

			// Each queueing path clears the stop flag, enqueues the id, then attaches a
			// notification listener labelled with the display name.
			downloadManager2.clearStopFlag();
			downloadManager2.enqueue(id);
			DownloadNotificationListener downloadListener = new DownloadNotificationListener(
					downloadInfo.getDisplayName());

			downloadManager2.addListener(id, downloadListener);
		} catch (DownloadException e) {
			AppLogger.error(TAG, e.getMessage(), e);
			// Get the existing download id
			long id = e.getCode();
			// Update the download id in managed application table for this
			// package
			DatabaseManager.updateDownloadId(packageName, id);
			// The state picks one of three paths: COMPLETE; NOT_STARTED, USER_PAUSED or ONGOING;
			// or any other state, which is treated as downloaded.
			DownloadState downloadState = downloadManager2.getStatus(id);
			if (downloadState == DownloadState.COMPLETE) {
				// Check if the file exists in the downloaded path
				AppLogger.debug(TAG, "Download state of " + packageName + " is COMPLETE");
				String filePath = dbHelper.getDownloadedFilePath(packageName);
				// This is true only when filePath is null, so the null case is logged and no
				// install or requeue happens.
				if (StringUtils.equalsIgnoreCase(filePath, null)) {
					AppLogger.error(TAG,
							"Downloaded file path in managed application table is null for "
									+ packageName);
				} else {
					AppLogger.debug(TAG,
							"Downloaded file path in managed application table is not null for "
									+ packageName);
					// A COMPLETE state alone is not trusted; the stored file must still exist on
					// disk before an install is attempted.
					boolean fileExists = new File(filePath).exists();

					if (fileExists) {
						AppLogger.debug(TAG, "Download file exists");
						AppLogger.debug(TAG,
								"The requested apk is already downloaded but not installed with state in download table as "
										+ downloadState);
						List<ManagedApplication> apps = dbHelper.getApplicationInfo(packageName);
						// The status is set to INSTALL_PENDING only when a managed application row
						// exists for the package.
						if (apps != null && apps.size() > 0) {
							DatabaseManager.updateStatusByBundle(packageName,
									ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
						}
						EdmFactory
								.getInstance()
								.edmManager
								.installApp(
										ApplicationInstaller.EXTERNAL_STORAGE_LOCATION
												+ downloadInfo.getDisplayName(), packageName);
						MainApplication.getInstance().scheduleAppInstaller();
					} else {
						AppLogger.debug(TAG,
								"Download file does not exist. It will be re-enqueued for download.");
						// The state is reset to NOT_STARTED and the completed bytes to zero, so
						// the missing file is fetched again from the start rather than resumed.
						DatabaseManager
								.updateDownloadState(id, DownloadState.NOT_STARTED.ordinal());
						DatabaseManager.resetCompletedBytes(id);
						downloadManager2.clearStopFlag();
						downloadManager2.enqueue(id);
						DownloadNotificationListener downloadListener = new DownloadNotificationListener(
								downloadInfo.getDisplayName());
						downloadManager2.addListener(id, downloadListener);
					}
				}
			} else if (downloadState == DownloadState.NOT_STARTED
					|| downloadState == DownloadState.USER_PAUSED
					|| downloadState == DownloadState.ONGOING) {
				// These states are resumed under the same id with no reset of progress.
				AppLogger.info(TAG, "Found app " + packageName + " in downloads table in state "
						+ downloadState + ". It will be re-enqueued for download.");
				downloadManager2.clearStopFlag();
				downloadManager2.enqueue(id);
				DownloadNotificationListener downloadListener = new DownloadNotificationListener(
						downloadInfo.getDisplayName());
				downloadManager2.addListener(id, downloadListener);
			} else {
				AppLogger.debug(TAG,
						"The requested apk is already downloaded but not installed with state in download table as "
								+ downloadState);
				List<ManagedApplication> apps = dbHelper.getApplicationInfo(packageName);
				if (apps != null && apps.size() > 0) {
					// Update status as INSTALL_PENDING
					DatabaseManager.updateStatusByBundle(packageName,
							ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
				}
				EdmFactory
						.getInstance()
						.edmManager
						.installApp(
								ApplicationInstaller.EXTERNAL_STORAGE_LOCATION
										+ downloadInfo.getDisplayName(), packageName);
				MainApplication.getInstance().scheduleAppInstaller();
			}
		} catch (Exception e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

}
