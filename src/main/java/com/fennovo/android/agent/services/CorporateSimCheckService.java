/*
 * Reacts to SIM state changes for corporate SIMs; onStartCommand reads an ABSENT extra to tell
 * removal from load. On removal, it compares stored SIM records with the SIMs now present and
 * shows a notification when a stored corporate SIM is gone. It then broadcasts a SIM-absent
 * action. Otherwise it runs the corporate SIM presence check and broadcasts a SIM-loaded action.
 */
package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

public class CorporateSimCheckService extends Service {

    private static final String TAG = CorporateSimCheckService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug(TAG, "starting CorporateSimCheckService");
        boolean isCorporateSim = false;
        // The removal branch needs extras on the intent and an ABSENT extra equal to "ABSENT"
        // ignoring case; any other intent takes the loaded branch.
        if (intent.getExtras() != null && "ABSENT".equalsIgnoreCase(intent.getStringExtra("ABSENT"))) {

            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance()
                    .getApplicationContext());

            // When ownership is unset or the device lacks telephony, the removal path does
            // nothing, not even the absent broadcast.
            if (deviceStatusPrefs.getDeviceOwnership() != null && CommonUtils.hasTelephonyFeature()) {
                // Both ownership branches run the same removal check and notification; only the
                // log lines differ.
                if (deviceStatusPrefs.getDeviceOwnership().contains("Corporate")) {
                    isCorporateSim = isCorporateSimRemoved();

                    if (isCorporateSim) {
                        // The helper instance is built and discarded before the static
                        // notification call.
                        new NotificationHelper(this, NotificationHelper.NotificationChannelType.GENERAL);
                        NotificationHelper.showCorporateSimNotification(MainApplication.getInstance().getApplicationContext().
                                        getString(R.string.title_corporate_sim),
                                MainApplication.getInstance().getApplicationContext().getString(R.string.notification_corporate_sim_absent));
                    } else {
                        AppLogger.debug(TAG, "Removed SIM is not corporate");
                    }
                } else {
                    if (isCorporateSimRemoved()) {
                        AppLogger.debug(TAG, "Corporate sim is removed from device. Showing notification");
                        new NotificationHelper(this, NotificationHelper.NotificationChannelType.GENERAL);
                        NotificationHelper.showCorporateSimNotification(MainApplication.getInstance().getApplicationContext().
                                        getString(R.string.title_corporate_sim),
                                MainApplication.getInstance().getApplicationContext().getString(R.string.notification_corporate_sim_absent));
                    } else {
                        AppLogger.debug(TAG, "Removed SIM is not corporate");
                    }
                }
                // Sent whether or not a corporate SIM was found missing.
                sendBroadcast(new Intent("com.fennovo.android.agent.action.sim.absent"));
            }
        } else {
            AppLogger.debug(TAG, "checking checkCorporateSimPresent");
            CommonUtils.checkCorporateSimPresent();
            sendBroadcast(new Intent("com.fennovo.android.agent.action.sim.loaded"));
        }

        // START_NOT_STICKY means the system does not recreate the service after a kill unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy called");
    }

    /**
     * This method check if corporate sim removed from device or not
     *
     * @return boolean , true if removed else false
     */
    private boolean isCorporateSimRemoved() {

        // The stored SIM list; null means nothing is recorded.
        List<SimInfo> simInfoList = DatabaseManager.getInstance(this).getAllSimInfo();
        boolean isCorporateSimRemoved = false;

        if (simInfoList != null) {
            for (SimInfo simInfo : simInfoList) {
                if (simInfo.isCorporateSim()) {
                    AppLogger.debug(TAG, "Corporate sim found in db. Checking if it is removed.");
                    // Stops at the first corporate record whose index and ICC are not currently
                    // present; for example, a stored corporate SIM at index 1 that is no longer
                    // present gives true.
                    if (!CommonUtils.isCorporateSimPresent(simInfo.getSimIndex(), simInfo.getSimIcc())) {
                        isCorporateSimRemoved = true;
                        break;
                    }
                } else {
                    AppLogger.debug(TAG, "Sim is not corporate owned");
                }
            }
        } else {
            AppLogger.debug(TAG, "No sim info found in db");
        }

        // Returns false when the list is null or empty, holds no corporate entries, or all
        // corporate SIMs are still present.
        return isCorporateSimRemoved;
    }


}
