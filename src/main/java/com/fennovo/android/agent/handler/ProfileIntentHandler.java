/*
 * On the delete-old-profile broadcast, looks up the first active profile's identifier. It then
 * deletes the first stored profile that findInactiveProfiles returns for that identifier under
 * PayloadIdentifier.
 */
package com.fennovo.android.agent.handler;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.util.List;

public class ProfileIntentHandler extends BaseIntentHandler {

	private static final String TAG = "ProfileIntentHandler";
	private static final String ACTION_DELETE_INACTIVE_PROFILE = "ACTION_DELETE_OLD_PROFILE";
	private DatabaseManager dbHelper;

	public ProfileIntentHandler() {
		super(TAG, BaseIntentHandler.AgentState.NONE);
	}

	@Override
	protected void onInitialize() {
		BaseReceiver.registerListener(ACTION_DELETE_INACTIVE_PROFILE, getClass());
	}

	@Override
	protected void onIntent(Intent intent) {
		String action = intent.getAction();
		AppLogger.debug(TAG, "Intent action: " + action);

		String activeProfileId = null;
		// Any non-null action runs the cleanup; this handler registers for only one action.
		if (action != null) {

			dbHelper = DatabaseManager.getInstance(MainApplication.getAppContext());
			// Check active profile details in profile Table.
			List<ProfilePayloadHeader> activeProfile = dbHelper.getActiveProfiles();
			if (activeProfile != null && activeProfile.size() > 0) {
				// Only the first active profile is considered; with none, activeProfileId stays
				// null and that null is still passed to findInactiveProfiles.
				ProfilePayloadHeader profile = activeProfile.get(0);
				if (profile != null) {
					activeProfileId = profile.getIdentifier();
				}
			} else {
				AppLogger.debug(TAG, "There is no active profile");
			}

			// Look up the profiles stored with this identifier and delete the first one
			List<ProfilePayloadHeader> oldSetOfProfiles = dbHelper.findInactiveProfiles(
					"PayloadIdentifier", activeProfileId);
			if (oldSetOfProfiles != null && oldSetOfProfiles.size() > 0) {
				// Only the first match is deleted per intent, so several old copies need one
				// broadcast each.
				ProfilePayloadHeader profile = oldSetOfProfiles.get(0);
				try {
					dbHelper.deleteProfile(profile);
				} catch (UploadException e) {
					// A failed delete is logged at debug level and not rethrown, so the profile
					// stays in place and nothing else reports the failure.
					AppLogger.debug(TAG, "Exception in deleting profile: ", e);
				}
			}

		}

	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener(ACTION_DELETE_INACTIVE_PROFILE, getClass());
	}
}
