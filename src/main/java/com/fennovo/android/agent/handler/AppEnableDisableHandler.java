/*
 * Asks another component to enable or disable a list of app packages on the device. When the
 * DeviceInfo flag read by isSafeFlagSet is set, it broadcasts an intent carrying the package type,
 * the action and the package list. The intent goes to a ProfileReceiver class inside a package
 * name built from the manufacturer name. Otherwise, when isHtcFlagSet is set, the list and action
 * go to HtcManager. With neither flag set, nothing happens.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;

public final class AppEnableDisableHandler {
    private static final String TAG = "AppEnableDisableHandler";

    /**
     * Used both to build the DeviceInfo flag readers and to reach the application context for the
     * broadcast.
     */
    private Context context;

    public AppEnableDisableHandler(final Context context) {
        this.context = context;
    }

    /**
     * A null packageList ends the call before any flag is read. packageType and action are passed
     * on as given. The second DeviceInfo is only built when the first flag is clear, so at most
     * one of the two paths runs.
     */
    public final void sendEnableDisableMessage(final String packageType, final ArrayList<String> packageList, final String action) {
        // Invalid user input. Cannot Proceed Further
        if (packageList == null) {
            AppLogger.debug(TAG, "Minimum required params are null. Can't send this message to EDM application");
            return;
        }
        if (new DeviceInfo(context).isSafeFlagSet()) {
            AppLogger.debug(TAG, "Sending Intent to SAFE Application to enable/disable applications from device");
            final Intent intent = new Intent();
            intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
            String contentSender_sec = CommonUtils.getManufacturer();
            // With no manufacturer name, no target class can be built, so the request is logged
            // and dropped.
            if (contentSender_sec != null) {
                // The target is package com.fennovo.android.<manufacturer> with class <that
                // package>.receiver.ProfileReceiver. The broadcast therefore goes only to that
                // manufacturer-specific app.
                intent.setClassName("com.fennovo.android." + contentSender_sec, "com.fennovo.android." + contentSender_sec
                        + ".receiver.ProfileReceiver");
                AppLogger.debug(TAG, "package: com.fennovo.android." + contentSender_sec + " class: com.fennovo.android." + contentSender_sec
                        + ".receiver.ProfileReceiver");
                intent.putExtra("msg_type", packageType);
                intent.putExtra("action_on_msg", action);
                intent.putStringArrayListExtra("package_name", packageList);
                // The second argument is a receiver permission, so only a receiver that holds it
                // gets the intent.
                context.getApplicationContext().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
            } else {
                AppLogger.debug(TAG, "Manufacturer is null");
            }
        } else if (new DeviceInfo(context).isHtcFlagSet()) {
            HtcManager.enableDisableApps(packageList, action);
        }
    }
}
