/*
 * Reacts to connectivity changes and to an FCM-mode update action by checking a stored
 * pending-registration flag. When the flag is set, it broadcasts an FCM registration request that
 * carries the current communication mode. onInitialize and onUninitialize register and remove the
 * same two actions, so they must be called as a pair.
 */
package com.fennovo.android.agent.handler;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.helper.CommunicationModeHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class FCMIntentHandler extends BaseIntentHandler {
	private static final String TAG = FCMIntentHandler.class.getSimpleName();
	private AgentPreferences fcmRegistrar = null;

	public FCMIntentHandler() {
		super(TAG, BaseIntentHandler.AgentState.NONE);
	}

	@Override
	protected void onInitialize() {
		BaseReceiver.registerListener(ConnectivityManager.CONNECTIVITY_ACTION, FCMIntentHandler.class);
		BaseReceiver.registerListener("com.fennovo.agent.intent.action.UPDATE_FCM_MODE", FCMIntentHandler.class);

	}

	@Override
	protected void onIntent(Intent intent) {
		String action = intent.getAction();
		AppLogger.debug(TAG, "FCMIntentHandler called with action: " + action);
		// The preferences are recreated on each intent, so the flag read below reflects what is
		// stored at that moment; the field keeps only the latest instance.
		fcmRegistrar = new AgentPreferences(MainApplication.getAppContext());
		if (fcmRegistrar.isFcmRegPending()) {
			AppLogger.debug(TAG, "FCM registration status is pending, Registering to FCM");
			CommunicationModeHelper mode = new CommunicationModeHelper(MainApplication.getAppContext());

			Intent in = new Intent();
			in.setAction("com.fennovo.agent.intent.action.FCM_REGISTRATION");
			// The mode comes from a fresh CommunicationModeHelper, so the receiver gets the mode
			// in effect when the broadcast is sent.
			in.putExtra("Communication_Mode", mode.communicationMode);
			MainApplication.getAppContext().sendBroadcast(in);
			AppLogger.debug("CommunicationModeHelper", "Broadcast sent to FCMRegistration Receiver");

		}
	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener(ConnectivityManager.CONNECTIVITY_ACTION, FCMIntentHandler.class);
		BaseReceiver.unregisterListener("com.fennovo.agent.intent.action.UPDATE_FCM_MODE", FCMIntentHandler.class);
	}

}
