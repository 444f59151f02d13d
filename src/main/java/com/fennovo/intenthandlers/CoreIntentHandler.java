/*
 * Core handler built with state NONE, so BaseIntentHandler passes every other action on to it.
 * Initializing subscribes this class through BaseReceiver to the boot, shutdown and date-change
 * broadcasts, then calls onAppReady. A shutdown or app-stopped action unsubscribes the same three.
 */
package com.fennovo.intenthandlers;

import android.content.Intent;
import android.text.TextUtils;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;
import com.fennovo.receivers.BaseReceiver;

public class CoreIntentHandler extends BaseIntentHandler {
	public static final String TAG = "CoreIntentHandler";

	public CoreIntentHandler() {
		super("Core Intent Handler",
				BaseIntentHandler.AgentState.NONE);
	}

	// add the Action which need to listen from root
	@Override
	public void onInitialize() {
		AppLogger.debug(TAG, "Initializaing core intent handler");
		// onUninitialize removes exactly these three registrations, so the two lists must change
		// together.
		BaseReceiver.registerListener(Intent.ACTION_BOOT_COMPLETED,
				CoreIntentHandler.class);
		BaseReceiver.registerListener(Intent.ACTION_SHUTDOWN,
				CoreIntentHandler.class);
		BaseReceiver.registerListener(Intent.ACTION_DATE_CHANGED,
				CoreIntentHandler.class);

		// onAppReady runs on every initialize, whether it came from the lifecycle action or from
		// AGENT_STARTED.
		AppLogger.debug(TAG, "Boot Completed Intent received");
		((AbstractMainApplication) getApplication()).onAppReady();
	}

	@Override
	public void onIntent(Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			getApplication();
			// Other actions, including the boot and date-change broadcasts registered above, match
			// no branch and do nothing here.
			if (action.compareTo("AGENT_STARTED") == 0) {
				onInitialize();
			} else if (intent.getAction().compareTo(Intent.ACTION_SHUTDOWN) == 0
					|| intent.getAction().compareTo(
							"APP_STOPPED") == 0) {
				onUninitialize();
				// Logged only after the three listeners have been removed.
				AppLogger
						.debug(TAG, "Recieved intent " + intent.getAction());
			}
		}
	}

	@Override
	public void onUninitialize() {
		AppLogger.info(TAG,
				"Uninitializing core intent handler");
		BaseReceiver.unregisterListener(Intent.ACTION_BOOT_COMPLETED,
				CoreIntentHandler.class);
		BaseReceiver.unregisterListener(Intent.ACTION_SHUTDOWN,
				CoreIntentHandler.class);
		BaseReceiver.unregisterListener(Intent.ACTION_DATE_CHANGED,
				CoreIntentHandler.class);
	}
}
