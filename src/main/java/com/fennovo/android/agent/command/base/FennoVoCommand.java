/*
 * Base for regular commands: execute runs the subclass's runCommand, turns the outcome into an
 * acknowledged or error plist, and hands it to the subclass's acknowledgeToServer with the stored
 * DC URL. A ManagementException is caught, and its ErrorInfo is added to the inherited error list
 * that feeds ErrorCommandResponse. initCommandContext is called from the BaseCommand constructor,
 * so the command context exists before any subclass constructor body runs.
 */
package com.fennovo.android.agent.command.base;

import android.content.Context;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;

public abstract class FennoVoCommand extends BaseCommand {
	private static final String TAG = "FennoVoCommand";

	protected FennoVoCommand(Context context, String commandUuid) {
		super(context, commandUuid);
	}

	@Override
	protected abstract boolean runCommand(String parameters) throws ManagementException;

	@Override
	protected abstract void acknowledgeToServer(String serviceUrl, String responseXml);

	@Override
	protected void initCommandContext(Context context) {
		// This runs during super construction, so subclass fields are still unset at this point.
		this.commandContext = new CommandContext(context, this);
	}

	/**
	 * Runs the command and acknowledges the result to the server.
	 * @param parameters
	 */
	public final void execute(final String parameters) {
		// It stays false when runCommand throws, which routes execution to the error response.
		boolean success = false;

		try {
			success = runCommand(parameters);
		} catch (final ManagementException me) {
			AppLogger.error(TAG, "Exception executing command [" + parameters
					+ "]", me);
			// add the error info to the current list of error
			// information.
			super.addError(me.getError());
		}

		if (success) {
			String communicationMode = DatabaseManager.getInstance(context)
					.getUserProfileValue("CommunicationMode");
			// The registration ID defaults to the device UDID and becomes the FCM token only when
			// the stored CommunicationMode matches FCM mode, ignoring case.
			String registrationId = DeviceInfo.getUdid(context);
			if (Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue()
					.equalsIgnoreCase(communicationMode)) {
				registrationId = new AgentPreferences(context)
						.getFcmRegistrationId();
			}

			response = new AcknowledgedCommandResponse(commandUuid,
					deviceUdid, registrationId);
		} else {
			// If runCommand returned false without throwing, errors may be null, which gives an
			// empty ErrorChain. The error path always reports the FCM token, whatever the
			// communication mode.
			response = new ErrorCommandResponse(commandUuid,
					deviceUdid, agentPreferences.getFcmRegistrationId(), "", errors);
		}

		if (success) {
			AppLogger.debug(TAG, "Command [" + parameters
					+ "] executed successfully");
		} else {
			AppLogger.debug(TAG, "Command [" + parameters + "] failed");
		}

		// send the command status to the server.
		acknowledgeToServer(agentPreferences.getDcUrl(), response.getXML());
	}

}
