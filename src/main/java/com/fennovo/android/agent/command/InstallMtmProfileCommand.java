/*
 * Stores an MTM profile parsed by MtmProfileHandler. Stored profiles tied to the same main profile
 * identifier are replaced, and the profile is pushed to the MTM app when that main profile is the
 * first active one. A parse result without a plist fails with profileParseError. Otherwise
 * runCommand returns true, and the acknowledgement forwards the given response unchanged.
 */
package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.RestrictionException;
import com.fennovo.android.agent.handler.MtmProfileHandler;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

public final class InstallMtmProfileCommand extends FennoVoCommand {

    private static final String TAG = "InstallMtmProfile";

    public InstallMtmProfileCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(String text) throws ManagementException {

        MtmProfileHandler mtmProfileHandler = new MtmProfileHandler(context);
        MtmPayload mtmProfile = mtmProfileHandler
                .parsePlist(text);
        // A null result and a result with a null plist are treated alike, so only profiles that
        // carry a plist reach the database.
        if (mtmProfile == null || mtmProfile.getPlist() == null) {
            AppLogger.debug(TAG, "unable to parse the profile");
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().profileParseError, "Failed to parse Mtm Profile xml");
            throw new RestrictionException("Failed to parse mtm Profile xml", error);
        }
        if (mtmProfile != null) {
            // Existing MTM profiles are looked up by the associated main profile identifier, not
            // by the MTM profile's own identifier.
            List<MtmPayload> existingProfiles = mtmProfileHandler.database
                    .findMtmProfiles(mtmProfile.getAssociatedMainProfileIdentifier());
            if (existingProfiles != null && existingProfiles.size() > 0) {
                AppLogger.debug("MtmProfileHandler",
                        "Updating mtm profile [" + mtmProfileHandler.payload.getIdentifier() + "] to database time: "
                        + mtmProfile.getWhenInstalled().toString());
                // Delete-then-save replaces every stored MTM profile for that main profile with
                // the new one, instead of editing rows in place.
                mtmProfileHandler.deleteProfiles(mtmProfile.getAssociatedMainProfileIdentifier());
                mtmProfileHandler.database.saveMtmProfile(mtmProfile);
            } else {
                AppLogger.debug("MtmProfileHandler",
                        "Adding new mtm profile [" + mtmProfile.getIdentifier() + "] to database");
                mtmProfileHandler.database.saveMtmProfile(mtmProfile);
            }
            // The active-profile check runs after saving, on both the update and the insert path.
            List<ProfilePayloadHeader> activeProfiles = mtmProfileHandler.database.getActiveProfiles();
            if (activeProfiles != null && activeProfiles.size() > 0) {
                // Only the first entry of the active list is compared. For example, with active
                // profiles [A, B], an MTM profile tied to B is saved but not sent.
                if (mtmProfile.getAssociatedMainProfileIdentifier().equals(activeProfiles.get(0).getIdentifier())) {
                    AppLogger.warn("MtmProfileHandler",
                            "MTM PAYLOAD: " + mtmProfileHandler.payload.getParcelable().toString());
                    CommonUtils.sendProfileToMtmApp(mtmProfileHandler.context);
                } else {
                    AppLogger.debug("MtmProfileHandler",
                            mtmProfile.getAssociatedMainProfileIdentifier()
                            + " this profile identifier is not for an active profile so no need to send profile to mtm app");
                }
            } else {
                AppLogger.debug("MtmProfileHandler", "No Active Profile Found on device");
            }
        } else {
            AppLogger.debug("MtmProfileHandler", "Mtm profile is null");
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
