/*
 * Builds a restriction report in answer to a server query and returns it as the ack. runCommand
 * picks one of two RestrictionHandler builders by its parameter, passing the command uuid, the FCM
 * registration id and the UDID, and keeps the plist that comes back. acknowledgeToServer reads
 * that field, so it must follow runCommand on the same instance.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Answers a restriction query ("Restrictions" or AFWRestrictions). The restrictions plist becomes
 * the ack body in place of the default message.
 */
public final class RestrictionInformationCommand extends FennoVoCommand {

    private static final String TAG = "RestrictionInformation";
    /**
     * Stays null until one of the builders returns; its value then replaces the ack body.
     */
    private String restrictionResponse = null;

	public RestrictionInformationCommand(Context context, String uuid) {
		super(context, uuid);
	}

	@Override
	protected boolean runCommand(String parameter) throws ManagementException {
		AppLogger.debug(TAG, "Fetching restriction information");

		// Never changed; a failure is reported only through the exception.
		boolean success = true;
		try {
			RestrictionHandler handler = new RestrictionHandler(context);
			// "Restrictions" answers with the device restrictions, AFWRestrictions with the owner ones.
			if (Constants.RequestType.DEVICE_RESTRICTION_INFORMATION.equals(parameter)) {
				restrictionResponse = handler.buildAcknowledgementPlist(commandUuid,
						agentPreferences.getFcmRegistrationId(), DeviceInfo.getUdid(context));
			} else {
            restrictionResponse = handler.buildStoredAcknowledgementPlist(commandUuid,
					   agentPreferences.getFcmRegistrationId(), DeviceInfo.getUdid(context));
			}

		} catch (MdmException exception) {
			ErrorInfo errorInfo = ErrorCatalog.getInstance().queryRestrictionsError;
			// Wraps the handler's failure in the query-restrictions error, keeping its message and
			// passing on the MdmException's own cause rather than the exception itself.
			throw new ManagementException(exception.getMessage(), errorInfo, exception.getCause());
		}
		
		return success;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

        // If runCommand threw before assigning the plist, the incoming responseXml is sent
        // unchanged.
        if (restrictionResponse != null)
            responseXml = restrictionResponse;

		AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
	}

}
