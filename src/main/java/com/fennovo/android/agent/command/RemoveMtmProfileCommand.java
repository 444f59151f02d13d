/*
 * Handles removal of an MTM profile by having MtmProfileHandler send a response for one fixed
 * corporate-data deletion action. The profile identifier received is only logged. Any exception is
 * rethrown as KioskException with provisioningRemoveError appended, and the acknowledgement is
 * always sent with the given responseXml.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.MtmProfileHandler;
import com.fennovo.android.madp.logging.AppLogger;

public final class RemoveMtmProfileCommand extends FennoVoCommand {

	private static final String TAG = "RemoveMtmProfile";

	public RemoveMtmProfileCommand(Context context, String commandUUID) {
		super(context, commandUUID);
	}

	@Override
	protected final boolean runCommand(String profileIdentifier) throws ManagementException {

		AppLogger.debug(TAG, "Removing " + profileIdentifier + " profile");

		try {
			MtmProfileHandler mtmProfileHandler = new MtmProfileHandler(context);
			// The identifier is not passed here. Every call sends the same fixed action, whichever
			// profile was named.
			mtmProfileHandler.sendProfileRemovalResponse("fennovo.android.intent.action.DELETE_CORPORATE_DATA");
		}  catch (Exception ex) {
			ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().provisioningRemoveError, ex.getMessage());
			// Wraps ex's cause rather than ex, so the cause is null when ex has none.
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
