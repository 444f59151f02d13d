/*
 * Translates policy names, such as "AllowCamera", into the restriction or policy keys that enforce
 * them, with one set for a profile owner and one for a device owner. Each set is a list, which
 * keeps the names in a fixed order, and a map from the same names to their keys. The static block
 * fills both maps once, when the class is first used, so they are complete before any outside code
 * reads them.
 */
package com.fennovo.android.agent.afw.restriction;

import android.os.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RestrictionKeys {
    /**
     * This constant and the six below it are keys defined here rather than UserManager restriction
     * names; they appear among the map values, so code reading a map must tell the two kinds
     * apart.
     */
    public static final String DISABLE_CROSS_PROFILE_CONTACTS_SEARCH_KEY =
            "disable_cross_profile_contacts_search";
    public static final String DISABLE_CROSS_PROFILE_CALLER_ID_KEY =
            "disable_cross_profile_caller_id";
    public static final String SET_PERMISSION_POLICY_KEY = "set_permission_policy";
    /**
     * Private, so outside code can reach this key only by looking up "SystemUpdate" in
     * deviceOwnerRestrictionsMap.
     */
    private static final String SYSTEM_UPDATE_POLICY_KEY = "system_update_policy";
    public static final String SET_AUTO_TIME_REQUIRED_KEY = "set_auto_time_required";
    public static final String DISABLE_SCREEN_CAPTURE_KEY = "disable_screen_capture";
    public static final String DISABLE_CAMERA_KEY = "disable_camera";
    public static final String DISABLE_STATUS_BAR = "disable_status_bar";

    /**
     * Eleven profile-owner names, each with a put in the static block; a name added here without a
     * matching put would make the map return null for it.
     */
    public static final List<String> ProfileOwnerRestrictions = new ArrayList<String>(
            Arrays.asList("AllowCrossProfileCopyPaste", "AllowCrossProfileContactSerach",
                    "AllowCrossProfileCallerID", "AllowLocationSharing",
                    "AllowBeamOutDataFromAppViaNFC", "AllowAppControl", "EnforceAppVerification",
                    "DefaultAppPermissions", "AllowNonMarketAppInstallation", "AllowScreenCapture",
                    "AllowCamera"));
    /**
     * Thirty device-owner names, each with a put below; five of them (location sharing, NFC beam,
     * non-market installs, screen capture and camera) are also in the profile-owner list, with the
     * same keys.
     */
    public static final List<String> DeviceOwnerRestrictions = new ArrayList<String>(Arrays.asList(
            "AllowSafeModeBoot", "AllowFactoryReset", "AllowUnmuteMicrophone",
            "AllowAddingUser", "AllowModificationOfAccount", "AllowRemovingUser", "SystemUpdate",
            "AllowVolumeControl", "AllowRemovalOfManagedProfile", "AllowBluetoothConfigurations",
            "AllowLocationSharing", "AllowBeamOutDataFromAppViaNFC", "AllowAppUnistallation",
            "AllowAppInstallation", "AllowSMS", "AllowOutgoingCalls", "AllowVPNChanges",
            "AllowMobileNetworkSettingsConfiguration", "AllowResettingAllNetworkSettings",
            "AllowNonMarketAppInstallation", "AllowScreenCapture", "AllowCamera", "AllowStatusBar",
            "AllowAllTethering", "AllowDataUsageonRoaming", "AllowWiFiChanges",
            "AllowUSBMassStorage", "AllowWallpaperChange", "SetDeviceDateTimeToAutoUpdate",
            "AllowUSBDebugging"));

    /**
     * HashMap iteration order is unspecified, so the list above supplies the order and this map
     * supplies the key for each name.
     */
    public static final Map<String, String> profileOwnerRestrictionsMap
            = new HashMap<String, String>();
    public static final Map<String, String> deviceOwnerRestrictionsMap
            = new HashMap<String, String>();

    static {
        // The names read as permissions while most values are DISALLOW_ restrictions, so the sense
        // is inverted: "AllowCrossProfileCopyPaste" maps to DISALLOW_CROSS_PROFILE_COPY_PASTE,
        // which forbids copy and paste between profiles when set.
        profileOwnerRestrictionsMap.put("AllowCrossProfileCopyPaste",
                UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
        profileOwnerRestrictionsMap.put(
                "AllowCrossProfileContactSerach",
                RestrictionKeys.DISABLE_CROSS_PROFILE_CONTACTS_SEARCH_KEY);
        profileOwnerRestrictionsMap.put(
                "AllowCrossProfileCallerID",
                RestrictionKeys.DISABLE_CROSS_PROFILE_CALLER_ID_KEY);
        profileOwnerRestrictionsMap.put("AllowLocationSharing", UserManager.DISALLOW_SHARE_LOCATION);
        profileOwnerRestrictionsMap.put("AllowBeamOutDataFromAppViaNFC", UserManager.DISALLOW_OUTGOING_BEAM);
        profileOwnerRestrictionsMap.put("AllowAppControl", UserManager.DISALLOW_APPS_CONTROL);
        // Name and key agree in sense here, because ENSURE_VERIFY_APPS requires app verification
        // rather than forbidding an action.
        profileOwnerRestrictionsMap.put("EnforceAppVerification",
                UserManager.ENSURE_VERIFY_APPS);
        // Maps to a local key rather than a UserManager restriction, as do the cross-profile,
        // screen capture and camera entries.
        profileOwnerRestrictionsMap.put("DefaultAppPermissions", SET_PERMISSION_POLICY_KEY);
        profileOwnerRestrictionsMap.put("AllowNonMarketAppInstallation", UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        profileOwnerRestrictionsMap.put("AllowScreenCapture", RestrictionKeys.DISABLE_SCREEN_CAPTURE_KEY);
        profileOwnerRestrictionsMap.put("AllowCamera", RestrictionKeys.DISABLE_CAMERA_KEY);

        // Needs a put for every name in DeviceOwnerRestrictions, thirty in all.
        deviceOwnerRestrictionsMap.put("AllowSafeModeBoot", UserManager.DISALLOW_SAFE_BOOT);
        deviceOwnerRestrictionsMap.put("AllowFactoryReset", UserManager.DISALLOW_FACTORY_RESET);
        deviceOwnerRestrictionsMap.put("AllowUnmuteMicrophone", UserManager.DISALLOW_UNMUTE_MICROPHONE);
        deviceOwnerRestrictionsMap.put("AllowAddingUser", UserManager.DISALLOW_ADD_USER);
        deviceOwnerRestrictionsMap.put("AllowModificationOfAccount", UserManager.DISALLOW_MODIFY_ACCOUNTS);
        deviceOwnerRestrictionsMap.put("AllowRemovingUser", UserManager.DISALLOW_REMOVE_USER);
        deviceOwnerRestrictionsMap.put("SystemUpdate", SYSTEM_UPDATE_POLICY_KEY);
        deviceOwnerRestrictionsMap.put("AllowVolumeControl", UserManager.DISALLOW_ADJUST_VOLUME);
        deviceOwnerRestrictionsMap.put("AllowRemovalOfManagedProfile", UserManager.DISALLOW_REMOVE_MANAGED_PROFILE);
        deviceOwnerRestrictionsMap.put("AllowBluetoothConfigurations", UserManager.DISALLOW_CONFIG_BLUETOOTH);
        deviceOwnerRestrictionsMap.put("AllowLocationSharing", UserManager.DISALLOW_SHARE_LOCATION);
        deviceOwnerRestrictionsMap.put("AllowBeamOutDataFromAppViaNFC", UserManager.DISALLOW_OUTGOING_BEAM);
        deviceOwnerRestrictionsMap.put("AllowAppUnistallation", UserManager.DISALLOW_UNINSTALL_APPS);
        deviceOwnerRestrictionsMap.put("AllowAppInstallation", UserManager.DISALLOW_INSTALL_APPS);
        deviceOwnerRestrictionsMap.put("AllowSMS", UserManager.DISALLOW_SMS);
        deviceOwnerRestrictionsMap.put("AllowOutgoingCalls", UserManager.DISALLOW_OUTGOING_CALLS);
        deviceOwnerRestrictionsMap.put("AllowVPNChanges", UserManager.DISALLOW_CONFIG_VPN);
        deviceOwnerRestrictionsMap.put("AllowMobileNetworkSettingsConfiguration", UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
        deviceOwnerRestrictionsMap.put("AllowResettingAllNetworkSettings", UserManager.DISALLOW_NETWORK_RESET);
        deviceOwnerRestrictionsMap.put("AllowNonMarketAppInstallation", UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        // These use the same local keys as the profile-owner entries, so a lookup of these names
        // gives the same value in either owner mode.
        deviceOwnerRestrictionsMap.put("AllowScreenCapture", RestrictionKeys.DISABLE_SCREEN_CAPTURE_KEY);
        deviceOwnerRestrictionsMap.put("AllowCamera", RestrictionKeys.DISABLE_CAMERA_KEY);
        deviceOwnerRestrictionsMap.put("AllowStatusBar", RestrictionKeys.DISABLE_STATUS_BAR);
        deviceOwnerRestrictionsMap.put("AllowAllTethering", UserManager.DISALLOW_CONFIG_TETHERING);
        deviceOwnerRestrictionsMap.put("AllowDataUsageonRoaming", UserManager.DISALLOW_DATA_ROAMING);
        deviceOwnerRestrictionsMap.put("AllowWiFiChanges", UserManager.DISALLOW_CONFIG_WIFI);
        deviceOwnerRestrictionsMap.put("AllowUSBMassStorage", UserManager.DISALLOW_USB_FILE_TRANSFER);
        deviceOwnerRestrictionsMap.put("AllowWallpaperChange", UserManager.DISALLOW_SET_WALLPAPER);
        // Like EnforceAppVerification, this name states a requirement, and it maps to a local key
        // rather than a DISALLOW_ restriction.
        deviceOwnerRestrictionsMap.put("SetDeviceDateTimeToAutoUpdate", SET_AUTO_TIME_REQUIRED_KEY);
        deviceOwnerRestrictionsMap.put("AllowUSBDebugging", UserManager.DISALLOW_DEBUGGING_FEATURES);
    }
}
