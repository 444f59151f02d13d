package com.fennovo.android.agent.command;

import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.Constants.CommunicationMode.COMMUNICATION_MODE;
import com.fennovo.android.agent.utils.helper.CommunicationModeHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;

/**
 * Switches the communication mode as the server asks: Offline polls the server every
 * OfflineInterval minutes, FCM registers to FCM. The mode and interval are stored as enrollment
 * stores them, and the ack carries the new mode.
 */
public final class UpdateCommunicationModeCommand extends FennoVoCommand {

	private static final String TAG = "UpdateCommunicationMode";
	private final CommunicationModeHelper helper;
	private boolean updated = false;

	public UpdateCommunicationModeCommand(Context context, String commandUuid, HashMap<String, Object> details) {
		super(context, commandUuid);
		helper = new CommunicationModeHelper(context, details);
	}

	@Override
	protected boolean runCommand(String parameter) throws ManagementException {
		// CommunicationModeHelper acknowledges with the uuid stored here.
		helper.preferences.setUpdateModeCommandUuid(commandUuid);
		String mode = PListParserHelper.toStringOrEmpty((NSString) helper.extras
				.get(Constants.CommunicationMode.KEY_COMMUNICATION_MODE));
		if (COMMUNICATION_MODE.OFFLINE_MODE.getValue().equalsIgnoreCase(mode)) {
			int offlineInterval = PListParserHelper.toInt((NSNumber) helper.extras
					.get(Constants.CommunicationMode.KEY_OFFLINE_INTERVAL));
			helper.communicationMode = COMMUNICATION_MODE.OFFLINE_MODE.getValue();
			helper.dbHelper.saveSetting(Constants.CommunicationMode.KEY_OFFLINE_INTERVAL, Integer.toString(offlineInterval));
			CommonUtils.scheduleOfflinePoll(context, offlineInterval * 60 * 1000L, CommunicationModeHelper.UNIQUEID);
		} else if (COMMUNICATION_MODE.FCM_MODE.getValue().equalsIgnoreCase(mode)) {
			helper.communicationMode = COMMUNICATION_MODE.FCM_MODE.getValue();
			// FCMIntentHandler registers to FCM while the registration is pending.
			helper.preferences.setFcmRegPending(true);
			MainApplication.sendLocalBroadcast(new Intent(Constants.ACTION_FCM_UPDATE_MODE));
		} else {
			throw new ManagementException("Unknown communication mode: " + mode,
					ErrorCatalog.getInstance().communicationModeError);
		}
		helper.dbHelper.saveSetting(Constants.CommunicationMode.KEY_COMMUNICATION_MODE, helper.communicationMode);
		AppLogger.info(TAG, "Communication mode is: " + helper.communicationMode);
		updated = true;
		return true;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {
		if (updated) {
			helper.sendAcknowledgement(helper.communicationMode);
		} else {
			AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
		}
	}
}
