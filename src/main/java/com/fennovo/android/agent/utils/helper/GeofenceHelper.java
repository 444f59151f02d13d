package com.fennovo.android.agent.utils.helper;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.AppEnableDisableHandler;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps restricted app lists in step when the device moves between Wi-Fi geofences. It does this
 * by broadcasting to the app blocker and by sending enable requests to SAFE.
 */
public final class GeofenceHelper {

    private static final String TAG = "GeofenceHelper";

    private DatabaseManager database;
    private Context context;

    public GeofenceHelper(Context context) {
        this.context = context;
        database = DatabaseManager.getInstance(this.context);
    }

    /**
     * Send intent to Appblocker to refresh the restricted apps list and enable the removed restricted apps from Safe(supported devices)
     * 
     * @param profileId
     *            - Id of the profile
     * @param currentFenceId
     *            - Id of the currently connected fence
     * @param exitedFenceId
     *            - uuid of the previously connected fence, this will be exited or the fence might have replaced by new fence
     * 
     * */
    public void refreshRestrictedApps(String currentFenceId, String exitedFenceId, int profileId) {
        // Apps restricted by the fence being left are enabled first, before the new fence is
        // announced.
        if (null != exitedFenceId) {
            List<RestrictedAppsPayload> untrackedWifis = database.getRestrictedAppsByUuid(
                    exitedFenceId, profileId);
            if (untrackedWifis != null && untrackedWifis.size() > 0) {
                AppLogger.debug(TAG,
                        "Restriction Payload found for exisitng fence, enabling restricted apps");

                List<RestrictedAppsPayload> appsToEnable = database
                        .getRestrictedAppsByUuid(
                                exitedFenceId, profileId);
                AppLogger.debug(TAG, "Restricted appsList size: " + appsToEnable.size());
                // if the AppList for current Fence/Profile exists
                broadcastEnableApps(appsToEnable);
            }
        }
        // fetch the apps in case of connectivity establishment.
        // If not available currently, it has to be just empty (remove any restricted apps, which is already added)
        // also, forward that empty appsList to appBlocker to clear the restricted apps list there also.
        List<RestrictedAppsPayload> appsToDisable = null;
        if (currentFenceId != null) {
            appsToDisable = database.getRestrictedAppsByUuid(currentFenceId, profileId);
        }
        // A missing current fence and an empty or null app list for it both lead to the reset
        // broadcast below.
        if (appsToDisable != null && appsToDisable.size() > 0) {
            AppLogger.debug(TAG,
                    "Sending broadcast for Restricted apps for GeofenceUUID: "
                            + appsToDisable.get(0).getGeofenceUUID() + " ProfileId: " + profileId);
            // The UUID sent is the one on the first payload row, not currentFenceId itself.
            broadcastFenceChange(appsToDisable.get(0).getGeofenceUUID(), profileId);
        } else {
            AppLogger.debug(TAG,
                    "There is no restricted apps associated with this Wifi geofence for connected ssid and mac, so reset the restricted appss");
            // Set GeofenceId as Empty in case there is not restricted apps associated with this wifi
            broadcastFenceChange("", 0);
        }

    }

    /**
     * Enables every listed app except blacklisted packages, so leaving a fence never re-enables an
     * app the compliance list blocks.
     */
    private void broadcastEnableApps(List<RestrictedAppsPayload> appList) {
        if (appList != null && appList.size() > 0) {
            List<String> blacklistedApps = getBlacklistedApps();
            ArrayList<String> appsToEnable = new ArrayList<String>();
            for (RestrictedAppsPayload item : appList) {
                // With an empty blacklist every identifier is kept; this check only skips the
                // contains lookup.
                if (blacklistedApps.size() > 0) {
                    if (!blacklistedApps.contains(item.getAppIdentifier())) {
                        appsToEnable.add(item.getAppIdentifier());
                    }
                } else {
                    appsToEnable.add(item.getAppIdentifier());
                }
            }
            // Send message to SAFE to enable apps app
            AppLogger.info(TAG, "Broadcasting to enable Restricted Apps to SAFE ["
                    + appsToEnable.toString() + "]");
            AppEnableDisableHandler enableDisableHandler = new AppEnableDisableHandler(context);
            enableDisableHandler.sendEnableDisableMessage(
                    "app_enable_disable",
                    appsToEnable, "enable_app");
        } else {
            AppLogger.debug(TAG,
                    "No Restricted apps available to remove");
        }

    }

    /**
     * @param nonRestrictedFenceUUID
     *            - uuid of the fence sent to AppBlocker; empty to reset the restricted apps
     * @param profileId
     *            - Id of the profile
     */
    public void broadcastFenceChange(String nonRestrictedFenceUUID, int profileId) {
        AppLogger.debug(TAG, "Sending Fenceid and profile id to AppBlocker");
        Intent intent = new Intent("com.fennovo.agent.restrictedapps.REFRESH_RESTRICTED_APPS");
        intent.putExtra("GeoFenceUUID", nonRestrictedFenceUUID);
        intent.putExtra("profile_id", profileId);
        context.sendBroadcast(intent);
        // Only the empty-UUID reset goes on to enable apps. A null or non-empty UUID is broadcast
        // and nothing more.
        if (nonRestrictedFenceUUID != null && nonRestrictedFenceUUID.isEmpty()) {
            // if device is not supported for enabling/disabling apps, no need to proceed with
            // enable/disable apps
            if (!new DeviceInfo(context).isSafeSupported() && !new DeviceInfo(context).isHtcMdmSupported()) {
                AppLogger.debug(TAG,
                        "Device is not SAFE/HTC MDM supported, no need to enable the restricted apps");
            } else {
                // Reached only on devices with SAFE or HTC MDM support; other devices get just the
                // broadcast.
                enableRestrictedAppsForFence();
            }
        }
    }

    /**
     * Enable the restricted apps of the first active profile that are not blacklisted
     */
    private void enableRestrictedAppsForFence() {
        // Only the first active profile returned by the database is considered. Restricted apps of
        // any other active profile stay untouched.
        AppLogger.debug(TAG, "Enabling restricted apps");
        List<String> blacklistedApps = getBlacklistedApps();
        List<ProfilePayloadHeader> activeprofiles = database.getActiveProfiles();
        if (activeprofiles != null && activeprofiles.size() > 0) {
            List<RestrictedAppsPayload> appList = database
                    .getRestrictedAppsForProfile(activeprofiles.get(0));
            if (appList != null && appList.size() > 0) {
                ArrayList<String> appsToEnable = new ArrayList<String>();
                for (RestrictedAppsPayload restrictedApp : appList) {
                    if (blacklistedApps.size() > 0) {
                        if (!blacklistedApps.contains(restrictedApp.getAppIdentifier())) {
                            appsToEnable.add(restrictedApp.getAppIdentifier());
                        }
                    } else {
                        appsToEnable.add(restrictedApp.getAppIdentifier());
                    }
                }
                // No enable message is sent when every restricted app is blacklisted.
                if (appsToEnable.size() > 0) {
                    AppLogger.info(TAG,
                            "Broadcasting to enable Restricted Apps to SAFE ["
                                    + appsToEnable.toString() + "]");
                    // Send message to SAFE to enable app
                    AppEnableDisableHandler enableDisableHandler = new AppEnableDisableHandler(
                            context);
                    enableDisableHandler.sendEnableDisableMessage(
                            "app_enable_disable",
                            appsToEnable, "enable_app");
                } else {
                    AppLogger.debug(TAG, "No Restricted package found to enable");
                }
            }
        }
    }

    /**
     * Get available blacklisted apps on device
     * */
    private List<String> getBlacklistedApps() {
        // Returns the package names from the compliance Blacklisted list. It never returns null;
        // the result is empty when no such list exists.
        List<String> blackListedApps = new ArrayList<String>();
        ComplianceParser complianceParser = new ComplianceParser(new AgentPreferences(context)
                .getAppComplianceXml());
        HashMap<String, ArrayList<InstalledAppCache.AppEntry>> blacklistMap = complianceParser
                .getComplianceLists();
        if (blacklistMap.size() > 0) {
            if (blacklistMap.get("Blacklisted") != null) {
                List<InstalledAppCache.AppEntry> blackListApps = blacklistMap
                        .get("Blacklisted");
                List<InstalledAppCache.AppEntry> userApps = Collections.unmodifiableList(InstalledAppCache
                        .getInstance().userApps);
                // Get installed packages
                List<String> installedAppsPackageNames = new ArrayList<String>();
                installedAppsPackageNames.clear();
                for (InstalledAppCache.AppEntry appEntry : userApps) {
                    installedAppsPackageNames.add(appEntry.packageName);
                }
                for (InstalledAppCache.AppEntry blackListApp : blackListApps) {
                    AppLogger.debug(TAG, "Blacklisted App: " + blackListApp.appName + " , "
                            + blackListApp.packageName);
                    blackListedApps.add(blackListApp.packageName);
                }
            } else {
                AppLogger.info(TAG, "No blacklisted apps found");
            }
        }
        return blackListedApps;
    }
}
