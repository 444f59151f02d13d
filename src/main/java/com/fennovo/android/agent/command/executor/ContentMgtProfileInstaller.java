/*
 * Handles a server command that carries a content management profile. The command is parsed, and
 * the result is compared with the payload already stored for the same main profile. Depending on
 * that comparison, the code does nothing, updates the stored settings in place, or replaces the
 * stored payload. A payload that fails to parse ends the command with a RestrictionException built
 * from the catalog's profile parse error. When the payload belongs to the first active profile,
 * the old content setup is torn down and a notification is shown for the new one. Otherwise the
 * payload is only stored.
 */
package com.fennovo.android.agent.command.executor;

import android.content.Context;

import com.fennovo.android.agent.command.AcknowledgeServerHelper;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.RestrictionException;
import com.fennovo.android.agent.handler.ContentMgtProfileHandler;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ContentMgtProfileInstaller extends FennoVoCommand {
	/**
	 * Used as the log tag and also passed as the tag to the acknowledgement helper.
	 */
	private static final String TAG = "InstallContentMgtProfile";

	public ContentMgtProfileInstaller(final Context context, final String commandId) {
		super(context, commandId);

	}

	/**
	 * Installs the Content Mgt profile. If the same payload is already stored
	 * nothing is done; if only settings changed they are updated and sent to
	 * 1M Docs; otherwise the old profile is replaced by the new payload.
	 */
	@Override
	protected final boolean runCommand(String command) throws ManagementException {
		ContentManagementPayload mPayload = null;
		ContentMgtProfileHandler mHandler = new ContentMgtProfileHandler(context);
		// The parsed payload may be null; that case and a payload without a plist are both
		// rejected just below.
		mPayload = mHandler.parseProfile(command);

		if (mPayload == null || mPayload.getPlist() == null) {
			AppLogger.debug(TAG, "unable to parse the profile");
			String errMsg = "Failed to parse Content Mgt Profile xml";
			ErrorInfo error = ErrorCatalog.getInstance().appendMessage(
					ErrorCatalog.getInstance().profileParseError, errMsg);
			throw new RestrictionException(errMsg, error);
		}
		if (mPayload != null) {

			// Stored payloads are looked up by the new payload's associated main profile
			// identifier, and only the first result is compared with the new one.
			List<ContentManagementPayload> contentPayloads = mHandler.database
					.getContentManagementPayloads(mPayload.getAssociatedMainProfileIdentifier());
			if (contentPayloads != null && contentPayloads.size() > 0) {
				ContentManagementPayload payload = contentPayloads.get(0);
				// An identical republished payload leaves the database, notifications and
				// preferences untouched and still reports success.
				if (payload.oneMEquals(mPayload)) {
					AppLogger.info("ContentMgtProfileHandler",
							"Same payload published again, no need to do anything");
					return true;
				} else if (!payload.requireAccountReconfiguration(mPayload)) {
					AppLogger
							.info("ContentMgtProfileHandler",
									"MCM payload doesn't require re-configuration, sending updated settings to 1M Docs");
					payload.setAllowUpload(mPayload.isAllowUpload());
					payload.setAllowLocalDeletion(mPayload.isAllowLocalDeletion());
					payload.setUploadOnlyOnWifi(mPayload.isUploadOnlyOnWifi());
					payload.setAllowCompromised(mPayload.isAllowCompromised());
					payload.setAccountName(mPayload.getAccountName());
					payload.setDocsSecureViewerOnly(mPayload.isDocsSecureViewerOnly());
					// The plist is copied as well, so the stored row holds the newly received
					// profile xml.
					payload.setPlist(mPayload.getPlist());
					DatabaseManager database = mHandler.database;
					try {
						database.databaseHelper.getContentManagementPayloadDao().update(payload);
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
						return false;
					}
					try {
						// The broadcast is sent only after the update succeeds, so receivers get
						// the settings that were persisted.
						CommonUtils.broadcastUpdatedPayload(mHandler.context, payload);
					} catch (MdmException e) {
						AppLogger.error("ContentMgtProfileHandler",
								"Exception while updaing settings to 1M Docs: " + e.getMessage(), e);
					}
					return true;
				}

			} else
				AppLogger.info("ContentMgtProfileHandler", "No MCM profile found in database for current profile");

			// Only the first active profile's identifier is used. If there is no active profile,
			// profileId stays null. For example, if the associated id is "A" and the first active
			// profile is "A", the old payload is removed before the insert. If the first active
			// profile is "B", the inactive branch below runs.
			List<ProfilePayloadHeader> activeProfileHeaders = mHandler.database.getActiveProfiles();
			String profileId = null;
			if (activeProfileHeaders != null && activeProfileHeaders.size() > 0) {
				ProfilePayloadHeader header;
				header = mHandler.database.getActiveProfiles().get(0);
				profileId = header.getIdentifier();
			}
			// The old payload is torn down only when one was stored and it belongs to the active
			// profile. This clears its stored profiles, its notification (keyed by the stored
			// payload's id) and its docs account.
			if (contentPayloads != null && contentPayloads.size() > 0
					&& StringUtils.equals(mPayload.getAssociatedMainProfileIdentifier(), profileId)) {
				AppLogger.info("ContentMgtProfileHandler", "Deleting old Content Mgt profile ["
						+ mHandler.payload.getIdentifier() + "] in database");
				mHandler.removeProfiles(mPayload.getAssociatedMainProfileIdentifier());

				NotificationHelper notificationHelper = new NotificationHelper(mHandler.context,
						NotificationHelper.NotificationChannelType.PROFILE);
				notificationHelper.cancelContentNotification(contentPayloads.get(0).getId());
				try {
					CommonUtils.sendDocsAccountRemoval(mHandler.context,
							mPayload.getAccountType());
				} catch (MdmException e) {
					AppLogger.error("ContentMgtProfileHandler",
							"Exception while updaing settings to 1M Docs: " + e.getMessage(), e);
				}

			}

			// For a profile that isn't active, the payload is stored after removing the old
			// entries, without a notification or a preference change.
			if (!StringUtils.equals(mPayload.getAssociatedMainProfileIdentifier(), profileId)) {
				AppLogger.info("ContentMgtProfileHandler",
						"payload found for inactive profile, updating inactive profile");
				mHandler.removeProfiles(mPayload.getAssociatedMainProfileIdentifier());
				mHandler.database.insertContentManagementPayload(mPayload);
			} else {
				mHandler.database.insertContentManagementPayload(mPayload);

				NotificationHelper notificationHelper = new NotificationHelper(mHandler.context,
						NotificationHelper.NotificationChannelType.PROFILE);
				notificationHelper.showContentMgtNotification(mPayload);

				// Clears the configured flag only after the new active payload has been stored and
				// its notification shown.
				AgentPreferences mPreferences = new AgentPreferences(mHandler.context);
				mPreferences.setOnemdocsConfigured(false);
			}
		} else
			AppLogger.error("ContentMgtProfileHandler", "Content Mgt profile is null");

		// Reached on every path that did not return earlier, including both insert branches.
		return true;
	}

	@Override
	protected final void acknowledgeToServer(final String serviceUrl, final String responseXml) {
		// Logs the command's UUID, then hands the response to the shared acknowledgement helper
		// under this command's tag.
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
	}
}
