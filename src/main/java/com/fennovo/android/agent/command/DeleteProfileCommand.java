/*
 * Removes the profile named by the command argument through ProfileCommands and reports an
 * UploadException as a KioskException carrying the profile removal error.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.handler.ProfileCommands;
import com.fennovo.android.madp.logging.AppLogger;

public final class DeleteProfileCommand extends FennoVoCommand {
    private static final String TAG = "DeleteProfile";

    public DeleteProfileCommand(Context context, String uuid) {
        super(context, uuid);
    }

    /**
     * @param profileIdentifier ProfileIdentifier of the profile to remove
     * @return boolean {true once the profile is removed}
     * @throws ManagementException {if profile could not be removed }
     */
    @Override
    protected final boolean runCommand(String profileIdentifier) throws ManagementException {
        AppLogger.debug(TAG, "Removing " + profileIdentifier + " profile");

        try {
            // The base class's command context is passed along, so the removal runs under this
            // command's context.
            new ProfileCommands(context, super.getCommandContext()).removeProfile(profileIdentifier);
        } catch (UploadException e) {
            // The upload failure message is appended to provisioningRemoveError, and the original
            // cause is kept on the new exception.
            ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().provisioningRemoveError,
                    e.getMessage());
            throw new KioskException(e.getMessage(), errorInfo, e.getCause());
        }

        // Reached only when removeProfile returned without an UploadException.
        return true;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
