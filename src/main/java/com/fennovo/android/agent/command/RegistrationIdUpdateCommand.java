/*
 * Records a new FCM registration id pushed to the agent and reports both the old and the new id to
 * the server. runCommand ignores its parameter and only stores the new id in agent preferences.
 * acknowledgeToServer builds its own plist with both ids, the device UDID and the agent version,
 * and sends it to a URL read from preferences.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.utils.DeviceInfo;

public final class RegistrationIdUpdateCommand extends FennoVoCommand {

    private static final String TAG = "RegistrationIdUpdate";
    /**
     * The id in use before the update; it is sent as RegistrationID in the ack.
     */
    private String registrationId;
    private String updatedRegistrationId;

	public RegistrationIdUpdateCommand(Context context, String uuid, String registrationID, String updatedRegistrationId) {
		super(context, uuid);
		this.registrationId = registrationID;
		this.updatedRegistrationId = updatedRegistrationId;
	}

	@Override
	protected boolean runCommand(String parameter) {

		// Only the updated id is stored; the previous one is kept in the field solely for the ack.
		agentPreferences.setFcmRegistrationId(updatedRegistrationId);

		return true;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {

		// getting the required values for ack
		String deviceUdid = DeviceInfo.getUdid(context);
		String regId = registrationId;
		String updatedRegId = updatedRegistrationId;
		String agentVersion = MainApplication.getAppInstance().getVersionName();

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
		sb.append("<plist version='1.0'>");
		sb.append("<dict>");
		// Status names the kind of report; every value is appended as it is, so its text lands
		// directly inside its string element.
		sb.append("<key>Status</key>").append("<string>UpdatedRegistrationID</string>");
		sb.append("<key>UDID</key>").append("<string>" + deviceUdid + "</string>");
		sb.append("<key>RegistrationID</key>").append("<string>" + regId + "</string>");
		sb.append("<key>UpdatedRegistrationID</key>").append("<string>" + updatedRegId + "</string>");
		sb.append("<key>AgentVersion</key>").append("<string>" + agentVersion + "</string>");
		sb.append("</dict>");
		sb.append("</plist>");

        // The incoming responseXml is always replaced by this plist.
        responseXml = sb.toString();

		// This ack goes to the URL stored under server_regid_update_url, not to the serviceUrl
		// argument. When that key is unset, the fallback string is passed as the URL.
		String serverUrl = agentPreferences.prefs.getString("server_regid_update_url", "NSY");

		AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serverUrl, responseXml, TAG); 
	}

}
