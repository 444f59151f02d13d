/*
 * Asks the app compliance service to start, then acknowledges the command through the shared
 * acknowledgement helper.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.services.AppComplianceService;
import com.fennovo.android.madp.logging.AppLogger;

public final class AppComplianceUpdateCommand extends FennoVoCommand {

    private static final String TAG = "AppComplianceUpdate";

    public AppComplianceUpdateCommand(Context context, String uuid) {
        super(context, uuid);
    }

    @Override
    protected final boolean runCommand(String parameters) {
        AppLogger.debug(TAG, "Updating App Compliance");

        AppComplianceService.startService(context);
        // Success is reported as soon as the service start is requested, without waiting for the
        // compliance update to finish.
        return Boolean.TRUE;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK for command [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
