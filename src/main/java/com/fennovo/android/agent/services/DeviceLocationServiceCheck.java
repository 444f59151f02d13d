package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.ui.info.LocationServiceAlertActivity;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

/**
 * The service is an extension of IntentService so that it is executed on
 * separate thread.
 */
public class DeviceLocationServiceCheck extends IntentService {

	private static final String TAG = DeviceLocationServiceCheck.class
			.getSimpleName();
	public static final String CHECK_DEVICE_LOCATION_SERVICE = "Check_Device_Location_Service";
	public static final long TIME = 15 * 1000; // 15 secs
	/**
	 * Request code of the scheduled check. Cancelling only finds the pending intent when this
	 * code, the component and the action all match.
	 */
	public static final int UNIQUE_ID = 66666;

	public DeviceLocationServiceCheck() {
		super("DeviceLocationServiceCheck");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Only the check action runs the check. Any other action, including a null one, cancels
		// the scheduled check instead.
		if (CHECK_DEVICE_LOCATION_SERVICE.equalsIgnoreCase(intent.getAction())) {

			DatabaseManager databaseManager = DatabaseManager
					.getInstance(this);
			List<LocationTrackingPayload> activeLocationTracking = databaseManager
					.getAllLocationTracking();
			// Got active tracking then process
			if (null != activeLocationTracking
					&& activeLocationTracking.size() > 0) {
				// Got active tracking,
				String provider = android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				// LOCATION_PROVIDERS_ALLOWED lists the enabled providers. A null or empty value
				// means no provider is on, so the user is asked to turn one on.
				if (provider == null || provider.equals("")) {
					// Both location providers are off... we can not track the
					// user location, so ask user to turn it on
					AppLogger
							.debug(TAG,
									"GPS and Network provider is not enabled, so we can not track the user locations...");
					Intent locationAlertIntent = new Intent(this,
							LocationServiceAlertActivity.class);
					locationAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(locationAlertIntent);
				}

			} else {
				// No active tracking found its okay to ignore,even if user
				// enables location provider !!
				AppLogger.debug(TAG, "No active location payload found");
			}

		} else {
			// This is built the same way as the scheduled check so that the pending intent matches
			// it and can be cancelled.
			Intent checkLocationServiceIntent = new Intent(this,
					DeviceLocationServiceCheck.class);
			checkLocationServiceIntent.setAction(CHECK_DEVICE_LOCATION_SERVICE);
			PendingIntent pending = PendingIntent.getService(this,
					UNIQUE_ID, checkLocationServiceIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			IntentUtils.cancelPendingIntent(this, pending);
		}
	}
}
