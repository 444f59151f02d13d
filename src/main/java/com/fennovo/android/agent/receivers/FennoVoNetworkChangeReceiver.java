/*
 * On each connectivity change, reads the current network type and checks it against the default
 * download policy. When there is no network, a disallowed non-Wi-Fi network or a disallowed
 * roaming network, it only logs. Otherwise it queries the downloads provider for every failed
 * download. For each one, it marks the download user-paused in the agent database, sets its
 * install status to downloading and cancels its notification. It then resumes the download through
 * DownloadManager and attaches a notification listener named after it.
 */
package com.fennovo.android.agent.receivers;

import android.database.Cursor;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.utils.DownloadNotificationListener;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.config.DefaultDownloadConfig;
import com.fennovo.android.madp.downloads.config.DownloadConfig;
import com.fennovo.android.madp.downloads.contract.DownloadsContract;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.utilities.AbstractNetworkChangeReceiver;
import com.fennovo.android.madp.utilities.NetworkType;
import com.fennovo.android.madp.utilities.WhereClauseBuilder;

public class FennoVoNetworkChangeReceiver extends AbstractNetworkChangeReceiver {

    private static final String TAG = FennoVoNetworkChangeReceiver.class.getSimpleName();

    @Override
    protected void onConnectivityChange() {
        AppLogger.debug(TAG, "onConnectivityChange called");
        NetworkType networkType = AbstractNetworkChangeReceiver.getNetworkType(
                MainApplication.getAppContext());
        // A new DefaultDownloadConfig is built on every call, so the Wi-Fi and roaming flags come
        // from its defaults.
        DownloadConfig downloadConfig = new DefaultDownloadConfig();
        // The branches are checked in order, so no network wins over the policy rules. For
        // example, roaming under a Wi-Fi-only policy is caught by the Wi-Fi rule before the
        // roaming rule.
        if (networkType == NetworkType.NONE) {
            AppLogger.debug(TAG, "Lost connectivity. Stopping download manager service");
        } else if (downloadConfig.allowDownloadsOnlyOnWifi() && networkType != NetworkType.WIFI) {
            AppLogger.debug(TAG, "Not connected to wifi, but policy allows downloads only on " +
                    "wifi. Stopping download manager service");
        } else if (downloadConfig.disallowDownloadsWhenRoaming() &&
                networkType == NetworkType.MOBILE_ROAMING) {
            AppLogger.debug(TAG, "In roaming network, but policy does not allow download when " +
                    "roaming. Stopping download manager service");
        } else {
            AppLogger.debug(TAG, "Received network connection, resuming failed downloads.");
            // States are stored as enum ordinals, so the filter compares STATE with
            // FAILED.ordinal(). Reordering the DownloadState constants would change which rows
            // match.
            WhereClauseBuilder whereClause = new WhereClauseBuilder()
                    .appendRaw("STATE")
                    .equalTo(Integer.valueOf(DownloadsContract.DownloadState.FAILED.ordinal()));
            Cursor cursor = MainApplication.getAppContext().getContentResolver().query
                    (DownloadManager.DOWNLOADS_URI,
                            DownloadsContract.DownloadProjection.COMPLETE_PROJECTION,
                            whereClause.toString(), null, null);
            // moveToFirst returns false on an empty result, which is logged as an error, and the
            // cursor is still closed below.
            if (cursor.moveToFirst()) {
                do {
                    int downloadId = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The row is moved from failed to user-paused in the agent database before
                    // resume is called on the same id.
                    DatabaseManager.getInstance(MainApplication.getAppContext())
                            .updateDownloadState(downloadId, DownloadsContract.DownloadState
                                    .USER_PAUSED.ordinal());
                    DatabaseManager.getInstance(MainApplication.getAppContext())
                            .updateStateByDownloadId(downloadId,
                                    ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);

                    AppLogger.debug(TAG, "Cancelling notification of download id: " + downloadId);
                    NotificationHelper.cancelNotification(downloadId);

                    DownloadManager downloadManager = DownloadManager.getInstance();
                    downloadManager.resume(downloadId);
                    // The display name comes from the cursor's current row, so it is read before
                    // moveToNext advances to the next download.
                    downloadManager.addListener(downloadId,
                            new DownloadNotificationListener(cursor.getString(cursor
                                    .getColumnIndex("DISPLAY_NAME"))));
                } while (cursor.moveToNext());
            } else {
                AppLogger.error(TAG, "Received empty cursor");
            }
            cursor.close();
        }
    }
}
