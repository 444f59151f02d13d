/*
 * Installs a secure-browser profile. The handler parses the text, and the profile tied to the same
 * main profile identifier is then either updated in place or saved as new. When that main profile
 * is the first active profile, a profile-update notice naming the secure browser package is sent.
 * A missing parse result or plist fails with profileParseError, and a failed database update makes
 * runCommand return false.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.RestrictionException;
import com.fennovo.android.agent.handler.OneMBrowserProfileHandler;
import com.fennovo.android.agent.model.OneMBrowserProfile;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;
import java.util.List;

public final class InstallOneMBrowserProfileCommand extends FennoVoCommand {

    private static final String TAG = "InstallOneMBrowserProfile";

    public InstallOneMBrowserProfileCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(String text) throws ManagementException {

        OneMBrowserProfileHandler oneMBrowserProfileHandler = new OneMBrowserProfileHandler(context);
        OneMBrowserProfile profile = oneMBrowserProfileHandler
                .parseProfile(text);
        // A null result and a result with a null plist are treated alike, so only profiles that
        // carry a plist reach the database.
        if (profile == null || profile.getPlist() == null) {
            AppLogger.debug(TAG, "unable to parse the profile");
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().profileParseError,
                    "Failed to parse Browser Profile xml");
            throw new RestrictionException("Failed to parse Browser Profile xml", error);
        }
        if (profile != null) {
            // Stored browser profiles are matched by the associated main profile identifier, not
            // by the profile's own identifier.
            List<OneMBrowserProfile> existingProfiles = oneMBrowserProfileHandler.database
                    .findBrowserProfiles(profile.getAssociatedMainProfileIdentifier());
            if (existingProfiles != null && existingProfiles.size() > 0) {
                AppLogger.debug("OneMBrowserProfileHandler",
                        "Updating browser profile [" + profile.getIdentifier() + "] to database time: "
                        + profile.getWhenInstalled().toString());
                // Only the first match is updated, and it keeps its own row and identifiers. Its
                // descriptive fields, plist, install time and browser type are overwritten from
                // the parsed profile.
                OneMBrowserProfile existingProfile = existingProfiles.get(0);
                existingProfile.setDescription(profile.getDescription());
                existingProfile.setDisplayName(profile.getDisplayName());
                existingProfile.setOrganization(profile.getOrganization());
                existingProfile.setPayloadType(profile.getPayloadType());
                existingProfile.setPayloadUUID(profile.getPayloadUUID());
                existingProfile.setPlist(profile.getPlist());
                existingProfile.setWhenInstalled(profile.getWhenInstalled());
                existingProfile.setBrowserType(profile.getBrowserType());
                // For the "1M Browser" type, compared ignoring case, the mode, home page, URL
                // lists and access-denied settings keep their stored values, while every other
                // type takes the new ones. For example, an update of type "1m browser" changes the
                // plist and display name but leaves the stored whitelist as it was.
                if (!"1M Browser".equalsIgnoreCase(profile.getBrowserType())) {
                    existingProfile.setBrowserMode(profile.getBrowserMode());
                    existingProfile.setHomePageUrl(profile.getHomePageUrl());
                    existingProfile.setWhiteListedUrls(profile.getWhiteListedUrls());
                    existingProfile.setBlackListedUrls(profile.getBlackListedUrls());
                    existingProfile.setAccessDeniedUrl(profile.getAccessDeniedUrl());
                    existingProfile.setAccessDeniedMessage(profile.getAccessDeniedMessage());
                }
                DatabaseManager databaseManager = oneMBrowserProfileHandler.database;
                // A failed update is logged and the command reports failure without notification.
                try {
                    // Updating the existing object writes to its row rather than adding a second
                    // row for the same main profile.
                    databaseManager.databaseHelper.getBrowserProfileDao().update(existingProfile);
                } catch (SQLException e) {
                    AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                    return false;
                }
            } else {
                AppLogger.debug("OneMBrowserProfileHandler",
                        "Adding new browser profile [" + profile.getIdentifier() + "] to database");
                // New profiles go through saveBrowserProfile instead of the direct DAO update used
                // above.
                oneMBrowserProfileHandler.database.saveBrowserProfile(profile);
            }
            List<ProfilePayloadHeader> activeProfiles = oneMBrowserProfileHandler.database.getActiveProfiles();
            if (activeProfiles != null && activeProfiles.size() > 0) {
                // Only the first active profile is compared, so a browser profile tied to any
                // later active profile is stored without a notice.
                if (profile.getAssociatedMainProfileIdentifier().equals(activeProfiles.get(0).getIdentifier())) {
                    // The notice is sent only after the row has been written, on both the update
                    // and the insert path.
                    oneMBrowserProfileHandler.database.notifyProfileUpdate("com.fennovo.android.secbrowser");
                } else {
                    AppLogger.debug("OneMBrowserProfileHandler",
                            profile.getAssociatedMainProfileIdentifier()
                            + " this profile identifier is not for an active profile so no need to send any message for browser app");
                }
            } else {
                AppLogger.debug("OneMBrowserProfileHandler", "No Active Profile Found on device");
            }
        } else {
            AppLogger.debug("OneMBrowserProfileHandler", "OneMBrowser profile is null");
        }
        return true;
    }

    /**
     * Sends the given response XML unchanged, since this command builds no response body of its
     * own.
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
        AcknowledgeServerHelper.getInstance()
                .sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
