package com.fennovo.android.agent.plistparser;

import com.google.gson.Gson;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import plist.lib.core.model.nodes.PlistDict;
import plist.lib.core.model.nodes.PlistElement;
import plist.lib.core.model.nodes.PlistNode;
import plist.lib.core.model.nodes.PlistString;
import plist.lib.core.model.nodes.PlistPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

public final class ProfilePayloadParser {

    ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
    ArrayList<VPNNetworkPayload> pendingVpnNetworkPayloads = null;

    /**
     * Builds a KioskPayload from one kiosk payload dictionary. AllowedApps is turned into JSON
     * string arrays for all listed apps and for those shown in kiosk mode. When AllowedApps is
     * missing or empty, every app field is set to an empty string, not to "[]".
     */
    private static KioskPayload readKioskPayload(HashMap<String, PlistElement> payloadContentDict) {
        AppLogger.debug("ProfilePayloadParser", "Reading Kiosk payload...");

        KioskPayload kioskPayload = new KioskPayload();
        kioskPayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadDescription")));
        kioskPayload.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadDisplayName")));
        kioskPayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadIdentifier")));
        kioskPayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadOrganization")));
        kioskPayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadType")));
        kioskPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("PayloadUUID")));

        // The value is read through toString(), so a PayloadVersion that is not numeric text
        // throws NumberFormatException out of this method. When the key is missing, the version is
        // left unset.
        if (payloadContentDict.get("PayloadVersion") != null){
            kioskPayload.setPayloadVersion(Integer.parseInt(payloadContentDict.get("PayloadVersion").toString()));
        }else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in Kiosk");
        }
        kioskPayload.setWallpaper(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("Wallpaper")).toString());
        kioskPayload.setWallpaperUrl(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("Wallpaper")).toString());

        if (payloadContentDict.get("ScreenCount") != null){
            kioskPayload.setScreenCount(Integer.parseInt(payloadContentDict.get("ScreenCount").toString()));
        }else {
            AppLogger.debug("ProfilePayloadParser", "Screen Count is null in Kiosk payload");
        }

        kioskPayload.setSingleAppMode(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("SingleAppMode")));

        // A missing ShowAgentLauncherIcon means the agent icon is shown. The AllowedApps entry for
        // the agent itself can still override this below.
        if(payloadContentDict.get("ShowAgentLauncherIcon")!= null){
            kioskPayload.setAllowAgentIconOnHomeScreen(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("ShowAgentLauncherIcon")));
        }else {
            kioskPayload.setAllowAgentIconOnHomeScreen(true);
        }

        kioskPayload.setAllowMultiWindowMode(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowMultiWindowMode")));
        kioskPayload.setAllowTaskManager(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowTaskManager")));
        // Single app mode always turns the navigation bar on, whatever AllowNavigationBar says.
        if(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("SingleAppMode"))){
            kioskPayload.setAllowNavigationBar(true);
        }else {
            kioskPayload.setAllowNavigationBar(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowNavigationBar")));
        }
        kioskPayload.setAllowStatusBar(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowStatusBar")));
        kioskPayload.setAllowStatusBarExpansion(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowStatusBarExpansion")));
        kioskPayload.setAllowSystemBar(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowSystemBar")));
        kioskPayload.setBlockPowerKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockPowerKey")));
        kioskPayload.setBlockVolumeUpKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockVolumeUpKey")));
        kioskPayload.setBlockVolumeDownKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockVolumeDownKey")));
        kioskPayload.setBlockHomeKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockHomeKey")));
        kioskPayload.setBlockBackKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockBackKey")));
        kioskPayload.setBlockZoomIn(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockZoomIn")));
        kioskPayload.setBlockZoomOut(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockZoomOut")));
        kioskPayload.setBlockVoiceAssist(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockVoiceAssist")));
        kioskPayload.setBlockCameraKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockCameraKey")));
        kioskPayload.setBlockMenuKey(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("BlockMenuKey")));

        // Only a present flag is read. A missing one is stored as false.
        if(payloadContentDict.get("BlockPeekingNotifications") != null) {
            kioskPayload.setBlockPeekingNotifications(PListParserHelper.toBooleanDefaultFalse((PlistPrimitive) payloadContentDict.get("BlockPeekingNotifications")));
        }
        else {
            AppLogger.debug("ProfilePayloadParser", "No flag found for Peeking notifications, setting default vale as false");
            kioskPayload.setBlockPeekingNotifications(false);
        }

        if (payloadContentDict.get("LauncherUrl") != null){
            kioskPayload.setSecureLauncherUrl(payloadContentDict.get("LauncherUrl").toString());
        }else {
            AppLogger.debug("ProfilePayloadParser", "Secure Launcher URL is null in Kiosk");
        }

        if (payloadContentDict.get("GeoFenceUUID") != null){
            kioskPayload.setGeofenceUUID(payloadContentDict.get("GeoFenceUUID").toString());
        }else {
            AppLogger.debug("ProfilePayloadParser", "Geofence UUID is null in Kiosk");
        }

        kioskPayload.setAppNameFontColor(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("AppNameFontColor")));

        String tempAppName = null;
        String tempAppIdentifier = null;
        String tempAppCategory = null;
        String tempKioskModeAppName = null;
        String tempKioskModeAppIdentifier = null;
        String tempKioskModeAppCategory = null;
        String tempOriginalKioskModeAppName = null;
        if (payloadContentDict.get("AllowedApps") != null){
            HashMap<String, String> appNamesMap = new HashMap<>();
            HashMap<String, String> modifiedAppNamesMap = new HashMap<>();
            HashMap<String, String> showIconsMap = new HashMap<>();
            HashMap<String, String> categoryMap = new HashMap<>();
            PlistElement[] appsArray = ((PlistNode) payloadContentDict.get("AllowedApps")).getItems();
            if(appsArray != null && appsArray.length > 0){
                for (int i = 0; i < appsArray.length; i++) {
                    PlistDict plistDict = (PlistDict) appsArray[i];

                    PlistString appNameNode = (PlistString) plistDict.get("AppName");
                    if (CommonUtils.isKioskVersionSupported() && PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("SingleAppMode")))
                    {
                        kioskPayload.setAllowNavigationBar(true);
                    }
                    // In single app mode with a supported kiosk version, a Settings entry is
                    // skipped entirely, so it lands in none of the maps.
                    if (CommonUtils.isKioskVersionSupported() && PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("SingleAppMode")) && "Settings".equalsIgnoreCase(appNameNode.getValue())){
                        AppLogger.debug("ProfilePayloadParser", "Kiosk version is greater than or equal to 2.0 and its single app mode, so ignoring settings");
                    }else {

                        String appName= "";
                        if (StringUtils.isNotEmpty(appNameNode.getValue())) {
                            appName = appNameNode.getValue();
                        }

                        PlistString appIdentifierNode = (PlistString) plistDict.get("AppIdentifier");
                        String appIdentifier = "";
                        if (StringUtils.isNotEmpty(appIdentifierNode.getValue())) {
                            appIdentifier = appIdentifierNode.getValue();
                        }

                        // The entry for this agent, matched by package name, or by app name when
                        // no identifier is given, only controls the agent icon flag. Name and
                        // identifier are cleared so none of the branches below adds the agent to
                        // the app lists.
                        if (MainApplication.getInstance().getPackageName().equalsIgnoreCase(appIdentifier) || (StringUtils.isEmpty(appIdentifier) && MainApplication.getInstance().getAppName().equalsIgnoreCase(appName))){
                            boolean showAgentIcon;
                            if (plistDict.get("ShowLauncherIcon") != null){
                                showAgentIcon = PListParserHelper.isTrue((PlistPrimitive) plistDict.get("ShowLauncherIcon"));
                            }else {
                                showAgentIcon =true;
                            }
                            kioskPayload.setAllowAgentIconOnHomeScreen(showAgentIcon);
                            appName = "";
                            appIdentifier = "";
                        }

                        PlistString appCategoryNode = (PlistString) plistDict.get("AppCategory");
                        // Entries without a category fall back to Business.
                        String appCategory = "Business";
                        if (StringUtils.isNotEmpty(appCategoryNode.getValue())){appCategory = appCategoryNode.getValue();}

                        PlistString modifiedAppNameNode = (PlistString) plistDict.get("ModifyAppName");
                        String modifiedAppName = "";
                        if (modifiedAppNameNode != null && StringUtils.isNotEmpty(modifiedAppNameNode.getValue())) {
                            modifiedAppName = modifiedAppNameNode.getValue();
                        }

                        // A missing ShowLauncherIcon means the app is shown in kiosk mode.
                        boolean showAgentIcon= true;
                        if (plistDict.get("ShowLauncherIcon") != null){
                            showAgentIcon = PListParserHelper.isTrue((PlistPrimitive) plistDict.get("ShowLauncherIcon"));
                        }
                        // Identifier and name given: stored as is. Name only: resolved through
                        // installed labels. Identifier only: the name is read from the installed
                        // app. Each map is keyed by package name, so a later entry with the same
                        // key replaces an earlier one.
                        if(StringUtils.isNotEmpty(appName) && StringUtils.isNotEmpty(appIdentifier)) {
                            appNamesMap.put(appIdentifier, appName);
                            categoryMap.put(appIdentifier, appCategory);
                            // An empty ModifyAppName is stored as null, so the kiosk list falls
                            // back to the original name.
                            modifiedAppNamesMap.put(appIdentifier, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                            showIconsMap.put(appIdentifier, showAgentIcon? "true" : "false");
                        } else if(StringUtils.isNotEmpty(appName)){
                            // One label can match several installed packages. Each of them gets
                            // the same name, category, renamed label and icon flag.
                            ArrayList<String> packageNames = CommonUtils.findPackagesByLabel(appName);
                            if (packageNames.size()>0){
                                for (String packageName : packageNames) {
                                    appNamesMap.put(packageName, appName);
                                    categoryMap.put(packageName, appCategory);
                                    modifiedAppNamesMap.put(packageName, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                                    showIconsMap.put(packageName, showAgentIcon? "true" : "false");
                                }
                            }else {
                                // Earlier placeholder entries with this same name are dropped, so
                                // an app listed twice but not installed ends up under a single
                                // placeholder. Entries keyed by real package names are kept.
                                if(appNamesMap.containsValue(appName)) {
                                    AppLogger.info("ProfilePayloadParser", "Application found in the map: " + appName);
                                    // Entries are removed through the iterator because removing
                                    // them from the map during the loop would throw
                                    // ConcurrentModificationException.
                                    Iterator<Map.Entry<String, String>> iterator = appNamesMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, String> entry = iterator.next();
                                        if (StringUtils.equals(entry.getValue(), appName) && entry.getKey().startsWith("com.fennovo.android.notfound")) {
                                            AppLogger.info("ProfilePayloadParser", "Duplicate application name found: " + appName);
                                            iterator.remove();
                                        }else {
                                            AppLogger.info("ProfilePayloadParser", "Duplicate application name not found: " + entry.getKey() + " - " +entry.getValue());
                                        }
                                    }
                                }else {
                                    AppLogger.info("ProfilePayloadParser", "Application not found in the map: " + appName);
                                }
                                // No installed package matches this label, so keep it under a placeholder identifier
                                String packageName = "com.fennovo.android.notfound"+i;
                                appNamesMap.put(packageName, appName);
                                categoryMap.put(packageName, appCategory);
                                modifiedAppNamesMap.put(packageName, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                                showIconsMap.put(packageName, showAgentIcon? "true" : "false");
                            }

                        } else if (StringUtils.isNotEmpty(appIdentifier)) {
                            // With no name given, the label of the installed package is used as
                            // the display name.
                            appNamesMap.put(appIdentifier, CommonUtils.getAppLabel(appIdentifier));
                            categoryMap.put(appIdentifier, appCategory);
                            modifiedAppNamesMap.put(appIdentifier, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                            showIconsMap.put(appIdentifier, showAgentIcon? "true" : "false");
                        }
                    }
                }

                // Names and identifiers come from the same pass over appNamesMap, so index n in
                // both lists refers to the same app.
                ArrayList<String> appNamesList = new ArrayList<>();
                ArrayList<String> appIdentifiersList = new ArrayList<>();
                for (Map.Entry<String, String> entry : appNamesMap.entrySet()) {
                    appNamesList.add(entry.getValue());
                    appIdentifiersList.add(entry.getKey());
                }

                ArrayList<String> categoryList = new ArrayList<>();
                for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
                    categoryList.add(entry.getValue());
                }

                Gson gson = new Gson();
                tempAppName = gson.toJson(appNamesList);
                tempAppIdentifier = gson.toJson(appIdentifiersList);
                tempAppCategory = gson.toJson(categoryList);

                ArrayList<String> appNamesForKiosk = new ArrayList<>();
                ArrayList<String> originalAppNamesForKiosk = new ArrayList<>();
                ArrayList<String> appIdentifiersForKiosk = new ArrayList<>();
                ArrayList<String> appCategoryForKiosk = new ArrayList<>();

                // Each identifier matches at most one key in showIconsMap. An app is copied into
                // the kiosk lists only when its icon flag is "true". Walking appIdentifiersList
                // keeps the kiosk lists in the same order as the full lists.
                for (String identifier : appIdentifiersList) {
                    for (Map.Entry<String, String> entry : showIconsMap.entrySet()) {
                        if (StringUtils.equals(identifier, entry.getKey()) && StringUtils.equals(entry.getValue(), "true")) {
                            originalAppNamesForKiosk.add(appNamesMap.get(identifier));
                            // The kiosk name prefers the ModifyAppName value. The original name is
                            // kept next to it in originalAppNamesForKiosk. Example: AppName "Mail"
                            // with ModifyAppName "Work Mail" gives "Work Mail" here and "Mail" in
                            // the original list.
                            appNamesForKiosk.add(modifiedAppNamesMap.get(identifier) == null ? appNamesMap.get(identifier) : modifiedAppNamesMap.get(identifier));
                            appIdentifiersForKiosk.add(identifier);
                            appCategoryForKiosk.add(categoryMap.get(identifier));
                        }
                    }
                }
                tempKioskModeAppName = gson.toJson(appNamesForKiosk);
                tempKioskModeAppIdentifier = gson.toJson(appIdentifiersForKiosk);
                tempKioskModeAppCategory = gson.toJson(appCategoryForKiosk);
                tempOriginalKioskModeAppName = gson.toJson(originalAppNamesForKiosk);

            }else {
                AppLogger.debug("ProfilePayloadParser", "Allowed Apps array is null or empty in Kiosk");
                // Empty strings here, rather than JSON arrays, mark a payload that allows no apps.
                tempKioskModeAppName = "";
                tempKioskModeAppIdentifier = "";
                tempKioskModeAppCategory = "";
                tempOriginalKioskModeAppName = "";
                tempAppName = "";
                tempAppIdentifier = "";
                tempAppCategory = "";
            }

        }else {
            AppLogger.debug("ProfilePayloadParser", "Allowed Apps is null in Kiosk");
            tempKioskModeAppName = "";
            tempKioskModeAppIdentifier = "";
            tempKioskModeAppCategory = "";
            tempOriginalKioskModeAppName = "";
            tempAppName = "";
            tempAppIdentifier = "";
            tempAppCategory = "";
        }
        if (tempAppName != null) {
            kioskPayload.setAppName(tempAppName);
            kioskPayload.setAppIdentifier(tempAppIdentifier);
            kioskPayload.setAppCategory(tempAppCategory);
            kioskPayload.setAppNameForKiosk(tempKioskModeAppName);
            kioskPayload.setAppIdentifierForKiosk(tempKioskModeAppIdentifier);
            kioskPayload.setAppCategoryForKiosk(tempKioskModeAppCategory);
            kioskPayload.setOriginalAppNameForKiosk(tempOriginalKioskModeAppName);
        }
        kioskPayload.setLandscapeWallpaper(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("LandscapeWallpaper")));
        kioskPayload.setLandscapeWallpaperUrl(PListParserHelper.toStringOrEmpty((PlistString) payloadContentDict.get("LandscapeWallpaperUrl")));
        // Unlike PayloadVersion and ScreenCount, AppIconSize goes through the helper and is set
        // even when the key is missing.
        kioskPayload.setAppIconSize(PListParserHelper.toInt((PlistPrimitive) payloadContentDict.get("AppIconSize")));
        kioskPayload.setAllowWiFiSettings(PListParserHelper.isTrue((PlistPrimitive) payloadContentDict.get("AllowWiFiSettings")));
        return kioskPayload;
    }
}
