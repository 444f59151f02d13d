/*
 * Clears the device passcode by passing the payload to DeviceCommands.resetPasscode and using that
 * call's boolean as the command result. An MdmException is rethrown as DownloadException, with its
 * message appended to passcodeResetError. The acknowledgement is always sent with the given
 * responseXml.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.DownloadException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.madp.logging.AppLogger;

public final class ResetPasscodeCommand extends FennoVoCommand {

    private static final String TAG = "ResetPasscode";

    public ResetPasscodeCommand(Context context, String commandUUID) {
        super(context, commandUUID);
    }

    @Override
    protected final boolean runCommand(String payload) throws ManagementException {

        AppLogger.debug(TAG, "Clearing existing passcode");

        try {
            DeviceCommands deviceCommands = new DeviceCommands(context);
            // The result is returned directly, so a false from resetPasscode reports failure
            // without any exception or error info being built.
            return deviceCommands.resetPasscode(payload);
        } catch (MdmException ex) {
            ErrorInfo errorInfo = ErrorCatalog.appendMessage( ErrorCatalog.getInstance().passcodeResetError, ex.getMessage());
            // Unlike the sibling commands, this wraps no cause, and only the message of the
            // MdmException is carried over.
            throw new DownloadException(ex.getMessage(), errorInfo);
        }
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {

        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);

    }
}
