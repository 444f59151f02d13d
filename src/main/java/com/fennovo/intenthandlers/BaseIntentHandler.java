/*
 * Handles queued intents on a worker thread and routes them by action. Two lifecycle actions go to
 * onInitialize and onUninitialize. Every other action goes to onIntent, subject to the agent state
 * fixed in the constructor. Subclasses supply the three handlers and pass their required state.
 */
package com.fennovo.intenthandlers;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;

public abstract class BaseIntentHandler extends IntentService {
	private static final String TAG = "BaseIntentHandler";
	/**
	 * Set once in the constructor and only read in onHandleIntent.
	 */
	private AgentState agentState;

	public BaseIntentHandler(String name, AgentState state) {
		super(name);
		agentState = state;
	}

	public static enum AgentState {
		ACTIVATED, AUTHENTICATED, NONE, REGISTERED
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions from the framework teardown are logged and not rethrown.
			super.onDestroy();
		} catch (Exception e) {
			AppLogger.error(TAG, e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without an action are dropped. compareTo returning 0 means the action strings
		// are equal.
		if (!TextUtils.isEmpty(intent.getAction())) {

			if (intent.getAction().compareTo(
					"ON_AGENT_INITIALIZE") == 0)
				onInitialize();
			else if (intent.getAction().compareTo(
					"ON_AGENT_UNINITIALIZE") == 0)
				onUninitialize();
			else
				try {
					AbstractMainApplication application = (AbstractMainApplication) getApplication();
					String action = intent.getAction();

					// NONE, AUTHENTICATED and REGISTERED deliver every intent. ACTIVATED delivers
					// only when shouldInitializeAgent returns true. Since all four values are
					// handled, the logging branch runs only when the state is null.
					if (agentState == AgentState.NONE)
						onIntent(intent);
					else if (agentState == AgentState.AUTHENTICATED)
						onIntent(intent);
					else if (agentState == AgentState.REGISTERED)
						onIntent(intent);
					else if (agentState == AgentState.ACTIVATED) {
						if (application.shouldInitializeAgent())
							onIntent(intent);
					} else
						AppLogger.info(TAG, "Ignoring intent " + action
								+ " Since agent state " + agentState
								+ " doesn't match with current match ");

				} catch (Exception e) {
					// Failures from the application cast or from onIntent are logged and not
					// rethrown.
					AppLogger.error(TAG, "Error delivering intent", e);
				}
		}
	}

	protected abstract void onInitialize();

	protected abstract void onUninitialize();

	protected abstract void onIntent(Intent intent);
}
