/*
 * Removes one compliance rule by identifier and then brings the state that depends on the
 * remaining rules up to date. After DeviceComplianceHandler removes the rule, an intent is
 * broadcast to the app itself. The container lock flag is cleared if no locked-container violation
 * remains, and the non-compliant notification is cancelled if the device no longer counts as
 * non-compliant. Battery monitoring stops when no battery percentage rule is left. Any exception
 * is rethrown as KioskException with provisioningRemoveError, and the acknowledgement is always
 * sent as given.
 */
package com.fennovo.android.agent.command;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.DeviceComplianceHandler;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class RemoveComplianceCommand extends FennoVoCommand {

    private static final String TAG = RemoveComplianceCommand.class.getSimpleName();

    public RemoveComplianceCommand(Context context, String commandUUID) {
        super(context, commandUUID);
    }

    /**
     * The payload string passed in is used directly as the compliance identifier.
     */
    @Override
    protected boolean runCommand(String complianceIdentifier) throws ManagementException {

        AppLogger.debug(TAG, "Removing " + complianceIdentifier + " compliance");

        try {
            DeviceComplianceHandler deviceComplianceHandler = new DeviceComplianceHandler(context);

            /**
             * Remove compliances
             */
            deviceComplianceHandler.removeCompliance(complianceIdentifier);

            DeviceComplianceHandler handler = new DeviceComplianceHandler(context);
            Intent intent = new Intent();
            intent.setAction("com.fennovo.agent.compliance.ACTION_COMPLIANCE_ADDED");
            // The broadcast is sent only after removeCompliance has returned, so receivers see the
            // reduced rule set.
            MainApplication.getInstance().broadcastToSelf(intent);
            /**
             * If container lock was removed,
             * initiating its unlock process
             */
            if (!CommonUtils.hasLockedContainerViolation(MainApplication.getInstance())) {
                // The flag is only cleared here, never set. A remaining locked-container violation
                // leaves it as it was.
                new AgentPreferences(context).setContainerLocked(false);
            }
            /**
             * Cancelling the notification when the device is no longer non-compliant.
             */
            if (!CommonUtils.hasNonCompliantDevice(MainApplication.getInstance())) {
                NotificationHelper.cancelNotification(NotificationHelper.NON_COMPLIANT_NOTIFICATION_ID);
            }
            // This check runs last, so it reflects the rule set after the removal.
            if(!CommonUtils.hasBatteryPercentageRule())
                MainApplication.getInstance().cancelBatteryMonitoring();


        } catch (Exception ex) {
            // Exception is caught broadly, so a failure in any of the follow-up checks is also
            // reported as a removal error, even though the rule may already be gone.
            ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance()
                    .provisioningRemoveError, ex.getMessage());
            // The cause given is ex's own cause, not ex, so it is null when ex has none.
            throw new KioskException(ex.getMessage(), errorInfo, ex.getCause());
        }
        return true;
    }

    @Override
    protected void acknowledgeToServer(String serviceUrl, String responseXml) {

        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance()
                .sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
    }
}
