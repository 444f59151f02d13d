package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.CertificateException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.ManagedAppsPlistBuilder;

/**
 * Replies with the managed applications plist built during runCommand, rather than the generic
 * acknowledgement.
 */
public final class ManagedApplicationCommand extends FennoVoCommand {

	
	/**{@value}*/
	private static final String TAG = "ManagedApplicationCommand";
	
	
	/**
	 * An instance of application list 
	 */
	private String applicationList;

	/**
	 * Executes Managed Application Command
	 * @param context The application context.
	 * @param commandUuid The command UUID associated with the command.
	 */
	public ManagedApplicationCommand(final Context context,
			final String commandUuid) {
		super(context, commandUuid);
	
	}

	/**
	 * {@inheritDoc}
	 * @throws ManagementException 
	 */
	@Override
	public final boolean runCommand(final String parameters) throws ManagementException {
		// builds a plist string with the list of managed applications
		AppLogger.debug(TAG, "Fetching list of managed applications");
		try {
			ManagedAppsPlistBuilder applicationBuilder = new ManagedAppsPlistBuilder(context);
			agentPreferences.getFcmRegistrationId();
			applicationList = applicationBuilder.buildManagedApplicationsPlist(parameters, DeviceInfo.getUdid(context));
			return true;
		} catch (MdmException e) {
			// The MdmException is rethrown with the queryManagedAppsError catalog entry; its
			// message is kept.
			throw new CertificateException(e.getMessage(), ErrorCatalog.getInstance().queryManagedAppsError);
		}
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void acknowledgeToServer(final String serviceUrl, final String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		// send the response back to the server
		String responseMap = responseXml;
		// applicationList stays null when building the plist failed. In that case the error XML
		// passed in by execute is sent instead.
		if (applicationList != null) {
			responseMap = applicationList;
		}
		AcknowledgeServerHelper ackInstance =  AcknowledgeServerHelper.getInstance();
		ackInstance.sendAcknowledgement(context, serviceUrl, responseMap, TAG);		
	}
}
