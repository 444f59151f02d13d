/*
 * Builds the installed-applications report and sends it to the server as the acknowledgement body.
 * runCommand stores the report built from the command text, the FCM registration id and the device
 * UDID. acknowledgeToServer later sends that report, or the given response when none was stored.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.WipeException;
import com.fennovo.android.agent.utils.ApplicationListPlistBuilder;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

public final class InstalledApplicationCommand extends FennoVoCommand {

	private static final String TAG = "InstalledApplication";
	protected static final String RESPONSE_FAIL = "failure";
	/**
	 * Set only when the report builds without an exception. While it is null, the acknowledgement
	 * sends the given responseXml instead.
	 */
	private String installedAppsResult;

	public InstalledApplicationCommand(Context context, String commandUuid) {
		super(context, commandUuid);
	}

	@Override
	protected final boolean runCommand(final String text)
			throws ManagementException {

		AppLogger.debug(TAG, "Fetching list of installed applications");
		try {
			ApplicationListPlistBuilder buildPlist = new ApplicationListPlistBuilder(
					context);
			// The request text is passed to the builder unchanged, together with the push
			// registration id and the UDID it needs for the report.
			installedAppsResult = buildPlist.buildPlist(text, agentPreferences.getFcmRegistrationId(),
					DeviceInfo.getUdid(context));
		} catch (MdmException e) {
			ErrorInfo error = ErrorCatalog.appendMessage(
					ErrorCatalog.getInstance().queryAppsError,
					e.getMessage());
			throw new WipeException(e.getMessage(), error, e);
		}
		return true;
	}

	@Override
	protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");

		String result = installedAppsResult != null ? installedAppsResult
				: responseXml;
		AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl,
				result, TAG);
	}
}
