/*
 * After system boot completes, warms the installed-app cache, restarts the boot service, sends the
 * app's own boot-completed broadcast through broadcastToSelf, launches network statistics
 * collection and starts the corporate SIM check service, in that order. Any other action is logged
 * and ignored.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.CorporateSimCheckService;
import com.fennovo.android.agent.services.DevicebootIntentService;
import com.fennovo.android.agent.services.NetworkStatsIntentService;
import com.fennovo.android.madp.logging.AppLogger;

public class DeviceBootReceiver extends BroadcastReceiver {

    /**
     * Action of the internal broadcast sent after boot; it is a different string from the system's
     * android.intent.action.BOOT_COMPLETED.
     */
    public static final String ACTION_BOOT_COMPLETED = "com.fennovo.ACTION_BOOT_COMPLETED";

    private AgentPreferences settings = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        settings = new AgentPreferences(context);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            AppLogger.debug("DeviceAgent", "Device boot received");
            // Called only to create the shared instance; the return value is discarded.
            InstalledAppCache.getInstance();
            DevicebootIntentService.restart(context);

            Intent bootCompletedIntent = new Intent();
            bootCompletedIntent.setAction(ACTION_BOOT_COMPLETED);
            MainApplication.getInstance().broadcastToSelf(bootCompletedIntent);
            NetworkStatsIntentService.launchAtBoot(context);
            Intent serviceIntent = new Intent(context,
                    CorporateSimCheckService.class);
            context.startService(serviceIntent);

        } else {
            AppLogger.debug("DeviceAgent",
                    "Recieved unexpected intent " + intent.toString());
        }
    }
}
