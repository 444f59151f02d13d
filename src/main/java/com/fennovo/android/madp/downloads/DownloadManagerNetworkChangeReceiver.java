package com.fennovo.android.madp.downloads;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.utilities.AbstractNetworkChangeReceiver;
import com.fennovo.android.madp.utilities.NetworkType;

public class DownloadManagerNetworkChangeReceiver extends AbstractNetworkChangeReceiver {

	private static final String TAG = DownloadManagerNetworkChangeReceiver.class.getSimpleName();

	@Override
	protected void onConnectivityChange() {
		DownloadManager downloadManager = DownloadManager.getInstance();
		if (downloadManager == null) {
			AppLogger.debug(TAG, "Download manager not yet inited. Doing nothing!");
			return;
		}
		NetworkType networkType = AbstractNetworkChangeReceiver.getNetworkType(downloadManager.context);
		// drop any pending callbacks, including a previously scheduled
		// delayed task.
		downloadManager.mainHandler.removeCallbacksAndMessages(null);
		if (networkType == NetworkType.NONE) {
			// we don't have network.. just terminate the download manager
			// service.
			AppLogger.debug(DownloadManager.TAG, "Lost connectivity. Stopping download manager service");
			downloadManager.stopService(true);
		} else if ((downloadManager.queue.allowDownloadsOnlyOnWifi() && networkType != NetworkType.WIFI)) {
			// downloads are allowed only when user is connected to a wifi, but
			// the
			// user is currently not on wifi.
			// just terminate the download manager service.
			AppLogger.debug(DownloadManager.TAG,
					"Not connected to wifi, but policy allows downloads only on wifi. Stopping download manager service");
			downloadManager.stopService(true);
		} else if (downloadManager.queue.disallowDownloadsWhenRoaming() && networkType == NetworkType.MOBILE_ROAMING) {
			// downloads are not allowed when user is roaming. But user is
			// currently
			// on roaming network. So terminate the download service.
			AppLogger.debug(DownloadManager.TAG,
					"In roaming network, but policy does not allow download when roaming. Stopping download manager service");
			downloadManager.stopService(true);
		} else {
			// the user has network and the policy allows it,
			// so we stop the download manager only temporarily.
			AppLogger.debug(DownloadManager.TAG,
					"Connectivity changed. Temporarily stopping download manager service");
			downloadManager.stopService(true);
			// run the follow-up task after 30 seconds
			downloadManager.mainHandler.postDelayed(new ConnectivityRestartTask(downloadManager), 30000);
		}
	}
}
