/*
 * Builds and sends the server acknowledgement for a communication mode change. sendAcknowledgement
 * reads the command UUID and data-center URL from the preferences field. It chooses the
 * registration id, formats the ack through BaseCommand, and posts it with AcknowledgeServerHelper.
 */
package com.fennovo.android.agent.utils.helper;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.AcknowledgeServerHelper;
import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;

public final class CommunicationModeHelper {
	
	private static final String TAG = "CommunicationModeHelper";
	public static final int UNIQUEID = 101;
	public String communicationMode;
	public Context context = null;
	public AgentPreferences preferences;
	public HashMap<String, Object> extras;
	public DatabaseManager dbHelper;


	public CommunicationModeHelper(Context context, HashMap<String, Object> extras) {
		this.context = context;
		this.extras = extras;
		this.dbHelper = DatabaseManager.getInstance(context);
		this.preferences = new AgentPreferences(this.context);
	}

	/**
	 * Sets only preferences, the single instance field sendAcknowledgement reads. context, extras
	 * and dbHelper stay null with this constructor.
	 */
	public CommunicationModeHelper(Context context) {
		preferences = new AgentPreferences(context);
	}

	
	/**
	 * Send acknowledgment to server
	 * 
	 * @param mode
	 *            update mode
	 */
	public final void sendAcknowledgement(String mode) {
		// Preparing Acknowledgment
		String udid = DeviceInfo.getUdid(MainApplication.getInstance());
		// The registration id defaults to the UDID. Only when mode equals the FCM mode value,
		// ignoring case, is it replaced by the stored FCM registration id.
		String registrationId = udid;
		AcknowledgeServerHelper ack = AcknowledgeServerHelper.getInstance();
		
		if (Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue()
				.equalsIgnoreCase(mode)) {
			MainApplication application = MainApplication.getInstance();
			// This local, built on the application context, shadows the preferences field only
			// inside the FCM branch.
			AgentPreferences preferences = new AgentPreferences(application);
			registrationId = preferences.getFcmRegistrationId();
		}
		// These reads use the instance field, so the command UUID and URL come from the context
		// given to the constructor.
		String commandUuid = preferences.getCommunicationModeCommandUuid();
		String dcUrl = preferences.getDcUrl();
		// The UDID is sent again as the device identifier, so outside FCM mode the ack carries the
		// UDID twice.
		String udidOrDeviceIdentifier = DeviceInfo.getUdid(MainApplication.getInstance());
		String ackString = BaseCommand.ackNotificationUpdateMode(commandUuid,
				udidOrDeviceIdentifier, registrationId, mode,MainApplication.getInstance().getVersionName());
		AppLogger.debug(TAG, "Sending acknowledgementXML to server: "
				+ ackString);
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		ack.sendAcknowledgement(MainApplication.getInstance(), dcUrl, ackString,
				TAG);
	}
}
