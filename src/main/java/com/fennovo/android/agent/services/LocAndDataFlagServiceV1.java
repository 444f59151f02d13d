package com.fennovo.android.agent.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.compliance.DeviceConfigParser;
import com.fennovo.android.agent.network.AsyncIntentResponseHandler;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.policy.LocationCriteriaFlag;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LocAndDataFlagServiceV1 extends BaseIntentHandler {

	private static final String TAG = LocAndDataFlagServiceV1.class
			.getSimpleName();

	public static final String START_LOC_AND_DATA_FLAG_SERVICEV1 = "START_LOC_AND_DATA_FLAG_SERVICEV1";
	private static final String ACTION_LOCATION_CONFIG_RESPONSE = "ACTION_LOCATION_CONFIG_RESPONSE";
	private static final String ACTION_LOCATION_FLAG_RESPONSE = "ACTION_LOCATION_FLAG_RESPONSE";

	private static final String LOC_CONFIG_API_LOCATION = "/dccontrollerc/getlocationconfiguration";
	private static final String LOC_AND_DATA_API_LOCATION = "/dccontrollerc/shouldreturndevicelocationanddevicedata";

	private DeviceConfigParser parser = null;
	private AgentPreferences settings = null;

	public LocAndDataFlagServiceV1() {
		super("LocAndDataFlagServiceV1 ", AgentState.ACTIVATED);
	}

	@Override
	protected void onInitialize() {
		BaseReceiver.registerListener("com.fennovo.ACTION_BOOT_COMPLETED",
				LocAndDataFlagServiceV1.class);
	}

	@Override
	protected void onIntent(Intent intent) {
		AppLogger.debug(TAG, "LocAndDataFlagServiceV1 has started");
		if (intent != null) {
			AppLogger.debug(TAG, "Action: " + intent.getAction());
			settings = new AgentPreferences(this.getApplicationContext());
			String action = intent.getAction();

			if (settings.isDeviceEnrolledOnServer()
					&& CommonUtils.isNetworkConnected(this
							.getApplicationContext())) {
				if (START_LOC_AND_DATA_FLAG_SERVICEV1.equals(action)) {
					// Build the params for the request.
					Map<String, String> params = buildRequestParams();

					// Create the request.
					final Intent responseIntent = new Intent(this,
							LocAndDataFlagServiceV1.class);

					responseIntent
							.setAction(ACTION_LOCATION_FLAG_RESPONSE);

					AsyncIntentResponseHandler handler = new AsyncIntentResponseHandler(
							responseIntent);

					String url = CommonUtils.extractHostName(settings
							.getDcUrl())
							+ LOC_AND_DATA_API_LOCATION;

					HttpRequest request = HttpRequest.create(getClass()
							.getName() + System.currentTimeMillis(), url,
							HttpRequest.HttpMethod.POST.toString(),
							MainApplication.getInstance().enabledFlag, handler);

					// Add the parameters and headers to the request.
					request.setParams(params);
					request.addHeader("Content-Type",
							"application/x-www-form-urlencoded");

					// Queue the request.
					RequestQueue.getInstance().enqueue(request);
				} else if ("com.fennovo.ACTION_BOOT_COMPLETED".equals(action)) {
					// Restore the stored tracking criteria after boot
					LocationCriteriaFlag criteria = readStoredCriteria(new CriteriaPreferenceStore(
							settings));
					AppLogger.debug(TAG,
							"Current criteria "
									+ ((criteria == null) ? "No current criteria"
											: criteria));
					scheduleFetchAlarm();
					if (criteria != null && criteria.trackingOn) {
						startTracking(criteria);
					} else {
						AppLogger
								.error(TAG,
										"Data shared preferences have no criteria and value for location tracking");
					}

				} else if (ACTION_LOCATION_FLAG_RESPONSE.equals(action)) {

					String rawXml = extractResponseBody(intent);

					LocationCriteriaFlag locationCriteria = null;
					if (rawXml != null) {
						parser = new DeviceConfigParser(rawXml);
						locationCriteria = parser.getDeviceSettings();
					} else 
						AppLogger.error(TAG, "Cannot parse null xml");

					if (locationCriteria != null) {

						CriteriaPreferenceStore loc_prefStore = new CriteriaPreferenceStore(
								settings);

						CriteriaPreferenceStore data_prefStore = new CriteriaPreferenceStore(
								settings);
						boolean storedDataFlag = data_prefStore.settings
								.getDataFlag();

						if (locationCriteria.dataFlag != storedDataFlag) {
							AppLogger.debug(TAG, "Data Flag state changed");
							AgentPreferences dataPref = data_prefStore.settings;
							dataPref.editor = dataPref.prefs.edit();
							dataPref.editor.putBoolean("data_flag",
									locationCriteria.dataFlag);
							dataPref.editor.commit();
						} else
							AppLogger.debug(TAG, "Data Flag state not changed");

						if (locationCriteria.trackingOn) {
							// Build the params for the request.
							Map<String, String> params = buildRequestParams();

							// Create the request.
							final Intent responseIntent = new Intent(this,
									LocAndDataFlagServiceV1.class);

							responseIntent
									.setAction(ACTION_LOCATION_CONFIG_RESPONSE);

							AsyncIntentResponseHandler handler = new AsyncIntentResponseHandler(
									responseIntent);

							String url = CommonUtils.extractHostName(settings
									.getDcUrl())
									+ LOC_CONFIG_API_LOCATION;

							HttpRequest request = HttpRequest.create(getClass()
									.getName() + System.currentTimeMillis(),
									url,
									HttpRequest.HttpMethod.POST.toString(),
											MainApplication.getInstance().enabledFlag, handler);

							// Add the parameters and headers to the request.
							request.setParams(params);
							request.addHeader("Content-Type",
									"application/x-www-form-urlencoded");

							// Queue the request.
							RequestQueue.getInstance().enqueue(request);

						} else {
							AppLogger.info(TAG, "Location tracking turned off");
							scheduleFetchAlarm();
							AgentPreferences pref = loc_prefStore.settings;
							pref.editor = pref.prefs.edit();
							pref.editor.remove("loc_tracker_frequency");
							pref.editor.remove("location_flag");
							pref.editor.commit();
						}
					} else {
						AppLogger
								.error(TAG,
										"Recived null LocationTrackingCriteria object");
					}

				} else if (ACTION_LOCATION_CONFIG_RESPONSE.equals(action)) {

					String rawXml = extractResponseBody(intent);

					LocationCriteriaFlag locationtrackingCriteria = new LocationCriteriaFlag();
					if (rawXml != null) {
						parser = new DeviceConfigParser(rawXml);
						parser.setTypeAndValue(locationtrackingCriteria);
					} else {
						AppLogger
								.error(TAG,
										"Either xmlString or object locationTrackingCriteria is null");
					}

					CriteriaPreferenceStore prefStore = new CriteriaPreferenceStore(
							settings);
					LocationCriteriaFlag storedCriteria = readStoredCriteria(prefStore);
					AppLogger
							.info(TAG,
									"Current criteria "
											+ ((storedCriteria == null) ? "No current criteria "
													: storedCriteria));
					AppLogger.info(TAG, "Updated criteria "
							+ locationtrackingCriteria);

					if (storedCriteria == null) {
						AppLogger.info(TAG, "We need to start tracking");
						prefStore.saveCriteria(locationtrackingCriteria);
						scheduleFetchAlarm();
						startTracking(locationtrackingCriteria);
					} else if (locationtrackingCriteria
							.equals(storedCriteria) == false) {
						AppLogger.info(TAG, "tracking criteria has changed");
						prefStore.saveCriteria(locationtrackingCriteria);
						scheduleFetchAlarm();
						startTracking(locationtrackingCriteria);
					} else {
						AppLogger.info(TAG,
								"tracking criteria has not changed");
					}

				} else {
					AppLogger.error(TAG, "action: " + intent.getAction());
					AppLogger.error(TAG, "Unknown action, ignoring");
				}
			} else {
				AppLogger
				.error(TAG,
						"Either device is not enrolled or internet connection is not available");
			}
		} else {
			AppLogger.error(TAG,
					"Got null intent, cannot start location tracking");
		}
	}

	private static String extractResponseBody(Intent intent) {
		AsyncIntentResponseHandler.AsyncHttpResponse httpResponse = intent
				.getParcelableExtra("HTTP_RESPONSE_EXTRA");

		if (httpResponse != null) {
			
			if (httpResponse.httpStatusCode == HttpURLConnection.HTTP_OK) {

				String rawXml;
				if (httpResponse.body != null && httpResponse.body.length > 0) {
					rawXml = new String(httpResponse.body);
						return rawXml;
				} else {
					AppLogger.error(TAG, "Raw Response from httpResponse is null");
				}
			} else {
				AppLogger.error(TAG, "Http Status code is not 200");
			}
		} else {
			AppLogger.error(TAG, "Received null object of AsyncHttpResponse");
		}
		return null;
	}

	

	private static LocationCriteriaFlag readStoredCriteria(
			CriteriaPreferenceStore prefStore) {
		LocationCriteriaFlag criteria = null;

		String frequency = prefStore.settings.getLocTrackerFrequency();
		Boolean locationFlag = prefStore.settings.getLocationFlag();

		if (StringUtils.isNotEmpty(frequency)) {
			criteria = new LocationCriteriaFlag(locationFlag.booleanValue(), frequency);
		}

		return criteria;
	}

	private final class CriteriaPreferenceStore {
		AgentPreferences settings;

		public CriteriaPreferenceStore(AgentPreferences settings) {
			this.settings = settings;
		}

		public final void saveCriteria(LocationCriteriaFlag criteria) {
			AgentPreferences pref = this.settings;
			String combineddata = null;
			boolean trackingOn = criteria.trackingOn;
			if (criteria.trackingType == null && criteria.trackingValue == null) {
				AppLogger
						.error("LocCriteriaAndDataFlagValue",
								"Cannot update location configuration, either type or value is null");
			} else {
				combineddata = criteria.trackingType + "/"
						+ criteria.trackingValue;

			}
			// Save tracking criteria
			pref.editor = pref.prefs.edit();
			pref.editor.putString("loc_tracker_frequency", combineddata);
			pref.editor.commit();

			// Save whether tracking is on or off
			Boolean flag = Boolean.valueOf(trackingOn);
			pref.editor = pref.prefs.edit();
			pref.editor.putBoolean("location_flag", flag);
			pref.editor.commit();
		}
	}

	private Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UDID", DeviceInfo.getUdid(getApplicationContext()));
		params.put("RegistrationID", settings.getFcmRegistrationId());
		return params;
	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener("com.fennovo.ACTION_BOOT_COMPLETED",
				LocAndDataFlagServiceV1.class);
	}

	private void startTracking(LocationCriteriaFlag criteria) {
		String trackingType = criteria.trackingType;
		Intent intent = new Intent(this, UserLocationIntentService.class);
		intent.putExtra("Type", trackingType);
		if ("Time".equalsIgnoreCase(trackingType)) {
			// minutes to milliseconds
			long trackingFreqL = Long.parseLong(criteria.trackingValue) * 60000L;
			intent.putExtra("time_key", trackingFreqL);
		} else if ("Distance".equalsIgnoreCase(trackingType)) {
			// kilometres to metres
			float trackingFreqF = 1000.0F * Long.parseLong(criteria.trackingValue);
			intent.putExtra("distance_key", trackingFreqF);
		} else {
			AppLogger.error(
					TAG,
					"Unknown tracking criteria type "
							+ ((trackingType == null) ? "null"
									: trackingType));
			return;
		}

		intent.setAction("Fetch_Location");
		startService(intent);
	}

	private void scheduleFetchAlarm() {
		Intent intent = new Intent(this,
				UserLocationIntentService.class);

		intent.setAction("Fetch_Location");
		
		PendingIntent pIntent = PendingIntent.getService(this, 0x0000d903,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		IntentUtils.cancelPendingIntent(this, pIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
