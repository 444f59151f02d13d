/*
 * Logs the package name taken from each broadcast's data uri, then hands the original intent to
 * AppInstallUninstallCheckerService, started under a wake lock.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.services.AppInstallUninstallCheckerService;
import com.fennovo.android.madp.logging.AppLogger;

public class AppInstallUninstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallUninstallReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // getData() must be non-null here; package broadcasts carry a package: uri whose
        // scheme-specific part is the package name.
        AppLogger.debug(TAG, "Package Name: "+intent.getData().getSchemeSpecificPart());
        AppInstallUninstallCheckerService.startServiceWithWakeLock(context, intent,
                "com.fennovo.android.agent.services.AppInstallUninstallCheckerService");
    }
}
