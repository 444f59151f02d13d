/*
 * Removes a content-management profile by identifier through ContentMgtProfileHandler, then uses a
 * second handler instance to announce the removal. The announcement runs only if removeProfiles
 * returned without throwing. Any exception from either call is rethrown as KioskException with
 * provisioningRemoveError appended. The acknowledgement is always sent with the given responseXml.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.ContentMgtProfileHandler;
import com.fennovo.android.madp.logging.AppLogger;

public final class RemoveContentMgtProfileCommand extends FennoVoCommand {

	private static final String TAG = "RemoveContentMgtProfile";

	public RemoveContentMgtProfileCommand(Context context, String commandUUID) {
		super(context, commandUUID);
	}

	@Override
	protected final boolean runCommand(String profileIdentifier) throws ManagementException {

		AppLogger.debug(TAG, "Removing " + profileIdentifier + " profile");

		try {
			/** calling the removeProfiles method from ContentMgtProfileHandler class to remove the profile*/
			new ContentMgtProfileHandler(context).removeProfiles(profileIdentifier);
			// This is reached only after removal succeeded, so no removal notice goes out when
			// removal failed.
			new ContentMgtProfileHandler(context).notifyProfileRemoved();
		} catch (Exception ex) {
			ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().provisioningRemoveError, ex.getMessage());
			// The cause passed is ex's own cause, so it is null when ex has none.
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
