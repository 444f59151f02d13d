/*
 * Turns a map of restriction changes into device state and keeps plist XML snapshots of what is in
 * force. applyRestrictions first asks DevicePolicyManager whether the agent is device owner or
 * profile owner. If it is, owner-level keys move out of the delta into applyOwnerRestrictions, and
 * the resulting policies are read back and stored as an AFWRestrictions fragment in
 * AgentPreferences. The remaining keys take the Safe path, the Htc path, or
 * applyDeviceRestrictions followed by a GlobalRestrictions defaults fragment. The acknowledgement
 * builders splice a stored fragment into a full plist reply, and the fence methods build
 * GeoFenceCompliance XML that is queued in the database as upload messages.
 */
package com.fennovo.android.agent.handler;

import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.restriction.RestrictionKeys;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.BluetoothStateReceiver;
import com.fennovo.android.agent.receivers.CustomPhoneEventReceiver;
import com.fennovo.android.agent.services.ClipboardManagerWatcherService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.RestrictionDeltaHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.Restriction;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each instance binds one Context and one AgentPreferences at construction, and every instance
 * method reads and writes through that pair. The fence XML builders and sendUploadMessage are
 * static and use only the Context passed to them.
 */
public final class RestrictionHandler {

    /**
     * Log tag passed to AppLogger and, in the fence builders, to android.util.Log.
     */
    private static final String TAG = "RestrictionHandler";
    /**
     * Used for system services, for the package name in the owner checks, for starting and
     * stopping the clipboard watcher service and for the UI broadcast after a fence exit.
     */
    private Context context;
    /**
     * Text of the key element that opens the owner fragment built in applyRestrictions. When the
     * fragment is spliced into a plist, a reader sees this key followed by its dict.
     */
    private static final String AFW_RESTRICTIONS_INFO = "AFWRestrictions";
    /**
     * Heading key for the fragments from storeGlobalRestrictions and storeDefaultRestrictions.
     * Both store through setDeviceActiveRestrictionPlist, so whichever ran last decides what
     * buildAcknowledgementPlist later sends.
     */
    private static final String RESTRICTIONS_INFO = "GlobalRestrictions";
    /**
     * Used as an element name, not as text. A startTag and endTag with this name produce an empty
     * element named true, which is the plist form of a true boolean.
     */
    private static String BOOLEAN_TRUE = "true";
    /**
     * Delta key matched with equalsIgnoreCase in applyDeviceRestrictions. Its value is a number
     * that selects mobile data and Wi-Fi states, not a boolean.
     */
    private static String ALLOW_DATA_CONNECTION = "allowDataConnection";

    /**
     * Shared by every instance method. It holds the stored plist fragments, the StatusbarDisabled
     * flag and the bluetooth, microphone, camera and clipboard restriction flags. Several methods
     * replace its editor field and commit through it.
     */
    private AgentPreferences preferences;

    /**
     * @param context this holds the Application Context
     */
    public RestrictionHandler(Context context) {
        // Kept as given. Nothing here converts it to the application context, so the caller
        // controls what it is and how long it lives.
        this.context = context;
        // Created once per handler. All preference reads and writes in this class go through this
        // instance, except in handleFenceExit, which makes a second instance to clear the fence
        // id.
        preferences = new AgentPreferences(context);
    }

    /**
     * Applies one delta. The map is changed in place: on owner devices each owner key is removed
     * from it before the rest is applied, so a caller that reads delta afterwards sees only the
     * non-owner keys. Example: the agent is device owner on API 23 and the delta is
     * {AllowSMS=false, AllowBluetooth=true}. If RestrictionKeys lists AllowSMS as a DO key, it
     * goes to applyOwnerRestrictions, and only AllowBluetooth reaches the later branches.
     */
    @SuppressWarnings({"unchecked", "MissingPermission"})
    public final void applyRestrictions(HashMap<String, Object> delta) {

        // Both flags stay false below API 23. Older devices therefore skip the owner split, and
        // every key stays in the delta for the later branches.
        boolean isDO = false;
        boolean isPO = false;

        AppLogger.info(TAG, "Delta before removing AFW restriction " + delta);

        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        // The owner checks here run only on API 23 and above, while applyOwnerRestrictions makes
        // the same checks from API 21. This stricter bound is the one that decides whether any
        // splitting happens.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isPO = dpm.isProfileOwnerApp(context.getPackageName());
            isDO = dpm.isDeviceOwnerApp(context.getPackageName());
        }

        if(isDO || isPO) {

            // A key found in either list counts as an owner key here, whatever the current owner
            // mode. applyOwnerRestrictions then skips, with an error log, the keys that do not fit
            // the mode.
            List<String> poRestrictionKeys = RestrictionKeys.ProfileOwnerRestrictions;
            List<String> doRestrictionKeys = RestrictionKeys.DeviceOwnerRestrictions;

            Map<String, Object> afwRestrictionsToBeApplied = new HashMap<>();

            // An explicit iterator is needed because entries are removed while walking. Removing
            // through the map inside a for-each loop would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, Object>> iterator = delta.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();

                if(doRestrictionKeys.contains(key) || poRestrictionKeys.contains(key)) {
                    // delta.get(key) returns the same value as entry.getValue(). A null value is
                    // copied as null and only fails later, when applyOwnerRestrictions unboxes it.
                    afwRestrictionsToBeApplied.put(key, delta.get(key));
                    // Removing the key here keeps owner keys away from the Safe, Htc and
                    // applyDeviceRestrictions paths below. A key that also has a branch in
                    // applyDeviceRestrictions is therefore applied only through the owner APIs.
                    iterator.remove();
                }

            }

            // Runs even when no key matched; applyOwnerRestrictions then only logs that the map is
            // empty. It must run before the reads below, so that the stored fragment reflects the
            // policies just set.
            applyOwnerRestrictions(afwRestrictionsToBeApplied);

            // The profile-owner test comes first. If both checks were true, the PO fragment would
            // be built and the DO one skipped.
            if(isPO) {

                AppLogger.info(TAG, "### Device is Profile owner, generating plist for PO restrictions");

                ComponentName cmp = DeviceAdmin.getComponentName(context);

                // Stays null below API 24, where getUserRestrictions is not available. Every
                // user-restriction flag then keeps its false default and is reported as allowed.
                Bundle restrictionsBundle = null;

                // Each flag starts false, meaning not restricted. Any state that cannot be read on
                // this OS level is therefore reported as allowed in the fragment.
                boolean restrictCrossProfileCopyPaste = false;
                boolean restrictShareLocation = false;
                boolean restrictOutgoingBeam = false;
                boolean restrictControlApps = false;
                boolean restrictVerifyApps = false;
                boolean restrictInstallSources = false;

                boolean disableCrossProfileContactsSearch = false;
                boolean disableCrossProfileCallerId = false;
                boolean disableScreenCapture = false;
                boolean disableCamera = false;

                // Stays 0 below API 23. On newer devices getPermissionPolicy returns the
                // DevicePolicyManager PERMISSION_POLICY constant: 0 for prompt, 1 for auto grant,
                // 2 for auto deny.
                int permissionPolicy = 0;

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    restrictionsBundle = dpm.getUserRestrictions(cmp);
                }

                // Bundle.getBoolean returns false for an absent key. A restriction that was never
                // added therefore reads as not restricted and is written as allowed.
                if(restrictionsBundle != null && restrictionsBundle.size() > 0) {

                    restrictCrossProfileCopyPaste = restrictionsBundle.getBoolean(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
                    restrictShareLocation = restrictionsBundle.getBoolean(UserManager.DISALLOW_SHARE_LOCATION);
                    restrictOutgoingBeam = restrictionsBundle.getBoolean(UserManager.DISALLOW_OUTGOING_BEAM);
                    restrictControlApps = restrictionsBundle.getBoolean(UserManager.DISALLOW_APPS_CONTROL);
                    restrictVerifyApps = restrictionsBundle.getBoolean(UserManager.ENSURE_VERIFY_APPS);
                    restrictInstallSources = restrictionsBundle.getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);

                }

                // Contacts search state needs API 24. Below that, AllowCrossProfileContactSerach
                // is reported as true.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
                    disableCrossProfileContactsSearch = dpm.getCrossProfileContactsSearchDisabled(cmp);
                }

                // Caller ID, screen capture and camera state need API 21. Below that, all three
                // keys report true.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                    disableCrossProfileCallerId = dpm.getCrossProfileCallerIdDisabled(cmp);
                    disableScreenCapture = dpm.getScreenCaptureDisabled(cmp);
                    disableCamera = dpm.getCameraDisabled(cmp);
                }

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionPolicy = dpm.getPermissionPolicy(cmp);
                }

                // Builds a fragment, not a document. No startDocument is called, so no XML
                // declaration is emitted, and the text can be spliced into the dict of the
                // acknowledgement plists.
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                try {
                    // The serializer writes into writer, and writer.toString() below yields the
                    // fragment once endDocument has flushed it.
                    serializer.setOutput(writer);

                    //Start Tag
                    serializer.startTag("", "key");
                    serializer.text(AFW_RESTRICTIONS_INFO);
                    serializer.endTag("", "key");
                    // Opens the dict that holds every key and value pair of this fragment. It is
                    // closed just before endDocument.
                    serializer.startTag("", "dict");

                    serializer.startTag("", "key");
                    serializer.text("AllowCrossProfileCopyPaste");
                    serializer.endTag("", "key");
                    // Each value is an empty element named by the boolean text, giving a true or
                    // false element in plist style. The flags read above mean restricted, so they
                    // are inverted: a set DISALLOW_CROSS_PROFILE_COPY_PASTE is written as false
                    // under AllowCrossProfileCopyPaste.
                    serializer.startTag("", String.valueOf(!restrictCrossProfileCopyPaste));
                    serializer.endTag("", String.valueOf(!restrictCrossProfileCopyPaste));

                    serializer.startTag("", "key");
                    // This key text is spelled the same way as the equalsIgnoreCase match in
                    // applyOwnerRestrictions. A key changed in one place must be changed in the
                    // other, or the value written back by the server will not reach its branch.
                    serializer.text("AllowCrossProfileContactSerach");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableCrossProfileContactsSearch));
                    serializer.endTag("", String.valueOf(!disableCrossProfileContactsSearch));

                    serializer.startTag("", "key");
                    serializer.text("AllowCrossProfileCallerID");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableCrossProfileCallerId));
                    serializer.endTag("", String.valueOf(!disableCrossProfileCallerId));

                    serializer.startTag("", "key");
                    serializer.text("AllowLocationSharing");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictShareLocation));
                    serializer.endTag("", String.valueOf(!restrictShareLocation));

                    serializer.startTag("", "key");
                    serializer.text("AllowBeamOutDataFromAppViaNFC");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictOutgoingBeam));
                    serializer.endTag("", String.valueOf(!restrictOutgoingBeam));

                    serializer.startTag("", "key");
                    serializer.text("AllowNonMarketAppInstallation");
                    serializer.endTag("", "key");
                    // Derived from DISALLOW_INSTALL_UNKNOWN_SOURCES only. The
                    // INSTALL_NON_MARKET_APPS secure setting that applyOwnerRestrictions writes
                    // below API 26 is not read back.
                    serializer.startTag("", String.valueOf(!restrictInstallSources));
                    serializer.endTag("", String.valueOf(!restrictInstallSources));

                    serializer.startTag("", "key");
                    serializer.text("AllowScreenCapture");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableScreenCapture));
                    serializer.endTag("", String.valueOf(!disableScreenCapture));

                    serializer.startTag("", "key");
                    serializer.text("AllowCamera");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableCamera));
                    serializer.endTag("", String.valueOf(!disableCamera));

                    serializer.startTag("", "key");
                    serializer.text("EnforceAppVerification");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictVerifyApps));
                    serializer.endTag("", String.valueOf(!restrictVerifyApps));

                    serializer.startTag("", "key");
                    serializer.text("AllowAppControl");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictControlApps));
                    serializer.endTag("", String.valueOf(!restrictControlApps));

                    serializer.startTag("", "key");
                    serializer.text("DefaultAppPermissions");
                    serializer.endTag("", "key");
                    // The only non-boolean value in this fragment. The permission policy number
                    // goes in an integer element; for example, auto grant gives an integer element
                    // holding 1.
                    serializer.startTag("", "integer");
                    serializer.text(String.valueOf(permissionPolicy));
                    serializer.endTag("", "integer");

                    //End Tag
                    serializer.endTag("", "dict");
                    // endDocument closes anything still open and flushes to writer. Without it,
                    // the StringWriter could hold an incomplete fragment when toString is called
                    // below.
                    serializer.endDocument();
                } catch (Exception e) {
                    // Only the message is logged. writer keeps whatever was written before the
                    // failure, and that partial text is still stored below.
                    AppLogger.error(TAG, e.getMessage());
                }

                AppLogger.info(TAG, "Storing the ActiveRestriction Plist for PO : " + writer.toString());
                // Each run overwrites the single stored owner fragment, so the fragment reflects
                // the state read back after the latest apply rather than the delta itself.
                preferences.setDeviceActiveAfwRestrictionPlist(writer.toString());

            } else if(isDO) {

                AppLogger.info(TAG, "### Device is Device owner, generating plist for DO restrictions");

                AppLogger.info(TAG,"### In the method, generatePlistForAFWDORestrictions....");

                ComponentName cmp = DeviceAdmin.getComponentName(context);

                // As in the PO branch, this stays null below API 24, and every DO user-restriction
                // flag then reads false, meaning allowed.
                Bundle restrictionsBundle = null;

                boolean restrictFactoryReset = false;
                boolean restrictSafeBoot = false;
                boolean restrictUnmuteMic = false;
                boolean restrictAddUser = false;
                boolean restrictRemoveUser = false;
                boolean restrictModifyAccount = false;
                boolean restrictAdjustVolume = false;
                boolean restrictRemoveManagedProfile = false;
                boolean restrictConfigBluetooth = false;
                boolean restrictShareLocation = false;
                boolean restrictOutgoingBeam = false;
                boolean restrictInstallApps = false;
                boolean restrictUninstallApps = false;
                boolean restrictSms = false;
                boolean restrictOutgoingCalls = false;
                boolean restrictConfigVpn = false;
                boolean restrictConfigMobileNetworks = false;
                boolean restrictNetworkReset = false;
                boolean restrictUsbFileTransfer = false;
                boolean restrictInstallSources = false;
                boolean restrictConfigTethering = false;
                boolean restrictDataRoaming = false;
                boolean restrictConfigWifi = false;
                boolean restrictSetWallpaper = false;

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    restrictionsBundle = dpm.getUserRestrictions(cmp);
                    AppLogger.info(TAG,"### Device is having OS 7 or above");
                }

                // Bundle.getBoolean defaults to false, so only restrictions actually present in
                // the admin's bundle read as true. Example: if only DISALLOW_SMS is set, AllowSMS
                // is written as false and every other Allow key as true.
                if(restrictionsBundle != null && restrictionsBundle.size() > 0) {
                    restrictFactoryReset = restrictionsBundle.getBoolean(UserManager.DISALLOW_FACTORY_RESET);
                    restrictSafeBoot = restrictionsBundle.getBoolean(UserManager.DISALLOW_SAFE_BOOT);
                    restrictUnmuteMic = restrictionsBundle.getBoolean(UserManager.DISALLOW_UNMUTE_MICROPHONE);
                    restrictAddUser = restrictionsBundle.getBoolean(UserManager.DISALLOW_ADD_USER);
                    restrictRemoveUser = restrictionsBundle.getBoolean(UserManager.DISALLOW_REMOVE_USER);
                    restrictModifyAccount = restrictionsBundle.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS);
                    restrictAdjustVolume = restrictionsBundle.getBoolean(UserManager.DISALLOW_ADJUST_VOLUME);
                    restrictRemoveManagedProfile = restrictionsBundle.getBoolean(UserManager.DISALLOW_REMOVE_MANAGED_PROFILE);
                    restrictConfigBluetooth = restrictionsBundle.getBoolean(UserManager.DISALLOW_CONFIG_BLUETOOTH);
                    restrictShareLocation = restrictionsBundle.getBoolean(UserManager.DISALLOW_SHARE_LOCATION);
                    restrictOutgoingBeam = restrictionsBundle.getBoolean(UserManager.DISALLOW_OUTGOING_BEAM);
                    restrictInstallApps = restrictionsBundle.getBoolean(UserManager.DISALLOW_INSTALL_APPS);
                    restrictUninstallApps = restrictionsBundle.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS);
                    restrictSms = restrictionsBundle.getBoolean(UserManager.DISALLOW_SMS);
                    restrictOutgoingCalls = restrictionsBundle.getBoolean(UserManager.DISALLOW_OUTGOING_CALLS);
                    restrictConfigVpn = restrictionsBundle.getBoolean(UserManager.DISALLOW_CONFIG_VPN);
                    restrictConfigMobileNetworks = restrictionsBundle.getBoolean(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
                    restrictNetworkReset = restrictionsBundle.getBoolean(UserManager.DISALLOW_NETWORK_RESET);
                    restrictUsbFileTransfer = restrictionsBundle.getBoolean(UserManager.DISALLOW_USB_FILE_TRANSFER);
                    restrictInstallSources = restrictionsBundle.getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
                    restrictConfigTethering = restrictionsBundle.getBoolean(UserManager.DISALLOW_CONFIG_TETHERING);
                    restrictDataRoaming = restrictionsBundle.getBoolean(UserManager.DISALLOW_DATA_ROAMING);
                    restrictConfigWifi = restrictionsBundle.getBoolean(UserManager.DISALLOW_CONFIG_WIFI);
                    restrictSetWallpaper = restrictionsBundle.getBoolean(UserManager.DISALLOW_SET_WALLPAPER);

                    AppLogger.info(TAG,"### Got all the restrictions from the bundle");
                }

                // The status bar state comes from the StatusbarDisabled preference.
                // applyOwnerRestrictions writes it only when setStatusBarDisabled returns true, so
                // a call that did not succeed leaves the previously reported value.
                boolean disableStatusBar = preferences.sharedPreferences.getBoolean("StatusbarDisabled", false);

                // Null below API 23 or when no update policy is set. The SystemUpdate key then
                // gets 0, which applyOwnerRestrictions maps back to a null policy.
                SystemUpdatePolicy policy = null;

                if( Build.VERSION.SDK_INT >=Build.VERSION_CODES.M ) {

                    policy = dpm.getSystemUpdatePolicy();
                    AppLogger.info(TAG,"Device is having OS 6 or above, getting system update policy: " + policy);
                }

                boolean disableCamera = false;
                boolean disableScreenCapture = false;
                boolean requireAutoTime = false;

                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {

                    AppLogger.info(TAG,"### Device is having OS 5 or above, getting screen capture and camera status");
                    disableScreenCapture = dpm.getScreenCaptureDisabled(cmp);
                    disableCamera = dpm.getCameraDisabled(cmp);
                    // getAutoTimeRequired takes no admin component and reports the device-wide
                    // requirement. It is stored without inversion, as explained at the
                    // SetDeviceDateTimeToAutoUpdate key below.
                    requireAutoTime = dpm.getAutoTimeRequired();
                }

                // Same fragment layout as the PO branch, but with the DO key list. Both branches
                // store through setDeviceActiveAfwRestrictionPlist, so the stored owner fragment's
                // contents depend on the current owner mode.
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                try {
                    serializer.setOutput(writer);

                    //Start Tag
                    serializer.startTag("", "key");
                    serializer.text(AFW_RESTRICTIONS_INFO);
                    serializer.endTag("", "key");
                    serializer.startTag("", "dict");

                    serializer.startTag("", "key");
                    serializer.text("AllowFactoryReset");
                    serializer.endTag("", "key");
                    // Inverted restrict flag: a set DISALLOW_FACTORY_RESET is reported as false
                    // under AllowFactoryReset.
                    serializer.startTag("", String.valueOf(!restrictFactoryReset));
                    serializer.endTag("", String.valueOf(!restrictFactoryReset));

                    serializer.startTag("", "key");
                    serializer.text("AllowSafeModeBoot");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictSafeBoot));
                    serializer.endTag("", String.valueOf(!restrictSafeBoot));

                    serializer.startTag("", "key");
                    serializer.text("AllowUnmuteMicrophone");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictUnmuteMic));
                    serializer.endTag("", String.valueOf(!restrictUnmuteMic));

                    serializer.startTag("", "key");
                    serializer.text("AllowAddingUser");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictAddUser));
                    serializer.endTag("", String.valueOf(!restrictAddUser));

                    serializer.startTag("", "key");
                    serializer.text("AllowRemovingUser");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictRemoveUser));
                    serializer.endTag("", String.valueOf(!restrictRemoveUser));

                    serializer.startTag("", "key");
                    serializer.text("AllowModificationOfAccount");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictModifyAccount));
                    serializer.endTag("", String.valueOf(!restrictModifyAccount));

                    serializer.startTag("", "key");
                    serializer.text("AllowVolumeControl");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictAdjustVolume));
                    serializer.endTag("", String.valueOf(!restrictAdjustVolume));

                    serializer.startTag("", "key");
                    serializer.text("AllowRemovalOfManagedProfile");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictRemoveManagedProfile));
                    serializer.endTag("", String.valueOf(!restrictRemoveManagedProfile));

                    serializer.startTag("", "key");
                    serializer.text("AllowBluetoothConfigurations");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictConfigBluetooth));
                    serializer.endTag("", String.valueOf(!restrictConfigBluetooth));

                    serializer.startTag("", "key");
                    // AllowLocationSharing and AllowBeamOutDataFromAppViaNFC appear in both the PO
                    // and DO fragments. They are derived from the same UserManager flags in both.
                    serializer.text("AllowLocationSharing");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictShareLocation));
                    serializer.endTag("", String.valueOf(!restrictShareLocation));

                    serializer.startTag("", "key");
                    serializer.text("AllowBeamOutDataFromAppViaNFC");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictOutgoingBeam));
                    serializer.endTag("", String.valueOf(!restrictOutgoingBeam));

                    serializer.startTag("", "key");
                    serializer.text("AllowAppInstallation");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictInstallApps));
                    serializer.endTag("", String.valueOf(!restrictInstallApps));

                    serializer.startTag("", "key");
                    serializer.text("AllowAppUnistallation");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictUninstallApps));
                    serializer.endTag("", String.valueOf(!restrictUninstallApps));

                    serializer.startTag("", "key");
                    serializer.text("AllowSMS");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictSms));
                    serializer.endTag("", String.valueOf(!restrictSms));

                    serializer.startTag("", "key");
                    serializer.text("AllowOutgoingCalls");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictOutgoingCalls));
                    serializer.endTag("", String.valueOf(!restrictOutgoingCalls));

                    serializer.startTag("", "key");
                    serializer.text("AllowVPNChanges");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictConfigVpn));
                    serializer.endTag("", String.valueOf(!restrictConfigVpn));

                    serializer.startTag("", "key");
                    serializer.text("AllowMobileNetworkSettingsConfiguration");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictConfigMobileNetworks));
                    serializer.endTag("", String.valueOf(!restrictConfigMobileNetworks));

                    serializer.startTag("", "key");
                    serializer.text("AllowResettingAllNetworkSettings");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictNetworkReset));
                    serializer.endTag("", String.valueOf(!restrictNetworkReset));

                    serializer.startTag("", "key");
                    // USB mass storage and USB media player are both derived from the single
                    // restrictUsbFileTransfer flag, so these two keys always carry the same value.
                    serializer.text("AllowUSBMassStorage");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictUsbFileTransfer));
                    serializer.endTag("", String.valueOf(!restrictUsbFileTransfer));

                    serializer.startTag("", "key");
                    serializer.text("AllowUSBMediaPlayer");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictUsbFileTransfer));
                    serializer.endTag("", String.valueOf(!restrictUsbFileTransfer));

                    serializer.startTag("", "key");
                    serializer.text("AllowNonMarketAppInstallation");
                    serializer.endTag("", "key");
                    // Like the PO fragment, this reads only DISALLOW_INSTALL_UNKNOWN_SOURCES, not
                    // the secure setting.
                    serializer.startTag("", String.valueOf(!restrictInstallSources));
                    serializer.endTag("", String.valueOf(!restrictInstallSources));

                    serializer.startTag("", "key");
                    serializer.text("AllowAllTethering");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictConfigTethering));
                    serializer.endTag("", String.valueOf(!restrictConfigTethering));

                    serializer.startTag("", "key");
                    serializer.text("AllowDataUsageonRoaming");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictDataRoaming));
                    serializer.endTag("", String.valueOf(!restrictDataRoaming));

                    serializer.startTag("", "key");
                    serializer.text("AllowStatusBar");
                    serializer.endTag("", "key");
                    // Inverted from the preference: StatusbarDisabled true gives false under
                    // AllowStatusBar.
                    serializer.startTag("", String.valueOf(!disableStatusBar));
                    serializer.endTag("", String.valueOf(!disableStatusBar));

                    serializer.startTag("", "key");
                    serializer.text("AllowScreenCapture");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableScreenCapture));
                    serializer.endTag("", String.valueOf(!disableScreenCapture));

                    serializer.startTag("", "key");
                    serializer.text("AllowCamera");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!disableCamera));
                    serializer.endTag("", String.valueOf(!disableCamera));

                    serializer.startTag("", "key");
                    serializer.text("SystemUpdate");
                    serializer.endTag("", "key");
                    serializer.startTag("", "string");
                    // Written as a string element, not an integer one. The numbers follow the
                    // SystemUpdatePolicy types: 1 automatic, 2 windowed, 3 postpone, and 0 when no
                    // policy is set. applyOwnerRestrictions switches on the same numbers, so a
                    // value read here can be sent back unchanged.
                    serializer.text(String.valueOf(policy != null ? policy.getPolicyType() : 0));
                    serializer.endTag("", "string");

                    serializer.startTag("", "key");
                    serializer.text("SetDeviceDateTimeToAutoUpdate");
                    serializer.endTag("", "key");
                    // The key holds getAutoTimeRequired as it is. applyOwnerRestrictions passes
                    // the value to setAutoTimeRequired unchanged, so a value of true there is
                    // reported back here as true.
                    serializer.startTag("", String.valueOf(requireAutoTime));
                    serializer.endTag("", String.valueOf(requireAutoTime));

                    serializer.startTag("", "key");
                    serializer.text("AllowWiFiChanges");
                    serializer.endTag("", "key");
                    // A set DISALLOW_CONFIG_WIFI is reported as false under AllowWiFiChanges.
                    serializer.startTag("", String.valueOf(!restrictConfigWifi));
                    serializer.endTag("", String.valueOf(!restrictConfigWifi));

                    serializer.startTag("", "key");
                    serializer.text("AllowWallpaperChange");
                    serializer.endTag("", "key");
                    serializer.startTag("", String.valueOf(!restrictSetWallpaper));
                    serializer.endTag("", String.valueOf(!restrictSetWallpaper));

                    //End Tag
                    serializer.endTag("", "dict");
                    // Closes the open tags and flushes output into writer before toString is read
                    // below.
                    serializer.endDocument();
                } catch (Exception e) {
                    // Unlike the PO branch, this logs the exception itself as well as its message,
                    // so the stack trace is kept.
                    AppLogger.error(TAG, e.getMessage(),e);
                }

                AppLogger.info(TAG,"Storing the ActiveRestriction Plist for DO : " + writer.toString());
                // Same preference slot as the PO fragment. Only one owner fragment is kept at a
                // time.
                preferences.setDeviceActiveAfwRestrictionPlist(writer.toString());
            }
        }

        // Logged after the owner split, so it shows exactly the keys that the branches below
        // receive.
        AppLogger.info(TAG, "Delta after removing AFW restriction " + delta);

        // Three exclusive routes for the remaining keys. With the safe flag set, the map goes
        // through CommonUtils and nothing is applied locally here. With the Htc flag, it goes to
        // HtcManager and is also applied locally. Otherwise it is applied locally and the defaults
        // fragment is stored. A new DeviceInfo is built for each check.
        if (new DeviceInfo(context).isSafeFlagSet()) {
            // Receives the same map object that was trimmed above, so owner keys never reach this
            // message.
            CommonUtils.sendMapMessageToSafe(context, "msg_restriction", "action_add", delta);
            AppLogger.debug(TAG, "After sending restrictions to EDM. ");
        } else if(new DeviceInfo(context).isHtcFlagSet()) {
            // Sent before the local apply, which runs in addition to it. storeDefaultRestrictions
            // is not called on this route, so the stored GlobalRestrictions fragment keeps its
            // previous content.
            HtcManager.sendRestrictions(delta);
            applyDeviceRestrictions(delta);
        }
        else {
            applyDeviceRestrictions(delta);
            // The owner flag is passed so that the defaults fragment leaves out the keys the DO
            // fragment already reports. Below API 23 both flags are false, and the full set is
            // written.
            storeDefaultRestrictions(isDO || isPO);
        }
    }



    /**
     *
     * @param afwRestrictions this holds the AFW, Owner Restrictions
     */
    @SuppressWarnings({"MissingPermission", "unchecked"})
    private void applyOwnerRestrictions(Map<String, Object> afwRestrictions) {

        // Applies owner keys one at a time through DevicePolicyManager. Values are read by key and
        // unboxed with casts, so each boolean key needs a Boolean value, and SystemUpdate and
        // DefaultAppPermissions need Integer values. A null or differently typed value throws and
        // ends the loop, leaving earlier keys applied and later ones not.
        if(afwRestrictions.size() > 0) {

            AppLogger.info(TAG,"Restriction map found: " + afwRestrictions.toString());

            boolean isDO = false;
            boolean isPO = false;

            DevicePolicyManager dpm =
                    (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

            // Owner checks here start at API 21, which matches the API 21 guards used by most of
            // the branches below.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isPO = dpm.isProfileOwnerApp(context.getPackageName());
                isDO = dpm.isDeviceOwnerApp(context.getPackageName());
            }

            // The component is built from the MainApplication instance, not from the context
            // field, so this method relies on that instance being available.
            ComponentName cmp = DeviceAdmin.getComponentName(MainApplication.getInstance());

            // Maps each server key to the UserManager restriction name passed to
            // addUserRestriction and clearUserRestriction. A key missing from its map yields null
            // for that name.
            Map<String, String> poRestrictionKeyMap = RestrictionKeys.profileOwnerRestrictionsMap;
            Map<String, String> doRestrictionKeyMap = RestrictionKeys.deviceOwnerRestrictionsMap;

            List<String> poRestrictionKeys = RestrictionKeys.ProfileOwnerRestrictions;
            List<String> doRestrictionKeys = RestrictionKeys.DeviceOwnerRestrictions;

            // A key that appears in both lists lands in both, so it is handled twice: once under
            // the PO rules and once under the DO rules. Each pass is skipped, with an error log,
            // when the agent lacks that mode.
            List<String> poRestrictions = new ArrayList<>();
            List<String> doRestrictions = new ArrayList<>();

            Iterator<Map.Entry<String, Object>> iterator = afwRestrictions.entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();

                if(poRestrictionKeys.contains(key)) {
                    poRestrictions.add(key);
                }

                if(doRestrictionKeys.contains(key)) {
                    doRestrictions.add(key);
                }

            }

            AppLogger.info(TAG,"Restriction to be applied for PO: " + poRestrictions.toString());

            // isPO is checked for every key separately, so in device-owner mode each PO key
            // produces one error log and no change.
            if(poRestrictions.size() > 0) {

                for(String restriction: poRestrictions) {

                    if(isPO) {

                        // Looked up before the branches, although only the non-market and generic
                        // branches use it.
                        String restrictionUId = poRestrictionKeyMap.get(restriction);

                        /** when key value is DefaultAppPermissions */
                        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction,"DefaultAppPermissions")) {

                            // The permission policy value is read but not applied
                            ((Integer) afwRestrictions.get(restriction)).intValue();

                        }

                        /** when key value is "AllowCrossProfileContactSerach" */
                        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowCrossProfileContactSerach")) {

                            // The server value says whether search is allowed, so it is negated
                            // for setCrossProfileContactsSearchDisabled. Below API 24 the value is
                            // still cast, and a non-Boolean still throws, but nothing is applied.
                            boolean allowContactsSearch = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                AppLogger.info(TAG, "Setting cross profile contact search to: " + allowContactsSearch);
                                dpm.setCrossProfileContactsSearchDisabled(cmp, !allowContactsSearch);
                            }

                        }

                        /** when key value is "AllowCrossProfileCallerID" */
                        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowCrossProfileCallerID")) {

                            // Negated for setCrossProfileCallerIdDisabled:
                            // AllowCrossProfileCallerID=false gives
                            // setCrossProfileCallerIdDisabled(true). Below API 21 nothing is
                            // applied.
                            boolean allowCallerId = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                AppLogger.info(TAG,"Setting cross profile callerID to: " + allowCallerId);
                                dpm.setCrossProfileCallerIdDisabled(cmp, !allowCallerId);
                            }

                        }

                        /** when key value is "AllowNonMarketAppInstallation" */
                        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowNonMarketAppInstallation")) {

                            // Handled apart from the generic branch because devices below API 26
                            // also need the INSTALL_NON_MARKET_APPS secure setting. Below API 22
                            // nothing happens for this key.
                            boolean enableAppInstalls = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                                // The restriction is cleared first and re-added only when installs
                                // are disallowed. For true it ends cleared, and for false it ends
                                // set, whatever the earlier state. Example: a value of false on
                                // API 25 clears the restriction, writes the secure setting as 0,
                                // then adds the restriction.
                                dpm.clearUserRestriction(cmp, restrictionUId);
                                AppLogger.info(TAG,"Removed restriction for: " + restriction);

                                //Set install non market apps using secure setting on device pre Oreo
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    dpm.setSecureSetting(cmp, Settings.Secure.INSTALL_NON_MARKET_APPS, enableAppInstalls ? "1" : "0");
                                }

                                //Enable restriction
                                if (!enableAppInstalls) {

                                    dpm.addUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Added restriction for: " + restriction);

                                }

                            }

                        }

                        /** when key value is "AllowScreenCapture" */
                        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowScreenCapture")) {

                            // Negated for setScreenCaptureDisabled, so AllowScreenCapture=false
                            // disables capture. Below API 21 nothing is applied.
                            boolean allowScreenCapture = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                AppLogger.info(TAG,"Setting Screen capture disabled to: " + !allowScreenCapture);
                                dpm.setScreenCaptureDisabled(cmp, !allowScreenCapture);
                            }

                        }

                        /** when key value is "AllowCamera" */
                        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowCamera")) {

                            // AllowCamera=false gives setCameraDisabled(true). No OS level check
                            // surrounds this call.
                            boolean allowCamera = (boolean) afwRestrictions.get(restriction);
                            AppLogger.info(TAG,"Setting camera disabled to: " + !allowCamera );
                            dpm.setCameraDisabled(cmp, !allowCamera);

                        }

                        /** when key value is UserManager restriction */
                        else {

                            // Generic rule for keys whose value is an allow flag: false adds the
                            // mapped UserManager restriction, and true clears it. Example: a PO
                            // key with value false calls addUserRestriction with the name its map
                            // entry gives.
                            boolean restrictionAllowed = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                if(!restrictionAllowed) {
                                    dpm.addUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Added restriction for: " + restriction);
                                } else {
                                    dpm.clearUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Removed restriction for: " + restriction);
                                }

                            }else {
                                AppLogger.error(TAG,"Device OS not greater than Lollipop, can not apply restrictions for PO");
                            }

                        }

                    } else {
                        // Logged once per PO key when the agent is not profile owner. The key is
                        // not applied by any other path, because applyRestrictions already removed
                        // it from the delta.
                        AppLogger.error(TAG,"Device is currently not profile owner, can not set PO restrictions");
                    }

                }

            }

            AppLogger.info(TAG,"Restriction to be applied for DO: " + doRestrictions.toString());

            if(doRestrictions.size() > 0) {

                for(String restriction: doRestrictions) {

                    if(isDO) {

                        String restrictionUId = doRestrictionKeyMap.get(restriction);

                        /** when key value is SystemUpdate */
                        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "SystemUpdate")) {

                            // The int cast unboxes an Integer. A null or any other type throws
                            // here.
                            int policyType = (int) afwRestrictions.get(restriction);

                            //Default update window
                            int startTime = 60;
                            int endTime = 120;

                            //Get the active profiles
                            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                            List<ProfilePayloadHeader> profiles = databaseManager.getActiveProfiles();

                            if(profiles != null && profiles.size() > 0) {

                                for(ProfilePayloadHeader header: profiles) {

                                    List<RestrictionsPayload> restrictionPayloads = header.getmRestrictions();
                                    if(restrictionPayloads != null && restrictionPayloads.size() > 0){

                                        // Every payload of every active profile overwrites the
                                        // window, so the last payload visited wins. Example: with
                                        // profiles listed in the order 60–120 and then 180–240,
                                        // the window becomes 180 to 240.
                                        for(RestrictionsPayload payload: restrictionPayloads) {

                                            startTime = payload.getSystemUpdateStartTime();
                                            endTime = payload.getSystemUpdateEndTime();

                                            AppLogger.info(TAG,"### StartTIme: " + startTime);
                                            AppLogger.info(TAG,"### endTIme: " + endTime);
                                        }

                                    }else {
                                        AppLogger.error(TAG, "### No restriction payload found.");
                                    }

                                }

                            } else {
                                AppLogger.error(TAG,"### No active profile found on device.");
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                SystemUpdatePolicy systemUpdatePolicy = null;

                                // The numbers follow the SystemUpdatePolicy type constants, which
                                // are what the DO fragment writes from getPolicyType. 0 and
                                // unknown values give a null policy, which setSystemUpdatePolicy
                                // takes as clearing the current one. Example: 2 with the default
                                // window gives a windowed install from minute 60 to 120.
                                switch(policyType) {
                                    case 0:
                                        systemUpdatePolicy = null;
                                        break;
                                    case 1:
                                        systemUpdatePolicy = SystemUpdatePolicy.createAutomaticInstallPolicy();
                                        break;
                                    case 2:
                                        systemUpdatePolicy = SystemUpdatePolicy.createWindowedInstallPolicy(startTime,endTime);
                                        break;
                                    case 3:
                                        systemUpdatePolicy = SystemUpdatePolicy.createPostponeInstallPolicy();
                                        break;
                                    default:
                                        systemUpdatePolicy = null;
                                        break;
                                }

                                AppLogger.info(TAG,"Setting new policy for system update policy: " + systemUpdatePolicy);
                                // Applied even when the switch produced null, so a 0 or unknown
                                // value clears any policy set earlier.
                                dpm.setSystemUpdatePolicy(cmp, systemUpdatePolicy);

                            } else {
                                AppLogger.error(TAG,"Device OS not greater than Marshmallow, can not apply system update policy");
                            }

                        } else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowNonMarketAppInstallation")) {

                            // Same clear-then-add sequence as the PO branch. With value true on
                            // API 25, the restriction ends cleared and the secure setting is 1.
                            boolean enableAppInstalls = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                                dpm.clearUserRestriction(cmp, restrictionUId);
                                AppLogger.info(TAG,"Removed restriction for: " + restriction);

                                //Set install non market apps using secure setting on device pre Oreo
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    dpm.setSecureSetting(cmp, Settings.Secure.INSTALL_NON_MARKET_APPS, enableAppInstalls ? "1" : "0");
                                }

                                //Enable restriction
                                if (!enableAppInstalls) {

                                    dpm.addUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Added restriction for: " + restriction);

                                }

                            }

                        } else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowStatusBar")) {

                            boolean allowStatusBar = (boolean) afwRestrictions.get(restriction);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AppLogger.info(TAG,"Setting status bar disabled to: " + !allowStatusBar );
                                // setStatusBarDisabled reports success as a boolean. The
                                // preference is updated only on success, so the DO fragment built
                                // in applyRestrictions shows the state actually in force.
                                boolean updated = dpm.setStatusBarDisabled(cmp, !allowStatusBar);

                                if (updated) {
                                    // The editor field is replaced before each write. commit is
                                    // synchronous, so the flag is saved before applyRestrictions
                                    // reads it back for the fragment.
                                    preferences.editor = preferences.sharedPreferences.edit();
                                    preferences.editor.putBoolean("StatusbarDisabled", !allowStatusBar);
                                    preferences.editor.commit();
                                }
                            }

                        } else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "AllowScreenCapture")) {

                            boolean allowScreenCapture = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                AppLogger.info(TAG,"Setting Screen capture disabled to: "+ !allowScreenCapture);
                                dpm.setScreenCaptureDisabled(cmp, !allowScreenCapture);
                            }

                        } else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(restriction, "SetDeviceDateTimeToAutoUpdate")) {

                            // Below API 21 the value is cast but not applied.
                            boolean autoTimeRequired = (boolean) afwRestrictions.get(restriction);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                AppLogger.info(TAG,"Setting auto time required to: " + autoTimeRequired );
                                // Unlike the Allow keys, this key has the same sense as the setter,
                                // so it is not negated. The plist builder reports
                                // getAutoTimeRequired as it is, so the key round-trips.
                                dpm.setAutoTimeRequired(cmp, autoTimeRequired);
                            }

                        } else {

                            /** when key value is AFW restriction */
                            boolean isAllowed = (boolean) afwRestrictions.get(restriction);
                            // Generic DO rule: false adds the mapped restriction and true clears
                            // it. Example: AllowOutgoingCalls=false adds whatever name the DO map
                            // lists for that key.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                if(!isAllowed) {
                                    dpm.addUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Added restriction for: " + restriction);
                                } else {
                                    dpm.clearUserRestriction(cmp, restrictionUId);
                                    AppLogger.info(TAG,"Removed restriction for: " + restriction);
                                }

                            }else{
                                AppLogger.error(TAG,"Device OS not greater than Lollipop, can not apply restrictions for DO");
                            }

                        }
                    } else {
                        // Logged once per DO key when the agent is not device owner. The key was
                        // already removed from the delta, so no other path applies it.
                        AppLogger.error(TAG,"Device is currently not device owner, can not set DO restrictions");
                    }

                }

            }
        } else {
            // Reached when the owner split found no matching keys in the delta.
            AppLogger.info(TAG,"Restriction map found empty while handling afw restrictions");
        }
    }

    /**
     * To apply Device restrictions
     *
     * @param deviceRestrictions this holds the NON AFW, device restrictions
     */
    private void applyDeviceRestrictions(Map<String, Object> deviceRestrictions) {

        // Walks the non-owner keys and acts only on AllowCamera, AllowClipboard, AllowBluetooth,
        // AllowOutgoingCallsViaBluetooth, AllowMicrophone and the data-connection key, all matched
        // case-insensitively. Any other key passes through with no effect. A null or empty map
        // does nothing.
        if(deviceRestrictions != null && deviceRestrictions.size() > 0) {

            Iterator<Map.Entry<String, Object>> iterator = deviceRestrictions.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();

                if (key.equalsIgnoreCase("AllowCamera")) {

                    // Needs a Boolean value. A null or any other type throws and stops the rest of
                    // the map.
                    boolean isEnabled = (boolean) entry.getValue();
                    AppLogger.debug(TAG,"AllowCamera: " + isEnabled );
                    // Uses the DevicePolicyManager and admin component that DeviceCommands
                    // exposes. The camera is changed only while that admin is active.
                    DeviceCommands deviceCommands = new DeviceCommands(context);
                    boolean disable = !isEnabled;
                    if (deviceCommands.devicePolicyManager.isAdminActive(deviceCommands.adminComponent)
                            && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        deviceCommands.devicePolicyManager.setCameraDisabled(deviceCommands.adminComponent, disable);
                    }

                    // The preference is written even when the admin is inactive and nothing
                    // changed. It stores the received allow value under camera_restriction.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        preferences.editor = preferences.sharedPreferences.edit();
                        preferences.editor.putBoolean("camera_restriction", isEnabled);
                        preferences.editor.commit();
                    }

                } else if (key.equalsIgnoreCase("AllowClipboard")) {

                    // Below API 11 this key is skipped entirely, including its preference.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        boolean isEnabled = (boolean) entry.getValue();
                        AppLogger.debug(TAG,"AllowClipBoard: " + isEnabled );

                        // The clipboard preference holds the restricted sense, the inverse of the
                        // received value. Allowing stops the watcher service. Disallowing starts
                        // it, and a null result from startService, meaning no matching service was
                        // found, is only logged.
                        if (isEnabled) {
                            preferences.setClipBoardRestriction(!isEnabled);

                            Intent clipboardWatcher = new Intent(context, ClipboardManagerWatcherService.class);
                            context.stopService(clipboardWatcher);
                        } else {

                            preferences.setClipBoardRestriction(!isEnabled);

                            Intent clipboardWatcher = new Intent(context, ClipboardManagerWatcherService.class);
                            if (null == context.startService(clipboardWatcher)) {
                                AppLogger.debug("DeviceAgent","Can't start service " + ClipboardManagerWatcherService.class.getName());
                            }


                        }
                    }

                } else if (key.equalsIgnoreCase("AllowBluetooth")) {

                    boolean isEnabled = (boolean) entry.getValue();
                    AppLogger.debug(TAG,"AllowBluetooth: " + isEnabled);
                    boolean disable = !isEnabled;
                    // Disabling registers the bluetooth receiver through MainApplication. It also
                    // turns the adapter off when an admin is active. A null default adapter, as on
                    // a device without Bluetooth, skips the off step.
                    if (disable) {
                        MainApplication.getInstance().registerBluetoothReceiver();

                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {

                            try {
                                DeviceCommands deviceCommands = new DeviceCommands(context);
                                boolean isAdminActive = deviceCommands.isAdminActive();
                                if (isAdminActive) {
                                    bluetoothAdapter.disable();
                                }
                            } catch (SecurityException ex) {
                                AppLogger.error(TAG, "Can Not Restrict Bluetooth ", ex);
                            }

                        }
                    } else {
                        // This reads the old restricted flag, because the new one is written only
                        // after this branch. The receiver is unregistered only if Bluetooth was
                        // restricted before and an instance exists, so unregisterReceiver is not
                        // called when no instance was created.
                        if (preferences.isBluetoothRestricted() &&
                                BluetoothStateReceiver.isInstanceCreated()) {

                            Context appContext = MainApplication.getInstance();

                            BluetoothStateReceiver receiver =
                                    BluetoothStateReceiver.getInstance();
                            appContext.unregisterReceiver(receiver);
                            BluetoothStateReceiver.clearInstance();

                        }
                    }
                    // Stores the disable flag under bluetooth_restriction. It must come after the
                    // check above, which relies on the previous value.
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putBoolean("bluetooth_restriction", disable);
                    preferences.editor.commit();

                } else if (key.equalsIgnoreCase("AllowOutgoingCallsViaBluetooth")) {

                    boolean isEnabled = (boolean) entry.getValue();


                } else if (key.equalsIgnoreCase("AllowMicrophone")) {

                    boolean isEnabled = (boolean) entry.getValue();
                    boolean disable = !isEnabled;
                    // Disabling registers the phone event receiver through MainApplication.
                    // Enabling unregisters it only when the old preference says the microphone was
                    // restricted and an instance exists, following the same pattern as Bluetooth.
                    if (disable) {

                        MainApplication.getInstance().registerPhoneReceiver();

                    } else {

                        if (preferences.isMicrophoneRestricted() &&
                                CustomPhoneEventReceiver.isInstanceCreated()) {

                            Context appContext = MainApplication.getInstance();

                            CustomPhoneEventReceiver receiver =
                                    CustomPhoneEventReceiver.getInstance();
                            appContext.unregisterReceiver(receiver);
                            CustomPhoneEventReceiver.clearInstance();

                        }

                    }

                    // Written after the unregister check, so that the check still sees the old
                    // value.
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putBoolean("microphone_restriction", disable);
                    preferences.editor.commit();

                    // Disabling sets the normal audio mode and mutes the microphone. Enabling sets
                    // the in-call mode and unmutes it.
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (disable) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                    audioManager.setMicrophoneMute(disable);

                } else if(key.equalsIgnoreCase(ALLOW_DATA_CONNECTION)) {

                    // The value must be an Integer. 1 turns on mobile data and Wi-Fi. 2 turns off
                    // mobile data and keeps Wi-Fi on. 3 keeps mobile data on and turns Wi-Fi off.
                    // Any other value changes nothing. Example: 2 gives
                    // setMobileDataEnabled(false) and setWifiEnabled(true).
                    int dataConnection = (int)entry.getValue();
                    switch(dataConnection) {
                        case 1:
                            setMobileDataEnabled(true);
                            setWifiEnabled(true);
                            break;
                        case 2:
                            setMobileDataEnabled(false);
                            setWifiEnabled(true);

                            break;
                        case 3:
                            setMobileDataEnabled(true);
                            setWifiEnabled(false);

                            break;
                        default:
                            break;
                    }

                }

            }

        }
    }

    /**
     * Toggles mobile data by reflection. It reads ConnectivityManager's private mService field and
     * calls a setMobileDataEnabled(boolean) method declared on that object's runtime class.
     * getDeclaredField and getDeclaredMethod see only members declared on that exact class, and
     * they throw rather than return null when a member is absent. Each of the six caught exception
     * types is logged and swallowed, so callers get no sign of failure.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	private void setMobileDataEnabled(boolean enabled) {
  		ConnectivityManager dataManager;
  		dataManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  		try {
			// Class.forName on the runtime class name resolves the concrete manager class, the
			// same class getClass() returns.
			Class dataMgrClass = Class.forName(dataManager.getClass().getName());
			if (dataMgrClass != null) {
				// Mobiledata "mService" object
				Field serviceField = dataMgrClass.getDeclaredField("mService");
				if (serviceField != null) {
					// Needed because the field is not public. Without it, get throws
					// IllegalAccessException.
					serviceField.setAccessible(true);
					Object onbject = serviceField.get(dataManager);

					// Mobiledata object class
					Class serviceClass = null;
					if (onbject != null) {
						serviceClass = Class.forName(onbject.getClass().getName());
					}

					if (serviceClass != null) {
						// MobileDataEnabled Method
						Method method = serviceClass.getDeclaredMethod("setMobileDataEnabled", new Class[] {boolean.class});
						if (method != null) {
							method.setAccessible(true);
							// The boolean is boxed into the varargs call. An exception thrown
							// inside the target method surfaces as InvocationTargetException and
							// is logged below.
							method.invoke(onbject, enabled);
						} else {
							AppLogger.debug(TAG, "Not able to invoke the Method (setMobileDataEnabled)");
						}
					} else {
						AppLogger.debug(TAG, "Method (setMobileDataEnabled) Not Accessible");
					}

				} else {
					AppLogger.debug(TAG, "iConnectivityManager is null");
				}
			} else {
				AppLogger.debug(TAG, "mService filed is not available");
			}
		} catch (IllegalArgumentException e) {
			AppLogger.error(TAG, "Illegal Argument");
		} catch (IllegalAccessException e) {
			AppLogger.error(TAG, "Illegal Access", e);
		} catch (InvocationTargetException e) {
			AppLogger.error(TAG, "Invocation Target Exception", e);
		} catch (ClassNotFoundException e) {
			AppLogger.error(TAG, "Class not available: ", e);
		} catch (NoSuchFieldException e) {
			AppLogger.error(TAG, "mService filed is not available", e);
		} catch (NoSuchMethodException e) {
			AppLogger.error(TAG, "Method (setMobileDataEnabled) Not Accessible", e);
		}
	}

	/**
	 * Passes the flag to WifiManager and ignores its boolean result, so a refused change is not
	 * reported to the caller.
	 */
	private void setWifiEnabled(boolean isEnabled) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(isEnabled);
	}

    /**
     * Returns a complete plist that acknowledges a command. It is a dict with CommandUUID, Status
     * Acknowledged, UDID and RegistrationID, followed by the stored GlobalRestrictions fragment
     * spliced in as raw XML. Any exception is logged and rethrown as MdmException. The resulting
     * shape is a plist element with version 1.0 whose dict holds those four pairs and then a
     * GlobalRestrictions key and dict.
     */
    @SuppressWarnings("MissingPermission")
	public final String buildAcknowledgementPlist(String commandUUID, String registrationId, String UDID) throws MdmException {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone. The stored fragments have no declaration of their
            // own, which lets them sit inside this document.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "dict");

            //Command UUID
            serializer.startTag("", "key");
            serializer.text("CommandUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(commandUUID);
            serializer.endTag("", "string");

            //Status
            serializer.startTag("", "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Acknowledged");
            serializer.endTag("", "string");

            //UDID
            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(UDID);
            serializer.endTag("", "string");

            //Registration ID
            serializer.startTag("", "key");
            serializer.text("RegistrationID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(registrationId);
            serializer.endTag("", "string");

            // Flushing must come before the direct writer.write below. The serializer buffers its
            // output, and without the flush the stored fragment could land ahead of the tags
            // written so far.
            serializer.flush();

            //Restrictions
            String activeRestrictionPlist = preferences.getDeviceActiveRestrictionPlist();
            if(StringUtils.isNotEmpty(activeRestrictionPlist)) {

                // Written raw, without escaping, because the fragment is already XML. The
                // serializer never sees it, so its own tag stack still has only plist and dict
                // open, and the endTag calls below close those two.
                writer.write(activeRestrictionPlist);

            } else {
                // With no stored fragment, the dict holds only the four header pairs.
                writer.write("");
                AppLogger.info(TAG,"No active restrictions found in db");
            }

            // Closes the dict and plist opened before the splice. endDocument then flushes them
            // into writer.
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            serializer.endDocument();

        } catch (Exception e) {
            AppLogger.error(TAG, "Error generating restriction info xml", e);
            // Callers receive MdmException wrapping the original cause, never a partial plist.
            throw new MdmException("Error generating restriction info xml", e);
        }

        AppLogger.debug(TAG, "ActiveRestriction Plist : " + writer.toString());

        return writer.toString();
    }

    /**
     * Builds the same header as buildAcknowledgementPlist, but splices the string stored under
     * device_active_afw_restriction_plist, read straight from sharedPreferences with null as the
     * default. A null or empty value gives a plist with only the four header pairs. Failures are
     * wrapped in MdmException.
     */
    public final String buildStoredAcknowledgementPlist(String commandUUID, String registrationId, String UDID) throws MdmException {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "dict");

            //Command UUID
            serializer.startTag("", "key");
            serializer.text("CommandUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(commandUUID);
            serializer.endTag("", "string");

            //Status
            serializer.startTag("", "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Acknowledged");
            serializer.endTag("", "string");

            //UDID
            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(UDID);
            serializer.endTag("", "string");

            //Registration ID
            serializer.startTag("", "key");
            serializer.text("RegistrationID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(registrationId);
            serializer.endTag("", "string");

            // Same ordering rule as in buildAcknowledgementPlist: the serializer's buffer must be
            // flushed before writing raw text to writer.
            serializer.flush();

            //Restrictions
            String lastRestictionPlist = preferences.sharedPreferences.getString("device_active_afw_restriction_plist",null);

            if(StringUtils.isNotEmpty(lastRestictionPlist)) {

                // Written unescaped as raw XML. The serializer's tag stack still has only plist
                // and dict open, and the calls below close them.
                writer.write(lastRestictionPlist);

            } else {
                writer.write("");
                AppLogger.info(TAG,"No active restrictions found in db");
            }

            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            serializer.endDocument();

        } catch (Exception e) {
            AppLogger.error(TAG, "Error generating restriction info xml", e);
            throw new MdmException("Error generating restriction info xml", e);
        }

        AppLogger.info(TAG, "ActiveRestriction Plist : " + writer.toString());

        return writer.toString();
    }

    /**
     * Serialises a Restriction message into the GlobalRestrictions fragment and stores it through
     * setDeviceActiveRestrictionPlist, the same slot that storeDefaultRestrictions writes. Values
     * come straight from the Restriction getters without inversion, unlike the owner fragments,
     * which invert DISALLOW flags. The owner checks run only on API 23 and above.
     */
    @SuppressWarnings("MissingPermission")
    public final void storeGlobalRestrictions(Restriction restriction) {

        boolean isDO = false;
        boolean isPO = false;

        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isPO = dpm.isProfileOwnerApp(context.getPackageName());
            isDO = dpm.isDeviceOwnerApp(context.getPackageName());
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            //Start Tag
            serializer.startTag("", "key");
            serializer.text(RESTRICTIONS_INFO);
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            // These eleven keys are written only when the agent is neither device owner nor
            // profile owner. On owner devices they are left out of this fragment.
            if(!isDO && !isPO) {

                serializer.startTag("", "key");
                serializer.text("AllowCamera");
                serializer.endTag("", "key");
                // Each getter is called twice, once for the start tag and once for the end tag.
                // Both calls must give the same text, because the serializer pairs end tags with
                // start tags by name.
                serializer.startTag("", String.valueOf(restriction.isAllowCamera()));
                serializer.endTag("", String.valueOf(restriction.isAllowCamera()));

                serializer.startTag("", "key");
                serializer.text("AllowFactoryReset");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowFactoryReset()));
                serializer.endTag("", String.valueOf(restriction.isAllowFactoryReset()));

                serializer.startTag("", "key");
                serializer.text("AllowScreenCapture");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowScreenCapture()));
                serializer.endTag("", String.valueOf(restriction.isAllowScreenCapture()));

                serializer.startTag("", "key");
                serializer.text("AllowNonMarketAppInstallation");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowNonMarketAppInstallation()));
                serializer.endTag("", String.valueOf(restriction.isAllowNonMarketAppInstallation()));

                serializer.startTag("", "key");
                serializer.text("AllowAllTethering");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowAllTethering()));
                serializer.endTag("", String.valueOf(restriction.isAllowAllTethering()));

                serializer.startTag("", "key");
                serializer.text("AllowStatusBar");
                serializer.endTag("", "key");
                // The key AllowStatusBar is read from isAllowStatusbar. Several keys below also
                // take getters with different spelling, so key text and getter names cannot be
                // matched by spelling alone.
                serializer.startTag("", String.valueOf(restriction.isAllowStatusbar()));
                serializer.endTag("", String.valueOf(restriction.isAllowStatusbar()));

                serializer.startTag("", "key");
                serializer.text("AllowDataUsageonRoaming");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowDataUsageonRoaming()));
                serializer.endTag("", String.valueOf(restriction.isAllowDataUsageonRoaming()));

                serializer.startTag("", "key");
                serializer.text("AllowUSBMassStorage");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowUSBMassStorage()));
                serializer.endTag("", String.valueOf(restriction.isAllowUSBMassStorage()));

                serializer.startTag("", "key");
                serializer.text("AllowUSBMediaPlayer");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowUSBMediaPlayer()));
                serializer.endTag("", String.valueOf(restriction.isAllowUSBMediaPlayer()));

                serializer.startTag("", "key");
                serializer.text("AllowWiFiChanges");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowWiFiChanges()));
                serializer.endTag("", String.valueOf(restriction.isAllowWiFiChanges()));

                serializer.startTag("", "key");
                serializer.text("AllowWallpaperChange");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(restriction.isAllowWallpaperChange()));
                serializer.endTag("", String.valueOf(restriction.isAllowWallpaperChange()));

            }

            // From here on, keys are written for every device, owner or not.
            serializer.startTag("", "key");
            serializer.text("AllowMicrophone");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowMicrophone()));
            serializer.endTag("", String.valueOf(restriction.isAllowMicrophone()));

            serializer.startTag("", "key");
            serializer.text("AllowMockLocations");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowMockLocations()));
            serializer.endTag("", String.valueOf(restriction.isAllowMockLocations()));

            serializer.startTag("", "key");
            serializer.text("AllowClipboard");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowClipboard()));
            serializer.endTag("", String.valueOf(restriction.isAllowClipboard()));

            serializer.startTag("", "key");
            serializer.text("AllowNFC");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowNFC()));
            serializer.endTag("", String.valueOf(restriction.isAllowNFC()));

            serializer.startTag("", "key");
            serializer.text("AllowHomeKey");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowHomeKey()));
            serializer.endTag("", String.valueOf(restriction.isAllowHomeKey()));

            serializer.startTag("", "key");
            serializer.text("AllowGoogleBackup");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowGoogleBackup()));
            serializer.endTag("", String.valueOf(restriction.isAllowGoogleBackup()));

            serializer.startTag("", "key");
            serializer.text("AllowUSBDebugging");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowUSBDebugging()));
            serializer.endTag("", String.valueOf(restriction.isAllowUSBDebugging()));

            serializer.startTag("", "key");
            serializer.text("AllowKies");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowKies()));
            serializer.endTag("", String.valueOf(restriction.isAllowKies()));

            serializer.startTag("", "key");
            serializer.text("AllowSDCardAccess");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSDCardAccess()));
            serializer.endTag("", String.valueOf(restriction.isAllowSDCardAccess()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetooth()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetooth()));

            serializer.startTag("", "key");
            serializer.text("EnterPasswordtoEnableBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isEnterPasswordtoEnableBluetooth()));
            serializer.endTag("", String.valueOf(restriction.isEnterPasswordtoEnableBluetooth()));

            serializer.startTag("", "key");
            serializer.text("AllowOutgoingCallsViaBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowOutgoingCallsViaBluetooth()));
            serializer.endTag("", String.valueOf(restriction.isAllowOutgoingCallsViaBluetooth()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothDiscoverableMode");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetoothDiscoverableMode()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetoothDiscoverableMode()));

            serializer.startTag("", "key");
            serializer.text("EnterPasswordtoEnableDiscovery");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isEnterPasswordtoEnableDiscovery()));
            serializer.endTag("", String.valueOf(restriction.isEnterPasswordtoEnableDiscovery()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothLimitedDiscoverableMode");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetoothLimitedDiscoverableMode()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetoothLimitedDiscoverableMode()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothPairing");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetoothPairing()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetoothPairing()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothDataTransfer");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetoothDataTransfer()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetoothDataTransfer()));

            serializer.startTag("", "key");
            serializer.text("AllowDesktopConnectivityViaBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowDesktopConnectivityViaBluetooth()));
            serializer.endTag("", String.valueOf(restriction.isAllowDesktopConnectivityViaBluetooth()));

            serializer.startTag("", "key");
            serializer.text("AllowAutomaticSynconRoaming");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAutomaticSynconRoaming()));
            serializer.endTag("", String.valueOf(restriction.isAllowAutomaticSynconRoaming()));

            serializer.startTag("", "key");
            serializer.text("AllowPushMessagesonRoaming");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowPushMessagesonRoaming()));
            serializer.endTag("", String.valueOf(restriction.isAllowPushMessagesonRoaming()));

            serializer.startTag("", "key");
            serializer.text("AllowAndroidMarket");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAndroidMarket()));
            serializer.endTag("", String.valueOf(restriction.isAllowAndroidMarket()));

            serializer.startTag("", "key");
            serializer.text("AllowYouTube");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowYouTube()));
            serializer.endTag("", String.valueOf(restriction.isAllowYouTube()));

            serializer.startTag("", "key");
            serializer.text("AllowAndroidBrowser");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAndroidBrowser()));
            serializer.endTag("", String.valueOf(restriction.isAllowAndroidBrowser()));

            serializer.startTag("", "key");
            serializer.text("AllowAccesstoDeviceSettings");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAccesstoDeviceSettings()));
            serializer.endTag("", String.valueOf(restriction.isAllowAccesstoDeviceSettings()));

            serializer.startTag("", "key");
            serializer.text("AllowBackgroundData");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBackgroundData()));
            serializer.endTag("", String.valueOf(restriction.isAllowBackgroundData()));

            serializer.startTag("", "key");
            serializer.text("AllowVoiceDialer");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowVoiceDialer()));
            serializer.endTag("", String.valueOf(restriction.isAllowVoiceDialer()));

            serializer.startTag("", "key");
            serializer.text("DataConnection");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isDataConnection()));
            serializer.endTag("", String.valueOf(restriction.isDataConnection()));

            serializer.startTag("", "key");
            serializer.text("DataConnectionSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // String-valued keys use a string element holding String.valueOf of the getter. For
            // example, a value of 2 is written as a string element containing 2.
            serializer.text(String.valueOf(restriction.getDataConnectionSelect()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWiFi()));
            serializer.endTag("", String.valueOf(restriction.isAllowWiFi()));

            serializer.startTag("", "key");
            serializer.text("AllowWiFiProfiles");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWiFiProfiles()));
            serializer.endTag("", String.valueOf(restriction.isAllowWiFiProfiles()));

            serializer.startTag("", "key");
            serializer.text("AllowPromptforCredentials");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowPromptforCredentials()));
            serializer.endTag("", String.valueOf(restriction.isAllowPromptforCredentials()));

            serializer.startTag("", "key");
            serializer.text("MinimumWiFiSecurityLevel");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isMinimumWiFiSecurityLevel()));
            serializer.endTag("", String.valueOf(restriction.isMinimumWiFiSecurityLevel()));

            serializer.startTag("", "key");
            serializer.text("MinimumWiFiSecurityLevelSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // Like DataConnectionSelect, the security level selection is written as text inside a
            // string element, not as a boolean element.
            serializer.text(String.valueOf(restriction.getMinimumWiFiSecurityLevelSelect()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("MinimumCertificateSecurityLevel");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isMinimumCertificateSecurityLevel()));
            serializer.endTag("", String.valueOf(restriction.isMinimumCertificateSecurityLevel()));

            serializer.startTag("", "key");
            serializer.text("MinimumCertificateSecurityLevelSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(String.valueOf(restriction.getMinimumCertificateSecurityLevelSelect()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowWiFiTethering");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWiFiTethering()));
            serializer.endTag("", String.valueOf(restriction.isAllowWiFiTethering()));

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothTethering");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBluetoothTethering()));
            serializer.endTag("", String.valueOf(restriction.isAllowBluetoothTethering()));

            serializer.startTag("", "key");
            serializer.text("AllowUSBTethering");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowUSBTethering()));
            serializer.endTag("", String.valueOf(restriction.isAllowUSBTethering()));

            serializer.startTag("", "key");
            serializer.text("AllowPowerOff");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowPowerOff()));
            serializer.endTag("", String.valueOf(restriction.isAllowPowerOff()));

            serializer.startTag("", "key");
            serializer.text("AllowOTAUpgrade");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowOTAUpgrade()));
            serializer.endTag("", String.valueOf(restriction.isAllowOTAUpgrade()));

            serializer.startTag("", "key");
            serializer.text("AllowSDCardWrite");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSDCardWrite()));
            serializer.endTag("", String.valueOf(restriction.isAllowSDCardWrite()));

            serializer.startTag("", "key");
            serializer.text("AllowGoogleCrashReport");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowGoogleCrashReport()));
            serializer.endTag("", String.valueOf(restriction.isAllowGoogleCrashReport()));

            serializer.startTag("", "key");
            serializer.text("AllowVPN");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowVPN()));
            serializer.endTag("", String.valueOf(restriction.isAllowVPN()));

            serializer.startTag("", "key");
            serializer.text("AllowRoamingVoiceCalls");
            serializer.endTag("", "key");
            // The key AllowRoamingVoiceCalls takes isAllowRoamingVoiceCall. Renaming either side
            // must keep this pairing.
            serializer.startTag("", String.valueOf(restriction.isAllowRoamingVoiceCall()));
            serializer.endTag("", String.valueOf(restriction.isAllowRoamingVoiceCall()));

            serializer.startTag("", "key");
            serializer.text("AllowSystemBar");
            serializer.endTag("", "key");
            // The key AllowSystemBar takes isAllowSystemBarExpansion.
            serializer.startTag("", String.valueOf(restriction.isAllowSystemBarExpansion()));
            serializer.endTag("", String.valueOf(restriction.isAllowSystemBarExpansion()));

            serializer.startTag("", "key");
            serializer.text("AllowTaskManager");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowTaskManager()));
            serializer.endTag("", String.valueOf(restriction.isAllowTaskManager()));

            serializer.startTag("", "key");
            serializer.text("AllowVolumeKey");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowVolumeKey()));
            serializer.endTag("", String.valueOf(restriction.isAllowVolumeKey()));

            serializer.startTag("", "key");
            serializer.text("AllowBackKey");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBackKey()));
            serializer.endTag("", String.valueOf(restriction.isAllowBackKey()));

            serializer.startTag("", "key");
            serializer.text("AllowMenuKey");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowMenuKey()));
            serializer.endTag("", String.valueOf(restriction.isAllowMenuKey()));

            serializer.startTag("", "key");
            serializer.text("AllowSearchKey");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSearchKey()));
            serializer.endTag("", String.valueOf(restriction.isAllowSearchKey()));

            serializer.startTag("", "key");
            serializer.text("AllowGPS");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowGPS()));
            serializer.endTag("", String.valueOf(restriction.isAllowGPS()));

            serializer.startTag("", "key");
            serializer.text("AllowGPSAlways");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowGPSAlways()));
            serializer.endTag("", String.valueOf(restriction.isAllowGPSAlways()));

            serializer.startTag("", "key");
            serializer.text("AllowProxySetting");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowProxySetting()));
            serializer.endTag("", String.valueOf(restriction.isAllowProxySetting()));

            serializer.startTag("", "key");
            serializer.text("AllowAudioRecord");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAudioRecord()));
            serializer.endTag("", String.valueOf(restriction.isAllowAudioRecord()));

            serializer.startTag("", "key");
            serializer.text("AllowVideoRecord");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowVideoRecord()));
            serializer.endTag("", String.valueOf(restriction.isAllowVideoRecord()));

            serializer.startTag("", "key");
            serializer.text("AllowEndingActivity");
            serializer.endTag("", "key");
            // The key AllowEndingActivity takes isAllowKillingActivity.
            serializer.startTag("", String.valueOf(restriction.isAllowKillingActivity()));
            serializer.endTag("", String.valueOf(restriction.isAllowKillingActivity()));

            serializer.startTag("", "key");
            serializer.text("AllowBackgroundProcessLimit");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowBackgroundProcessLimit()));
            serializer.endTag("", String.valueOf(restriction.isAllowBackgroundProcessLimit()));

            serializer.startTag("", "key");
            serializer.text("AllowUSBHostStorage");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowUSBHostStorage()));
            serializer.endTag("", String.valueOf(restriction.isAllowUSBHostStorage()));

            serializer.startTag("", "key");
            serializer.text("AllowAndroidBeam");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAndroidBeam()));
            serializer.endTag("", String.valueOf(restriction.isAllowAndroidBeam()));

            serializer.startTag("", "key");
            serializer.text("AllowSBeam");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSBeam()));
            serializer.endTag("", String.valueOf(restriction.isAllowSBeam()));

            serializer.startTag("", "key");
            serializer.text("AllowSVoice");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSVoice()));
            serializer.endTag("", String.valueOf(restriction.isAllowSVoice()));

            serializer.startTag("", "key");
            serializer.text("AllowClipboardShare");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowClipboardShare()));
            serializer.endTag("", String.valueOf(restriction.isAllowClipboardShare()));

            serializer.startTag("", "key");
            serializer.text("AllowStopSystemApp");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowStopSystemApp()));
            serializer.endTag("", String.valueOf(restriction.isAllowStopSystemApp()));

            serializer.startTag("", "key");
            serializer.text("AllowUnsecureWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowUnsecureWiFi()));
            serializer.endTag("", String.valueOf(restriction.isAllowUnsecureWiFi()));

            serializer.startTag("", "key");
            serializer.text("AllowAutoConnectionToWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAutoConnectionToWiFi()));
            serializer.endTag("", String.valueOf(restriction.isAllowAutoConnectionToWiFi()));

            serializer.startTag("", "key");
            serializer.text("AllowSecureVpnConnectionOnly");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSecureVpnConnectionOnly()));
            serializer.endTag("", String.valueOf(restriction.isAllowSecureVpnConnectionOnly()));

            serializer.startTag("", "key");
            serializer.text("BlockWifiNetwork");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // The key BlockWifiNetwork takes getAddBlockedNetwork as text. String.valueOf renders
            // a null object as the text null.
            serializer.text(String.valueOf(restriction.getAddBlockedNetwork()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowWifiDirect");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWifiDirect()));
            serializer.endTag("", String.valueOf(restriction.isAllowWifiDirect()));

            serializer.startTag("", "key");
            serializer.text("AllowPopups");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowPopups()));
            serializer.endTag("", String.valueOf(restriction.isAllowPopups()));

            serializer.startTag("", "key");
            serializer.text("AllowCookies");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowCookies()));
            serializer.endTag("", String.valueOf(restriction.isAllowCookies()));

            serializer.startTag("", "key");
            serializer.text("AllowAutofill");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowAutofill()));
            serializer.endTag("", String.valueOf(restriction.isAllowAutofill()));

            serializer.startTag("", "key");
            serializer.text("AllowJavaScript");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowJavaScript()));
            serializer.endTag("", String.valueOf(restriction.isAllowJavaScript()));

            serializer.startTag("", "key");
            serializer.text("AllowForceFraudWarning");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowForceFraudWarning()));
            serializer.endTag("", String.valueOf(restriction.isAllowForceFraudWarning()));

            serializer.startTag("", "key");
            serializer.text("AllowGPSLocation");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowGpsLocation()));
            serializer.endTag("", String.valueOf(restriction.isAllowGpsLocation()));

            serializer.startTag("", "key");
            serializer.text("AllowWirelessLocation");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWirelessLocation()));
            serializer.endTag("", String.valueOf(restriction.isAllowWirelessLocation()));

            serializer.startTag("", "key");
            serializer.text("AllowPassiveLocation");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowPassiveLocation()));
            serializer.endTag("", String.valueOf(restriction.isAllowPassiveLocation()));

            serializer.startTag("", "key");
            serializer.text("AllowEmergencyCallOnly");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowEmergencyCallOnly()));
            serializer.endTag("", String.valueOf(restriction.isAllowEmergencyCallOnly()));

            serializer.startTag("", "key");
            serializer.text("AllowMobileDataLimit");
            serializer.endTag("", "key");
            // The key AllowMobileDataLimit takes isAllowSetMobileDataLimit.
            serializer.startTag("", String.valueOf(restriction.isAllowSetMobileDataLimit()));
            serializer.endTag("", String.valueOf(restriction.isAllowSetMobileDataLimit()));

            serializer.startTag("", "key");
            serializer.text("AllowSmsWithStorage");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowSmsWithStorage()));
            serializer.endTag("", String.valueOf(restriction.isAllowSmsWithStorage()));

            serializer.startTag("", "key");
            serializer.text("AllowMmsWithStorage");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowMmsWithStorage()));
            serializer.endTag("", String.valueOf(restriction.isAllowMmsWithStorage()));

            serializer.startTag("", "key");
            serializer.text("AllowWapPush");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowWapPush()));
            serializer.endTag("", String.valueOf(restriction.isAllowWapPush()));

            serializer.startTag("", "key");
            serializer.text("LimitOfDataCalls");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // The key LimitOfDataCalls takes getMaxPhoneDataUsage as text.
            serializer.text(String.valueOf(restriction.getMaxPhoneDataUsage()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("SimPinLock");
            serializer.endTag("", "key");
            // The key SimPinLock takes isEnableSimPinLock.
            serializer.startTag("", String.valueOf(restriction.isEnableSimPinLock()));
            serializer.endTag("", String.valueOf(restriction.isEnableSimPinLock()));

            serializer.startTag("", "key");
            serializer.text("Font");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(String.valueOf(restriction.getFontName()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("FontSize");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(String.valueOf(restriction.getFontSize()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowNavigationBar");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(restriction.isAllowNavigationBar()));
            serializer.endTag("", String.valueOf(restriction.isAllowNavigationBar()));

            serializer.startTag("", "key");
            serializer.text("AllowThirdPartyBrowsers");
            serializer.endTag("", "key");
            // This value comes from the local preference getRestrictOtherBrowser, not from the
            // Restriction message, and it is written as is.
            serializer.startTag("", String.valueOf(preferences.getRestrictOtherBrowser()));
            serializer.endTag("", String.valueOf(preferences.getRestrictOtherBrowser()));

            //End Tag
            serializer.endTag("", "dict");
            serializer.endDocument();
        } catch (Exception e) {
            // Only the message is logged, and the partial text in writer is stored below.
            AppLogger.error(TAG, e.getMessage());
        }

        // Stored even after a failure, so the slot can then hold a partial fragment.
        // buildAcknowledgementPlist splices whatever this slot holds.
        preferences.setDeviceActiveRestrictionPlist(writer.toString());

    }

    /**
     * Writes a GlobalRestrictions fragment of defaults after a local apply. AllowCamera,
     * AllowBluetooth, AllowMicrophone, AllowClipboard and AllowThirdPartyBrowsers take preference
     * values; Bluetooth, microphone and clipboard are inverted into allow values. Every other key
     * is a fixed true element or a string element with no text. The result replaces any fragment
     * stored by storeGlobalRestrictions.
     */
    private void storeDefaultRestrictions(boolean isAFW) {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            //Start Tag
            serializer.startTag("", "key");
            serializer.text(RESTRICTIONS_INFO);
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            // These nine keys are left out on owner devices. Each of the nine also appears in the
            // DO fragment built in applyRestrictions.
            if (!isAFW) {

                serializer.startTag("", "key");
                serializer.text("AllowCamera");
                serializer.endTag("", "key");
                serializer.startTag("", String.valueOf(preferences.isCameraRestricted()));
                serializer.endTag("", String.valueOf(preferences.isCameraRestricted()));

                serializer.startTag("", "key");
                serializer.text("AllowFactoryReset");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowScreenCapture");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowStatusBar");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowNonMarketAppInstallation");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowUSBMassStorage");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowUSBMediaPlayer");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowWiFiChanges");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);

                serializer.startTag("", "key");
                serializer.text("AllowWallpaperChange");
                serializer.endTag("", "key");
                serializer.startTag("", BOOLEAN_TRUE);
                serializer.endTag("", BOOLEAN_TRUE);
            }

            // The keys from here on are written whatever the owner state.
            serializer.startTag("", "key");
            serializer.text("AllowBluetooth");
            serializer.endTag("", "key");
            // isBluetoothRestricted is inverted into an allow value, so restricted Bluetooth shows
            // as false.
            serializer.startTag("", String.valueOf(!preferences.isBluetoothRestricted()));
            serializer.endTag("", String.valueOf(!preferences.isBluetoothRestricted()));

            serializer.startTag("", "key");
            serializer.text("AllowMicrophone");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(!preferences.isMicrophoneRestricted()));
            serializer.endTag("", String.valueOf(!preferences.isMicrophoneRestricted()));

            serializer.startTag("", "key");
            serializer.text("AllowClipboard");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(!preferences.isClipBoardRestricted()));
            // The two expressions give the same text as the start tag, which the serializer needs
            // in order to match the end tag to the start tag.
            serializer.endTag("", String.valueOf(preferences.isClipBoardRestricted() ? false : true));

            serializer.startTag("", "key");
            serializer.text("AllowThirdPartyBrowsers");
            serializer.endTag("", "key");
            serializer.startTag("", String.valueOf(preferences.getRestrictOtherBrowser()));
            serializer.endTag("", String.valueOf(preferences.getRestrictOtherBrowser()));

            serializer.startTag("", "key");
            serializer.text("AllowMockLocations");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowNFC");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowHomeKey");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowGoogleBackup");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowUSBDebugging");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowKies");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSDCardAccess");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("EnterPasswordtoEnableBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowOutgoingCallsViaBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothDiscoverableMode");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("EnterPasswordtoEnableDiscovery");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothLimitedDiscoverableMode");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothPairing");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothDataTransfer");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowDesktopConnectivityViaBluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowDataUsageonRoaming");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAutomaticSynconRoaming");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowPushMessagesonRoaming");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAndroidMarket");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowYouTube");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAndroidBrowser");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAccesstoDeviceSettings");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBackgroundData");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowVoiceDialer");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("DataConnection");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("DataConnectionSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // Select-type keys get a string element with no text in the defaults, while
            // storeGlobalRestrictions writes the getter value here.
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowWiFiProfiles");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowPromptforCredentials");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("MinimumWiFiSecurityLevel");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("MinimumWiFiSecurityLevelSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("MinimumCertificateSecurityLevel");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("MinimumCertificateSecurityLevelSelect");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowAllTethering");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowWiFiTethering");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBluetoothTethering");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowUSBTethering");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowPowerOff");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowOTAUpgrade");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSDCardWrite");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowGoogleCrashReport");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowVPN");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowRoamingVoiceCalls");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSystemBar");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowTaskManager");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowVolumeKey");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBackKey");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowMenuKey");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSearchKey");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowGPS");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowGPSAlways");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowProxySetting");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAudioRecord");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowVideoRecord");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowEndingActivity");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowBackgroundProcessLimit");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowUSBHostStorage");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAndroidBeam");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSBeam");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSVoice");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowClipboardShare");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowStopSystemApp");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowUnsecureWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAutoConnectionToWiFi");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSecureVpnConnectionOnly");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("BlockWifiNetwork");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowWifiDirect");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowPopups");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowCookies");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowAutofill");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowJavaScript");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowForceFraudWarning");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowGPSLocation");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowWirelessLocation");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowPassiveLocation");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowEmergencyCallOnly");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowMobileDataLimit");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowSmsWithStorage");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowMmsWithStorage");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("AllowWapPush");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("LimitOfDataCalls");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("SimPinLock");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            serializer.startTag("", "key");
            serializer.text("Font");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("FontSize");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AllowNavigationBar");
            serializer.endTag("", "key");
            serializer.startTag("", BOOLEAN_TRUE);
            serializer.endTag("", BOOLEAN_TRUE);

            //End Tag
            serializer.endTag("", "dict");
            // Closes open tags and flushes the fragment into writer.
            serializer.endDocument();

        } catch (Exception e) {
            // Only the message is logged. The partial text is still stored below.
            AppLogger.error(TAG, e.getMessage());
        }
        AppLogger.debug(TAG, "Storing the ActiveRestriction Plist : " + writer.toString());
        // Same slot as storeGlobalRestrictions, so the acknowledgement after a local apply reports
        // these defaults.
        preferences.setDeviceActiveRestrictionPlist(writer.toString());
    }

    /**
     * Reverts the current fence's restrictions and reports the exit. It diffs the payload of the
     * first active profile, or of null when there is none, against the payload resolved for null,
     * and applies that delta. It then broadcasts a UI refresh, finds the fence by the payload's
     * geofence UUID and sends the exit message. The stored geofence id is cleared last.
     */
    public final void handleFenceExit() {

        ProfilePayloadHeader profilePayloadHeader = null;
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        List<ProfilePayloadHeader> profiles = databaseManager.getActiveProfiles();
        if (profiles != null && profiles.size() > 0) {
            // Only the first active profile is used. Any later profiles are ignored.
            profilePayloadHeader = profiles.get(0);
        }

        RestrictionDeltaHelper deltaHelper = RestrictionDeltaHelper.getInstance();
        RestrictionsPayload currentPayload = deltaHelper.resolvePayload(profilePayloadHeader);
        // The reference side of the diff is the payload resolved for null. With no active profile,
        // both payloads come from resolvePayload(null).
        RestrictionsPayload defaultPayload = deltaHelper.resolvePayload(null);

        HashMap<String, Object> delta = deltaHelper.computeDelta(currentPayload, defaultPayload);

        // applyRestrictions may remove owner keys from delta in place. The map is not used again
        // here.
        applyRestrictions(delta);

        Intent intent = new Intent();
        intent.setAction(Constants.KEY_ACTION_UPDATE_UI);
        // Sent after the restrictions are applied, so receivers of the UI action see the reverted
        // state.
        context.sendBroadcast(intent);

        // Resolved again rather than reusing currentPayload. Only its geofence UUID is used.
        RestrictionsPayload payload = RestrictionDeltaHelper.getInstance().resolvePayload(profilePayloadHeader);
        if (payload != null) {
            String uuid = payload.getGeofenceUUID();
            AppLogger.info(TAG, "UUID of fence whixh is exiting: " + uuid);
            // When several fences share the UUID, only the first is used. An empty or null result
            // skips the exit message.
            List<GeoLocationFence> geofences = databaseManager.getGeoFencesByFenceId(uuid);
            if (geofences != null && geofences.size() > 0) {
                GeoLocationFence fence = geofences.get(0);
                AppLogger.info(TAG, "Exiting fence: " + fence.getFenceName());
                // exitFence reads preferences.getGeofenceId for the Wi-Fi, address and time
                // lookups, so it must run before the id is cleared below.
                exitFence(fence);
            }
        }

        // A second AgentPreferences instance. Clearing the id here, after exitFence, keeps it
        // available while the exit message is built.
        AgentPreferences prefs = new AgentPreferences(context);
        prefs.setGeofenceId(null);
    }

    /**
     * Builds the Wi-Fi fence message: an outer dict with Module, RequestType and GeofenceStatus,
     * plus a nested GeofenceContent dict holding UUID, timestamp, type, SSID, MAC address, current
     * Wi-Fi IP and name. isEnter selects InsideFence or OutsideFence. Only IOException is caught;
     * in that case the partial text is still returned.
     */
    private static String buildWifiFenceXml(Context ctx, String fenceName, String fenceId, String fenceSsid, String fenceBssid, boolean isEnter) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            // The outer dict has no key heading it, unlike the restriction fragments, because the
            // text goes whole into an UploadMessage.
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceCompliance");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceChange");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceStatus");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(isEnter? "InsideFence" : "OutsideFence");
            serializer.endTag("", "string");


            serializer.startTag("", "key");
            serializer.text("GeofenceContent");
            serializer.endTag("", "key");
            // Opens the nested dict that carries the fence details. It is closed before the outer
            // dict.
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("GeoFenceUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceId);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceTimestamp");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // The timestamp is taken when the XML is built, so it records build time, not the
            // moment the fence event was detected.
            serializer.text(DateChecksumUtils.formatServerDateMillis(new Date().getTime()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Wi-Fi Based");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("SSID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // A null SSID is written as a string element with no text, not as the word null.
            serializer.text(fenceSsid == null? "" : fenceSsid);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("MACAddress");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // isEmpty covers both null and empty, so either gives a string element with no text.
            serializer.text(StringUtils.isEmpty(fenceBssid)? "" : fenceBssid);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("IPAddress");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            WifiManager wifiService = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            new DeviceInfo(ctx);
            // The IP is read now from WifiManager, so it reflects the connection at build time. A
            // null or empty result is written as no text.
            String ipAddress = DeviceInfo.getWifiIpAddress(wifiService);
            serializer.text(StringUtils.isEmpty(ipAddress)? "" : ipAddress);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeoFenceName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceName);
            serializer.endTag("", "string");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            serializer.endDocument();

        } catch (IOException e) {
            // Logged through android.util.Log rather than AppLogger. The debug line below still
            // runs.
            Log.e(TAG, "Error generating info xml", e);
        }

        AppLogger.debug(TAG, "GeofenceXml: " + writer.toString());
        return writer.toString();
    }

    /**
     * Builds the time fence message with the same outer layout as the Wi-Fi one, adding TimeZone,
     * StartTime, EndTime, RecurrencePattern and the days array. Only IOException is caught.
     */
    private static String buildTimeFenceXml(String fenceName, String fenceId, String startTime, String endTime, String timeZone, String recurrencePattern, String[] recurrenceDays, boolean isEnter) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceCompliance");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceChange");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceStatus");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(isEnter? "InsideFence" : "OutsideFence");
            serializer.endTag("", "string");


            serializer.startTag("", "key");
            serializer.text("GeofenceContent");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("GeoFenceUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceId);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceTimestamp");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DateChecksumUtils.formatServerDateMillis(new Date().getTime()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Time Based");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeoFenceName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("TimeZone");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(timeZone);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("StartTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(startTime);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("EndTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(endTime);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RecurrencePattern");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(recurrencePattern);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RecurrencePatternDays");
            serializer.endTag("", "key");
            serializer.startTag("", "array");
            // A null or empty days array gives an empty array element. Otherwise each day gets its
            // own string element in order; for example {Mon, Tue} gives an array holding a Mon
            // string and then a Tue string.
            if(recurrenceDays != null && recurrenceDays.length > 0) {
                for (int i = 0; i < recurrenceDays.length; i++) {
                    serializer.startTag("", "string");

                    serializer.text(recurrenceDays[i]);
                    serializer.endTag("", "string");
                }
            }
            serializer.endTag("", "array");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            serializer.endDocument();

        } catch (IOException e) {
            Log.e(TAG, "Error generating info xml", e);
        }

        AppLogger.debug(TAG, "GeofenceXml: " + writer.toString());
        return writer.toString();
    }

    /**
     * Builds the proximity fence message. It adds latitude and longitude split from
     * fenceCoordinates, plus radius, address and an accuracy label.
     */
    private static String buildProximityFenceXml(String fenceId, String fenceName, String fenceCoordinates, String fenceRadius, String fenceAddress, boolean isEnter, int accuracyMode) {

        // The limit of 2 yields at most two parts. "12.5,77.6" gives 12.5 and 77.6, and
        // "12.5,77.6,3" gives 12.5 and "77.6,3". Text with no comma yields one part, and reading
        // index 1 then throws ArrayIndexOutOfBoundsException, which the IOException catch does not
        // handle.
        String[] coordinatesArray = fenceCoordinates.split(",", 2);

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceCompliance");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("GeoFenceChange");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceStatus");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(isEnter? "InsideFence" : "OutsideFence");
            serializer.endTag("", "string");


            serializer.startTag("", "key");
            serializer.text("GeofenceContent");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("GeoFenceUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceId);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceTimestamp");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DateChecksumUtils.formatServerDateMillis(new Date().getTime()));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeofenceType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Proximity Based");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("GeoFenceName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Latitude");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(coordinatesArray[0]);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Longitude");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(coordinatesArray[1]);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Radius");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceRadius);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Address");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(fenceAddress);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AccuracyMode");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // accuracyMode 0 maps to Relax, and any other number maps to Aggressive.
            serializer.text(accuracyMode==0?"Relax":"Aggressive");
            serializer.endTag("", "string");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            serializer.endDocument();

        } catch (IOException e) {
            // Only serializer IO failures are caught here. Index or null errors propagate to the
            // caller of the builder.
            Log.e(TAG, "Error generating info xml", e);
        }

        AppLogger.debug(TAG, "GeofenceXml: " + writer.toString());
        return writer.toString();
    }

    /**
     * Sends the exit message for one fence. The builder is chosen by the exact, case-sensitive
     * type text: Time Based, Wi-Fi Based or Address Based; any other type only logs. For Wi-Fi and
     * address fences the passed fence supplies only the type, and the details come from the fence
     * stored under preferences.getGeofenceId, so nothing is sent when that id is null or unknown.
     */
    public final void exitFence(GeoLocationFence fence) {

        if (fence.getFenceType().equals("Time Based")) {

            String recurrenceDays = fence.getRecurrenceDays();
            if (recurrenceDays != null) {

                // Splits the stored text with CommonUtils.splitByComma. A null recurrence text
                // passes null, which the builder writes as an empty array.
                String[] recurrenceDaysArray = CommonUtils.splitByComma(recurrenceDays);
                exitTimeFence(recurrenceDaysArray);
            } else {
                exitTimeFence(null);
            }

        } else if (fence.getFenceType().equals("Wi-Fi Based")) {

            if (preferences.getGeofenceId() != null) {

                List<GeoLocationFence> geofences = DatabaseManager.getInstance(context).getGeoFencesByFenceId(preferences.getGeofenceId());
                if (geofences != null && geofences.size() > 0) {

                    AppLogger.debug(TAG, "Exiting wifi fence " + preferences.getGeofenceId());

                    GeoLocationFence geoLocationFence = geofences.get(0);
                    // Uses the stored geofence id, not the UUID of the fence passed in, as
                    // GeoFenceUUID. isEnter is false, giving OutsideFence.
                    sendUploadMessage(context, "GeoFenceCompliance",
                            "GeofenceDetails",
                            buildWifiFenceXml(
                                    context,
                                    geoLocationFence.getFenceName(),
                                    preferences.getGeofenceId(),
                                    geoLocationFence.getFenceSsid(),
                                    geoLocationFence.getFenceMacAddress(),
                                    false));

                } else {
                    AppLogger.error(TAG, "No Geofence found in DB for geofence UUID " + preferences.getGeofenceId());
                }

            } else {
                AppLogger.debug(TAG, "Exiting a WiFi for which no fence is associated");
            }
        } else if (fence.getFenceType().equals("Address Based")) {
            if (preferences.getGeofenceId() != null) {

                List<GeoLocationFence> geofences = DatabaseManager.getInstance(context).getGeoFencesByFenceId(preferences.getGeofenceId());
                if (geofences != null && geofences.size() > 0) {

                    AppLogger.debug(TAG, "Exiting proximity fence " + preferences.getGeofenceId());

                    GeoLocationFence geoLocationFence = geofences.get(0);
                    geoLocationFence.getFenceType();
                    // Address fences use the proximity builder. getFenceOrigin supplies the text
                    // that buildProximityFenceXml splits into latitude and longitude.
                    sendUploadMessage(context, "GeoFenceCompliance",
                            "GeofenceDetails",
                            buildProximityFenceXml(
                                    preferences.getGeofenceId(),
                                    geoLocationFence.getFenceName(),
                                    geoLocationFence.getFenceOrigin(),
                                    geoLocationFence.getFenceRadius(),
                                    geoLocationFence.getFenceAddress(),
                                    false, geoLocationFence.getAccuracyMode()));
                } else {
                    AppLogger.error(TAG, "No Geofence found in DB for geofence UUID " + preferences.getGeofenceId());
                }

            } else {
                AppLogger.debug(TAG, "No existing fence found");
            }
        } else {
            AppLogger.debug(TAG, "Invalid geofence type received creating payload entry xml");
        }

    }

    /**
     * Looks up the fence by the stored geofence id rather than using the fence passed to
     * exitFence; only the days come from that fence. A null id or an empty lookup sends nothing.
     */
    private void exitTimeFence(String[] days) {
        if (preferences.getGeofenceId() != null) {

            // Get fence information from db
            List<GeoLocationFence> geofences = DatabaseManager.getInstance(context).getGeoFencesByFenceId(preferences.getGeofenceId());
            if (geofences != null && geofences.size() > 0) {

                AppLogger.debug(TAG, "Exiting timeBased fence " + preferences.getGeofenceId());

                GeoLocationFence geoLocationFencePayload = geofences.get(0);
                // isEnter is false, giving OutsideFence, and the stored id is written as
                // GeoFenceUUID.
                sendUploadMessage(context, "GeoFenceCompliance",
                        "GeofenceDetails",
                        buildTimeFenceXml(
                                geoLocationFencePayload.getFenceName(),
                                preferences.getGeofenceId(),
                                geoLocationFencePayload.getStartTime(),
                                geoLocationFencePayload.getEndTime(),
                                geoLocationFencePayload.getTimeZone(),
                                geoLocationFencePayload.getRecurrencePattern(),
                                days,
                                false));

            } else {
                AppLogger.error(TAG, "No Geofence found in DB for geofence UUID " + preferences.getGeofenceId());
            }

        } else {
            AppLogger.debug(TAG, "Exiting a WiFi for which no fence is associated");
        }
    }

    /**
     * Counterpart of exitFence for entering. It uses the passed fence's own UUID and fields
     * directly, with no lookup by stored id, and sends isEnter true. It neither reads nor sets the
     * stored geofence id, and it uses the same exact type matching as exitFence.
     */
    public final void enterFence(GeoLocationFence fence) {

        if (fence.getFenceType().equals("Time Based")) {

            String recurrenceDays = fence.getRecurrenceDays();
            if (recurrenceDays != null) {

                // Same splitting as in exitFence. Null recurrence text gives an empty days array.
                String[] recurrenceDaysArray = CommonUtils.splitByComma(recurrenceDays);
                enterTimeFence(fence, recurrenceDaysArray);
            } else {
                enterTimeFence(fence, null);
            }

        } else if (fence.getFenceType().equals("Wi-Fi Based")) {

            AppLogger.debug(TAG, "Entering wifi fence " + fence.getFenceUUID());
            new RestrictionHandler(context);
            // Every detail comes from the passed fence, so the message is sent even when no
            // geofence id is stored.
            sendUploadMessage(context, "GeoFenceCompliance",
                    "GeofenceDetails",
                    buildWifiFenceXml(
                            context,
                            fence.getFenceName(),
                            fence.getFenceUUID(),
                            fence.getFenceSsid(),
                            fence.getFenceMacAddress(),
                            true));

        } else if (fence.getFenceType().equals("Address Based")) {

            AppLogger.debug(TAG, "Entering Proximity fence " + fence.getFenceUUID());
            new RestrictionHandler(context);
            fence.getFenceType();
            // Proximity entry, built from the passed fence's origin, radius, address and accuracy
            // mode.
            sendUploadMessage(context, "GeoFenceCompliance",
                    "GeofenceDetails",
                    buildProximityFenceXml(
                            fence.getFenceUUID(),
                            fence.getFenceName(),
                            fence.getFenceOrigin(),
                            fence.getFenceRadius(),
                            fence.getFenceAddress(),
                            true,fence.getAccuracyMode()
                            ));

        } else {
            AppLogger.debug(TAG, "Invalid geofence type received creating payload entry xml");
        }

    }

    /**
     * Sends the time fence entry message, built from the passed fence and the split days, with
     * InsideFence status.
     */
    @SuppressWarnings("MissingPermission")
    private void enterTimeFence(GeoLocationFence fence, String[] days) {

        AppLogger.debug(TAG, "Entering Time fence " + fence.getFenceUUID());
        new RestrictionHandler(context);
        sendUploadMessage(context, "GeoFenceCompliance",
                "GeofenceDetails",
                buildTimeFenceXml(
                        fence.getFenceName(),
                        fence.getFenceUUID(),
                        fence.getStartTime(),
                        fence.getEndTime(),
                        fence.getTimeZone(),
                        fence.getRecurrencePattern(),
                        days,
                        true));

    }

    /**
     * Queues the XML as an UploadMessage row through DatabaseManager. This method only inserts the
     * row and sends nothing itself.
     */
    private static void sendUploadMessage(Context context, String module, String requestType, String requestContent) {
        UploadMessage message = new UploadMessage(module, requestType, requestContent);
        DatabaseManager.getInstance(context).insertUploadMessage(message);
    }
}
