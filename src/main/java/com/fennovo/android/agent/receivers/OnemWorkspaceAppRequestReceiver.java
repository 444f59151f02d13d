/*
 * Starts a service for each broadcast only after checkCallingOrSelfPermission reports the
 * SECURE_ENTERPRISE permission as granted; otherwise it logs and returns. The OnemWorkspace app
 * request action goes to OnemWorkspaceAppRequestService, and every other action goes to
 * CommunicationService. Each service is started through its own wake-lock helper.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennovo.android.agent.services.CommunicationService;
import com.fennovo.android.agent.services.OnemWorkspaceAppRequestService;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Receives requests from the OnemWorkspace application and starts the matching service.
 */
public class OnemWorkspaceAppRequestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String SAFE_USE_PERMISSION = "com.fennovo.admin.SECURE_ENTERPRISE";
        AppLogger.debug("OneMWorkspaceRequestHelper", "Verifying caller's and agent permission");

        boolean signatureCheckPassed = (context.checkCallingOrSelfPermission(SAFE_USE_PERMISSION) == PackageManager.PERMISSION_GRANTED);
        if (!signatureCheckPassed) {
            AppLogger.debug("OneMWorkspaceRequestHelper", "Malicious caller application detected.. I can't do this job.");
            return;
        }

        if ("fennovo.appwrapping.intent.action.ONEMWORKSPACE_APP_REQUEST".equals(intent.getAction())) {
            AppLogger.debug("OneMWorkspaceRequestHelper", "OnemWorkspace app is requesting for apps");
            // The service name is the running app's package name plus
            // .services.OnemWorkspaceAppRequestService. For example, com.example.app gives
            // com.example.app.services.OnemWorkspaceAppRequestService.
            OnemWorkspaceAppRequestService.startWithWakeLock(context, intent,
                    context.getPackageName() + ".services.OnemWorkspaceAppRequestService");
        } else {
            AppLogger.debug("OneMWorkspaceRequestHelper", "Permission verified. Safe use.. Starting Communication Service");
            CommunicationService.startServiceWithWakeLock(context, intent,
                    context.getPackageName() + ".services.CommunicationService");
        }
    }
}
