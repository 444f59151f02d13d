package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.ProfileCommands;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.agent.utils.DeviceInfo;

/**
 * Replies with the installed profile list built during runCommand, rather than the generic
 * acknowledgement.
 */
public final class ListInstalledProfileCommand extends FennoVoCommand {
	/**
	 * {@value}
	 */
	private static final String TAG = "ListInstalledProfile";

	/**
	 * An instance of profile list
	 */
	private String profileList;

	/**
	 * Executes the ListInstalledProfileCommand.
	 * 
	 * @param context
	 *            The application context.
	 * @param commandUuid
	 *            The command UUID associated with the ListInstalledProfile.
	 */
	public ListInstalledProfileCommand(final Context context,
			final String commandUuid) {
		super(context, commandUuid);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ManagementException
	 */
	@Override
	public final boolean runCommand(final String parameters)
			throws ManagementException {
		// pass ListInstalledProfileCommand to platform specific ProfileCommand
		// which will get a list of installed profile and create a plist string
		AppLogger.debug(TAG, "Fetching list of installed profiles");
		ProfileCommands profileCommands = new ProfileCommands(context,
				getCommandContext());
		profileList = profileCommands.buildAcknowledgedResponse(parameters,
				agentPreferences.getFcmRegistrationId(),
				DeviceInfo.getUdid(context));
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void acknowledgeToServer(final String serviceUrl,
			final String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		String responseMap = responseXml;
		// profileList is null when runCommand threw before building it. In that case the error XML
		// passed in by execute is sent instead.
		if (profileList != null) {
			responseMap = profileList;
		}
		AcknowledgeServerHelper ackInstance = AcknowledgeServerHelper
				.getInstance();
		ackInstance.sendAcknowledgement(context, serviceUrl, responseMap, TAG);

	}

}
