/*
 * Deletes a browser profile by identifier through OneMBrowserProfileHandler and reports success.
 * Only UploadException is converted, into KioskException with provisioningRemoveError appended.
 * Any unchecked exception passes through unchanged. The acknowledgement is always sent with the
 * given responseXml.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.handler.OneMBrowserProfileHandler;
import com.fennovo.android.madp.logging.AppLogger;

public final class RemoveOneMBrowserProfileCommand extends FennoVoCommand {

	private static final String TAG = "RemoveOneMBrowserProfile";

	public RemoveOneMBrowserProfileCommand(Context context, String commandUUID) {
		super(context, commandUUID);
	}

	@Override
	protected final boolean runCommand(String profileIdentifier) throws ManagementException {

		AppLogger.debug(TAG, "Removing " + profileIdentifier + " profile");

		try {
			OneMBrowserProfileHandler oneMBrowserProfileHandler = new OneMBrowserProfileHandler(context);
			// True is returned only if this call completes, and the identifier is passed exactly
			// as received.
			oneMBrowserProfileHandler.deleteBrowserProfile(profileIdentifier);
		}  catch (UploadException ex) {
			ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().provisioningRemoveError, ex.getMessage());
			// The cause given is ex's own cause, so it is null when ex has none.
			throw new KioskException(ex.getMessage(), errorInfo, ex.getCause());
		}
		return true;
	}

	@Override
	protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

		AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
	}
}
