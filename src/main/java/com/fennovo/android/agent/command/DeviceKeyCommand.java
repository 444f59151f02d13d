/*
 * Stores each device agent key delivered in a command payload as an active key in the local
 * database, then reacts to every stored key. If the token-used reason held in agent preferences is
 * KIOSK and an active key exists, it loads the kiosk payload of the first active profile and
 * configures kiosk mode. It also adds the settings app when an enable-settings window is recorded
 * in preferences. At the end of each key it rewrites that reason: fewer than five active keys
 * start a silent request for another key, otherwise the reason becomes NSY.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import android.content.Context;
import android.util.Base64;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;


import java.util.HashMap;
import java.util.List;

public class DeviceKeyCommand extends FennoVoCommand {

	private static final String TAG = DeviceKeyCommand.class.getSimpleName();
	private String commandUUID = null;
	/**
	 * The XML {@link HashMap} of the command payload
	 */
	private HashMap<String, Object> payloadMap = null;
	/**
	 * Database singleton taken once in the constructor; runCommand still calls getInstance again
	 * for the profile, kiosk and key-count lookups.
	 */
	private DatabaseManager database = null;

	public DeviceKeyCommand(Context context, String command_uuid, HashMap<String, Object> apayload) {
		super(context, command_uuid);
		this.commandUUID = command_uuid;
		this.payloadMap = apayload;
		database = DatabaseManager.getInstance(context);
	}

	@Override
	protected boolean runCommand(String commandXML) throws ManagementException {
		AppLogger.debug(TAG, "Processing deviceKeyCommand");
		// Stores this command's UUID before the payload is checked, so it is recorded even when
		// the command then throws.
		agentPreferences.setUpdateModeCommandUuid(commandUUID);

		// A null or empty payload fails the command with an internal error whose text mentions
		// communication mode.
		if (payloadMap == null || payloadMap.isEmpty()) {
			String message = "CommunicationMode details missing";
			ErrorInfo errorInfo = ErrorCatalog.createInternalError(message);
			throw new ManagementException(message, errorInfo);
		}

		HashMap<String, Object> hmDeviceKeys = payloadMap;
		AppLogger.debug(TAG, "Processing device key");
		// When ensureArray yields null for the DeviceAgentKeys entry, no key is stored and the
		// command still returns true.
		if (PListParserHelper.ensureArray(((NSArray)hmDeviceKeys.get("DeviceAgentKeys"))) != null){
			NSObject[] plistNodes = PListParserHelper.ensureArray(((NSArray)hmDeviceKeys.get("DeviceAgentKeys"))).getArray();
			for (NSObject aPlistNode : plistNodes) {
				// Each element must be a dictionary whose KeyValue entry is data; that text is
				// Base64-decoded and the bytes become the stored key string in the platform
				// default charset.
				NSDictionary plistDict = (NSDictionary) aPlistNode;
				HashMap<String, NSObject> plistDictNodes = plistDict.getHashMap();
				DeviceKeys deviceKeys = new DeviceKeys();
				String deviceKeyBase64 = PListParserHelper.dataToString(((NSData) plistDictNodes.get("KeyValue")));
				byte[] deviceKeyBytes = Base64.decode(deviceKeyBase64,Base64.DEFAULT);
				deviceKeys.setKey((new String(deviceKeyBytes)));
				deviceKeys.setKeyStatus(true);
				database.insertDeviceKeys(deviceKeys);
				AppLogger.debug(TAG, "Device key stored in database");
				// The reason is rewritten at the end of every iteration, so with several keys only
				// the first one sees KIOSK, as long as the preference reads back what was set.
				if("KIOSK".equalsIgnoreCase(agentPreferences.getTokenUsedReason())){
					AppLogger.debug(TAG,"Token was request for KIOSK, so configuring KIOSK");
					List<DeviceKeys> usbeDevicekeyList = database.getActiveDeviceKeys();
					if(usbeDevicekeyList!=null && usbeDevicekeyList.size()>0){
						AppLogger.info(TAG,"Active key found in the database, configuring the kiosk");
						// Only the first active profile and its first kiosk payload are used.
						List<ProfilePayloadHeader> actProfiles = DatabaseManager.getInstance(this.context).getActiveProfiles();
						List<KioskPayload> kpList = null;
						if (actProfiles != null && actProfiles.size() > 0) {
							kpList = DatabaseManager.getInstance(this.context).getKioskPayloadsForProfile(actProfiles.get(0));
						} else {
							AppLogger.info(TAG, "No Active Profiles found ");
						}
						if (kpList != null && kpList.size() > 0) {
							try {
								KioskPayload kp = kpList.get(0);
								KioskHandler kioskHandler = new KioskHandler(context);
								// Both values are non-zero only after EnableSettingsCommand has
								// opened a settings window, so settings are added to the kiosk
								// just during that window.
								if (agentPreferences.getEnableDeviceSettingsInterval() != 0 && agentPreferences.getSettingsEnabledTime() != 0) {
									//If enable settings command received then add settings entry in payload.
									AppLogger.debug(TAG, "As setting in enabled by command, adding settings app in kiosk payload.");
									kioskHandler.addSettingsToKiosk(kp);
								} else {
									AppLogger.debug(TAG, "No need to add settings in kiosk payload explicitly");
								}
								kioskHandler.configureKiosk(kp);
							} catch (AppException e) {
								AppLogger.error(TAG,"Failed to enable Kiosk",e);
							}
						} else {
							AppLogger.info(TAG, "No kiosk payload found for the active profile");
						}
					}else{
						AppLogger.info(TAG,"No Active key found in the database, can,t configure kiosk");
					}
				}else{
					AppLogger.debug(TAG,"Token was not request for KIOSK, so no need to configure KIOSK");
				}
				// Fewer than five active keys: mark the agent as updated and run the silent key request
				if(DatabaseManager.getInstance(this.context).getActiveDeviceKeys().size() < 5) {
					agentPreferences.setTokenUsedReason("AgentUpdated");
					new CommonUtils.SilentDeviceKeyRequestTask(context,agentPreferences).execute();
				}
				else {
					agentPreferences.setTokenUsedReason("NSY");
				}
			}
		}
		return true;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {

		// The acknowledgement request is built by CommonUtils.getDeviceKeys with this class name
		// and run at once.
		new AsyncHttpRequest(CommonUtils.getDeviceKeys(context, serviceUrl, responseXml,
				this.getClass().getName())).run();
	}
}
