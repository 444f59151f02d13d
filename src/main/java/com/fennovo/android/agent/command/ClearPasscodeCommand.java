/*
 * Clears the device passcode through DeviceCommands and turns a failed attempt into a
 * ManagementException that carries an internal error, so a failure never comes back as a plain
 * false.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.madp.logging.AppLogger;

public final class ClearPasscodeCommand extends FennoVoCommand {
    private static final String TAG = "ClearPasscode";
    /**
     * Used both as the exception text and as the reason inside the internal error.
     */
    private static final String CLEAR_PASSCODE_FAILURE_REASON = "Failed to clear passcode. Passcode has been reset to 0000";

    public ClearPasscodeCommand(Context context, String uuid) {
        super(context, uuid);
    }

    @Override
    protected final boolean runCommand(String parameters) throws ManagementException {
        AppLogger.debug(TAG, "Clearing passcode");

        // An empty string is passed to clearDevicePasscode as the passcode value.
        boolean successful = new DeviceCommands(context).clearDevicePasscode("");
        AppLogger.debug(TAG, successful ? "Password cleared" : "Error while clearing password");

        // On failure the method throws instead of returning, so reaching the return means
        // successful is true.
        if (!successful) {
            ErrorInfo errorInfo = ErrorCatalog.getInstance().createInternalError(CLEAR_PASSCODE_FAILURE_REASON);
            throw new ManagementException(CLEAR_PASSCODE_FAILURE_REASON, errorInfo);
        }

        return successful;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
