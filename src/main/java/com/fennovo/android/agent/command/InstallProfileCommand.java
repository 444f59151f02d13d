/*
 * Installs a main configuration profile from a Base64 string. The text is decoded, read as UTF-8,
 * wrapped in a plist and parsed by ProfilePayloadParser into a header. The header is given status
 * 1 and handed to ProfileCommands, together with the base class's command context, either as an
 * update against a stored profile or as a fresh install. Failures surface as RestrictionException
 * with an ErrorCatalog entry, and the acknowledgement forwards the given response.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import android.content.Context;
import android.util.Base64;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.RestrictionException;
import com.fennovo.android.agent.handler.ProfileCommands;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.plistparser.ProfilePayloadParser;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;


public final class InstallProfileCommand extends FennoVoCommand {
    private static final String TAG = "InstallProfile";

    public InstallProfileCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(String text) throws ManagementException {
        try {
            // Both null and the empty string are rejected here with invalidInputError, before any
            // decoding is tried.
            if (StringUtils.isEmpty(text)) {
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().invalidInputError, "Profile XML is null");
                throw new RestrictionException("Profile XML is null", error);
            }

            // Decode the String into bytes
            byte[] decoded = Base64.decode(text, Base64.DEFAULT);

            // Only input that decodes to zero bytes reaches this check. Malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which ends in the final catch as
            // profileParseError.
            if (decoded == null || decoded.length <= 0) {
                AppLogger.error(TAG, "Failed to decode profile XML");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().installFailureError, "Failed to decode profile XML");
                throw new RestrictionException("Failed to decode profile XML", error);
            }

            String starterXml = new String(decoded, "UTF-8");
            // Only the plist-wrapped form is streamed into PropertyListParser.parse. A null result fails with
            // profileParseError.
            String wrappedXml = CommonUtils.wrapInPlist(starterXml);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(wrappedXml.getBytes("UTF-8"));
            NSObject rootElement = PropertyListParser.parse(inputStream);

            if (rootElement == null) {
                AppLogger.error(TAG, "Failed to parse profile xml, nsobject is null");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().profileParseError, "Failed to parse profile xml");
                throw new RestrictionException("Failed to parse profile xml", error);
            }

            ProfilePayloadParser profilePayloadParser = new ProfilePayloadParser();
            // The header is built from the parsed plist root. Its identifier is the key for the
            // stored-profile lookup below.
            ProfilePayloadHeader profilePayload = profilePayloadParser.parseProfile(rootElement);

            // A header without an identifier cannot be matched against stored profiles, so it
            // fails with profileNotQueuedError.
            if (!StringUtils.isNotEmpty(profilePayload.getIdentifier())) {
                AppLogger.error(TAG, "Failed to process profile");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().profileNotQueuedError, "Failed to process profile");
                throw new RestrictionException("Failed to process profile", error);
            }
            // Status 1 is set before any branch, so the new header always reaches ProfileCommands
            // with status 1. It is the same value tested on the stored row below.
            profilePayload.setProfileStatus(1);
            AppLogger.debug(TAG, "Profile Identifer [" + profilePayload.getIdentifier() + "]");
            // Get the current row of the Profile.
            List<ProfilePayloadHeader> profilePayloadList = DatabaseManager.getInstance(context).findProfiles("PayloadIdentifier", profilePayload.getIdentifier());

            // Stored rows are matched by PayloadIdentifier, and only the first match is examined.
            if (profilePayloadList != null && profilePayloadList.size() > 0) {
                // A first match with status 1 is updated against itself. A null first entry or any
                // other status takes the else branch, which passes the first active profile to
                // updateProfile instead.
                if (profilePayloadList.get(0) != null && profilePayloadList.get(0).getProfileStatus() == 1) {
                    AppLogger.debug(TAG, "Updating Profile [" + profilePayload.getIdentifier() + "] profile. ");
                    ProfileCommands profileCommands = new ProfileCommands(context, super.getCommandContext());
                    profileCommands.updateProfile(profilePayload,
                            profilePayloadList.get(0));
                } else {
                    AppLogger.debug(TAG, "Making old profile active [" + profilePayload.getIdentifier() + "] profile. ");
                    // This branch needs at least one active profile. With none, get(0) throws, and
                    // the generic catch reports profileParseError.
                    ProfilePayloadHeader payloadHeader = DatabaseManager.getInstance(context).getActiveProfiles().get(0);
                    ProfileCommands profileCommands = new ProfileCommands(context, super.getCommandContext());
                    profileCommands.updateProfile(profilePayload,
                            payloadHeader);
                }
            } else {
                AppLogger.debug(TAG, "Inserting Profile [" + profilePayload.getIdentifier() + "] profile. ");
                ProfileCommands profileCommands = new ProfileCommands(context, super.getCommandContext());
                // Only identifiers with no stored row reach installProfile.
                profileCommands.installProfile(profilePayload);
            }
            return true;
        } catch (RestrictionException e) {
            throw e;
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(TAG, "Failed to encode in UTF-8", e);
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().installFailureError, "Failed to encode in UTF-8");
            throw new RestrictionException("Failed to encode in UTF-8", error, e);
        } catch (MdmException e) {
            AppLogger.error(TAG, "Something went wrong during profile installation", e);
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().installFailureError, "Something went wrong during profile installation");
            throw new RestrictionException(e.getMessage(), error, e.getCause());
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to parse profile xml", e);
            ErrorInfo error = ErrorCatalog.getInstance().profileParseError;
            throw new RestrictionException("Failed to parse profile xml", error, e);
        }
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
