/*
 * Forwards an incoming Intent to CommunicationService when the caller, or this app itself, holds
 * the SECURE_ENTERPRISE permission. Otherwise it logs and drops the request.
 */
package com.fennovo.android.agent.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennovo.android.agent.services.CommunicationService;
import com.fennovo.android.madp.logging.AppLogger;

public final class OneMRequestHelper {

    private static final String TAG = "OneMRequestHelper";

    /**
     * checkCallingOrSelfPermission also succeeds outside an IPC call, because it then checks this
     * app's own permissions.
     */
    public static void forwardIfAuthorized(Context context, Intent intent) {
        AppLogger.debug(TAG, "Verifying caller's and agent permission");
        // Only callers holding the enterprise permission are forwarded to the communication service.
        boolean callerPermitted = (context
                .checkCallingOrSelfPermission("com.fennovo.admin.SECURE_ENTERPRISE") == PackageManager.PERMISSION_GRANTED);
        if (callerPermitted) {
            AppLogger.debug(TAG, "Permission verified. Safe use.. Starting OneMBrowser Service");
            // Forwards the same intent, addressing the service by this package's name plus
            // ".services.CommunicationService".
            CommunicationService
                    .startServiceWithWakeLock(context,
                            intent,
                            context.getPackageName()
                                    + ".services.CommunicationService");
        } else {
            // Permission check failed, so the request is not processed.
            AppLogger.debug(TAG,
                    "Malicious caller application detected.. I can't do this job.");
        }
    }
}
