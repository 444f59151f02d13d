/*
 * Turns a Base64-encoded content-management plist into a ContentManagementPayload, and deletes
 * stored payloads again. parseProfile decodes and parses the profile and copies the top-level
 * payload fields. It then scans PayloadContent for the managed content-source entry and copies
 * that entry's account, credential and permission settings. The result is kept in the public
 * payload field as well as returned. removeProfiles tries to delete each stored payload linked to
 * a main profile identifier. notifyProfileRemoved separately asks CommonUtils to send the docs
 * account removal, so callers choose whether to run both.
 */
package com.fennovo.android.agent.handler;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import android.content.Context;
import android.util.Base64;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;


import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ContentMgtProfileHandler {

    public static final String ERROR = "fail";
    public static final String SUCCESS = "success";
    private static final String TAG = "ContentMgtProfileHandler";

    private static final String KEY_ASSOCIATED_MAIN_PROFILE_IDENTIFIER = "AssociatedMainProfileIdentifier";

    /**
     * Shared between calls: a handler reused across profiles returns the previous profile's
     * payload when the decoded input is empty.
     */
    public ContentManagementPayload payload;
    public Context context;
    public DatabaseManager database;
    private AgentPreferences profileStore;

    public ContentMgtProfileHandler(Context context) {
        this.context = context;
        // Kept as a field because removeProfiles deletes through this instance's helper.
        this.database = DatabaseManager.getInstance(this.context);
        this.profileStore = new AgentPreferences(this.context);
    }

    /**
     * Returns the payload field. After a failed decode or parse it is null. Empty input leaves
     * whatever was there before.
     */
    public final ContentManagementPayload parseProfile(String encodedProfile) {

        try {
            AppLogger.debug(TAG, "Parsing the content mgt plist");


            // Malformed Base64 throws IllegalArgumentException, which the generic catch below
            // turns into a null payload.
            byte[] profile = Base64.decode(encodedProfile, Base64.DEFAULT);
            String profileString = null;

            if (profile != null && profile.length > 0) {
                profileString = new String(profile, "UTF-8");
                AppLogger.debug(TAG, "Decoded Plist length: " + profileString.length());

                String wrappedPlist = CommonUtils.wrapInPlist(profileString);

                // The wrapped text is parsed twice. rootDict is built from the default-charset
                // bytes and is used only for PayloadContent; root is built from UTF-8 bytes and is
                // used for every top-level key.
                NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(wrappedPlist.getBytes());

                NSDictionary root = (NSDictionary) PropertyListParser.parse(new ByteArrayInputStream(wrappedPlist.getBytes("UTF-8")));

                payload = new ContentManagementPayload();

                // Description and display name must be NSData nodes, and the identifier,
                // organization and associated identifier must be NSString nodes; any other node
                // type makes the cast throw, and the whole parse returns null.
                payload.setDescription(PListParserHelper.dataToString((NSData) root.objectForKey("PayloadDescription")));
                payload.setDisplayName(PListParserHelper.dataToString((NSData) root.objectForKey("PayloadDisplayName")));
                payload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey("PayloadIdentifier")));
                payload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey("PayloadOrganization")));
                // PayloadType, PayloadUUID and PayloadVersion are required. A missing key makes
                // toString throw, and a version that is not an integer, such as "1.0", makes
                // parseInt throw; both end in a null payload.
                payload.setPayloadType(root.objectForKey("PayloadType").toString());
                payload.setPayloadUUID(root.objectForKey("PayloadUUID").toString());
                payload.setPayloadVersion(Integer.parseInt(root.objectForKey("PayloadVersion").toString()));
                payload.setPlist(encodedProfile);
                payload.setAssociatedMainProfileIdentifier(PListParserHelper.toStringOrEmpty((NSString) root.objectForKey(KEY_ASSOCIATED_MAIN_PROFILE_IDENTIFIER)));

                // A missing PayloadContent, or any entry in it that is not a dictionary, throws
                // and discards the fields already copied above.
                NSObject[] items = ((NSArray) rootDict.objectForKey("PayloadContent")).getArray();

                for (NSObject node : items) {

                    NSDictionary dictionary = (NSDictionary) node;

                    NSString typeNode = (NSString) dictionary.objectForKey("PayloadType");

                    // Entries without a PayloadType are skipped without logging; entries of other
                    // types are only logged.
                    if (typeNode != null) {
                        // Only this type fills the account fields. If several entries have it,
                        // each later one overwrites only the values it actually carries.
                        if ("com.android.contentsource.managed".equals(typeNode.getContent())) {
                            AppLogger.info(TAG, "Content source payload found.");

                            NSString textNode = (NSString) dictionary.objectForKey("AccountName");

                            // An absent or empty string leaves the payload's existing value in
                            // place, so an empty AccountName never clears one set earlier.
                            if (textNode != null && StringUtils.isNotEmpty(textNode.getContent())) {
                                payload.setAccountName(textNode.getContent());
                            }

                            textNode = (NSString) dictionary.objectForKey("AccountType");

                            if (textNode != null && StringUtils.isNotEmpty(textNode.getContent())) {
                                payload.setAccountType(textNode.getContent());
                            }

                            NSNumber boolNode = (NSNumber) dictionary.objectForKey("AskForCredentials");

                            // Flags are copied only from real boolean nodes; a number such as 1 is
                            // ignored rather than read as true.
                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setAskForCredentials(boolNode.boolValue());
                            }

                            // UserName and Password are read only after AskForCredentials has been
                            // applied, so order matters here. Moving this block above the flag
                            // would test the payload's initial flag value instead.
                            if (payload.isAskForCredentials()) {
                                textNode = (NSString) dictionary.objectForKey("UserName");

                                if (textNode != null && StringUtils.isNotEmpty(textNode.getContent())) {
                                    payload.setUserName(textNode.getContent());
                                }

                                textNode = (NSString) dictionary.objectForKey("Password");

                                if (textNode != null && StringUtils.isNotEmpty(textNode.getContent())) {
                                    payload.setPassword(textNode.getContent());
                                }
                            }

                            boolNode = (NSNumber) dictionary.objectForKey("AllowAnyUserID");

                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setAllowAnyUserId(boolNode.boolValue());
                            }

                            boolNode = (NSNumber) dictionary.objectForKey("AllowCompromised");

                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setAllowCompromised(boolNode.boolValue());
                            }

                            boolNode = (NSNumber) dictionary.objectForKey("AllowUpload");

                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setAllowUpload(boolNode.boolValue());
                            }

                            // AllowUploadingOn is consulted only when uploads are allowed, and it
                            // is stored as the Wi-Fi-only upload setting.
                            if (payload.isAllowUpload()) {
                                boolNode = (NSNumber) dictionary.objectForKey("AllowUploadingOn");

                                if (boolNode != null && boolNode.isBoolean()) {
                                    payload.setUploadOnlyOnWifi(boolNode.boolValue());
                                }
                            }


                            boolNode = (NSNumber) dictionary.objectForKey("AllowLocalDeletion");

                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setAllowLocalDeletion(boolNode.boolValue());
                            }

                            boolNode = (NSNumber) dictionary.objectForKey("DocsSecureViewerOnly");

                            if (boolNode != null && boolNode.isBoolean()) {
                                payload.setDocsSecureViewerOnly(boolNode.boolValue());
                            }
                        }

                        // the payload content may hold credentials, so only its type is logged
                        AppLogger.debug(TAG, typeNode.getContent());
                    }
                }

                AppLogger.debug(TAG, "Parsing browser plist Done...");
            } else {
                AppLogger.debug(TAG, "Error while decoding String");

            }
        } catch (UnsupportedEncodingException e) {
            AppLogger.error("Exception while parsing profile: " + e.getMessage(), e);
            payload = null;
        } catch (Exception e) {
            AppLogger.error("Exception while parsing profile: " + e.getMessage(), e);
            payload = null;
        }

        return payload;
    }

    public final void removeProfiles(String mainProfileIdentifier) {

        // Looks up payloads through a fresh getInstance call, but deletes through the database
        // field set in the constructor.
        DatabaseManager database = DatabaseManager.getInstance(context);
        List<ContentManagementPayload> payloads = database.getContentManagementPayloads(mainProfileIdentifier);

        // Null and empty results are treated alike and only logged.
        if (payloads == null || payloads.size() <= 0) {

            AppLogger.info(TAG, "No Content-Mgt profile found on the device");

        } else {

            AppLogger.info(TAG, "List size: " + payloads.size());

            for (ContentManagementPayload payload : payloads) {
                // A failed delete is logged and the loop moves on, so one bad row does not stop
                // the removal of the rest.
                try {
                    this.database.helper.getContentManagementPayloadDao().delete(payload);
                } catch (SQLException e) {
                    AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                }
            }
        }
    }

    public final void notifyProfileRemoved() {
        AppLogger.debug(TAG, "Sending response to Enterprise App to remove its profile!!!");

        // An MdmException from the removal request is logged at debug level and not passed on, so
        // callers cannot tell whether the request was sent.
        try {
            CommonUtils.sendDocsAccountRemoval(context, "Google Drive");
        } catch (MdmException e) {
            AppLogger.debug(TAG, "Exception while updaing settings to 1M Docs: " + e.getMessage(), e);
        }
    }
}
