package com.fennovo.android.agent.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.util.List;

/**
 * Restarts user location fetching for the first active profile, either after the agent's boot
 * action or on an explicit start action. The constructor passes AgentState.ACTIVATED to the base
 * handler.
 */
public class LocAndDataFlagServiceV2 extends BaseIntentHandler{

	public static final String START_LOC_AND_DATA_FLAG_SERVICEV2 = "START_LOC_AND_DATA_FLAG_SERVICEV2";
	public static final String TAG = LocAndDataFlagServiceV2.class.getSimpleName();


	/**
	 * Default constructor for LocAndDataFlagServiceV2
	 * 
	 */
	public LocAndDataFlagServiceV2() {
		// Used to name the worker thread, important only for debugging.
		super("LocAndDataFlagServiceV2", BaseIntentHandler.AgentState.ACTIVATED);
		AppLogger.debug(TAG, "LocAndDataFlagServiceV2 started");
	}

	@Override
	protected void onInitialize() {
		// The boot action lets tracking resume after a restart. onUninitialize removes the same
		// action and class pair, so both places must use identical values.
		BaseReceiver.registerListener("com.fennovo.ACTION_BOOT_COMPLETED",
				LocAndDataFlagServiceV2.class);
	}

	@Override
	protected void onIntent(Intent intent) {
		AppLogger.debug(TAG, "Intent received with action: "
				+ intent.getAction());
		// Both accepted actions lead to the same restart, and the comparison ignores case.
		if ("com.fennovo.ACTION_BOOT_COMPLETED".equalsIgnoreCase(intent.getAction())) {
			startLocationTracking();

		} else if (START_LOC_AND_DATA_FLAG_SERVICEV2.equalsIgnoreCase(intent
				.getAction())) {
			// get active profile and start the user location
			// service
			startLocationTracking();
		} else {
			AppLogger.error(TAG,"Intent with unknown action received");
		}
	}
	
	/**
	 * Only the first active profile and its first tracking payload are used. A null or empty list
	 * at either level just logs and returns.
	 */
	private void startLocationTracking(){
		List<ProfilePayloadHeader> activeProfileList = DatabaseManager
				.getInstance(this).getActiveProfiles();
		if (activeProfileList != null && activeProfileList.size() > 0) {
			ProfilePayloadHeader profile = activeProfileList.get(0);

			List<LocationTrackingPayload> locationTrackingIntervals = profile
					.getmLocationTrackingPayload();
			if (locationTrackingIntervals != null
					&& locationTrackingIntervals.size() > 0) {

				// a location tracking payload exists
				LocationTrackingPayload locPayload = locationTrackingIntervals
						.get(0);

				// there should be only one entry
				// Stopping any previously running Fetch_Location service
				Intent serviceIntent = new Intent(this,
						UserLocationIntentService.class);
				serviceIntent
						.setAction("Fetch_Location");
				// A PendingIntent is matched by its request code, component and action. 55555,
				// UserLocationIntentService and Fetch_Location must therefore stay the same as in
				// LocationTrackingIntentService's stop path.
				PendingIntent pi = PendingIntent.getService(this, 55555,
						serviceIntent,PendingIntent.FLAG_CANCEL_CURRENT);
				IntentUtils.cancelPendingIntent(this, pi);

				// The earlier fetch is cancelled before the type is checked, so an unknown or null
				// type leaves no fetch running.
				String trackingCriteriaType = locPayload
						.getLocationTrackingType();

				Intent activeProfileIntent = new Intent(this,
						UserLocationIntentService.class);
				activeProfileIntent.putExtra(
						"Type",
						trackingCriteriaType);
				activeProfileIntent
						.setAction("Fetch_Location");

				// For Time the value is in minutes. For example, 15 becomes 900000 ms under
				// time_key.
				if ("Time"
						.equalsIgnoreCase(trackingCriteriaType)) {

					// minutes to milliseconds
					long trackingValuePeriod = locPayload
							.getLocationTrackingValue()
							* 60000L;

					activeProfileIntent.putExtra(
							"time_key",
							trackingValuePeriod);
					this.startService(activeProfileIntent);

				} else if ("Distance"
						.equalsIgnoreCase(trackingCriteriaType)) {

					// kilometres to metres
					float trackingValuePeriod = locPayload
							.getLocationTrackingValue()
							* 1000.0F;

					// For Distance the value is in kilometres. For example, 2 becomes 2000.0
					// metres under distance_key.
					activeProfileIntent.putExtra(
							"distance_key",
							trackingValuePeriod);
					this.startService(activeProfileIntent);

				} else
					AppLogger.error(
							TAG,"Unknown tracking criteria type "
									+ (trackingCriteriaType == null ? "null"
											: trackingCriteriaType));

			} else {
				AppLogger.debug(TAG,"No location tracking payload found in active profile");
			}
		} else {
			AppLogger.debug(TAG,"No Active profile found on the device");

		}
	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener("com.fennovo.ACTION_BOOT_COMPLETED",
				LocAndDataFlagServiceV2.class);
	}

}
