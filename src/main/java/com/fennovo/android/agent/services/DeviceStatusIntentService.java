/*
 * Fetches the device status from the server and stores it locally. When the device is enrolled, a
 * network is connected and the ack URL is not "NSY", it marks ServerConnected true and queues a
 * form-encoded POST carrying UDID, RegistrationID and DeviceIdentifier. The callback rewrites a
 * bare <xml> reply into a plist dictionary and copies the keys it finds into DeviceStatusPrefs.
 * Both preference fields are set in onHandleIntent and read later by the callback, so
 * onHandleIntent must have run before any reply is handled.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.dd.plist.NSString;

import java.util.HashMap;
import java.util.Map;

/**
 * The service is an extension of IntentService so that it is executed on
 * separate thread.
 */
public class DeviceStatusIntentService extends IntentService {
	private static final String TAG = "DeviceStatusIntentService";
	private static final String DEVICE_STATUS_API_LOCATION = "/dccontrollerc/getdevicestatus";

	DeviceStatusPrefs enrollmentSettings = null;

	public DeviceStatusIntentService() {
		super("DeviceStatusIntentService");
	}

	AgentPreferences agentSettings = null; 
	
	@Override
	protected void onHandleIntent(Intent intent) {
		enrollmentSettings = new DeviceStatusPrefs(this);
		agentSettings = new AgentPreferences(this);
		
		// Check if the device is registered first
		if (!agentSettings.isDeviceEnrolledOnServer()) {
			// An unenrolled device sends nothing and changes no stored state.
			return;
		}
		
		if (CommonUtils.isNetworkConnected(getApplicationContext()) &&
				!"NSY".equalsIgnoreCase(agentSettings.getServerAckUrl())) {
			CommonUtils.extractHostName(agentSettings
					.getServerAckUrl());

			CommonUtils.isEnabled();
			
			DeviceStatusPrefs deviceStatus = enrollmentSettings;
			String key = "ServerConnected";

			// Writes go straight through the preference object's public prefs and editor fields,
			// and commit saves them synchronously.
			deviceStatus.editor = deviceStatus.prefs.edit();
			deviceStatus.editor.putBoolean(key, true);
			deviceStatus.editor.commit();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("UDID", DeviceInfo.getUdid(this.getApplicationContext()));
			params.put("RegistrationID", agentSettings.getFcmRegistrationId());
			params.put("DeviceIdentifier", agentSettings.getDeviceIdentifier());

			RequestQueue queue = RequestQueue.getInstance();

			// The millisecond timestamp gives each request its own name.
			String requestName = "DeviceStatusInfo_"
					+ System.currentTimeMillis();
			String requestUrl = CommonUtils.extractHostName(agentSettings
					.getDcUrl())
					+ DEVICE_STATUS_API_LOCATION;

			String type = HttpRequest.HttpMethod.POST.toString();
			boolean isEnabled = MainApplication.getInstance().enabledFlag;

			LoggingCallback callback = new LoggingCallback() {

				@Override
				public void dataReceived(String requestName, byte[] response,
						Map<String, String> headers) {

					// A null or empty body is logged, and all stored status values stay unchanged.
					if (null != response && response.length > 0) {
						CommonUtils.processUpdateHeaders(headers, agentSettings);
						// The bytes are decoded with the platform default charset.
						String message = new String(response);
						message = processResponse(message);
						parsePlistDevieStatus(message);
					} else {
						AppLogger.error(TAG,
								"Response for Device Status is null");
					}
				}
			};

			// Create http request
			HttpRequest mDeviceStatusRequest = HttpRequest.create(requestName,
					requestUrl, type, isEnabled, callback);
			// Add params
			mDeviceStatusRequest.setParams(params);
			// Add header
			mDeviceStatusRequest.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			int priority = RequestQueue.Priority.HIGH;
			queue.enqueue(mDeviceStatusRequest);
		}
	}

	/**
	 * Each field is stored only when its key is present in the reply, so a key missing from the
	 * reply leaves the stored value as it was. A Status value also restarts AppBlockerService.
	 */
	private void parsePlistDevieStatus(String response) {
		HashMap<String, Object> plist = new HashMap<String, Object>();
		new PListParserHelper();
		plist = PListParserHelper.parseDictFromString(response);

		// Each value is cast to NSString, so a key holding any other plist type would throw a
		// ClassCastException here.
		if (plist.get("Status") != null) {
			enrollmentSettings.setDeviceStatus(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("Status")).toString());
			AppBlockerService.restartService(this);
		}

		if (plist.get("Username") != null) {
			enrollmentSettings.setUserName(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("Username")).toString());
		}

		if (plist.get("FriendlyName") != null) {
			enrollmentSettings.setFriendlyName(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("FriendlyName")).toString());
		}

		if (plist.get("Group") != null) {
			enrollmentSettings.setGroup(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("Group")).toString());
		}

		if (plist.get("Location") != null) {
			enrollmentSettings.setLocation(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("Location")).toString());
		}

		if (plist.get("DeviceOwnership") != null) {
			enrollmentSettings.setDeviceOwnership(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("DeviceOwnership")).toString());
		}

		if (plist
				.get("SupportEMail") != null) {
			enrollmentSettings.setSupportingEmail(PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("SupportEMail")).toString());
		}

		if (plist.get("LoginUserID") != null) {
			String loginUserId = PListParserHelper.toStringOrEmpty(
					(NSString) plist.get("LoginUserID")).toString();
			// LoginUserID has no setter call and is written directly under its own key.
			enrollmentSettings.editor = enrollmentSettings.prefs.edit();
			enrollmentSettings.editor.putString("LoginUserID", loginUserId);
			enrollmentSettings.editor.commit();
		}
	}

	private String processResponse(String message) {
		// The rewrite applies only when "plist" appears nowhere in the text. For example,
		// "<xml><key>Status</key><string>A</string></xml>" becomes "<plist
		// version=\"1.0\"><dict><key>Status</key><string>A</string></dict></plist>".
		if (message.indexOf("plist") < 0) {
			message = message.replace("<xml>",
					"<plist version=\"1.0\"><dict>");
			message = message.replace("</xml>",
					"</dict></plist>");
		}

		return message;
	}

	public static void restart(Context context) {
		AppLogger.debug(TAG, "Restarting DeviceStatusIntentService...");
		
		Intent service = new Intent(context.getApplicationContext(),
				DeviceStatusIntentService.class);
		// Stopping first means the start always delivers a new intent and triggers another status
		// request.
		context.getApplicationContext().stopService(service);
		context.getApplicationContext().startService(service);	
	}
}
