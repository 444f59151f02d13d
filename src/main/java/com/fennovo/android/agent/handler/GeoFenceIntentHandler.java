/*
 * Turns four fence-related broadcast actions into service starts. The Wi-Fi, time and address
 * actions go to FenceIntentService tagged with a source value, and the restrict-apps action goes
 * to RestrictAppIntentService. The incoming intent itself is retargeted, so any extras the
 * broadcast carried reach the service unchanged. Registration and unregistration cover the same
 * four actions and must stay in step.
 */
package com.fennovo.android.agent.handler;

import android.content.Intent;
import android.util.Log;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.services.FenceIntentService;
import com.fennovo.android.agent.services.RestrictAppIntentService;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class GeoFenceIntentHandler extends BaseIntentHandler {

	private static final String TAG = "GeoFenceIntentHandler";
	public static final String ACTION_TIME_BASED_FENCE = "ACTION_TIME_BASED_FENCE";
	public static final String ACTION_WIFI_BASED_FENCE = "ACTION_WIFI_BASED_FENCE";
	public static final String ACTION_GEOFENCE_RESTRICT_APPS = "ACTION_GEOFENCE_RESTRICT_APPS";
	public static final String ACTION_ADDRESS_BASED_FENCE = "ACTION_ADDRESS_BASED_FENCE";

	/**
	 * FenceIntentService receives the source under this key; intents sent to
	 * RestrictAppIntentService don't carry it.
	 */
	public static final String KEY_GEOFENCE_SOURCE = "Geofence_source";

	public GeoFenceIntentHandler() {
		super("GeoFence Intent Handler", BaseIntentHandler.AgentState.NONE);
	}

	@Override
	protected void onInitialize() {
		BaseReceiver.registerListener(ACTION_WIFI_BASED_FENCE, getClass());
		BaseReceiver.registerListener(ACTION_TIME_BASED_FENCE, getClass());
		BaseReceiver.registerListener(ACTION_GEOFENCE_RESTRICT_APPS, getClass());
		BaseReceiver.registerListener(ACTION_ADDRESS_BASED_FENCE, getClass());
	}

	@Override
	protected void onIntent(Intent intent) {
		String action = intent.getAction();
		AppLogger.debug(TAG, "Intent action: " + action);

		if (action != null) {
			// The four constants are distinct strings, so although the checks are separate ifs, at
			// most one service starts per intent; compareTo returning zero is the same test as
			// equals.
			if (ACTION_WIFI_BASED_FENCE.compareTo(action) == 0) {
				intent.setClass(MainApplication.getAppContext(), FenceIntentService.class);
				intent.putExtra(KEY_GEOFENCE_SOURCE, Constants.Geofence.GEOFENCE_SOURCE.GEOFENCE_WIFI.getSource());
				// startService receives the original intent object, now with its class set and the
				// source extra added.
				startService(intent);
			}

			if (ACTION_TIME_BASED_FENCE.compareTo(action) == 0) {
				intent.setClass(MainApplication.getAppContext(), FenceIntentService.class);
				intent.putExtra(KEY_GEOFENCE_SOURCE, Constants.Geofence.GEOFENCE_SOURCE.GEOFENCE_TIME.getSource());
				startService(intent);
			}

			if (ACTION_GEOFENCE_RESTRICT_APPS.compareTo(action) == 0) {
				intent.setClass(MainApplication.getAppContext(), RestrictAppIntentService.class);
				startService(intent);
			}

			if (ACTION_ADDRESS_BASED_FENCE.compareTo(action) == 0) {
				intent.setClass(MainApplication.getAppContext(), FenceIntentService.class);
				intent.putExtra(KEY_GEOFENCE_SOURCE, Constants.Geofence.GEOFENCE_SOURCE.GEOFENCE_PROXIMITY.getSource());
				startService(intent);
			}

		} else {
			// An intent without an action starts nothing and is only logged.
			Log.d(TAG, "action is null");
		}

	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener(ACTION_WIFI_BASED_FENCE, getClass());
		BaseReceiver.unregisterListener(ACTION_TIME_BASED_FENCE, getClass());
		BaseReceiver.unregisterListener(ACTION_GEOFENCE_RESTRICT_APPS, getClass());
		BaseReceiver.unregisterListener(ACTION_ADDRESS_BASED_FENCE, getClass());
	}
}
