/*
 * Installs, updates, removes, reports and wipes configuration profiles stored through
 * DatabaseManager, applying each payload type through handler objects. installProfile and
 * updateProfile both remember the active profile, reset statuses and run cleanUpDevice first.
 * Install then stores and applies every payload. Update instead diffs old and new lists with
 * removeMatchingItems: matched items stay, old-only items are removed and new-only items are
 * applied. removeProfile undoes the active profile's settings, deletes its rows and reactivates
 * the latest remaining profile via applyLastConfiguredProfile. buildAcknowledgedResponse
 * serializes stored profiles into a plist reply, selectiveWipe strips corporate data, and the
 * enabled-apps preference set records which system packages to hide again.
 */
package com.fennovo.android.agent.handler;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.admin.PolicyPreferences;
import com.fennovo.android.agent.command.base.CommandContext;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.error.CommandException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.PasscodeException;
import com.fennovo.android.agent.error.ProfileException;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.model.AFWSystemApp;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.DeviceWallpaperPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.FindMyDevicePayload;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.IOneMComparable;
import com.fennovo.android.agent.model.KioskModePayload;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.model.OneMBrowserProfile;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.receivers.LocationReceiver;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.services.FenceService;
import com.fennovo.android.agent.services.FusedLocationListener;
import com.fennovo.android.agent.services.GeofenceLocationServiceV1;
import com.fennovo.android.agent.services.UserLocationIntentService;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.AlarmScheduler;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.agent.utils.RestrictionDeltaHelper;
import com.fennovo.android.agent.utils.helper.GeofenceHelper;
import com.fennovo.android.agent.utils.helper.LocationTrackingHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

public final class ProfileCommands
{
    /**
     * Key under which buildAcknowledgedResponse writes the array of stored profiles. Each array
     * entry is one profile dict holding PayloadContent followed by the header fields.
     */
    private static final String PROFILE_LIST = "ProfileList";
    /**
     * Intent extra name for the identifier of the profile that was active when installProfile or
     * updateProfile began. It rides on the FenceService start intent, which is sent only after a
     * successful install or update.
     */
    private static final String ACTIVE_PROFILE_IDENTIFIER = "ACTIVE_PROFILE_IDENTIFIER";
    /**
     * Removal action broadcast to the DAV sync app when its version code is below 5. From 5
     * upward, removeProfile and installProfile send a different action string instead.
     */
    private static final String ACTION_REMOVE_PROFILE = "com.fennovo.ACTION_REMOVE_PROFILE";
    /**
     * Broadcast to the DAV sync app by selectiveWipe, next to the browser and MTM removal notices
     * sent in the same method.
     */
    private static final String ACTION_DELETE_CORPORATE_DATA = "com.fennovo.ACTION_DELETE_CORPORATE_DATA";

    /**
     * Tag for every AppLogger and Log call in this class, including the static helpers.
     */
    private static final String logTag = "ProfileCommands";
    private Context context;
    /**
     * Preference wrapper that updateSystemApps and enableAfwSystemApps use to keep the set of
     * system packages this class has made visible. disableSystemAppsForAfw later hides whatever is
     * in that set.
     */
    private AgentPreferences appSettings;
    /**
     * Database handle holding profile headers and one table per payload type. Most methods use it,
     * though cleanUpProfileSettings fetches its own local handle.
     */
    private DatabaseManager profileDatabase;
    /**
     * Command callback handed to WifiProfileManager. applyLastConfiguredProfile also appends
     * ErrorInfo entries to callback.command, so the callback must not be null when a Wi-Fi, VPN or
     * kiosk payload fails there.
     */
    private CommandContext callback;
    /**
     * DeviceCommands instance used only to apply passcode policies. Resetting to the default
     * policy is done through fresh DeviceCommands instances elsewhere.
     */
    private DeviceCommands passcodeManager;
    private BookmarksHandler bookmarkManager;
    /**
     * Applies restriction deltas in removeProfile and handles the fence exit in selectiveWipe.
     */
    private RestrictionHandler restrictionsManager;
    /**
     * VPN installer reused by installProfile, processVpn and applyLastConfiguredProfile. Removals
     * build their own VpnHandler instead.
     */
    private VpnHandler vpnManager;
    /**
     * Kiosk configurer. applyLastConfiguredProfile also reads its context field to build
     * DeviceInfo and to send the kiosk-mode message.
     */
    private KioskHandler kioskManager;
    private WallpaperManager wallpaperManager;
    /**
     * Pushes Wi-Fi payloads and is built with the callback. Removal paths create separate
     * WifiProfileManager instances.
     */
    private WifiProfileManager wifiManager;
    /**
     * Singleton that computes the restrictions to apply once an active profile is removed; only
     * removeProfile uses it.
     */
    private RestrictionDeltaHelper restrictionDeltaHelper;
    /**
     * Posts the setup notifications for accounts and content management. Cancellations elsewhere
     * go through NotificationHelper's static methods rather than this instance.
     */
    private NotificationHelper notificationHelper;

    private HashMap<String, Object> cachedValues = null;

    /**
     * Builds the handlers once against the given context so the install, update and removal paths
     * share them. The callback is stored both here and inside the Wi-Fi manager.
     */
    public ProfileCommands(Context context, CommandContext callback)
    {
        notificationHelper = null;
        this.context = context;

        this.passcodeManager = new DeviceCommands(context);
        this.bookmarkManager = new BookmarksHandler(context);
        this.profileDatabase = DatabaseManager.getInstance(context);
        this.restrictionsManager = new RestrictionHandler(context);
        this.vpnManager = new VpnHandler(context);
        this.kioskManager = new KioskHandler(context);
        this.wallpaperManager = new WallpaperManager(context);
        this.callback = callback;
        this.wifiManager = new WifiProfileManager(context, this.callback);

        this.restrictionDeltaHelper = RestrictionDeltaHelper.getInstance();
        appSettings = new AgentPreferences(context);
        // Posts, on the PROFILE channel, the setup notifications for email, Exchange, CalDAV,
        // CardDAV and content management.
        notificationHelper = new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
    }

    /**
     * Concatenates the ready-made plist fragments of every stored payload of the header. The order
     * is fixed: passcode, restrictions, Wi-Fi, bookmarks, VPN, simple email, Exchange, kiosk,
     * wallpaper, geofence. A null or empty fragment is logged and skipped, so a profile with no
     * payloads yields an empty buffer. The result is raw markup that the acknowledgement embeds
     * inside a PayloadContent array.
     */
    private StringBuffer buildPayloadPlist(ProfilePayloadHeader header)
    {
        StringBuffer builder = new StringBuffer();
        // Scratch variable shared by all loops. Each loop reassigns it before the emptiness check,
        // so a fragment from one payload type never carries into the next.
        String xmlPayload = "";

        List<PasscodePayload> passcodes = profileDatabase.getPasscodesForProfile(header);

        for (PasscodePayload payload : passcodes)
        {
            xmlPayload = payload.getPasscodePlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Passcode plist is empty");
            }
        }

        List<RestrictionsPayload> restrictions = profileDatabase.getRestrictionsForProfile(header);

        for (RestrictionsPayload payload : restrictions)
        {
            xmlPayload = payload.getRestrictionPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Restriction plist is empty");
            }
        }

        List<WIFINetworkPayload> wifiList = profileDatabase.getWifiNetworksForProfile(header);

        for (WIFINetworkPayload payload : wifiList)
        {
            xmlPayload = payload.getWifiPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Wifi plist is empty");
            }
        }

        List<BookMarksPayload> bookmarks = profileDatabase.getBookmarksForProfile(header);

        for (BookMarksPayload payload : bookmarks)
        {
            xmlPayload = payload.getBookmarksPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Bookmarks plist is empty");
            }
        }

        // VPN and geofence rows are looked up by the numeric header id. The other payload types
        // are looked up with the header object itself.
        List<VPNNetworkPayload> vpns = profileDatabase.getVpnNetworksForProfile(header.getId());

        for (VPNNetworkPayload payload : vpns)
        {
            xmlPayload = payload.getVpnPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "VPN plist is empty");
            }
        }

        List<SimpleEmailAccount> simpleEmailAccounts = profileDatabase.getSimpleEmailAccountsForProfile(header);

        for (SimpleEmailAccount payload : simpleEmailAccounts)
        {
            xmlPayload = payload.getEmailPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Simple email plist is empty");
            }
        }

        List<ExchangeEmailAccount> exchangeAccounts = profileDatabase
                .getExchangeAccountsForProfile(header);

        for (ExchangeEmailAccount payload : exchangeAccounts)
        {
            xmlPayload = payload.getExchangePlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Exchange email plist is empty");
            }
        }

        List<KioskPayload> kiosks = profileDatabase.getKioskPayloadsForProfile(header);

        for (KioskPayload payload : kiosks)
        {
            xmlPayload = payload.getKioskPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Kiosk plist is empty");
            }
        }

        List<DeviceWallpaperPayload> wallpapers = profileDatabase.getWallpapersForProfile(header);

        for (DeviceWallpaperPayload payload : wallpapers)
        {
            xmlPayload = payload.getDeviceWallpaperPlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Device wallpaper plist is empty");
            }
        }

        List<GeoLocationFence> geoFences = profileDatabase
                .getGeoFencesForProfile(header.getId());

        for (GeoLocationFence payload : geoFences)
        {
            xmlPayload = payload.getGeofencePlist();
            if (xmlPayload != null && xmlPayload.length() > 0)
            {
                builder.append(xmlPayload);
            } else
            {
                AppLogger.debug(logTag, "Geolocation plist is empty");
            }
        }

        return builder;
    }

    /**
     * Returns a plist reply holding CommandUUID, Status Acknowledged, UDID, RegistrationID and a
     * ProfileList with one dict per stored profile. Each dict holds the profile's payload
     * fragments, then its description, display name, identifier, organization, removal flag, type,
     * UUID, version and ActiveStatus. Any exception while querying or serializing, database
     * failures included, is logged and rethrown as CommandException with the profile-query error,
     * so callers never get a partial document.
     */
    public final String buildAcknowledgedResponse(String commandUuid,
                                                  String registrationId, String udid)
            throws CommandException
    {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            // Passing true makes the XML declaration carry standalone='yes' with the UTF-8
            // encoding. The StringWriter collects the whole document in memory.
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "plist");
            serializer.attribute("", "version", "1.0");

            // The top-level dict alternates key and value elements, as plist requires: each key
            // tag is followed at once by the element holding its value.
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("CommandUUID");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            serializer.text(commandUuid);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Status");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            serializer.text("Acknowledged");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            serializer.text(udid);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RegistrationID");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            serializer.text(registrationId);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text(PROFILE_LIST);
            serializer.endTag("", "key");

            serializer.startTag("", "array");

            // Profiles are listed from the id table. Each one is then reloaded below by id to get
            // its full header fields.
            List<ProfilePayloadHeader> headers = profileDatabase.getAllProfileIds();

            if (headers != null && headers.size() > 0)
            {
                for (ProfilePayloadHeader header : headers)
                {
                    serializer.startTag("", "dict");

                    serializer.startTag("", "key");
                    serializer.text("PayloadContent");
                    serializer.endTag("", "key");

                    // Payload fragments are written as text, so the serializer escapes their angle
                    // brackets. The replace at the end of this method turns them back into
                    // elements.
                    serializer.startTag("", "array");

                    // build profile payload
                    StringBuffer payloadPlists = buildPayloadPlist(header);

                    // Both branches give the array element text content, so every profile dict has
                    // a PayloadContent array even when it holds no payloads.
                    if (payloadPlists.length() > 0)
                    {
                        serializer.text(payloadPlists.toString());
                    } else
                    {
                        serializer.text("");
                    }

                    serializer.endTag("", "array");

                    // The header is reloaded by its id and only the first match is used. When the
                    // lookup returns nothing, the dict ends after PayloadContent and carries no
                    // header fields.
                    List<ProfilePayloadHeader> profileList = profileDatabase
                            .findProfiles("id", String.valueOf(header.getId()));

                    if ((profileList != null) && (profileList.size() > 0))
                    {
                        ProfilePayloadHeader newHeader = profileList.get(0);

                        if (newHeader != null)
                        {
                            // PayloadDescription
                            serializer.startTag("", "key");
                            serializer
                                    .text("PayloadDescription");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getDescription());
                            serializer.endTag("", "string");

                            // PayloadDisplayName
                            serializer.startTag("", "key");
                            serializer.text("PayloadDisplayName");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getDisplayName());
                            serializer.endTag("", "string");

                            // PayloadIdentifier
                            serializer.startTag("", "key");
                            serializer.text("PayloadIdentifier");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getIdentifier());
                            serializer.endTag("", "string");

                            // PayloadOrganization
                            serializer.startTag("", "key");
                            serializer
                                    .text("PayloadOrganization");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getOrganization());
                            serializer.endTag("", "string");

                            // PayloadRemovalDisallowed
                            serializer.startTag("", "key");
                            serializer
                                    .text("PayloadRemovalDisallowed");
                            serializer.endTag("", "key");

                            // Plist writes a boolean as an empty element whose tag name is the
                            // value, so String.valueOf yields a true or false element. Both
                            // branches derive the tag from the same flag and emit the same
                            // element.
                            if (newHeader.isPayloadRemovalDisallowed())
                            {
                                serializer.startTag(
                                        "",
                                        String.valueOf(newHeader
                                                .isPayloadRemovalDisallowed()));
                                serializer
                                        .endTag(
                                                "",
                                                String.valueOf(newHeader
                                                        .isPayloadRemovalDisallowed()));
                            } else
                            {
                                serializer.startTag(
                                        "",
                                        String.valueOf(newHeader
                                                .isPayloadRemovalDisallowed()));
                                serializer.endTag(
                                        "",
                                        String.valueOf(newHeader
                                                .isPayloadRemovalDisallowed()));
                            }

                            // PayloadType
                            serializer.startTag("", "key");
                            serializer.text("PayloadType");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getPayloadType());
                            serializer.endTag("", "string");

                            // PayloadUUID
                            serializer.startTag("", "key");
                            serializer.text("PayloadUUID");
                            serializer.endTag("", "key");

                            serializer.startTag("", "string");
                            serializer.text(newHeader.getPayloadUUID());
                            serializer.endTag("", "string");

                            // PayloadVersion
                            serializer.startTag("", "key");
                            serializer.text("PayloadVersion");
                            serializer.endTag("", "key");

                            serializer.startTag("", "integer");
                            // Version and status are numbers. They become text by concatenation
                            // with an empty string and are wrapped in integer elements.
                            serializer.text(newHeader.getPayloadVersion() + "");
                            serializer.endTag("", "integer");

                            serializer.startTag("", "key");
                            serializer.text("ActiveStatus");
                            serializer.endTag("", "key");

                            serializer.startTag("", "integer");
                            // ActiveStatus is the stored profile status. Elsewhere in this class,
                            // 1 marks the active profile and 0 the inactive ones.
                            serializer.text(newHeader.getProfileStatus() + "");
                            serializer.endTag("", "integer");
                        }
                    }

                    serializer.endTag("", "dict");
                }
            } else
            {
                AppLogger.info(logTag, "No profiles found");
            }
            // Closes the ProfileList array, the outer dict and the plist in reverse order of
            // opening. The no-profiles case reaches here too and yields an empty array.
            serializer.endTag("", "array");
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            serializer.endDocument();
        } catch (Exception e)
        {
            // Every exception type is caught, so serializer IO errors and unchecked database
            // failures both map to the same CommandException.
            AppLogger.error(logTag, "Failed to fetch installed profiles", e);
            throw new CommandException("Failed to fetch installed profiles",
                    ErrorCatalog.getInstance().queryProfilesError, e);
        }

        // The fragments from buildPayloadPlist are finished plist markup, but serializer.text
        // escapes them, so reversing &lt; and &gt; turns them back into elements. The replace
        // covers the whole document, so angle brackets inside descriptions, names or identifiers
        // also come out as raw markup. Only these two entities are reversed; &amp; and the others
        // stay escaped.
        return writer.toString().replace("&lt;", "<")
                .replace("&gt;", ">");
    }

    /**
     * Deletes every stored profile whose PayloadIdentifier matches. For an active match it first
     * undoes device settings, reapplies restrictions, cancels alarms, tells the DAV sync app,
     * drops system-app rows and hides recorded packages. Each match, active or not, is then
     * deleted and the geofence and fused location services are stopped. When the removed profile
     * was active, the latest remaining one is applied. An unknown identifier only logs.
     */
    public final void removeProfile(String profileIdentifier)
            throws UploadException, KioskException
    {
        // Null or empty identifiers are rejected with a KioskException carrying the
        // provisioning-removal error. An identifier of spaces passes this check and then simply
        // finds no rows.
        if (!StringUtils.isNotEmpty(profileIdentifier))
        {
            AppLogger.error(logTag, "Profile identifier not found");
            ErrorInfo errInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().provisioningRemoveError, "Profile identifier not found");
            throw new KioskException("Profile identifier not found", errInfo);
        }

        AppLogger.info(logTag, "profileIdentifier of profile to be romved: " + profileIdentifier);

        List<ProfilePayloadHeader> headers = profileDatabase
                .findProfiles("PayloadIdentifier", profileIdentifier);

        if (headers != null && headers.size() > 0)
        {
            for (ProfilePayloadHeader header : headers)
            {
                // Only the active profile has its settings in force on the device, so only it is
                // torn down. An inactive match goes straight to deletion below.
                if (header.getProfileStatus() == 1)
                {
                    PackageInfoHelper packageInfoHelper = new PackageInfoHelper(MainApplication.getInstance());

                    // The default passcode policy is restored before cleanup, so an active
                    // profile's passcode rules are dropped even if the next profile has none.
                    new DeviceCommands(context).restoreDefaultPasscodePolicy();

                    // Zero means no earlier profile id is recorded. In that case cleanup is told
                    // there is no next profile, which makes it disable kiosk mode whenever this
                    // profile stored kiosks.
                    int lastProfileId = this.profileDatabase.getPreviousProfileId();

                    if (lastProfileId != 0)
                    {
                        AppLogger.info(logTag, "Last configured profile id is not null");
                        ProfilePayloadHeader prevHeader = profileDatabase.getProfileById(lastProfileId);

                        if (prevHeader != null)
                        {
                            AppLogger.info(logTag,
                                    "Last configured profile is not null profile name: " +
                                            prevHeader.toString() + " --- profileOIdentifer: " +
                                            prevHeader.getIdentifier());
                            // If the previously configured profile is the one being removed, null
                            // is passed as the next profile. Otherwise the previous header is
                            // passed, and its kiosk payloads decide whether kiosk mode keeps
                            // running.
                            if (StringUtils.equals(profileIdentifier, prevHeader.getIdentifier()))
                            {
                                AppLogger.info(logTag, "Last configured profile is same profile which is removing");
                                cleanUpProfileSettings(header, true, null);
                            } else
                            {
                                AppLogger.info(logTag, "Last configured profile and the profile to be removed are different");
                                cleanUpProfileSettings(header, true, prevHeader);
                            }
                        } else
                        {
                            AppLogger.info(logTag, "Last configured profile is null");
                            cleanUpProfileSettings(header, true, null);
                        }
                    } else
                    {
                        AppLogger.info(logTag, "Last configured profile id is null");
                        cleanUpProfileSettings(header, true, null);
                    }

                    // After cleanup, the delta helper computes the restriction set from the
                    // removed header and the restriction handler applies it.
                    this.restrictionsManager.applyRestrictions(this.restrictionDeltaHelper.computeDelta(header));

                    // Uses the removed header's own fence and tracking lists to recompute and
                    // cancel the alarms scheduled for them.
                    cancelGeofenceAlarms(header);
                    cancelLocationTrackingAlarms(header);

                    // A version code below 5 selects the older removal action and 5 or higher the
                    // newer one. installProfile uses the same test.
                    if (packageInfoHelper
                            .getAppVersionCode("com.fennovo.android.davsync") < 5)
                    {
                        new AccountCommands(context).broadcastToDavSync(ACTION_REMOVE_PROFILE);
                    } else
                    {
                        new AccountCommands(context).broadcastToDavSync("fennovo.intent.action.1M_DAV_REMOVE_PROFILE");
                    }

                    // This profile's system-app rows are deleted first. Then every package in the
                    // enabled-apps preference set is hidden again by disableSystemAppsForAfw.
                    profileDatabase.deleteAfwSystemApps("profile_id", String.valueOf(header.getId()));
                    disableSystemAppsForAfw();

                    // The location receiver is unregistered only when it is registered and either
                    // location tracking or an address-based geofence is reported enabled.
                    // Otherwise it stays.
                    if (LocationReceiver.isRegistered() && (CommonUtils.isLocationTrackingEnabled(MainApplication.getInstance())
                    || CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())))
                    {
                        MainApplication.getInstance().unregisterReceiver(LocationReceiver.getReceiver());
                        LocationReceiver.clearReceiver();
                    }
                }

                AppLogger.debug(logTag,
                        "Deleting profile [" + header.getIdentifier() + "]");
                // Deletion runs for every match, active or not, after any teardown above.
                profileDatabase.deleteProfile(header);
                AppLogger.info(logTag, "Profile successfully deleted");

                // Runs for every deleted match, so removing even an inactive profile stops the
                // geofence services and the fused location listener. For an active removal,
                // applyLastConfiguredProfile below can schedule fences and tracking again.
                stopGeofenceServices();

                Intent i = new Intent(MainApplication.getInstance(),
                        FusedLocationListener.class);
                MainApplication.getInstance().stopService(i);

                // if we successfully removed the active profile then apply the last configured one
                if (header.getProfileStatus() == 1)
                {
                    AppLogger.info(logTag,
                            "Profile deleted was active profile, cleanup and apply the last profile");
                    // The status check above reads the in-memory header, which deletion does not
                    // change, so it still reports whether this row was the active one.
                    applyLastConfiguredProfile();
                }
            }
        } else
        {
            AppLogger.info(logTag, "No profile found in db, nothing to remove");
        }
    }

    /**
     * Returns the SSIDs among the given payloads that no other stored Wi-Fi row uses, so a shared
     * network is kept. If profiles A and B both store SSID Office, the query returns two rows and
     * Office is skipped. If only A stores it, one row comes back and Office is returned. The count
     * includes the payload's own row, hence the threshold of more than one. A null or empty input
     * returns an empty list.
     */
    private ArrayList<String> getSsidsToDelete(List<WIFINetworkPayload> toBeDeleted)
    {

        ArrayList<String> ssids = new ArrayList<String>();

        if (toBeDeleted != null && toBeDeleted.size() > 0)
        {
            for (WIFINetworkPayload WIFINetworkPayload : toBeDeleted)
            {
                // Fetch all the WIFI with same SSID
                List<WIFINetworkPayload> wifiWithSameSSIDList = this.profileDatabase
                        .getWifiNetworks("SSID_STR", WIFINetworkPayload.getStrSSID());

                AppLogger.debug(logTag,
                        "Total WIFI for " + WIFINetworkPayload.getStrSSID() + " :--- " + wifiWithSameSSIDList.size());
                if ((wifiWithSameSSIDList != null) && (wifiWithSameSSIDList.size() > 1))
                {
                    continue;
                } else
                {
                    ssids.add(WIFINetworkPayload.getStrSSID());
                }
            }

            // Remove duplicate entries
            Set<String> uniqueSsids = new HashSet<String>();
            // Two payloads in one profile can share an SSID. Passing the list through a HashSet
            // drops the repeat, and the returned order is not preserved.
            uniqueSsids.addAll(ssids);

            ssids.clear();
            ssids.addAll(uniqueSsids);

            AppLogger.debug(logTag, "List of WIFI to be deleted : " + ssids);
        }
        return ssids;
    }

    /**
     * Removes each VPN through a new VpnHandler rather than the vpnManager field. A null or empty
     * list only logs.
     */
    private void removeVpns(List<VPNNetworkPayload> toBeDeleted)
    {

        if (toBeDeleted != null && toBeDeleted.size() > 0)
        {
            VpnHandler vpnManager = new VpnHandler(context);
            for (VPNNetworkPayload vpnNetworkPayload : toBeDeleted)
            {
                vpnManager.removeVpn(vpnNetworkPayload);
            }
        } else
        {
            AppLogger.debug(logTag, "No VPNs to remove");
        }
    }

    /**
     * Removes simple email accounts one at a time; a failure is logged and the loop goes on to the
     * next account. The notification is cancelled only when removal succeeds, since both calls
     * share the try block.
     */
    private void removeSimpleEmails(List<SimpleEmailAccount> toBeDeleted)
    {

        if (toBeDeleted != null && toBeDeleted.size() > 0)
        {
            AccountCommands accountCommands = new AccountCommands(context);
            for (SimpleEmailAccount simpleEmailAccount : toBeDeleted)
            {
                try
                {
                    accountCommands.removeEmailAccount(simpleEmailAccount);
                    // cancelEmailNotification is static, so the instance built here is discarded.
                    // The boolean is true for simple email accounts and false for Exchange
                    // accounts below.
                    new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                    NotificationHelper.cancelEmailNotification(simpleEmailAccount.getId(), true);
                } catch (MdmException e)
                {
                    AppLogger.error(logTag,
                            "Failed to remove email account [" + simpleEmailAccount.getEmailAddress() + "]", e);
                }
            }
        } else
        {
            AppLogger.debug(logTag, "No Simple Emails to remove");
        }
    }

    /**
     * Same pattern as removeSimpleEmails, for Exchange accounts. Per-account failures are logged,
     * and the notification is cancelled only after a successful removal.
     */
    private void removeExchangeAccounts(List<ExchangeEmailAccount> toBeDeleted)
    {

        if (toBeDeleted != null && toBeDeleted.size() > 0)
        {
            AccountCommands accountCommands = new AccountCommands(context);
            for (ExchangeEmailAccount exchangeAccount : toBeDeleted)
            {
                try
                {
                    accountCommands.removeExchangeAccount(exchangeAccount);
                    new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                    NotificationHelper.cancelEmailNotification(exchangeAccount.getId(), false);
                } catch (MdmException e)
                {
                    AppLogger.error(logTag,
                            "Failed to remove email account [" + exchangeAccount.getEmailAddress() + "]", e);
                }
            }
        } else
        {
            AppLogger.debug(logTag, "No Exchange accounts to remove");
        }
    }

    /**
     * Calls disableKiosk once per stored kiosk payload without reading the payload, so any
     * non-empty list turns kiosk mode off. An empty list leaves kiosk mode untouched.
     */
    private void removeKiosks(List<KioskPayload> toBeRemoved)
    {

        if (toBeRemoved != null && toBeRemoved.size() > 0)
        {
            for (KioskPayload gKioskPayload : toBeRemoved)
            {
                new KioskHandler(context).disableKiosk();
            }
        } else
        {
            AppLogger.debug(logTag, "No kiosks to remove");
        }
    }

    /**
     * Removes the device wallpaper once per stored wallpaper payload. The payload contents are not
     * read, and an empty list leaves the wallpaper in place.
     */
    private void removeWallpapers(List<DeviceWallpaperPayload> toBeRemoved)
    {

        if (toBeRemoved != null && toBeRemoved.size() > 0)
        {
            for (DeviceWallpaperPayload gDeviceWallpaperPayload : toBeRemoved)
            {
                new WallpaperManager(context).removeWallpaper();
            }
        } else
        {
            AppLogger.debug(logTag, "No Device Wallpapers to remove");
        }
    }

    /**
     * Collects the app identifiers of all restricted-app rows and sends them in one message, under
     * the app_enable_disable and enable_app strings, to make those apps usable again. Nothing is
     * sent for a null or empty list.
     */
    private void enableRestrictedApps(List<RestrictedAppsPayload> tobeRemoved)
    {

        if (tobeRemoved != null && tobeRemoved.size() > 0)
        {
            ArrayList<String> IdentifiersToBeRemoved = new ArrayList<String>();
            for (RestrictedAppsPayload gRestrictedAppsPayload : tobeRemoved)
            {
                IdentifiersToBeRemoved.add(gRestrictedAppsPayload.getAppIdentifier());
            }

            AppLogger.info(logTag, "Broadcasting to enable Restricted Apps to SAFE [" + IdentifiersToBeRemoved.toString()
                    + "]");

            AppEnableDisableHandler appBlacklistHandler = new AppEnableDisableHandler(context);
            appBlacklistHandler.sendEnableDisableMessage("app_enable_disable",
                    IdentifiersToBeRemoved, "enable_app");

        } else
        {
            AppLogger.debug(logTag, "No Restricted apps available to remove");
        }
    }

    /**
     * Undoes the settings of every stored profile and resets device-wide state. That covers
     * notifications, passcode policy, alarms, the browser restriction, the fence broadcast,
     * find-my-device, the corporate SIM notification and the location receiver. Per-profile
     * teardown goes to cleanUpProfileSettings with the same update flag. installProfile passes
     * true and the incoming profile, updateProfile passes false and null, and selectiveWipe passes
     * true and null.
     */
    public final void cleanUpDevice(boolean update,
                                    ProfilePayloadHeader profileToInsertOrUpdate)
    {
        AppLogger.info(logTag, "Cleaning all old settings of previous profile from method 1");
        //Delete All Notifications

        if (profileToInsertOrUpdate != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On Android O and later, deleting a notification channel also cancels its
            // notifications. So when a profile is being installed, the channel is dropped and
            // recreated, leaving a fresh channel for its setup notifications. In every other case
            // all notifications are cancelled.
            NotificationHelper.mNotificationManager.deleteNotificationChannel("ProfileChannel");
            NotificationHelper.createProfileChannel(MainApplication.getInstance());
        } else
        {
            NotificationHelper.cancelAllNotifications();
        }

        //Restore Passcode policy
        new DeviceCommands(context).restoreDefaultPasscodePolicy();

        // Every stored profile is cleaned, not only the active one. With update false,
        // cleanUpProfileSettings only re-enables restricted apps.
        List<ProfilePayloadHeader> profiles = profileDatabase.getAllProfileIds();

        if ((profiles != null) && (profiles.size() > 0))
        {
            for (ProfilePayloadHeader _profile : profiles)
            {
                AppLogger.info(logTag,
                        "calling method deviceCleanUp(profilePayloadHeader, update, profileToInsert)");
                cleanUpProfileSettings(_profile, update,
                        profileToInsertOrUpdate);
            }
        } else
        {
            AppLogger.info(logTag, "No profiles found during device cleanup");
        }

        // Only the first active profile's alarms are cancelled here. Inactive profiles follow
        // right after.
        List<ProfilePayloadHeader> activeProfiles = profileDatabase.getActiveProfiles();

        if (activeProfiles != null && activeProfiles.size() > 0)
        {
            AppLogger.info(logTag,
                    "There is an active profile found during device cleanup, so cancelling all pendingIntents");
            ProfilePayloadHeader activeProfile = activeProfiles.get(0);
            cancelGeofenceAlarms(activeProfile);
            cancelLocationTrackingAlarms(activeProfile);
        } else
        {
            AppLogger.info(logTag, "No active profile found during device cleanup");
        }

        // Status is matched as the string 0, the inactive value. Every inactive profile has its
        // fence and tracking alarms cancelled as well.
        List<ProfilePayloadHeader> inActiveProfiles = profileDatabase.findProfiles(
                "profile_status", "0");

        if (inActiveProfiles != null && inActiveProfiles.size() > 0)
        {
            AppLogger.debug(logTag,
                    "Found inActive profiles during device cleanup, no of inactive profiles: " + inActiveProfiles.size());

            for (ProfilePayloadHeader _profile : inActiveProfiles)
            {
                cancelGeofenceAlarms(_profile);
                cancelLocationTrackingAlarms(_profile);
            }
        } else
        {
            AppLogger.debug(logTag,
                    "There is no InActive profile on the device during device cleanup");
        }

        AgentPreferences agentPrefs = new AgentPreferences(MainApplication.getInstance());
        // Turns off the other-browser restriction as part of resetting device-wide state.
        agentPrefs.setRestrictOtherBrowser(false);

        GeofenceHelper gHelper = new GeofenceHelper(context);
        gHelper.broadcastFenceChange("", 0);

        MainApplication.getInstance().cancelFindMyDevice();
        // -1 marks that no corporate SIM notification id is stored. Any other id is cancelled.
        int cSimNotificationId = new AgentPreferences(MainApplication.getInstance().getApplicationContext()).getCorporateSimNotificationId();
        if (cSimNotificationId != -1)
        {
            NotificationHelper.cancelNotification(cSimNotificationId);
        }

        // Same receiver rule as in removeProfile: unregistered only when it is registered and
        // tracking or an address-based geofence is reported enabled.
        if (LocationReceiver.isRegistered() && (CommonUtils.isLocationTrackingEnabled(MainApplication.getInstance())
        || CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())))
        {
            MainApplication.getInstance().unregisterReceiver(LocationReceiver.getReceiver());

            LocationReceiver.clearReceiver();
        }
    }

    /**
     * Undoes one profile's settings. Restricted apps are always re-enabled. Only when update is
     * true does it also remove unshared Wi-Fi, VPNs, accounts, kiosk mode, wallpaper, the location
     * fetch alarm, geofence services, MTM and content-management data, the location check and
     * find-my-device. When the incoming profile carries kiosk payloads, kiosk mode stays on. A
     * null header only logs an error.
     */
    private void cleanUpProfileSettings(ProfilePayloadHeader profilePayloadHeader,
                                        boolean update,
                                        ProfilePayloadHeader profileToInsertOrUpdate)
    {
        AppLogger.info(logTag,
                "Cleaning all old settings of previous profile from method 2 with update flag as: " + update);
        if (profilePayloadHeader != null)
        {
            // This local handle shadows the field; both come from
            // DatabaseManager.getInstance(context). The content-management deletion below names
            // the field explicitly.
            DatabaseManager profileDatabase = DatabaseManager.getInstance(context);

            enableRestrictedApps(profileDatabase.getRestrictedAppsForProfile(profilePayloadHeader));
            // With update false, as in updateProfile, none of these items is removed here. The
            // process methods there decide removals by diffing old and new payloads.
            if (update)
            {
                // SSIDs used by another stored Wi-Fi row are left out, so a network shared with
                // another profile survives this cleanup.
                ArrayList<String> ssids = getSsidsToDelete(profileDatabase.getWifiNetworksForProfile(profilePayloadHeader));

                WifiProfileManager wifiProfileManager = new WifiProfileManager(
                        context, callback);
                wifiProfileManager.removeNetworks(ssids);
                removeVpns(profileDatabase.getVpnNetworksForProfile(profilePayloadHeader
                        .getId()));
                removeSimpleEmails(profileDatabase
                        .getSimpleEmailAccountsForProfile(profilePayloadHeader));
                removeExchangeAccounts(profileDatabase
                        .getExchangeAccountsForProfile(profilePayloadHeader));

                if (profileToInsertOrUpdate != null)
                {
                    AppLogger.info(logTag, "Profile to be insert is not null");
                    // The incoming header exposes two kiosk lists, and a non-empty result from
                    // either getter keeps kiosk mode on. Only when both are null or empty are this
                    // profile's stored kiosks used to disable it.
                    List<KioskPayload> toBeInstalledMKiosks = profileToInsertOrUpdate
                            .getKioskPayloads();
                    List<KioskPayload> toBeInstalledGKiosks = profileToInsertOrUpdate
                            .getmKioskPayloads();
                    if (toBeInstalledMKiosks != null && toBeInstalledMKiosks.size() > 0)
                    {
                        AppLogger.info(logTag,
                                "To be active profile contains kiosk payload, no need to disable kiosk mode");
                    } else if (toBeInstalledGKiosks != null
                            && toBeInstalledGKiosks.size() > 0)
                    {
                        AppLogger.info(logTag,
                                "To be active profile contains mkiosk payload, no need to disable kiosk mode");
                    } else
                    {
                        AppLogger.info(logTag,
                                "To be active profile does not contain kiosk payload, disabling kiosk mode");
                        removeKiosks(profileDatabase
                                .getKioskPayloadsForProfile(profilePayloadHeader));
                    }
                } else
                {
                    // With no incoming profile, as from selectiveWipe or some removeProfile paths,
                    // kiosk mode is disabled whenever this profile stored kiosk payloads.
                    AppLogger.info(logTag, "Profile to be insert is null");
                    removeKiosks(profileDatabase
                            .getKioskPayloadsForProfile(profilePayloadHeader));
                }
                removeWallpapers(profileDatabase
                        .getWallpapersForProfile(profilePayloadHeader));

                Intent intent = new Intent(MainApplication.getInstance(),
                        UserLocationIntentService.class);
                intent.setAction("Fetch_Location");
                // An existing PendingIntent is matched only when request code, component and
                // action agree, so these values identify the location fetch alarm.
                // FLAG_CANCEL_CURRENT cancels any existing match, and the returned intent is then
                // cancelled too.
                PendingIntent pendingIntent = PendingIntent.getService(MainApplication.getInstance(), 55555,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                IntentUtils.cancelPendingIntent(
                        MainApplication.getInstance(), pendingIntent);

                stopGeofenceServices();

                AppLogger.debug(logTag, "Removing MTM profile");
                // The MTM handler is sent a corporate-data deletion action rather than a
                // profile-specific one.
                new MtmProfileHandler(context).sendProfileRemovalResponse("fennovo.android.intent.action.DELETE_CORPORATE_DATA");

                AppLogger.debug(logTag, "Removing Content Mgt profile");
                // Content-management rows are deleted by the profile identifier string before the
                // handler is told the profile is gone.
                this.profileDatabase.deleteContentManagementPayloads(profilePayloadHeader.getIdentifier());
                new ContentMgtProfileHandler(context).notifyProfileRemoved();
                MainApplication.getInstance().cancelLocationCheck(
                        new Intent("Fetch_Location"));
                MainApplication.getInstance().cancelFindMyDevice();
            }
        } else
        {
            AppLogger.error(logTag, "Cannot clean profile settings, profile is null");
        }
    }

    /**
     * Activates the latest remaining profile; zero from getLatestProfileId means none remains and
     * only logs. The header's stored lists are replayed, and failures of Wi-Fi, VPN or kiosk
     * payloads are recorded on callback.command. The profile is then marked status 1, MTM and
     * content management are notified, system apps are enabled and the app blocker restarts. The
     * lists are iterated without null checks, so the header getters must return lists, empty when
     * a type is absent.
     */
    private void applyLastConfiguredProfile()
    {
        AppLogger.debug(logTag, "Applying last configured profile...");
        int profileId = this.profileDatabase.getLatestProfileId();
        if (profileId != 0)
        {
            ProfilePayloadHeader activeProfile = profileDatabase
                    .getProfileById(profileId);
            // Browser profiles are keyed by the main profile identifier, and only the first one is
            // consulted.
            List<OneMBrowserProfile> browserProfiles = profileDatabase
                    .getBrowserProfilesForMainProfile(activeProfile.getIdentifier());
            String plist = "", whenPushed = "";
            if (browserProfiles != null && browserProfiles.size() > 0)
            {
                plist = browserProfiles.get(0).getPlist();
                whenPushed = String.valueOf(browserProfiles.get(0).getWhenInstalled());
                AppLogger.debug(logTag,
                        "Got Browser Profile for current active profile");

                String browserProfileInstallStatus = profileDatabase
                        .getApplicationStatus("com.fennovo.android.secbrowser");

                // equalsIgnoreCase against null is true only for null, so this block runs when the
                // browser app has any stored status. A pending uninstall then opens
                // AlertInfoActivity for that package with the install flag false.
                if (!StringUtils.equalsIgnoreCase(browserProfileInstallStatus, null))
                {
                    if (ApplicationInstaller.AppInstallStatus.UNINSTALL_PENDING.label
                            .equals(browserProfileInstallStatus))
                    {
                        Intent appInstallRequestIntent = new Intent(context,
                                AlertInfoActivity.class);
                        appInstallRequestIntent.putExtra(
                                "package_identifier",
                                "com.fennovo.android.secbrowser");
                        appInstallRequestIntent.putExtra(
                                "app_install_uninstall_flag", false);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
                        appInstallRequestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(appInstallRequestIntent);
                    }
                }
            } else
            {
                AppLogger.debug(logTag,
                        "No Browser Profile available for current active profile");
            }

            List<WIFINetworkPayload> toBeInstalledWiFi = activeProfile
                    .getmWIFINetworks();

            for (WIFINetworkPayload gWifiNetworkPayload : toBeInstalledWiFi)
            {

                try
                {
                    wifiManager.pushWifiProfile(gWifiNetworkPayload);
                } catch (PasscodeException ex)
                {
                    // A Wi-Fi push failure is recorded on the running command with the catalog's
                    // code and category and a message naming the network. The loop then moves on
                    // to the next payload.
                    AppLogger.error(logTag,
                            "Error configuring WiFi payload", ex);
                    ErrorInfo errInfo = ErrorCatalog.getInstance().wifiInstallError;
                    this.callback.command
                            .addError(
                                    new ErrorInfo(errInfo.code,
                                            errInfo.category,
                                            "Failed to install WiFi ["
                                                    + gWifiNetworkPayload
                                                    .getDisplayName()
                                                    + "]"));
                }
            }

            List<BookMarksPayload> toBeInstalledBookmarks = activeProfile
                    .getmBookmarks();

            for (BookMarksPayload gBookmarksPayload : toBeInstalledBookmarks)
            {
                this.bookmarkManager.installShortcut(gBookmarksPayload);

            }

            List<VPNNetworkPayload> toBeInstalledVPNs = activeProfile
                    .getmVpnNetworkPayloads();

            for (VPNNetworkPayload gVpnNetworkPayload : toBeInstalledVPNs)
            {
                try
                {
                    this.vpnManager.installVpn(gVpnNetworkPayload);
                } catch (ProfileException ex)
                {
                    AppLogger.error(logTag,
                            "Failed to configure ["
                                    + gVpnNetworkPayload.getDisplayName() + "]", ex);
                    ErrorInfo errInfo = ErrorCatalog.getInstance().vpnInstallError;
                    this.callback.command
                            .addError(
                                    new ErrorInfo(errInfo.code,
                                            errInfo.category,
                                            "Failed to install VPN ["
                                                    + gVpnNetworkPayload
                                                    .getDisplayName()
                                                    + "]"));
                }
            }

            Collection<KioskModePayload> mKioskModePayloads = activeProfile
                    .getmKioskModePayloads();

            // Kiosk-mode payloads are sent as parcelables with the msg_kiosk and enable_kiosk_mode
            // strings only when the SAFE flag is set. Without it they are skipped silently.
            for (KioskModePayload mKioskModePayload : mKioskModePayloads)
            {
                DeviceInfo deviceInfo = new DeviceInfo(this.kioskManager.context);

                if (deviceInfo.isSafeFlagSet())
                {
                    CommonUtils.sendMessageToSafe(this.kioskManager.context,
                            "msg_kiosk",
                            "enable_kiosk_mode",
                            mKioskModePayload.getParcelable());
                }
            }

            List<KioskPayload> mKioskPayloads = activeProfile.getmKioskPayloads();

            for (KioskPayload gKioskPayload : mKioskPayloads)
            {
                AppLogger.debug(logTag, "enabling Secure launcher...");
                try
                {
                    AgentPreferences agentPreferences = new AgentPreferences(context);
                    // Settings are added to the kiosk only when both the settings-enable interval
                    // and the settings-enabled time are non-zero.
                    if (agentPreferences.getEnableDeviceSettingsInterval() != 0L && agentPreferences
                                    .getSettingsEnabledTime() != 0L)
                    {
                        AppLogger.debug(logTag,
                                "As setting in enabled by command, adding settings app in kiosk payload.");
                        this.kioskManager.addSettingsToKiosk(gKioskPayload);
                    }else{
                        AppLogger.debug(logTag,
                                "No need to add settings in kiosk payload explicitly" );
                    }
                    this.kioskManager.configureKiosk(gKioskPayload);

                } catch (AppException e)
                {
                    // Kiosk failures are recorded on the command under the app-install error's
                    // code and category, and the loop continues with the next kiosk.
                    AppLogger.error(logTag,
                            "Failed to launch Kiosk", e);
                    ErrorInfo errInfo = ErrorCatalog.getInstance().appInstallError;
                    this.callback.command
                            .addError(
                                    new ErrorInfo(errInfo.code,
                                            errInfo.category,
                                            "Failed to install Bookmark ["
                                                    + gKioskPayload
                                                    .getDisplayName()
                                                    + "]"));

                }
            }

            List<PasscodePayload> toBeInstalledPasscodes = activeProfile
                    .getmPasscodes();

            for (PasscodePayload passcodePayload : toBeInstalledPasscodes)
            {
                this.passcodeManager.applyPasscodePolicy(passcodePayload);
            }

            List<DeviceWallpaperPayload> toBeInstalledDeviceWallpaperPayload = activeProfile
                    .getmDeviceWallpaperPayload();

            for (DeviceWallpaperPayload gDeviceWallpaperPayload : toBeInstalledDeviceWallpaperPayload)
            {
                this.wallpaperManager.setWallpaper(gDeviceWallpaperPayload);

            }
            List<SimpleEmailAccount> toBeInstalledSimpleEmailAccounts = activeProfile
                    .getmSimpleEmailAccounts();

            for (SimpleEmailAccount account : toBeInstalledSimpleEmailAccounts)
            {
                this.notificationHelper.showEmailNotification(account);
            }

            List<ExchangeEmailAccount> toBeInstalledExchangeAccounts = activeProfile
                    .getmExchangeEmailAccounts();

            for (ExchangeEmailAccount exchangeEmailAccount : toBeInstalledExchangeAccounts)
            {
                this.notificationHelper.showExchangeNotification(exchangeEmailAccount);
            }

            List<CalDavPayload> tobeInstalledCalDavs = activeProfile
                    .getmCalDavAccounts();

            for (CalDavPayload gCalDavPayload : tobeInstalledCalDavs)
            {
                this.notificationHelper.showCalDavNotification(gCalDavPayload);
            }

            List<CardDavPayload> tobeInstalledCardDavs = activeProfile
                    .getmCardDavAccounts();

            for (CardDavPayload gCardDavPayload : tobeInstalledCardDavs)
            {
                this.notificationHelper.showCardDavNotification(gCardDavPayload);
            }

            List<GeoLocationFence> tobeInstalledFences = activeProfile
                    .getmGeoLocationFences();

            for (GeoLocationFence gGeoLocationFence : tobeInstalledFences)
            {
                scheduleFence(gGeoLocationFence);
            }

            List<LocationTrackingPayload> toBeInstalledLocationTracking = activeProfile
                    .getmLocationTrackingPayload();

            for (LocationTrackingPayload locationTrackingPayload : toBeInstalledLocationTracking)
            {
                LocationTrackingHelper.getInstance().startTracking(locationTrackingPayload);
            }

            // The status is set and saved only after every payload list has been replayed.
            activeProfile.setProfileStatus(1);
            profileDatabase.updateProfile(activeProfile);

            List<MtmPayload> mtmPayloads = profileDatabase
                    .getMtmPayloadsForMainProfile(activeProfile.getIdentifier());
            // When MTM payloads are stored for this profile, CommonUtils.sendProfileToMtm is
            // called with just the context.
            if (mtmPayloads != null && mtmPayloads.size() > 0)
            {
                AppLogger.debug(logTag, "Got MTM Profile for current active profile");

                CommonUtils.sendProfileToMtm(context);
            } else
            {
                AppLogger.info(logTag, "No MTM profile found current active profile");
            }

            List<ContentManagementPayload> contentMgtPayloads = profileDatabase
                    .getContentManagementPayloads(activeProfile.getIdentifier());
            if (contentMgtPayloads != null && contentMgtPayloads.size() > 0)
            {
                AppLogger.debug(logTag, "Got Content mgt Profile for current active profile");

                for (ContentManagementPayload payload : contentMgtPayloads)
                {
                    notificationHelper.showContentMgtNotification(payload);
                }
            } else
            {
                AppLogger.info(logTag, "No Content mgt profile found current active profile");
            }

            // The DevicePolicyManager calls inside enableAfwSystemApps need API 21, so older
            // devices skip system-app handling entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                List<AFWSystemApp> toBeInstalledAfwSystemAppPayload = profileDatabase
                        .getAfwSystemAppsForProfile(activeProfile);

                if (toBeInstalledAfwSystemAppPayload != null && toBeInstalledAfwSystemAppPayload
                        .size() > 0)
                {
                    enableAfwSystemApps(toBeInstalledAfwSystemAppPayload);
                } else
                {
                    AppLogger.error(logTag,
                            "### Got null afe system apps payload");
                }
            } else
            {
                AppLogger.info(logTag, "Device is not Profile or Device Owner, can not enable/disable system apps");
            }
            // Restarted after the reactivated profile is saved, as installProfile and processKiosk
            // also do after kiosk or restricted-app changes.
            AppBlockerServiceV1.restartService(context);
        } else
        {
            AppLogger.info(logTag, "There is no profile to configure.");
            AppLogger.debug(logTag,
                    "No Browser Profile available");
        }
    }

    /**
     * Replaces the active profile with a new one. It remembers the current active profile, resets
     * statuses, tells the DAV sync app to remove its profile and cleans the device with the new
     * profile as kiosk reference. It then stores the header and stores and applies each payload
     * type; single Wi-Fi, VPN or kiosk failures are logged and skipped. An UploadException
     * reactivates the remembered profile and becomes MdmException. FenceService starts only on
     * success.
     */
    public final void installProfile(ProfilePayloadHeader profileToInsertOrUpdate)
            throws MdmException
    {
        PackageInfoHelper packageInfoHelper = new PackageInfoHelper(
                MainApplication.getInstance());
        // The intent is built now so the previous identifier can be attached before statuses are
        // reset. It is sent only after the try block completes.
        Intent intent = new Intent(context, FenceService.class);
        intent.setAction("CHECK_AND_APPLY_FENCE_PROFILE_ADDED");

        List<ProfilePayloadHeader> activeProfiles = profileDatabase.getActiveProfiles();
        ProfilePayloadHeader activeProfile = null;

        if (activeProfiles != null && activeProfiles.size() > 0)
        {
            AppLogger.info(logTag,
                    "There is an active profile, so cancelling all pendingIntents");
            activeProfile = activeProfiles.get(0);
            intent.putExtra(ACTIVE_PROFILE_IDENTIFIER,
                    activeProfile.getIdentifier());
        }

        // The reset comes before cleanup. The header saved in activeProfile is what the rollback
        // below marks active again.
        profileDatabase.resetProfileStatus();
        try
        {
            if (packageInfoHelper
                    .getAppVersionCode("com.fennovo.android.davsync") < 5)
            {
                new AccountCommands(context).broadcastToDavSync(ACTION_REMOVE_PROFILE);
            } else
            {
                new AccountCommands(context).broadcastToDavSync("fennovo.intent.action.1M_DAV_REMOVE_PROFILE");
            }
            AppLogger.info(logTag, "calling deviceCleanUp(true, profileToInsertOrUpdate)");
            // Passing the new profile lets cleanup keep kiosk mode when the new profile has kiosk
            // payloads. On Android O and later it also recreates the profile notification channel
            // instead of cancelling all notifications.
            cleanUpDevice(true, profileToInsertOrUpdate);

            // The header row is inserted before any payload row.
            profileDatabase.insertProfile(profileToInsertOrUpdate);
            List<RestrictionsPayload> payloads = profileToInsertOrUpdate
                    .getRestrictionsPayloads();

            if (payloads != null && payloads.size() > 0)
            {
                for (RestrictionsPayload restrictionsPayload : payloads)
                {
                    profileDatabase.insertRestrictions(restrictionsPayload);
                }
            } else
            {
                AppLogger.info(logTag, "There are no Restriction payload");
            }

            List<WIFINetworkPayload> toBeInstalledWiFi = profileToInsertOrUpdate
                    .getWifiNetworkPayloads();

            if (toBeInstalledWiFi != null && toBeInstalledWiFi.size() > 0)
            {
                for (WIFINetworkPayload gWifiNetworkPayload : toBeInstalledWiFi)
                {
                    // Each network is stored before it is pushed. A push failure is logged and the
                    // stored row stays.
                    profileDatabase.insertWifiNetwork(gWifiNetworkPayload);
                    try
                    {
                        wifiManager.pushWifiProfile(gWifiNetworkPayload);
                    } catch (PasscodeException ex)
                    {
                        AppLogger.error(logTag, "Error configuring WiFi payload", ex);
                    }
                }
            } else
            {
                AppLogger.info(logTag, "There are no Wifi to configure");
            }
            //insert bookMarks to database
            List<BookMarksPayload> toBeInstalledBookmarks = profileToInsertOrUpdate
                    .getBookMarksPayloads();

            if (toBeInstalledBookmarks != null && toBeInstalledBookmarks.size() > 0)
            {
                for (BookMarksPayload gBookmarksPayload : toBeInstalledBookmarks)
                {
                    // Bookmarks are only stored here, through the static insert.
                    // applyLastConfiguredProfile is where shortcuts are created from stored
                    // bookmarks.
                    DatabaseManager.insertBookmark(gBookmarksPayload);
                }
            } else
            {
                AppLogger.info(logTag, "There are no Bookmarks to configure");
            }
            List<VPNNetworkPayload> toBeInstalledVPNs = profileToInsertOrUpdate.getVpnNetworkPayloads();

            if (toBeInstalledVPNs != null && toBeInstalledVPNs.size() > 0)
            {
                for (VPNNetworkPayload gVpnNetworkPayload : toBeInstalledVPNs)
                {
                    profileDatabase.insertVpnNetwork(gVpnNetworkPayload);

                    try
                    {
                        vpnManager.installVpn(gVpnNetworkPayload);
                    } catch (ProfileException ex)
                    {
                        AppLogger.error(logTag, "Failed to configure [" + gVpnNetworkPayload.getDisplayName() + "]",
                                ex);
                    }

                }
            } else
            {
                AppLogger.info(logTag, "There are no VPNs to configure");
            }

            List<SimpleEmailAccount> toBeInstalledSimpleEmailAccounts = profileToInsertOrUpdate.getSimpleEmailAccounts();
            if (toBeInstalledSimpleEmailAccounts != null && toBeInstalledSimpleEmailAccounts.size() > 0)
            {

                for (SimpleEmailAccount account : toBeInstalledSimpleEmailAccounts)
                {
                    profileDatabase.insertSimpleEmailAccount(account);
                    notificationHelper.showEmailNotification(account);
                }
            } else
            {
                AppLogger.debug(logTag, "There are no Emails to configure");
            }

            List<ExchangeEmailAccount> toBeInstalledExchangeAccounts = profileToInsertOrUpdate.getExchangeEmailAccounts();

            if (toBeInstalledExchangeAccounts != null && toBeInstalledExchangeAccounts.size() > 0)
            {
                for (ExchangeEmailAccount gExchangeEmailAccount : toBeInstalledExchangeAccounts)
                {
                    profileDatabase.insertExchangeAccount(gExchangeEmailAccount);
                    notificationHelper.showExchangeNotification(gExchangeEmailAccount);
                }
            } else
            {
                AppLogger.info(logTag, "There is no Exchange payload");
            }

            List<KioskModePayload> toBeInstalledMKiosks = profileToInsertOrUpdate.getKioskModePayloads();

            if (toBeInstalledMKiosks != null && toBeInstalledMKiosks.size() > 0)
            {
                for (KioskModePayload gKioskModePayload : toBeInstalledMKiosks)
                {
                    profileDatabase.insertKioskMode(gKioskModePayload);
                }
            } else
            {
                AppLogger.debug(logTag, "There are no kiosk modes to configure");
            }

            List<KioskPayload> toBeInstalledGKiosks = profileToInsertOrUpdate.getKioskPayloads();

            // Only null skips this block; an empty list still restarts the app blocker.
            if (toBeInstalledGKiosks != null)
            {
                for (KioskPayload gKioskPayload : toBeInstalledGKiosks)
                {
                    this.profileDatabase.insertKioskPayload(gKioskPayload);
                    try
                    {
                        AgentPreferences agentPreferences = new AgentPreferences(context);
                        // Same settings test as in applyLastConfiguredProfile: both the interval
                        // and the enabled time must be non-zero.
                        if (agentPreferences.getEnableDeviceSettingsInterval() != 0L && agentPreferences
                                        .getSettingsEnabledTime() != 0L)
                        {
                            AppLogger.debug(logTag,
                                    "As setting in enabled by command, adding settings app in kiosk payload.");
                            kioskManager.addSettingsToKiosk(gKioskPayload);
                        }else{
                            AppLogger.debug(logTag,
                                    "No need to add settings in kiosk payload explicitly" );
                        }
                        kioskManager.configureKiosk(gKioskPayload);
                    } catch (AppException e)
                    {
                        AppLogger.error(logTag, "Failed to enable Kiosk", e);
                    }
                }
                AppBlockerServiceV1.restartService(context);
            } else
            {
                AppLogger.info(logTag, "There are no kiosks payload");
            }

            // The wallpaper is a single payload, stored and then set.
            if (profileToInsertOrUpdate.getDeviceWallpaperPayload() != null)
            {
                this.profileDatabase
                        .insertWallpaper(profileToInsertOrUpdate.getDeviceWallpaperPayload());
                this.wallpaperManager.setWallpaper(profileToInsertOrUpdate.getDeviceWallpaperPayload());
            } else
            {
                AppLogger.debug(logTag, "There is no Wallpaper payload");
            }

            List<GeoLocationFence> toBeInstalledFences = profileToInsertOrUpdate
                    .getGeoLocationFence();

            if (toBeInstalledFences != null)
            {
                for (GeoLocationFence gGeoLocationFence : toBeInstalledFences)
                {
                    this.profileDatabase.insertGeoFence(gGeoLocationFence);
                    scheduleFence(gGeoLocationFence);

                    // Fence types are compared as exact, case-sensitive strings, so getFenceType
                    // must not return null here.
                    if (gGeoLocationFence.getFenceType().equals("Address Based"))
                    {
                        MainApplication.getInstance().registerLocationReceiver();
                    }
                }
            } else
            {
                // unregistering the location receiver if address based geo-fence is not there.
            	if (LocationReceiver.isRegistered() && !CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())) {
            		MainApplication.getInstance().unregisterReceiver(
							LocationReceiver.getReceiver());
            		
            		LocationReceiver.clearReceiver();
            	}
            }

            List<RestrictedAppsPayload> toBeInstalledRestrictedApps = profileToInsertOrUpdate
                    .getRestrictedAppsPayload();

            // Restricted apps are only stored here, and then the app blocker is restarted; no
            // enable or disable message is sent for them.
            if (toBeInstalledRestrictedApps != null && toBeInstalledRestrictedApps.size() > 0)
            {

                for (RestrictedAppsPayload gRestrictedAppsPayload : toBeInstalledRestrictedApps)
                {
                    this.profileDatabase.insertRestrictedApp(gRestrictedAppsPayload);
                }
                AppBlockerServiceV1.restartService(context);
            }

            if (profileToInsertOrUpdate.getPasscodePayload() != null)
            {
                this.profileDatabase.insertPasscode(profileToInsertOrUpdate.getPasscodePayload());
                this.passcodeManager.applyPasscodePolicy(profileToInsertOrUpdate.getPasscodePayload());
            } else
            {
                AppLogger.info(logTag, "There is no Passcode payload");
            }

            List<CalDavPayload> toBeInstalledCalDavs = profileToInsertOrUpdate.getCalDavAccounts();

            if (toBeInstalledCalDavs != null && toBeInstalledCalDavs.size() > 0)
            {
                for (CalDavPayload gCalDavPayload : toBeInstalledCalDavs)
                {
                    profileDatabase.insertCalDav(gCalDavPayload);
                    notificationHelper.showCalDavNotification(gCalDavPayload);
                }
            } else
            {
                AppLogger.debug(logTag, "There are no calDav payloads");
            }

            List<CardDavPayload> toBeInstalledCardDavs = profileToInsertOrUpdate.getCardDavAccounts();

            if (toBeInstalledCardDavs != null && toBeInstalledCardDavs.size() > 0)
            {
                for (CardDavPayload gCardDavPayload : toBeInstalledCardDavs)
                {
                    profileDatabase.insertCardDav(gCardDavPayload);
                    notificationHelper.showCardDavNotification(gCardDavPayload);
                }
            } else
            {
                AppLogger.debug(logTag, "There are no cardDav payloads");
            }

            if (profileToInsertOrUpdate.getLocationTrackingPayload() != null)
            {
                LocationTrackingPayload locationTracking = profileToInsertOrUpdate.getLocationTrackingPayload();
                this.profileDatabase
                        .insertLocationTracking(locationTracking);

                LocationTrackingHelper.getInstance().startTracking(locationTracking);

                // When location details are tracked, the receiver is registered. Otherwise it is
                // unregistered unless an address-based fence exists.
                if (locationTracking.isTrackLocationDetails())
                {
                    MainApplication.getInstance().registerLocationReceiver();
                } else
                {
                    // unregistering the location receiver if address
                    // based geofence is not there.
                    if (!CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())
                            && LocationReceiver.isRegistered())
                    {
                        MainApplication.getInstance().unregisterReceiver(
                                LocationReceiver.getReceiver());

                        LocationReceiver.clearReceiver();
                    }
                }

            } else
            {
                // unregistering the location receiver if address
                // based geofence is not there.
                if (!CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())
                        && LocationReceiver.isRegistered())
                {
                    MainApplication.getInstance().unregisterReceiver(
                            LocationReceiver.getReceiver());

                    LocationReceiver.clearReceiver();
                } else
                {
                    AppLogger.debug(logTag,
                            "There is no location tracking payload");
                }
            }


            // The payload is always stored, but the service starts only when
            // CommonUtils.isFindMyDeviceAllowed allows it.
            if (profileToInsertOrUpdate.getFindMyDevicePayload() != null)
            {
                this.profileDatabase.insertFindMyDevice(profileToInsertOrUpdate.getFindMyDevicePayload());

                if (CommonUtils.isFindMyDeviceAllowed(context))
                {
                    AppLogger.debug(logTag,
                            "Found FindMyDevice payload in active profile");
                    CommonUtils.startFindMyDeviceService(context);
                }
            } else
            {
                AppLogger.debug(logTag, "There is no find my device payload");
            }

            // Enable system apps, for device owner and profile owner usecase for Android L and above devices
            disableSystemAppsForAfw();
            // Packages enabled earlier are hidden first, then the new profile's packages are
            // enabled. disableSystemAppsForAfw hides every package in the enabled-apps set and
            // enableAfwSystemApps adds to it, so the reverse order would hide the new ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                List<AFWSystemApp> toBeInstalledAfwSystemAppPayload = profileToInsertOrUpdate
                        .getmAfwSystemAppPayload();
                if (toBeInstalledAfwSystemAppPayload != null && toBeInstalledAfwSystemAppPayload
                        .size() > 0)
                {
                    enableAfwSystemApps(toBeInstalledAfwSystemAppPayload);
                } else
                {
                    AppLogger.error(logTag,
                            "### Got null afe system apps payload");
                }
            } else
            {
                AppLogger.info(logTag, "Device is not Profile or Device Owner, can not enable/disable system apps");
            }
        } catch (UploadException e)
        {
            // Rollback only restores the previous profile's active status. Cleanup, and the
            // payloads already stored or applied before the failure, stay as they are.
            AppLogger.error(logTag,
                    "Failed to persist new profile, rolling back", e);
            // firstly checking if any active profile still there.
            if (activeProfile != null)
            {
                // there is a profile installed on the device.
                // fall back on it.
                activeProfile
                        .setProfileStatus(1);
                profileDatabase.updateProfile(activeProfile);
                AppLogger.info(logTag, "Profile ["
                        + activeProfile.getDisplayName() + "] is active again");
            } else
            {
                AppLogger.info(logTag,
                        "There is no active profile to fallback one");
            }
            // The MdmException carries the UploadException's cause, not the UploadException
            // itself.
            throw new MdmException("Failed to save new profile", e.getCause());
        }
        // Reached only on success. FenceService receives the profile-added action and the
        // identifier of the previously active profile.
        context.startService(intent);
    }

    /**
     * Moves from the stored profileToBeUpdated to its new version profileToBeInserted. Alarms of
     * the active profile are cancelled, statuses reset and the device cleaned with update false,
     * so accounts, networks and kiosks are not torn down wholesale. Each payload type is then
     * diffed: pairs present in both versions are left alone, old-only items are removed and
     * new-only items applied. Failures are handled as in installProfile.
     */
    public final void updateProfile(ProfilePayloadHeader profileToBeInserted,
                                    ProfilePayloadHeader profileToBeUpdated) throws MdmException
    {
        Intent intent = new Intent(context, FenceService.class);
        intent.setAction("CHECK_AND_APPLY_FENCE_PROFILE_ADDED");

        List<ProfilePayloadHeader> activeProfiles = profileDatabase.getActiveProfiles();

        ProfilePayloadHeader activeProfile = null;
        if (activeProfiles != null && activeProfiles.size() > 0)
        {
            AppLogger.info(logTag,
                    "There is an active profile, so cancelling all pendingIntents");
            activeProfile = activeProfiles.get(0);
            intent.putExtra(ACTIVE_PROFILE_IDENTIFIER,
                    activeProfile.getIdentifier());

            // Alarms are cancelled from the active header's own lists before statuses are reset.
            cancelGeofenceAlarms(activeProfile);
            cancelLocationTrackingAlarms(activeProfile);
        }

        profileDatabase.resetProfileStatus();

        try
        {
            // Update false limits per-profile cleanup to re-enabling restricted apps. Since no
            // profile is passed, all notifications are cancelled, and the passcode policy is
            // reset.
            cleanUpDevice(false, null);

            // Content management is told of a removal only when the identifier changes.
            // StringUtils.equals treats two nulls as equal.
            if (!StringUtils.equals(profileToBeInserted.getIdentifier(), profileToBeUpdated.getIdentifier()))
            {
                new ContentMgtProfileHandler(context).notifyProfileRemoved();
            }

            profileDatabase.insertProfile(profileToBeInserted);
            List<RestrictionsPayload> payloads = profileToBeInserted.getRestrictionsPayloads();

            if (payloads != null && payloads.size() > 0)
            {

                for (RestrictionsPayload restrictionsPayload : payloads)
                {
                    profileDatabase.insertRestrictions(restrictionsPayload);
                }

            } else
            {
                AppLogger.info(logTag, "There are no Restriction payload");
            }

            // Each process method reads old lists from profileToBeUpdated and new ones from
            // profileToBeInserted. Several of them remove matched items from those lists in place,
            // so a later reader of either header sees the trimmed lists.
            processWifi(profileToBeInserted, profileToBeUpdated);
            processBookmarks(profileToBeInserted, profileToBeUpdated);
            processVpn(profileToBeInserted, profileToBeUpdated);
            processSimpleEmail(profileToBeInserted, profileToBeUpdated);
            processExchangeEmail(profileToBeInserted, profileToBeUpdated);
            processKiosk(profileToBeInserted, profileToBeUpdated);
            processDeviceWallpaper(profileToBeInserted, profileToBeUpdated);

            List<GeoLocationFence> toBeInstalledFences = profileToBeInserted
                    .getGeoLocationFence();

            if (toBeInstalledFences != null)
            {
                for (GeoLocationFence gGeoLocationFence : toBeInstalledFences)
                {
                    this.profileDatabase.insertGeoFence(gGeoLocationFence);
                    scheduleFence(gGeoLocationFence);
                    if (gGeoLocationFence.getFenceType().equals(
                            "Address Based"))
                    {
                        MainApplication.getInstance()
                                .registerLocationReceiver();
                    }
                }
            } else
            {
                // When the new profile has no fence list, the receiver here is unregistered unless
                // location tracking is enabled. installProfile checks for address-based fences
                // instead.
                if (LocationReceiver.isRegistered()
                        && !CommonUtils.isLocationTrackingEnabled(MainApplication.getInstance()))
                {
                    MainApplication.getInstance().unregisterReceiver(
                            LocationReceiver.getReceiver());

                    LocationReceiver.clearReceiver();
                }
            }

            processRestrictedApps(profileToBeInserted, profileToBeUpdated);

            AppLogger.debug(logTag, "Inside Process Passcode Payload");
            List<PasscodePayload> toBeInstalledPasscodes = profileToBeUpdated
                    .getmPasscodes();

            PasscodePayload passcodePlayoad = profileToBeInserted.getPasscodePayload();
            // The passcode policy is reset to default in both branches. When the new version
            // carries a passcode, it is then stored and applied, so an unchanged passcode is
            // applied again too.
            if (passcodePlayoad == null)
            {
                AppLogger.info(logTag,
                        "There is no Passcode payload in new payload so removing the existing");

                new DeviceCommands(context).restoreDefaultPasscodePolicy();

            } else
            {
                AppLogger.debug(logTag,
                        "we got the same profile with additing passcode, so applying it.");
                // first clean the passcode policy

                new DeviceCommands(context).restoreDefaultPasscodePolicy();
                this.profileDatabase.insertPasscode(passcodePlayoad);
                this.passcodeManager.applyPasscodePolicy(passcodePlayoad);

            }

            // The remaining diffs run after the passcode, with updateSystemApps last.
            processCalDav(profileToBeInserted, profileToBeUpdated);
            processCardDav(profileToBeInserted, profileToBeUpdated);
            processLocationTracking(profileToBeInserted, profileToBeUpdated);
            processFindMyDevice(profileToBeInserted, profileToBeUpdated);
            updateSystemApps(profileToBeInserted, profileToBeUpdated);

        } catch (UploadException e)
        {
            AppLogger.error(logTag,
                    "Failed to persist new profile, rolling back", e);

            // firstly checking if any active profile still there.
            if (activeProfile != null)
            {
                // there is a profile installed on the device.
                // fall back on it.
                activeProfile
                        .setProfileStatus(1);
                // Same rollback as installProfile: the earlier active profile regains status 1,
                // and the error is rethrown with its cause.
                profileDatabase.updateProfile(activeProfile);
                AppLogger.info(logTag, "Profile ["
                        + activeProfile.getDisplayName() + "] is active again");
            } else
            {
                AppLogger.info(logTag,
                        "There is no active profile to fallback one");
            }

            throw new MdmException("Failed to save new profile", e.getCause());

        }
        context.startService(intent);
    }

    /**
     * Diffs the old profile's stored system-app rows against the new list. A match moves its row
     * to the new header and leaves the new list. An unmatched old app loses its row and the
     * enabled-apps entry, and is hidden when listed there and the agent is an owner. The rest is
     * enabled. Example: old Camera and Clock, new Clock and Maps: Clock updated, Camera deleted
     * and hidden, only Maps enabled.
     */
    private void updateSystemApps(ProfilePayloadHeader profileToBeInserted, ProfilePayloadHeader profileToBeUpdated)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            List<AFWSystemApp> oldAfwSystemAppPayload = profileDatabase
                    .getAfwSystemAppsForProfile(profileToBeUpdated);
            List<AFWSystemApp> newAfwSystemAppPayload = profileToBeInserted
                    .getmAfwSystemAppPayload();

            if (oldAfwSystemAppPayload != null
                    && oldAfwSystemAppPayload.size() > 0)
            {
                for (AFWSystemApp gAFWSystemApp : oldAfwSystemAppPayload)
                {
                    boolean notFound = true;
                    if (newAfwSystemAppPayload != null && newAfwSystemAppPayload.size() > 0)
                    {
                        // The iterator removes matched entries from profileToBeInserted's own
                        // list, so the new header's system-app list shrinks as a side effect.
                        Iterator<AFWSystemApp> newAfwAppListIterator = newAfwSystemAppPayload.iterator();

                        while (newAfwAppListIterator.hasNext())
                        {
                            AFWSystemApp newAfwApp = newAfwAppListIterator.next();
                            if (gAFWSystemApp.oneMEquals(newAfwApp))
                            {
                                gAFWSystemApp.setPayloadHeader(newAfwApp
                                        .getPayloadHeader());
                                profileDatabase
                                        .updateAfwSystemApp(gAFWSystemApp);
                                newAfwAppListIterator.remove();
                                notFound = false;
                                // break stops at the first match, so one old row is paired with at
                                // most one new entry.
                                break;
                            }
                        }
                    }

                    if (notFound)
                    {
                        profileDatabase.deleteAfwSystemApps(
                                "id",
                                String.valueOf(gAFWSystemApp.getId()));

                        String packageName = gAFWSystemApp.getPackageIdentifier();

                        // if application is already enabled then disable it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            // Only a profile or device owner can call setApplicationHidden.
                            // Otherwise the row is deleted but the package's visibility is left as
                            // it is.
                            if (CommonUtils.isProfileOrDeviceOwner(MainApplication.getInstance()))
                            {
                                AppLogger.info(logTag,
                                        "Device is Profile owner or Device Owner, need to disable enabled system apps: " + packageName);
                                AgentPreferences agentPref = new AgentPreferences(
                                        MainApplication
                                                .getInstance());
                                Set<String> enabledApps = agentPref
                                        .getEnabledApps();

                                DevicePolicyManager devicePolicyManager =
                                        (DevicePolicyManager) MainApplication.getInstance()
                                                .getSystemService(Context.DEVICE_POLICY_SERVICE);

                                ComponentName admin = DeviceAdmin
                                        .getComponentName(MainApplication
                                                .getInstance());

                                if (enabledApps != null && enabledApps.size() > 0)
                                {
                                    // A package is hidden only when it is in the enabled-apps set.
                                    if (enabledApps.contains(packageName))
                                    {
                                        AppLogger.info(logTag,
                                                "Disabling system application: " + packageName);
                                        devicePolicyManager.setApplicationHidden(admin,
                                                packageName, true);
                                        agentPref.removeEnabledApp(packageName);
                                    }
                                }
                                // Start securekiosk application to handle the
                                // secure kiosk not launched scenario.
                                if (new DeviceStatusPrefs(MainApplication
                                        .getInstance()).isLocktaskModeStatus())
                                {
                                    AppLogger.info(logTag,
                                            "### disableSystemAppForAFW(String packageName) ---- Kiosk mode is active, Starting kiosk mode activity");
                                    CommonUtils.enableKioskMode(MainApplication
                                            .getInstance());
                                } else
                                {
                                    AppLogger.info(logTag,
                                            "### disableSystemAppForAFW(String packageName) ---- Kiosk mode is not active");
                                }
                            } else
                            {
                                AppLogger.debug(logTag, "Device is neither profile owner nor device owner. No need to disable system app: " + packageName);
                            }
                        }
                        // Runs whether or not the package was hidden, so the set stops listing it
                        // either way.
                        appSettings.removeEnabledApp(gAFWSystemApp
                                .getPackageIdentifier());
                    }
                }
            }

            if (newAfwSystemAppPayload != null && newAfwSystemAppPayload.size() > 0)
            {
                enableAfwSystemApps(newAfwSystemAppPayload);
            } else
            {
                AppLogger.error(logTag,
                        "Got null afw system apps payload");
            }
        } else
        {
            AppLogger.info(logTag, "Device is not Profile or Device Owner, can not enable/disable system apps");
        }
    }

    /**
     * Returns the runtime permissions a package requests whose base protection level is dangerous.
     * Null comes back for an empty name or an unknown package, an empty list when none qualify;
     * enableAfwSystemApps treats both alike.
     */
    private List<String> getRuntimePermissions(String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return null;
        }
        final PackageManager pm = context.getPackageManager();
        final List<String> permissions = new ArrayList<>();
        final PackageInfo packageInfo;
        try
        {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e(logTag, "Could not retrieve info about the package: "
                    + packageName, e);
            return null;
        }
        if (packageInfo != null && packageInfo.requestedPermissions != null)
        {
            for (String requestedPermission : packageInfo.requestedPermissions)
            {
                try
                {
                    final PermissionInfo permissionInfo = pm
                            .getPermissionInfo(requestedPermission, 0);
                    // Masking with PROTECTION_MASK_BASE drops the flag bits before the base level
                    // is compared. Dangerous is 1 and signature is 2, so a level of 1 with flag
                    // bits set still reduces to 1 and is kept, while a level of 2 is dropped.
                    if (permissionInfo != null
                            && (permissionInfo.protectionLevel
                            & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS)
                    {
                        permissions.add(permissionInfo.name);
                    }
                } catch (PackageManager.NameNotFoundException e)
                {
                    // A permission with no definition on this device is logged and skipped, so one
                    // unknown name does not stop the rest.
                    Log.i(logTag,
                            "Could not retrieve info about the permission: "
                                    + requestedPermission);
                }
            }
        }
        return permissions;
    }

    /**
     * Maps package name to label for system packages that appear only when uninstalled packages
     * are included, that is, system apps not installed for this user. A package in the first list,
     * absent from the second and carrying FLAG_SYSTEM is added. A user-installed app or an
     * installed system app is not. enableAfwSystemApps uses the result to choose its
     * enableSystemApp branch.
     */
    private static Map<String, String> getDisabledSystemApps(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        Map<String, String> sAppHashMap = new HashMap<String, String>();

        final List<ApplicationInfo> applications = packageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(
                applications,
                new ApplicationInfo.DisplayNameComparator(packageManager));

        final List<ApplicationInfo> installedApplications = packageManager
                .getInstalledApplications(0);

        // The HashSet gives a constant-time membership test for each package in the loop below.
        final Set<String> installedApps = new HashSet<String>();
        for (final ApplicationInfo info : installedApplications)
        {
            installedApps.add(info.packageName);
        }

        for (final ApplicationInfo info : applications)
        {
            // package is not installed but is a system package
            if (!installedApps.contains(info.packageName)
                    && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                sAppHashMap.put(info.packageName, info.loadLabel(packageManager)
                        .toString());
            }
        }

        return sAppHashMap;
    }

    /**
     * Removes, from both lists in place, every pair whose items report oneMEquals, leaving only
     * items unique to each side. With old A and B and new B2 and C, where B matches B2, old ends
     * as A (to tear down) and new as C (to apply). Each primary item removes at most one secondary
     * item. Nothing happens when either list is null or empty. Callers cast typed lists to raw
     * List, so elements must implement IOneMComparable.
     */
    private static void removeMatchingItems(List<IOneMComparable> primary,
                                            List<IOneMComparable> secondary)
    {

        if ((primary != null && primary.size() > 0) && (secondary != null && secondary.size() > 0))
        {
            Iterator<IOneMComparable> primaryIterator = primary.iterator();
            while (primaryIterator.hasNext())
            {
                IOneMComparable primaryItem = primaryIterator.next();
                Iterator<IOneMComparable> secondaryIterator = secondary
                        .iterator();
                while (secondaryIterator.hasNext())
                {
                    IOneMComparable secondaryItem = secondaryIterator.next();
                    if (primaryItem.oneMEquals(secondaryItem))
                    {
                        primaryIterator.remove();
                        secondaryIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Diffs Wi-Fi payloads. New rows are stored first and matched pairs are dropped from both
     * lists. Old-only networks are removed when at most one stored row has their SSID and
     * encryption type, and new-only networks are pushed. Since new rows are stored before the
     * count, an old network whose SSID and encryption reappear in a changed new row is counted
     * twice and stays installed. Push failures are logged and skipped.
     */
    private void processWifi(ProfilePayloadHeader profileToBeInserted,
                             ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside process Wifi");
        List<WIFINetworkPayload> oldWifiPayload = profileToBeUpdated
                .getmWIFINetworks();
        List<WIFINetworkPayload> newWifiPayload = profileToBeInserted
                .getWifiNetworkPayloads();

        if (newWifiPayload != null && newWifiPayload.size() > 0) {
            for (WIFINetworkPayload gWifiNetworkPayload : newWifiPayload) {
                AppLogger
                        .debug(logTag,
                                "Saving Wifi ["
                                        + gWifiNetworkPayload.getDisplayName()
                                        + "]");
                profileDatabase
                        .insertWifiNetwork(gWifiNetworkPayload);
            }
        }

        removeMatchingItems((List) oldWifiPayload, (List) newWifiPayload);

        if (oldWifiPayload != null && oldWifiPayload.size() > 0) {
            for (WIFINetworkPayload gWifiNetworkPayload : oldWifiPayload) {
                AppLogger
                        .debug(logTag,
                                "Removing Wifi ["
                                        + gWifiNetworkPayload.getDisplayName()
                                        + "]");
                WifiProfileManager wifiProfileManager = new WifiProfileManager(
                        context, callback);

                AppLogger.debug(logTag,
                        "Getting the SSID for wifi whose display name is " + gWifiNetworkPayload.getDisplayName());
                ArrayList<String> ssids = new ArrayList<String>();

                if (gWifiNetworkPayload != null) {
                    List<WIFINetworkPayload> wifiWithSameSSIDList = this.profileDatabase
                            .getWifiNetworksByFields("SSID_STR", gWifiNetworkPayload.getStrSSID(), "EncryptionType", gWifiNetworkPayload.getEncryptionType());

                    AppLogger.debug(logTag,
                            "WIFI for " + gWifiNetworkPayload.getStrSSID() + " :--- " + wifiWithSameSSIDList.size());
                    // only remove the network if no other profile wifi shares the SSID
                    if ((wifiWithSameSSIDList == null) || (wifiWithSameSSIDList.size() <= 1)) {
                        // A null result from the lookup also allows removal. The count includes
                        // any new row stored at the start of this method.
                        ssids.add(gWifiNetworkPayload.getStrSSID());
                    }

                    // Remove duplicate entries
                    Set<String> uniqueSsids = new HashSet<String>();
                    uniqueSsids.addAll(ssids);

                    ssids.clear();
                    ssids.addAll(uniqueSsids);

                    AppLogger.debug(logTag, "List of WIFI to be deleted : " + ssids);
                } else {
                    AppLogger.debug(logTag, "Profile is null, cannot determine SSIDs");
                }

                wifiProfileManager.removeNetworks(ssids);
            }
        }

        if (newWifiPayload != null && newWifiPayload.size() > 0) {
            for (WIFINetworkPayload gWifiNetworkPayload : newWifiPayload) {
                try {
                    AppLogger.debug(logTag, "Configuring Wifi [" + gWifiNetworkPayload.getDisplayName() + "]");
                    wifiManager.pushWifiProfile(gWifiNetworkPayload);
                } catch (PasscodeException ex) {
                    AppLogger.error(logTag, "Error configuring WiFi [" + gWifiNetworkPayload.getDisplayName() + "]", ex);
                }
            }
        }
    }

    /**
     * Stores every new bookmark, then strips matched pairs from both lists. New-only bookmarks are
     * only logged, and old-only bookmarks are not removed here.
     */
    private static void processBookmarks(ProfilePayloadHeader profileToBeInserted,
                                         ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside process Bookmarks");
        List<BookMarksPayload> oldBookmarkPayload = profileToBeUpdated
                .getmBookmarks();
        List<BookMarksPayload> newBookmarkPayload = profileToBeInserted
                .getBookMarksPayloads();

        if (newBookmarkPayload != null && newBookmarkPayload.size() > 0) {
            for (BookMarksPayload gBookmarksPayload : newBookmarkPayload) {
                AppLogger.debug(logTag, "Saving Bookmark ["
                        + gBookmarksPayload.getUrl() + "]");
                DatabaseManager.insertBookmark(gBookmarksPayload);
            }
        }

        removeMatchingItems((List) oldBookmarkPayload, (List) newBookmarkPayload);

        if (newBookmarkPayload != null && newBookmarkPayload.size() > 0) {
            for (BookMarksPayload gBookmarksPayload : newBookmarkPayload) {
                AppLogger.debug(logTag, "Creating Bookmark ["
                        + gBookmarksPayload.getUrl() + "]");
            }
        }
    }

    /**
     * Diffs VPN payloads the same way. New rows are stored and matches dropped. Old-only VPNs are
     * removed through a fresh VpnHandler, and new-only ones are installed through the vpnManager
     * field with failures logged.
     */
    private void processVpn(ProfilePayloadHeader profileToBeInserted,
                            ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process Vpn");
        List<VPNNetworkPayload> oldVpnPayload = profileToBeUpdated
                .getmVpnNetworkPayloads();
        List<VPNNetworkPayload> newVpnPayload = profileToBeInserted
                .getVpnNetworkPayloads();

        if (newVpnPayload != null && newVpnPayload.size() > 0) {
            for (VPNNetworkPayload gVpnNetworkPayload : newVpnPayload) {
                AppLogger.debug(logTag,
                        "Saving VPN ["
                                + gVpnNetworkPayload.getDisplayName() + "]");
                profileDatabase
                        .insertVpnNetwork(gVpnNetworkPayload);
            }
        }

        removeMatchingItems((List) oldVpnPayload, (List) newVpnPayload);

        if (oldVpnPayload != null && oldVpnPayload.size() > 0) {
            for (VPNNetworkPayload gVpnNetworkPayload : oldVpnPayload) {
                AppLogger.debug(logTag,
                        "Removing VPN ["
                                + gVpnNetworkPayload.getDisplayName() + "]");
                // This local handler shadows the field for the removal call only. Installation
                // below uses the field.
                VpnHandler vpnManager = new VpnHandler(context);
                vpnManager.removeVpn(gVpnNetworkPayload);

            }
        }

        if (newVpnPayload != null && newVpnPayload.size() > 0) {
            for (VPNNetworkPayload gVpnNetworkPayload : newVpnPayload) {
                AppLogger.debug(logTag,
                        "Configuring VPN ["
                                + gVpnNetworkPayload.getDisplayName() + "]");
                try {
                    vpnManager.installVpn(gVpnNetworkPayload);
                } catch (ProfileException ex) {
                    AppLogger.error(logTag,
                            "Failed to configure VPN ["
                                    + gVpnNetworkPayload.getDisplayName() + "]",
                            ex);
                }
            }
        }
    }

    /**
     * Diffs simple email accounts. New rows are stored and exact matches dropped. When the mail
     * app's version code is 13 or more, same-address accounts needing no reconfiguration get a
     * settings update and are dropped too. Old-only accounts are removed and their notifications
     * cancelled even if removal fails. New-only accounts get setup notifications.
     */
    private void processSimpleEmail(ProfilePayloadHeader profileToBeInserted,
                                    ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process Simple Email");
        List<SimpleEmailAccount> oldSimpleEmailAccounts = profileToBeUpdated
                .getmSimpleEmailAccounts();
        List<SimpleEmailAccount> newSimpleEmailAccounts = profileToBeInserted
                .getSimpleEmailAccounts();

        if (newSimpleEmailAccounts != null && newSimpleEmailAccounts.size() > 0) {
            for (SimpleEmailAccount account : newSimpleEmailAccounts) {
                AppLogger.debug(logTag,
                        "Saving Simple Email["
                                + account.getEmailAddress() + "]");
                profileDatabase.insertSimpleEmailAccount(account);
            }
        }

        removeMatchingItems((List) oldSimpleEmailAccounts, (List) newSimpleEmailAccounts);

        // Below version code 13 the in-place update is skipped. A same-address account with
        // changed settings is then removed and offered again as a new account.
        if (new PackageInfoHelper(MainApplication.getInstance()).getAppVersionCode("com.fennovo.android.mail") >= 13) {
            updateSimpleEmailAccounts((List) oldSimpleEmailAccounts, (List) newSimpleEmailAccounts);
        }

        if (oldSimpleEmailAccounts != null && oldSimpleEmailAccounts.size() > 0) {
            for (SimpleEmailAccount simpleEmailAccount : oldSimpleEmailAccounts) {
                AppLogger.debug(logTag,
                        "Removing Simple Email["
                                + simpleEmailAccount.getEmailAddress() + "]");
                try {
                    AccountCommands accountCommands = new AccountCommands(context);
                    accountCommands.removeEmailAccount(simpleEmailAccount);
                } catch (MdmException e) {
                    AppLogger.error(logTag,
                            "Failed to remove email account ["
                                    + simpleEmailAccount.getEmailAddress() + "]",
                            e);
                }
                // The cancellation sits outside the try, so the notification is cleared even when
                // removal threw.
                new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                NotificationHelper.cancelEmailNotification(simpleEmailAccount.getId(), true);
            }
        }

        if (newSimpleEmailAccounts != null && newSimpleEmailAccounts.size() > 0) {
            for (SimpleEmailAccount account : newSimpleEmailAccounts) {
                AppLogger.debug(logTag,
                        "Configuring Simple Email["
                                + account.getEmailAddress() + "]");
                notificationHelper.showEmailNotification(account);
            }
        }
    }

    /**
     * Exchange accounts follow the same steps as simple email, but the in-place update runs
     * without any app version check.
     */
    private void processExchangeEmail(ProfilePayloadHeader profileToBeInserted,
                                      ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process Exchange Email");
        List<ExchangeEmailAccount> oldExchangeAccount = profileToBeUpdated
                .getmExchangeEmailAccounts();
        List<ExchangeEmailAccount> newExchangeAccount = profileToBeInserted
                .getExchangeEmailAccounts();

        // STEP1: Save All exchange accounts to the app database.
        if (newExchangeAccount != null && newExchangeAccount.size() > 0) {
            for (ExchangeEmailAccount account : newExchangeAccount) {
                AppLogger.debug(logTag,
                        "Saving exchange account ["
                                + account.getEmailAddress() + "]");
                profileDatabase
                        .insertExchangeAccount(account);
            }
        }

        // Remove matching account from update profile list and new profiles
        removeMatchingItems((List) oldExchangeAccount, (List) newExchangeAccount);

        // STEP2: Update all matching accounts that are not requiring re-configuration
        updateExchangeAccounts((List) oldExchangeAccount, (List) newExchangeAccount);

        // Step3: Call Remove command for all those old account from old profile that needs to be removed
        if (oldExchangeAccount != null && oldExchangeAccount.size() > 0) {
            for (ExchangeEmailAccount exchangeEmailAccount : oldExchangeAccount) {
                AppLogger.debug(logTag,
                        "Removing exchange account ["
                                + exchangeEmailAccount.getEmailAddress() + "]");
                try {
                    AccountCommands accountCommands = new AccountCommands(context);
                    accountCommands.removeExchangeAccount(exchangeEmailAccount);
                } catch (MdmException e) {
                    AppLogger.error(logTag,
                            "Failed to remove exchange account ["
                                    + exchangeEmailAccount.getEmailAddress() + "]",
                            e);
                }
                new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                NotificationHelper.cancelEmailNotification(exchangeEmailAccount.getId(), false);
            }
        }


        // Step4: Call Configure command on all those account which needs re-configuration
        if (newExchangeAccount != null && newExchangeAccount.size() > 0) {
            for (ExchangeEmailAccount account : newExchangeAccount) {
                AppLogger.debug(logTag,
                        "Configuring exchange account ["
                                + account.getEmailAddress() + "]");
                notificationHelper.showExchangeNotification(account);
            }
        }
    }

    /**
     * Stores the new kiosk payloads and disables kiosk mode when the old version had kiosks and
     * the new one has none. It then configures every new kiosk; kiosks present in both versions
     * are configured again, since this method does not diff them. The two secure-status branches
     * differ only in that the non-secure one also cancels the app installer when kiosk mode is
     * removed. The app blocker always restarts.
     */
    private void processKiosk(ProfilePayloadHeader profileToBeInserted,
                              ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Kiosk Process");
        List<KioskPayload> oldKioskPayload = profileToBeUpdated
                .getmKioskPayloads();
        List<KioskPayload> newKioskPayload = profileToBeInserted
                .getKioskPayloads();
        // Overwritten in both branches below; true means the new version has no kiosk payloads.
        boolean isKioskRemoved = false;

        if (newKioskPayload != null && newKioskPayload.size() > 0) {

            for (KioskPayload gKioskPayload : newKioskPayload) {
                AppLogger.debug(logTag, "Saving Kiosk");
                AppLogger.info(logTag, "kiosk payload " + gKioskPayload);
                this.profileDatabase.insertKioskPayload(gKioskPayload);
            }
            isKioskRemoved = false;
        } else {
            isKioskRemoved = true;
        }

        if (new DeviceStatusPrefs(context).isSecureStatus()) {
            if (oldKioskPayload != null && oldKioskPayload.size() > 0) {
                if (isKioskRemoved) {
                    AppLogger.debug(logTag, "Removing Kiosk");
                    new KioskHandler(context).disableKiosk();
                } else {
                    AppLogger.debug(logTag, "No need to disable kiosk");
                }
            }

            if (newKioskPayload != null && newKioskPayload.size() > 0) {
                for (KioskPayload gKioskPayload : newKioskPayload) {
                    AppLogger.debug(logTag, "Configuring Kiosk");
                    try {
                        AgentPreferences agentPreferences = new AgentPreferences(context);
                        if (agentPreferences.getEnableDeviceSettingsInterval() != 0L && agentPreferences
                                        .getSettingsEnabledTime() != 0L) {
                            AppLogger.debug(logTag,
                                    "As setting in enabled by command, adding settings app in kiosk payload.");
                            kioskManager.addSettingsToKiosk(gKioskPayload);
                        } else {
                            AppLogger.debug(logTag,
                                    "No need to add settings in kiosk payload explicitly");
                        }
                        kioskManager.configureKiosk(gKioskPayload);

                    } catch (AppException e) {
                        AppLogger.error(logTag, "Failed to enable Kiosk", e);
                    }
                }
            }
        } else {
            if (oldKioskPayload != null && oldKioskPayload.size() > 0) {
                if (isKioskRemoved) {
                    AppLogger.debug(logTag, "Removing Kiosk");
                    new KioskHandler(context).disableKiosk();
                    MainApplication.getInstance().cancelAppInstaller();
                } else {
                    AppLogger.debug(logTag, "No need to disable kiosk");
                }
            }

            if (newKioskPayload != null && newKioskPayload.size() > 0) {
                for (KioskPayload gKioskPayload : newKioskPayload) {
                    AppLogger.debug(logTag, "Configuring Kiosk");
                    try {
                        AgentPreferences agentPreferences = new AgentPreferences(context);
                        if (agentPreferences.getEnableDeviceSettingsInterval() != 0L && agentPreferences
                                        .getSettingsEnabledTime() != 0L) {
                            AppLogger.debug(logTag,
                                    "As setting in enabled by command, adding settings app in kiosk payload.");
                            kioskManager.addSettingsToKiosk(gKioskPayload);
                        } else {
                            AppLogger.debug(logTag,
                                    "No need to add settings in kiosk payload explicitly");
                        }
                        kioskManager.configureKiosk(gKioskPayload);

                    } catch (AppException e) {
                        AppLogger.error(logTag, "Failed to enable Kiosk", e);
                    }
                }
            }
        }

        AppBlockerServiceV1.restartService(context);
    }

    /**
     * Wallpaper is one payload in the new version but a list in the stored one. With no new
     * wallpaper, each stored row is deleted and the wallpaper removed. With a new one, each stored
     * row that differs by oneMEquals is deleted and the new one stored and set, while an equal row
     * changes nothing. With no stored rows, the current wallpaper is removed and the new one
     * stored and set.
     */
    private void processDeviceWallpaper(ProfilePayloadHeader profileToBeInserted,
                                        ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process Device Wallpaper");
        List<DeviceWallpaperPayload> oldDeviceWallpaperPayload = profileToBeUpdated
                .getmDeviceWallpaperPayload();
        DeviceWallpaperPayload newDeviceWallpaperPayload = profileToBeInserted
                .getDeviceWallpaperPayload();

        if (newDeviceWallpaperPayload == null) {
            if (oldDeviceWallpaperPayload != null
                    && oldDeviceWallpaperPayload.size() > 0) {
                for (DeviceWallpaperPayload gDeviceWallpaperPayload : oldDeviceWallpaperPayload) {
                    AppLogger.info(logTag,
                            "There is no DeviceWallpaperPayload "
                                    + " in new payload so removing the existing");
                    this.profileDatabase
                            .deleteWallpaper(gDeviceWallpaperPayload);
                    this.wallpaperManager.removeWallpaper();
                }
            }
        } else {
            if (oldDeviceWallpaperPayload != null
                    && oldDeviceWallpaperPayload.size() > 0) {

                for (DeviceWallpaperPayload gDeviceWallpaperPayload : oldDeviceWallpaperPayload) {
                    // This runs once per stored row, so two differing stored rows would store and
                    // set the new wallpaper twice.
                    if (!gDeviceWallpaperPayload.oneMEquals(newDeviceWallpaperPayload)) {
                        AppLogger.debug(logTag,
                                "Wallpaper has been updated on server for this profile");
                        this.profileDatabase
                                .deleteWallpaper(gDeviceWallpaperPayload);
                        this.wallpaperManager.removeWallpaper();
                        this.profileDatabase
                                .insertWallpaper(newDeviceWallpaperPayload);
                        this.wallpaperManager
                                .setWallpaper(newDeviceWallpaperPayload);
                    } else {
                        AppLogger.debug(logTag,
                                "There is no change in Wallpaper");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "we got the same profile with additional wallpaper payload, so applying it.");
                this.wallpaperManager.removeWallpaper();
                this.profileDatabase
                        .insertWallpaper(newDeviceWallpaperPayload);
                this.wallpaperManager.setWallpaper(newDeviceWallpaperPayload);
            }

        }
    }


    /**
     * Stores the new version's restricted-app rows and strips pairs that match the old version
     * from both lists.
     */
    private void processRestrictedApps(ProfilePayloadHeader profileToBeInserted,
                                       ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process RestrictedAppps");
        List<RestrictedAppsPayload> oldRestrictedAppsPayload = profileToBeUpdated
                .getmRestrictedAppsPayload();
        List<RestrictedAppsPayload> newRestrictedAppsPayload = profileToBeInserted
                .getRestrictedAppsPayload();

        if (newRestrictedAppsPayload != null
                && newRestrictedAppsPayload.size() > 0) {
            for (RestrictedAppsPayload restrictedAppsPayload : newRestrictedAppsPayload) {
                AppLogger.debug(logTag,
                        "Adding RestrictedApps into the database");
                this.profileDatabase
                        .insertRestrictedApp(restrictedAppsPayload);
            }
        }

        removeMatchingItems((List) oldRestrictedAppsPayload, (List) newRestrictedAppsPayload);

        if (oldRestrictedAppsPayload != null
                && oldRestrictedAppsPayload.size() > 0) {
            ArrayList<String> appIdentifiers = new ArrayList<String>();
            for (RestrictedAppsPayload gRestrictedAppsPayload : oldRestrictedAppsPayload) {

                AppLogger.debug(logTag,
                        "Removing RestrictedApps from the database");

                appIdentifiers.add(gRestrictedAppsPayload.getAppIdentifier());
            }
        }
    }

    /**
     * Diffs CalDAV accounts. New rows are stored and matches dropped. Old-only accounts are
     * removed through AccountCommands, with their notifications cancelled even when removal fails.
     * New-only accounts get setup notifications.
     */
    private void processCalDav(ProfilePayloadHeader profileToBeInserted,
                               ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process CalDav Accounts");
        List<CalDavPayload> oldCalDavPayload = profileToBeUpdated
                .getmCalDavAccounts();
        List<CalDavPayload> newCalDavPayload = profileToBeInserted
                .getCalDavAccounts();

        if (newCalDavPayload != null && newCalDavPayload.size() > 0) {
            for (CalDavPayload calDavPayload : newCalDavPayload) {
                Log.d(logTag, "Saving CalDav["
                        + calDavPayload.getUserName() + "]");
                profileDatabase.insertCalDav(calDavPayload);
            }
        }

        removeMatchingItems((List) oldCalDavPayload, (List) newCalDavPayload);

        if (oldCalDavPayload != null && oldCalDavPayload.size() > 0) {
            for (CalDavPayload gCalDavPayload : oldCalDavPayload) {
                AppLogger.debug(logTag,
                        "Removing CalDav["
                                + gCalDavPayload.getAccountDescription() + "]");
                try {
                    AccountCommands accountCommands = new AccountCommands(context);
                    accountCommands.removeCalDavAccount(gCalDavPayload);
                } catch (MdmException e) {
                    AppLogger.error(logTag,
                            "Failed to remove calDav account ["
                                    + gCalDavPayload.getAccountDescription() + "]",
                            e);
                }
                new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                // CalDAV notifications are cancelled through the email notification call, with
                // true and the CalDAV payload id.
                NotificationHelper.cancelEmailNotification(gCalDavPayload.getId(), true);
            }
        }

        if (newCalDavPayload != null && newCalDavPayload.size() > 0) {
            for (CalDavPayload calDavPayload : newCalDavPayload) {
                AppLogger.debug(logTag,
                        "Configuring CalDav account["
                                + calDavPayload.getUserName() + "]");
                notificationHelper.showCalDavNotification(calDavPayload);
            }
        }
    }

    /**
     * Same steps as processCalDav, for CardDAV accounts.
     */
    private void processCardDav(ProfilePayloadHeader profileToBeInserted,
                                ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process CardDav Accounts");
        List<CardDavPayload> oldCardDavPayload = profileToBeUpdated
                .getmCardDavAccounts();
        List<CardDavPayload> newCardDavPayload = profileToBeInserted
                .getCardDavAccounts();

        if (newCardDavPayload != null && newCardDavPayload.size() > 0) {
            for (CardDavPayload cardDavPayload : newCardDavPayload) {
                Log.d(logTag, "Saving CardDav["
                        + cardDavPayload.getUserName() + "]");
                profileDatabase.insertCardDav(cardDavPayload);
            }
        }

        removeMatchingItems((List) oldCardDavPayload, (List) newCardDavPayload);

        if (oldCardDavPayload != null && oldCardDavPayload.size() > 0) {
            for (CardDavPayload gCardDavPayload : oldCardDavPayload) {
                AppLogger.debug(logTag,
                        "Removing CardDav["
                                + gCardDavPayload.getAccountDescription() + "]");
                try {
                    AccountCommands accountCommands = new AccountCommands(context);
                    accountCommands.removeCardDavAccount(gCardDavPayload);
                } catch (MdmException e) {
                    AppLogger.error(logTag,
                            "Failed to remove calDav account ["
                                    + gCardDavPayload.getAccountDescription() + "]",
                            e);
                }
                new NotificationHelper(context, NotificationHelper.NotificationChannelType.PROFILE);
                NotificationHelper.cancelEmailNotification(gCardDavPayload.getId(), true);
            }
        }

        if (newCardDavPayload != null && newCardDavPayload.size() > 0) {
            for (CardDavPayload cardDavPayload : newCardDavPayload) {
                AppLogger.debug(logTag,
                        "Configuring CardDav Account["
                                + cardDavPayload.getUserName() + "]");
                notificationHelper.showCardDavNotification(cardDavPayload);
            }
        }
    }

    /**
     * Without a new tracking payload, stored rows are deleted and the receiver is dropped unless
     * an address-based fence exists. With one, each differing stored row is replaced, equal rows
     * stay, and the payload is inserted when nothing was stored. The receiver follows the
     * track-details flag. Tracking is restarted with the new payload even when unchanged, because
     * updateProfile cancels the active profile's tracking alarms before this runs.
     */
    private void processLocationTracking(ProfilePayloadHeader profileToBeInserted,
                                         ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process location tracking payload");
        List<LocationTrackingPayload> oldLocationPayload = profileToBeUpdated
                .getmLocationTrackingPayload();
        LocationTrackingPayload newLocationPayload = profileToBeInserted
                .getLocationTrackingPayload();

        if (newLocationPayload == null) {
            if (oldLocationPayload != null && oldLocationPayload.size() > 0) {
                for (LocationTrackingPayload gLocationPayload : oldLocationPayload) {
                    AppLogger
                            .info(logTag,
                                    "There is no LocationTrackingPayload "
                                            + " in new payload so removing the existing");
                    profileDatabase
                            .deleteLocationTracking(gLocationPayload);
                }
            }
            // With no new tracking payload, the receiver is unregistered only when no
            // address-based fence exists.
            if (!CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance()) && LocationReceiver.isRegistered()) {
                MainApplication.getInstance().unregisterReceiver(
                        LocationReceiver.getReceiver());

                LocationReceiver.clearReceiver();
            }
        } else {
            if (oldLocationPayload != null && oldLocationPayload.size() > 0) {

                for (LocationTrackingPayload gLocationPayload : oldLocationPayload) {
                    // Runs per stored row, so two differing stored rows would insert the new
                    // payload twice.
                    if (!gLocationPayload.oneMEquals(newLocationPayload)) {
                        profileDatabase
                                .deleteLocationTracking(gLocationPayload);
                        profileDatabase
                                .insertLocationTracking(newLocationPayload);
                    } else {
                        AppLogger.debug(logTag,
                                "There is no change in Location payload");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "we got the same profile with additional location payload, so applying it.");
                profileDatabase.insertLocationTracking(newLocationPayload);
            }

            if (newLocationPayload.isTrackLocationDetails()) {
                MainApplication.getInstance().registerLocationReceiver();
            } else {
                // If there are registered receivers with address based fence
                // then don't unregister the receivers.
                if (LocationReceiver.isRegistered()
                        && !CommonUtils.hasAddressBasedGeofence(MainApplication.getInstance())) {
                    MainApplication.getInstance().unregisterReceiver(
                            LocationReceiver.getReceiver());

                    LocationReceiver.clearReceiver();
                }
            }
            LocationTrackingHelper.getInstance().startTracking(newLocationPayload);
        }
    }

    /**
     * Same replace-or-insert rule for find-my-device. The service starts only when a row is
     * replaced or newly inserted and CommonUtils.isFindMyDeviceAllowed allows it. A new version
     * without the payload only deletes the stored rows.
     */
    private void processFindMyDevice(ProfilePayloadHeader profileToBeInserted,
                                     ProfilePayloadHeader profileToBeUpdated) {
        AppLogger.debug(logTag, "Inside Process findMyDevicePayload");
        List<FindMyDevicePayload> oldFindMyDevicePayload = profileToBeUpdated
                .getmFindMyDevicePayload();
        FindMyDevicePayload newfindMyDevicePayload = profileToBeInserted
                .getFindMyDevicePayload();

        if (newfindMyDevicePayload == null) {
            if (oldFindMyDevicePayload != null && oldFindMyDevicePayload.size() > 0) {
                for (FindMyDevicePayload findMyDevicePayload : oldFindMyDevicePayload) {
                    AppLogger
                            .info(logTag,
                                    "There is no findMyDevicePayload "
                                            + " in new payload so removing the existing");
                    profileDatabase
                            .deleteFindMyDevice(findMyDevicePayload);
                }
            }
        } else {
            if (oldFindMyDevicePayload != null && oldFindMyDevicePayload.size() > 0) {

                for (FindMyDevicePayload findMyDevicePayload : oldFindMyDevicePayload) {
                    if (!findMyDevicePayload.oneMEquals(newfindMyDevicePayload)) {
                        profileDatabase
                                .deleteFindMyDevice(findMyDevicePayload);
                        profileDatabase
                                .insertFindMyDevice(newfindMyDevicePayload);

                        if (CommonUtils.isFindMyDeviceAllowed(context)) {
                            AppLogger.debug(logTag,
                                    "Found FindMyDevice payload in active profile");
                            CommonUtils.startFindMyDeviceService(context);
                        }
                    } else {
                        AppLogger.debug(logTag,
                                "There is no change in findMyDevicePayload");
                    }
                }
            } else {
                AppLogger.debug(logTag,
                        "we got the same profile with additional location payload, so applying it.");
                profileDatabase.insertFindMyDevice(newfindMyDevicePayload);

                if (CommonUtils.isFindMyDeviceAllowed(context)) {
                    AppLogger.debug(logTag,
                            "Found FindMyDevice payload in active profile");
                    CommonUtils.startFindMyDeviceService(context);
                }
            }
        }
    }

    /**
     * Handles the device selective wipe command.
     */
    public final void selectiveWipe()
    {
    	// Browser and MTM data go first: browser profiles are deleted and their removal broadcast,
    	// then the MTM payload rows are dropped.
    	AppLogger.debug(logTag, "Removing browser profile");
    	profileDatabase.deleteAllBrowserProfiles();
    	new OneMBrowserProfileHandler(context).sendProfileRemoval("fennovo.android.intent.action.DELETE_CORPORATE_DATA");
    	
    	profileDatabase.deleteAllMtmPayloadProfiles();

        // Restrictions are handled as a fence exit before accounts and apps are removed.
        restrictionsManager.handleFenceExit();

        AccountCommands accountCommands = new AccountCommands(context);
        accountCommands.broadcastToDavSync(ACTION_DELETE_CORPORATE_DATA);

        // Corporate apps are removed before the profile cleanup runs.
        CommonUtils.removeCorporateApps(context);

        // Cleanup must run while the profile rows still exist, because it iterates stored profiles
        // to undo their settings; once clearProfileTables has run, nothing would be left to clean.
        // Passing null disables kiosk mode for any profile that stored kiosks.
        cleanUpDevice(true, null);

        try
        {
            DeviceCommands deviceCommand = new DeviceCommands(context);

            // Managed-app rows still downloading or pending install are deleted first, then
            // wipeManagedApplications handles the rest.
            List<ManagedApplication> pendingApps = deviceCommand.database
                    .getDownloadingOrPending();

            if (pendingApps != null && pendingApps.size() > 0)
            {
                for (ManagedApplication app : pendingApps)
                {
                    AppLogger.debug("Commands", "Removing application" +
                            app.getApplicationName());
                    deviceCommand.database
                            .deleteManagedApplication(app.getBundleIdentifier());
                }
            } else
            {
                AppLogger.debug("Commands",
                        "No application found in install pending and downloading state");
            }

            deviceCommand.wipeManagedApplications(true);

            // delete the apk files from the location even if application not install.
            File apkFilePath = new File(ApplicationInstaller.EXTERNAL_STORAGE_LOCATION);

            // Files in the download directory are deleted one by one, and each result is only
            // logged, so a failed delete does not stop the loop. File.delete also fails on a
            // non-empty subdirectory.
            if (apkFilePath.isDirectory())
            {
                String[] files = apkFilePath.list();
                if (files != null && files.length > 0)
                {

                    for (String fileName : files)
                    {
                        AppLogger.error(logTag, "Deleting apk file: " + fileName);
                        File myFile = new File(apkFilePath.getPath() + "/" + fileName);
                        boolean isDeleted = myFile.delete();

                        AppLogger.debug(logTag, "Delete apk opertaion status: " + isDeleted);
                    }
                } else
                {
                    AppLogger.debug(logTag, "No apk found in the ZentriApps directory");
                }
            }

        } catch (MdmException e)
        {
            // Only MdmException is caught. A failure in managed-app removal skips the file
            // deletion but not the steps after this block.
            AppLogger
                    .error(logTag,
                            "Failed to remove managed apps on selective wipe", e);
        }

        String logString = "Notifying Zentri-Kiosk about delete corporate data.";
        AppLogger.debug(logTag, logString);

        Intent i = new Intent();
        i.setAction("com.fennovo.ACTION_SELECTIVE_WIPE");
        // Only receivers holding the named permission get this broadcast.
        context.sendBroadcast(i,
                "com.fennovo.admin.SECURE_ENTERPRISE");
        // Profile tables, stored policy and download records are cleared only after cleanup has
        // used the profile tables.
        profileDatabase.clearProfileTables();
        new PolicyPreferences(context).clearPolicy();
        DownloadManager.clearAll();
        stopGeofenceServices();

        Intent fusedLocationIntent = new Intent(MainApplication.getInstance(),
                FusedLocationListener.class);
        MainApplication.getInstance().stopService(fusedLocationIntent);

        new CommonUtils();
        // isMarshmallowOrLater is static, so the new CommonUtils instance is not used. The
        // non-compliant notification appears only on Android M and later.
        if (CommonUtils.isMarshmallowOrLater(context))
        {
            notificationHelper.showNonCompliantNotification();
        }

        // Hides packages using the enabled-apps preference set, not the cleared tables.
        disableSystemAppsForAfw();
    }

    /**
     * Cancels the alarms scheduleFence set for a profile's fences by recomputing the same delay.
     * For a time-based fence starting at 09:00, the delay is 3,600,000 ms at 08:00. At 10:00 it is
     * -3,600,000 plus one day, 82,800,000 ms. Address-based fences cancel the user-location fence
     * and stop GeofenceLocationServiceV1. FenceService is stopped once after the loop. A profile
     * with no fences changes nothing.
     */
    private static void cancelGeofenceAlarms(
            ProfilePayloadHeader profileToRemove)
    {
        List<GeoLocationFence> geoLocationFences = profileToRemove.getmGeoLocationFences();

        if (geoLocationFences != null && geoLocationFences.size() > 0)
        {
            AppLogger.debug(logTag,
                    "Geofences found in this profile, cancelling all pendingIntents");

            for (GeoLocationFence gGeoLocationFence : geoLocationFences)
            {
                if (gGeoLocationFence.getFenceType().equals("Time Based"))
                {
                    long startTimeInMillis = gGeoLocationFence.getStartTimeInMillis();
                    long currentTimeInMillis = CommonUtils.getCurrentTimeMillis();
                    long millisecondsUntilStart = startTimeInMillis
                            - currentTimeInMillis;

                    // A start equal to the current time, or a zero start, takes the next-day
                    // branch here.
                    if (startTimeInMillis > currentTimeInMillis)
                    {
                        AppLogger
                                .debug(
                                        logTag,
                                        "Start time is greater the the current time, so cancelling the scheduled pendingIntent for the same day");
                        AlarmScheduler.getInstance().cancelFenceAlarm(
                                millisecondsUntilStart,
                                Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(),
                                gGeoLocationFence.getUniqueID());
                    } else
                    {
                        AppLogger
                                .debug(
                                        logTag,
                                        "The start time for this fence is passed, so cancelling the scheduled pendingIntent for the next day");

                        AlarmScheduler
                                .getInstance()
                                .cancelFenceAlarm(
                                        (millisecondsUntilStart + 1000 * 60 * 60 * 24),
                                        Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(),
                                        gGeoLocationFence.getUniqueID());
                    }
                } else if (gGeoLocationFence.getFenceType().equals("Address Based"))
                {
                    MainApplication
                            .getInstance()
                            .cancelUserLocationFence();
                    Intent runIntentService = new Intent(MainApplication.getInstance(),
                            GeofenceLocationServiceV1.class);

                    MainApplication.getInstance().stopService(runIntentService);

                }
            }

            Intent i = new Intent(MainApplication.getInstance(),
                    FenceService.class);
            MainApplication.getInstance().stopService(i);
        } else
        {
            AppLogger.debug(logTag, "No Geofences found in this profile");
        }
    }

    /**
     * Schedules one fence. For a time-based fence, a zero start schedules nothing. A future start
     * is scheduled after start minus now, and a past start after that delta plus one day, so 10:00
     * against a 09:00 start gives 82,800,000 ms. Recurrence pattern and days go to the scheduler
     * unchanged. For an address-based fence, UserLocationIntentService starts with the
     * proximity-fetch action. Other types do nothing.
     */
    private static void scheduleFence(GeoLocationFence gGeoLocationFence)
    {
        if (gGeoLocationFence.getFenceType().equals("Time Based"))
        {
            long startTimeInMillis = gGeoLocationFence.getStartTimeInMillis();
            long currentTimeInMillis = CommonUtils.getCurrentTimeMillis();
            long millisecondsUntilStart = startTimeInMillis
                    - currentTimeInMillis;
            String recurrence = gGeoLocationFence.getRecurrencePattern();
            String recurrenceDays = gGeoLocationFence.getRecurrenceDays();
            int fenceId = gGeoLocationFence.getUniqueID();

            if (startTimeInMillis != 0L
                    && startTimeInMillis > currentTimeInMillis)
            {
                AlarmScheduler
                        .getInstance()
                        .scheduleFenceAlarm(
                                millisecondsUntilStart,
                                Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(),
                                fenceId, recurrence,
                                recurrenceDays);
                AppLogger.debug(logTag, "fence to be apply after ["
                        + millisecondsUntilStart + "] milliseconds, with id: "
                        + fenceId);
            } else if (startTimeInMillis != 0L
                    && startTimeInMillis < currentTimeInMillis)
            {
                // 1000*60*60*24 is int arithmetic giving 86,400,000, well under the int limit, and
                // it is widened to long when added to the delay.
                AlarmScheduler
                        .getInstance()
                        .scheduleFenceAlarm(
                                (millisecondsUntilStart + 1000 * 60 * 60 * 24),
                                Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(),
                                fenceId, recurrence,
                                recurrenceDays);
                AppLogger
                        .debug(logTag, "fence to be apply after ["
                                + (millisecondsUntilStart + 1000 * 60 * 60 * 24)
                                + "] milliseconds, with id: " + fenceId);
            }
        } else if (gGeoLocationFence.getFenceType().equals("Address Based"))
        {
            AppLogger
                    .info(logTag,
                            "Statring userLocationIntent sevice from Profile Commands");
            Intent runIntentService = new Intent(MainApplication.getInstance(),
                    UserLocationIntentService.class);
            runIntentService
                    .setAction("PROXIMITY_FETCH_LOCATION");
            MainApplication.getInstance().startService(runIntentService);
        }

    }

    /**
     * Cancels location-tracking alarms using only the first tracking payload. It applies the same
     * today-or-tomorrow delay rule as the fence alarms, with AlarmManager.INTERVAL_DAY as the day.
     * It also clears the tracking-required preference, cancels the location fetch pending intent,
     * stops the fused location listener and cancels the location check. A profile without tracking
     * changes nothing.
     */
    private static void cancelLocationTrackingAlarms(
            ProfilePayloadHeader profileToRemove)
    {

        List<LocationTrackingPayload> locationTracking = profileToRemove.getmLocationTrackingPayload();

        if (locationTracking != null && locationTracking.size() > 0)
        {
            AppLogger.info(logTag,
                    "LocationTracking payload found in this profile, cancelling all pendingIntents");

            long startTimeInMillis = locationTracking.get(0).getLocationTrackingStartTimeInMillis();
            long currentTimeInMillis = CommonUtils.getCurrentTimeMillis();
            long millisecondsUntilStart = startTimeInMillis
                    - currentTimeInMillis;

            if (startTimeInMillis > currentTimeInMillis)
            {
                AppLogger
                        .info(logTag,
                                "Start time is greater the the current time, so cancelling the scheduled pendingIntent for the same day");
                LocationTrackingHelper.getInstance().cancelTrackingAlarm(
                        millisecondsUntilStart,
                        Constants.INTENT_ACTION_START_LOCATION_TRACKING);
            } else
            {
                AppLogger
                        .info(logTag,
                                "The start time for location tracking is passed, so cancelling the scheduled pendingIntent for the next day");
                LocationTrackingHelper.getInstance().cancelTrackingAlarm(
                        (millisecondsUntilStart + AlarmManager.INTERVAL_DAY),
                        Constants.INTENT_ACTION_START_LOCATION_TRACKING);
            }

            AgentPreferences eccp = new AgentPreferences(
                    MainApplication.getInstance());
            eccp.setLocationTrackingRequired(false);

            Intent intent = new Intent(MainApplication.getInstance(),
                    UserLocationIntentService.class);
            intent.setAction("Fetch_Location");
            // Same request code, component and action as in cleanUpProfileSettings, so both cancel
            // the same pending intent.
            PendingIntent pendingIntent = PendingIntent.getService(MainApplication.getInstance(), 55555,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            IntentUtils.cancelPendingIntent(
                    MainApplication.getInstance(), pendingIntent);

            Intent i = new Intent(MainApplication.getInstance(),
                    FusedLocationListener.class);
            MainApplication.getInstance().stopService(i);
            MainApplication.getInstance().cancelLocationCheck(
                    new Intent("Fetch_Location"));

        } else
        {
            AppLogger.info(logTag,
                    "No Location tracking payload found in this profile");
        }
    }


    /**
     * For each old Exchange account, looks for a new one with the same address, ignoring case. If
     * the new settings need reconfiguration, the pair stays, so the old account is removed later
     * and the new one offered. Otherwise the new settings go out as a sync account update and both
     * entries are dropped, so neither is removed nor notified again. Addresses differing only in
     * letter case count as the same account. Elements must be Exchange accounts.
     */
    private void updateExchangeAccounts(List<IOneMComparable> oldProfileItems, List<IOneMComparable> newProfileItems)
    {
        if ((oldProfileItems != null && oldProfileItems.size() > 0) && (newProfileItems != null && newProfileItems.size
                () > 0))
        {
            Iterator<IOneMComparable> primaryIterator = oldProfileItems.iterator();
            while (primaryIterator.hasNext())
            {
                IOneMComparable primaryItem = primaryIterator.next();
                Iterator<IOneMComparable> secondaryIterator = newProfileItems
                        .iterator();
                while (secondaryIterator.hasNext())
                {
                    IOneMComparable secondaryItem = secondaryIterator.next();
                    if (((ExchangeEmailAccount) primaryItem).getEmailAddress().equalsIgnoreCase(((ExchangeEmailAccount) (secondaryItem)).getEmailAddress()))
                    {
                        if (((ExchangeEmailAccount) primaryItem).requireAccountReconfiguration((ExchangeEmailAccount) secondaryItem))
                        {
                            AppLogger.debug(logTag, "Account ["
                                    + ((ExchangeEmailAccount) primaryItem).getEmailAddress() + "], requires re-configuration");
                            // continue keeps scanning the new list, so a later entry with the same
                            // address can still be paired.
                            continue;
                        } else
                        {
                            AppLogger.debug(logTag, "Account ["
                                    + ((ExchangeEmailAccount) primaryItem).getEmailAddress()
                                    + "], doesn't require re-configuration, updating the account settings");
                            try
                            {
                                ArrayList<ExchangeEmailAccount> emailAccounts = new ArrayList<ExchangeEmailAccount>();
                                emailAccounts.add((ExchangeEmailAccount) secondaryItem);
                                CommonUtils.sendOneMSyncAccountUpdate(context, emailAccounts);
                            } catch (MdmException e)
                            {
                                // The pair is still dropped when sending the update fails; the
                                // failure is only logged.
                                AppLogger.error(logTag,
                                        "Failed to update email account ["
                                                + ((ExchangeEmailAccount) primaryItem).getEmailAddress() + "]",
                                        e);
                                AppLogger.error(logTag, e.getMessage(), e);
                            }

                            // Remove the matching items for new and old profile
                            secondaryIterator.remove();
                            primaryIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same pairing as updateExchangeAccounts, for simple email accounts, with the update sent
     * through CommonUtils.sendEmailAccountUpdate. Elements must be simple email accounts.
     * processSimpleEmail calls this only when the mail app's version code is 13 or more.
     */
    private void updateSimpleEmailAccounts(List<IOneMComparable> oldProfileItems, List<IOneMComparable> newProfileItems)
    {
        if ((oldProfileItems != null && oldProfileItems.size() > 0) && (newProfileItems != null && newProfileItems.size
                () > 0))
        {
            Iterator<IOneMComparable> primaryIterator = oldProfileItems.iterator();
            while (primaryIterator.hasNext())
            {
                IOneMComparable primaryItem = primaryIterator.next();
                Iterator<IOneMComparable> secondaryIterator = newProfileItems
                        .iterator();
                while (secondaryIterator.hasNext())
                {
                    IOneMComparable secondaryItem = secondaryIterator.next();
                    if (((SimpleEmailAccount) primaryItem).getEmailAddress().equalsIgnoreCase(((SimpleEmailAccount)
                            secondaryItem).getEmailAddress()))
                    {
                        if (((SimpleEmailAccount) primaryItem).requireAccountReconfiguration((SimpleEmailAccount) secondaryItem))
                        {
                            AppLogger.debug(logTag, "Account ["
                                    + ((SimpleEmailAccount) primaryItem).getEmailAddress() + "], requires re-configuration");
                            continue;
                        } else
                        {
                            AppLogger.debug(logTag, "Account ["
                                    + ((SimpleEmailAccount) primaryItem).getEmailAddress()
                                    + "], doesn't require re-configuration, updating the account settings");
                            try
                            {
                                ArrayList<SimpleEmailAccount> emailAccounts = new ArrayList<SimpleEmailAccount>();
                                emailAccounts.add((SimpleEmailAccount) secondaryItem);
                                CommonUtils.sendEmailAccountUpdate(context, emailAccounts);
                            } catch (MdmException e)
                            {
                                AppLogger.error(logTag,
                                        "Failed to update email account ["
                                                + ((SimpleEmailAccount) primaryItem).getEmailAddress() + "]",
                                        e);
                                AppLogger.error(logTag, e.getMessage(), e);
                            }

                            // Remove the matching items for new and old profile
                            secondaryIterator.remove();
                            primaryIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the user-location fence and stops both geofence services. Stopping a service that is
     * not running has no effect, which lets removal, cleanup and wipe paths call this
     * unconditionally.
     */
    private static void stopGeofenceServices()
    {
        MainApplication.getInstance().cancelUserLocationFence();
        Intent runIntentService = new Intent(MainApplication.getInstance(),
                GeofenceLocationServiceV1.class);
        MainApplication.getInstance().stopService(runIntentService);

        Intent i = new Intent(MainApplication.getInstance(),
                FenceService.class);
        MainApplication.getInstance().stopService(i);
    }

    /**
     * On Android L and later, when the agent is profile or device owner, hides every package in
     * the enabled-apps preference set and then empties the set, so each enabled package is hidden
     * once and forgotten. On older versions, or when the agent is not an owner, nothing is hidden
     * and the set is kept. Kiosk mode is relaunched if lock task mode is on.
     */
    private static void disableSystemAppsForAfw()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (CommonUtils.isProfileOrDeviceOwner(MainApplication.getInstance()))
            {
                AppLogger.info(logTag, "Device is Profile owner or Device Owner, need to disable enabled system apps");
                AgentPreferences preferences = new AgentPreferences(
                        MainApplication.getInstance());
                Set<String> enabledApps = preferences.getEnabledApps();

                DevicePolicyManager devicePolicyManager =
                        (DevicePolicyManager) MainApplication.getInstance()
                                .getSystemService(Context.DEVICE_POLICY_SERVICE);

                ComponentName admin = DeviceAdmin
                        .getComponentName(MainApplication.getInstance());

                if (enabledApps != null && enabledApps.size() > 0)
                {

                    for (String enabledApp : enabledApps)
                    {
                        AppLogger.info(logTag, "Disabling system application: " + enabledApp);
                        devicePolicyManager.setApplicationHidden(admin,
                                enabledApp, true);
                    }

                    // It means we had applied and hence have to release the
                    // package from list.
                    Set<String> enabledApps2 = preferences.getEnabledApps();
                    // The set is read again, cleared and written back, so the empty set is what
                    // gets stored.
                    if (enabledApps2 != null)
                    {
                        enabledApps2.clear();
                        preferences.setEnabledApps(enabledApps2);
                    }
                }

                // Start securekiosk application to handle the secure kiosk not
                // launched scenario.
                if (new DeviceStatusPrefs(MainApplication.getInstance())
                        .isLocktaskModeStatus())
                {
                    AppLogger
                            .info(logTag,
                                    "### disableSystemAppsForAFW() ---- Kiosk mode is active, Starting kiosk mode activity");
                    CommonUtils.enableKioskMode(
                            MainApplication.getInstance());
                } else
                {
                    AppLogger
                            .info(logTag,
                                    "### disableSystemAppsForAFW() ---- Kiosk mode is not active");
                }
            }
        }
    }

    /**
     * Resolves each requested app to package names, stores one row per package, makes the package
     * visible and applies runtime permission states. Entries that have a package identifier are
     * used as they are. Entries without one are looked up by label: first among hidden packages,
     * then among system packages not installed for this user, else through
     * CommonUtils.getPackagesForAppName. One label can resolve to several packages, and each
     * gets its own row.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableAfwSystemApps(List<AFWSystemApp> afwSystemApps)
    {
        // The admin component and the package manager are fetched once for the whole list.
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) MainApplication.getInstance()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);

        ComponentName admin = DeviceAdmin
                .getComponentName(MainApplication.getInstance());

        PackageManager pm = MainApplication.getInstance().getPackageManager();

        // collect applications not yet enabled on device
        Map<String, String> hiddenSystemAppMap = new HashMap<String, String>();
        Map<String, String> disabledSystemAppMap;

        AppLogger.debug(logTag,
                "Collecting hidden and disabled apps");

        PackageManager packageManager = MainApplication.getInstance().getPackageManager();

        // Every package the manager knows, including those uninstalled for this user, is tested
        // with isApplicationHidden. Hidden ones are recorded with their label so requested names
        // can be matched below.
        final List<ApplicationInfo> applications = packageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(
                applications,
                new ApplicationInfo.DisplayNameComparator(packageManager));

        for (final ApplicationInfo info : applications)
        {
            // package is already hidden on the device
            if (devicePolicyManager.isApplicationHidden(admin,
                    info.packageName))
            {
                hiddenSystemAppMap.put(info.packageName, info.loadLabel(pm)
                        .toString());
            }
        }

        // Admin-hidden packages and system packages not installed for this user are the two
        // sources searched by label before the CommonUtils fallback.
        disabledSystemAppMap = getDisabledSystemApps(MainApplication.getInstance());

        for (AFWSystemApp afwSystemApp : afwSystemApps)
        {
            List<AFWSystemApp> iterationList = new ArrayList<AFWSystemApp>();
            if (StringUtils.isEmpty(afwSystemApp.getPackageIdentifier()))
            {
                // containsValue is case-sensitive while the loop compares ignoring case. A request
                // for Camera takes this branch only when some hidden label is exactly Camera, and
                // the loop then also picks up labels such as CAMERA.
                if (hiddenSystemAppMap.containsValue(afwSystemApp.getAppName()))
                {
                    for (Map.Entry<String, String> entry :
                            hiddenSystemAppMap.entrySet())
                    {
                        if (StringUtils.equalsIgnoreCase(afwSystemApp.getAppName(), entry.getValue()))
                        {
                            // Each resolved package becomes a new entry carrying the requested
                            // name, the grant state and the payload header.
                            AFWSystemApp app = new AFWSystemApp(afwSystemApp
                                    .getAppName(), entry.getKey(), afwSystemApp
                                    .getPermissionGrantState());
                            app.setPayloadHeader(afwSystemApp.getPayloadHeader());

                            iterationList.add(app);
                        }
                    }
                } else if (disabledSystemAppMap.containsValue(afwSystemApp
                                                                      .getAppName()))
                {
                    for (Map.Entry<String, String> entry :
                            disabledSystemAppMap.entrySet())
                    {
                        if (StringUtils.equalsIgnoreCase(afwSystemApp.getAppName(), entry.getValue()))
                        {
                            AFWSystemApp app = new AFWSystemApp(afwSystemApp
                                    .getAppName(), entry.getKey(), afwSystemApp
                                    .getPermissionGrantState());

                            app.setPayloadHeader(afwSystemApp.getPayloadHeader());

                            iterationList.add(app);
                        }
                    }
                } else
                {
                    for (String packageIdentifier : CommonUtils
                            .getPackagesForAppName(afwSystemApp.getAppName()))
                    {
                        AFWSystemApp app = new AFWSystemApp(afwSystemApp
                                .getAppName(), packageIdentifier, afwSystemApp
                                .getPermissionGrantState());

                        app.setPayloadHeader(afwSystemApp.getPayloadHeader());

                        iterationList.add(app);
                    }
                }
            } else
            {
                // An entry that already names its package is used as a one-item list.
                iterationList.add(afwSystemApp);
            }

            if (iterationList != null && iterationList.size() > 0)
            {
                for (AFWSystemApp afwApp : iterationList)
                {
                    // Every resolved package is stored as its own row before it is enabled.
                    profileDatabase.insertAfwSystemApp(afwApp);

                    String packageIdentifier = afwApp.getPackageIdentifier();

                    // Hidden packages are unhidden and disabled system packages enabled; a package
                    // in neither map is already visible. All three branches add it to the
                    // enabled-apps set, so disableSystemAppsForAfw later hides it even if it was
                    // visible before.
                    if (hiddenSystemAppMap.containsKey(packageIdentifier))
                    {
                        AppLogger.debug(logTag, "Enabling hidden app: "
                                + packageIdentifier);
                        devicePolicyManager.setApplicationHidden(DeviceAdmin.getComponentName(
                                MainApplication.getInstance()),
                                packageIdentifier, false);
                        appSettings.addEnabledApp(packageIdentifier);
                    } else if (disabledSystemAppMap
                            .containsKey(packageIdentifier))
                    {
                        AppLogger.debug(logTag, "Enabling disabled app: "
                                + packageIdentifier);
                        devicePolicyManager.enableSystemApp(admin,
                                packageIdentifier);
                        appSettings.addEnabledApp(packageIdentifier);
                    } else
                    {
                        AppLogger.error(logTag, "Application is already enabled on device: "
                                + packageIdentifier);
                        appSettings.addEnabledApp(packageIdentifier);
                    }

                    // Now apply permission if available
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Permission grant states exist only from Android M. The call is skipped
                        // when getRuntimePermissions returns null or an empty list.
                        List<String> permissions = getRuntimePermissions(packageIdentifier);
                        if (permissions != null && permissions.size() > 0)
                        {
                            AppLogger.info(logTag, "Permissions for package: "
                                    + packageIdentifier + ", are: " + permissions
                                    .toString());

                            for (String permission : permissions)
                            {
                                AppLogger.info(logTag, "Setting state for permission: " + permission);

                                int permissionValue = afwApp.getPermissionGrantState();
                                // A grant state of 0 takes the admin's permission policy instead.
                                // The DevicePolicyManager constants line up: policies prompt 0,
                                // auto-grant 1 and auto-deny 2 match grant states default 0,
                                // granted 1 and denied 2, so an auto-grant policy grants the
                                // permission.
                                if (permissionValue == 0)
                                {
                                    permissionValue = devicePolicyManager
                                            .getPermissionPolicy(DeviceAdmin
                                                    .getComponentName(context));
                                    AppLogger.debug(logTag, "Found default permission state so setting blue print permission as " + permissionValue);
                                    devicePolicyManager.setPermissionGrantState(DeviceAdmin.getComponentName(MainApplication.getInstance()), packageIdentifier, permission,
                                            permissionValue);
                                } else
                                {
                                    AppLogger.debug(logTag, "Setting permission state as " + permissionValue);
                                    devicePolicyManager.setPermissionGrantState(DeviceAdmin.getComponentName(MainApplication.getInstance()), packageIdentifier, permission,
                                            permissionValue);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Start securekiosk application to handle the secure kiosk not launched
        // scenario.
        if (new DeviceStatusPrefs(MainApplication.getInstance())
                .isLocktaskModeStatus())
        {
            AppLogger
                    .info(logTag,
                            "### enableAFWSystemApps(List<AFWSystemApp> afwSystemApps) ---- Kiosk mode is active, Starting kiosk mode activity");
            CommonUtils.enableKioskMode(MainApplication.getInstance());
        } else
        {
            AppLogger
                    .info(logTag,
                            "### enableAFWSystemApps(List<AFWSystemApp> afwSystemApps) ---- Kiosk mode is not active");
        }
    }

}
