/*
 * Installs an app-wrap profile sent as a Base64 string. The text is decoded, read as UTF-8,
 * wrapped in a plist and parsed into a header. The header's identifier decides whether stored rows
 * are updated through AppWrapProfileCommands.applyProfileUpdate or a new row is inserted. An
 * insert writes the header row, then any restrictions, passcode and SSO payloads, and finally
 * calls onAppWrapProfileSaved. Every failure leaves runCommand as a RestrictionException carrying
 * an ErrorCatalog entry, and acknowledgeToServer forwards the given response to
 * AcknowledgeServerHelper.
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
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.handler.AppWrapProfileCommands;
import com.fennovo.android.agent.model.AppWrapPasscodePayload;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.AppWrapRestrictionsPayload;
import com.fennovo.android.agent.model.AppWrapSsoPayload;
import com.fennovo.android.agent.plistparser.AppWrapProfileParser;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;


public final class InstallAppWrapProfileCommand extends FennoVoCommand {
    private static final String TAG = "InstallAppWrapProfile";

    public InstallAppWrapProfileCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(String text) throws ManagementException {
        try {
            // Both null and the empty string are rejected here with invalidInputError, before any
            // decoding is tried.
            if (StringUtils.isEmpty(text)) {
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().invalidInputError, "App Wrap Profile XML is null");
                throw new RestrictionException("App Wrap Profile XML is null", error);
            }

            // Decode the String into bytes
            byte[] decoded = Base64.decode(text, Base64.DEFAULT);

            // Only input that decodes to zero bytes reaches this check. Malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which ends in the final catch as
            // profileParseError.
            if (decoded == null || decoded.length <= 0) {
                AppLogger.error(TAG, "Failed to decode App Wrap Profile XML");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().installFailureError, "Failed to decode App Wrap Profile XML");
                throw new RestrictionException("Failed to decode App Wrap Profile XML", error);
            }

            // The decoded bytes are read as UTF-8. Only the plist-wrapped copy is streamed into
            // PropertyListParser.parse. AppWrapProfileParser is given the unwrapped text.
            String starterXml = new String(decoded, "UTF-8");
            String wrappedXml = CommonUtils.wrapInPlist(starterXml);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(wrappedXml.getBytes("UTF-8"));
            NSObject rootElement = PropertyListParser.parse(inputStream);

            // A null result from PropertyListParser.parse stops the install with profileParseError.
            if (rootElement == null) {
                AppLogger.error(TAG, "Failed to parse App Wrap Profile xml, nsobject is null");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().profileParseError, "Failed to parse App Wrap Profile xml");
                throw new RestrictionException("Failed to parse App Wrap Profile xml", error);
            }

            AppWrapProfileParser appWrapProfileParser = new AppWrapProfileParser(starterXml);
            // The header comes from the parsed plist root through the static parseHeader. Its
            // identifier is the key for the database lookup below.
            AppWrapProfilePayloadHeader appWrapProfilePayload = AppWrapProfileParser.parseHeader(rootElement);

            // A header without an identifier cannot be matched against stored rows, so it fails
            // with profileNotQueuedError instead of being inserted.
            if (!StringUtils.isNotEmpty(appWrapProfilePayload.getIdentifier())) {
                AppLogger.error(TAG, "Failed to process App Wrap Profile");
                ErrorInfo error = ErrorCatalog.appendMessage(
                        ErrorCatalog.getInstance().profileNotQueuedError, "Failed to process App Wrap Profile");
                throw new RestrictionException("Failed to process App Wrap Profile", error);
            }

            AppLogger.debug(TAG, "App Wrap Profile Identifer [" + appWrapProfilePayload.getIdentifier() + "]");
            // Get the current row of the App Wrap Profile.
            List<AppWrapProfilePayloadHeader> appWrapProfilePayloadList = DatabaseManager.getInstance(context)
                    .getAppWrapProfileHeaders("PayloadIdentifier",
                            appWrapProfilePayload.getIdentifier());

            // Any stored row with the same PayloadIdentifier makes this an update, and the whole
            // list of matches goes to applyProfileUpdate. A null or empty list means the profile
            // is new.
            if (appWrapProfilePayloadList != null && appWrapProfilePayloadList.size() > 0) {
                AppLogger.debug(TAG, "Updating App Wrap Profile [" + appWrapProfilePayload.getIdentifier() + "] App Wrap Profile. ");
                AppWrapProfileCommands appWrapProfileCommands = new AppWrapProfileCommands(context);
                appWrapProfileCommands.applyProfileUpdate(appWrapProfilePayload,
                        appWrapProfilePayloadList);
            } else {
                AppLogger.debug(TAG, "Inserting App Wrap Profile [" + appWrapProfilePayload.getIdentifier() + "] App Wrap Profile. ");
                AppWrapProfileCommands appWrapProfileCommands = new AppWrapProfileCommands(context);
                // Failures in the insert path are raised as UploadException here so that they are
                // rewrapped once, below, as MdmException.
                try {
                    DatabaseManager databaseManager = appWrapProfileCommands.dbHelper;
                    try {
                        // The header row is created first. If this throws, no sub-payload is
                        // stored and onAppWrapProfileSaved is not called.
                        databaseManager.databaseHelper.getAppWrapProfileDao().create(appWrapProfilePayload);
                    } catch (SQLException e) {
                        AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                        throw new UploadException("Failed to persist profile", e);
                    }
                    // Each of the three sub-payloads is optional: a missing one is only logged as
                    // a warning and the insert continues with the next.
                    AppWrapRestrictionsPayload restrictionPayload = appWrapProfilePayload.getRestrictionPayload();
                    if (restrictionPayload != null) {
                        AppLogger.debug("AppWrapProfileCommands", "Storing restrictions policy in database");
                        appWrapProfileCommands.dbHelper.saveRestrictionsPayload(restrictionPayload);
                    } else {
                        AppLogger.warn("AppWrapProfileCommands", "There are no Restriction payload");
                    }
                    AppWrapPasscodePayload passcodePayload = appWrapProfilePayload.getPasscodePayload();
                    if (passcodePayload != null) {
                        AppLogger.debug("AppWrapProfileCommands", "Storing passcode policy in database");
                        appWrapProfileCommands.dbHelper.savePasscodePayload(passcodePayload);
                    } else {
                        AppLogger.warn("AppWrapProfileCommands", "There is no Passcode payload");
                    }
                    AppWrapSsoPayload ssoPayload = appWrapProfilePayload.getSsoPayload();
                    if (ssoPayload != null) {
                        AppLogger.debug("AppWrapProfileCommands", "Storing sso payload in database");
                        appWrapProfileCommands.dbHelper.saveSsoPayload(ssoPayload);
                    } else {
                        AppLogger.warn("AppWrapProfileCommands", "There is no SSO payload ");
                    }
                    // Reached only after the header row and whichever sub-payloads exist have been
                    // saved.
                    appWrapProfileCommands.dbHelper.onAppWrapProfileSaved(appWrapProfilePayload.getIdentifier());
                } catch (UploadException e) {
                    // Only the cause is carried on. For a failed create, the SQLException, not the
                    // UploadException, ends up as the cause of the final RestrictionException.
                    throw new MdmException("Failed to save new App wrap App Wrap  profile", e.getCause());
                }
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(TAG, "Failed to encode in UTF-8", e);
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().installFailureError, "Failed to encode in UTF-8");
            throw new RestrictionException("Failed to encode in UTF-8", error, e);
        } catch (RestrictionException e) {
            throw e;
        } catch (MdmException e) {
            AppLogger.error(TAG, "Something went wrong during App Wrap Profile installation", e);
            ErrorInfo error = ErrorCatalog.appendMessage(
                    ErrorCatalog.getInstance().installFailureError, "Something went wrong during App Wrap Profile installation");
            throw new RestrictionException(e.getMessage(), error, e.getCause());
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to parse App Wrap Profile xml", e);
            ErrorInfo error = ErrorCatalog.getInstance().profileParseError;
            throw new RestrictionException("Failed to parse App Wrap Profile xml", error, e);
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
