package com.fennovo.android.agent.plistparser;

import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.madp.logging.AppLogger;

import plist.core.model.data.node.PlistDict;
import plist.core.model.data.node.PlistElement;
import plist.core.model.data.node.PlistNode;
import plist.core.model.data.node.PlistString;
import plist.core.model.data.node.PlistValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds model payloads from parsed plist dictionaries. parseRestrictions is static and never
 * reads or writes the instance lists below.
 */
public final class ProfilePayloadParser {

	ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
	ArrayList<WIFINetworkPayload> wifiNetworks = null;

	/**
	 * Maps each known key of a restrictions dictionary onto a new RestrictionsPayload. HashMap
	 * lookups are exact and case-sensitive, so a key is read only when the sender spells it
	 * exactly as written here.
	 */
	private static RestrictionsPayload parseRestrictions(HashMap<String, PlistElement> values) {
		AppLogger.debug("ProfilePayloadParser", "Reading restrictions payload...");
		// The text fields below are cast to PlistString. An entry of any other node type under
		// these keys throws ClassCastException, while an absent key passes null to the helper.
		RestrictionsPayload restrictionsPayload = new RestrictionsPayload();

		/** Parse Payload Values */
		restrictionsPayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadDescription")));
		restrictionsPayload.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadDisplayName")));
		restrictionsPayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadIdentifier")));
		restrictionsPayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadOrganization")));
		restrictionsPayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadType")));
		restrictionsPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) values.get("PayloadUUID")));

		// Parsed from the element's string form, so the value must be plain decimal text such as
		// "1", or NumberFormatException is thrown. When the key is absent the setter is not called
		// and the payload keeps its initial value.
		if(values.get("PayloadVersion")!=null){
			restrictionsPayload.setPayloadVersion(Integer.parseInt(values.get("PayloadVersion").toString()));
		} else {
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Restrictions");
		}

		// Each boolean flag must be a PlistValue or absent. An absent key reaches
		// toBooleanDefaultTrue as null, because HashMap.get returns null for a missing key.
		restrictionsPayload.setAllowCamera(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowCamera")));
		restrictionsPayload.setAllowMicrophone(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMicrophone")));
		restrictionsPayload.setAllowFactoryReset(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowFactoryReset")));
		restrictionsPayload.setAllowScreenCapture(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowScreenCapture")));
		restrictionsPayload.setAllowMockLocations(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMockLocations")));
		restrictionsPayload.setAllowClipboard(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowClipboard")));
		restrictionsPayload.setAllowUSBMediaPlayer(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUSBMediaPlayer")));
		restrictionsPayload.setAllowNFC(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowNFC")));
		restrictionsPayload.setAllowHomeKey(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowHomeKey")));
		restrictionsPayload.setAllowGoogleBackup(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowGoogleBackup")));
		restrictionsPayload.setAllowUSBDebugging(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUSBDebugging")));

		restrictionsPayload.setAllowKies(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowKies")));
		restrictionsPayload.setAllowUSBMassStorage(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUSBMassStorage")));
		restrictionsPayload.setAllowSDCardAccess(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSDCardAccess")));
		restrictionsPayload.setAllowBluetooth(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetooth")));

		restrictionsPayload.setEnterPasswordtoEnableBluetooth(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("EnterPasswordtoEnableBluetooth")));
		restrictionsPayload.setAllowOutgoingCallsViaBluetooth(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowOutgoingCallsViaBluetooth")));
		restrictionsPayload.setAllowBluetoothDiscoverableMode(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothDiscoverableMode")));
		restrictionsPayload.setEnterPasswordtoEnableDiscovery(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("EnterPasswordtoEnableDiscovery")));
		restrictionsPayload.setAllowBluetoothLimitedDiscoverableMode(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothLimitedDiscoverableMode")));
		restrictionsPayload.setAllowBluetoothPairing(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothPairing")));
		restrictionsPayload.setAllowBluetoothDataTransfer(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothDataTransfer")));
		restrictionsPayload.setAllowDesktopConnectivityViaBluetooth(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowDesktopConnectivityViaBluetooth")));
		restrictionsPayload.setAllowDataUsageonRoaming(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowDataUsageonRoaming")));
		restrictionsPayload.setAllowAutomaticSynconRoaming(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAutomaticSynconRoaming")));
		restrictionsPayload.setAllowPushMessagesonRoaming(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowPushMessagesonRoaming")));
		restrictionsPayload.setAllowAndroidMarket(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAndroidMarket")));
		restrictionsPayload.setAllowYouTube(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowYouTube")));
		restrictionsPayload.setAllowAndroidBrowser(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAndroidBrowser")));
		restrictionsPayload.setAllowAccesstoDeviceSettings(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAccesstoDeviceSettings")));
		restrictionsPayload.setAllowNonMarketAppInstallation(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowNonMarketAppInstallation")));
		restrictionsPayload.setAllowBackgroundData(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBackgroundData")));
		restrictionsPayload.setAllowVoiceDialer(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVoiceDialer")));

		// Same rule as PayloadVersion: the value must be decimal text or absent, and when absent
		// the field is left untouched.
		if(values.get("DataConnectionSelect")!=null){
			restrictionsPayload.setDataConnectionSelect(Integer.parseInt(values.get("DataConnectionSelect").toString()));
		} else {
			AppLogger.debug("ProfilePayloadParser","DataConnectSelect is null in Restrictions");
		}


		restrictionsPayload.setAllowWiFiProfiles(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWiFiProfiles")));
		restrictionsPayload.setAllowWiFiChanges(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWiFiChanges")));
		restrictionsPayload.setAllowWiFi(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWiFi")));
		restrictionsPayload.setAllowPromptforCredentials(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowPromptforCredentials")));

		// The flag and its numeric selection are separate keys. The flag is read as a boolean and
		// the selection below as an integer, and either can be present without the other.
		restrictionsPayload.setMinimumWiFiSecurityLevel(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("MinimumWiFiSecurityLevel")));

		if(values.get("MinimumWiFiSecurityLevelSelect")!=null)
			restrictionsPayload.setMinimumWiFiSecurityLevelSelect(Integer.parseInt(values.get("MinimumWiFiSecurityLevelSelect").toString()));
		else
		{
			AppLogger.debug("ProfilePayloadParser","Minimum wifi security level is null in Restrictions");
		}
		restrictionsPayload.setMinimumCertificateSecurityLevel(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("MinimumCertificateSecurityLevel")));

		if(values.get("MinimumCertificateSecurityLevelSelect")!=null)
			restrictionsPayload.setMinimumCertificateSecurityLevelSelect(Integer.parseInt(values.get("MinimumCertificateSecurityLevelSelect").toString()));
		else
		{
			AppLogger.debug("ProfilePayloadParser","Minimum Cert security level select is null in Restrictions");
		}

		restrictionsPayload.setAllowAllTethering(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAllTethering")));
		restrictionsPayload.setAllowWiFiTethering(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWiFiTethering")));
		restrictionsPayload.setAllowBluetoothTethering(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothTethering")));
		restrictionsPayload.setAllowUSBTethering(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUSBTethering")));
		restrictionsPayload.setAllowPowerOff(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowPowerOff")));
		// The key is "AllowStatusBar" with a capital B, while the setter spells it Statusbar. It
		// is the key string that has to match the sender.
		restrictionsPayload.setAllowStatusbar(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowStatusBar")));
		restrictionsPayload.setAllowWallpaperChange(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWallpaperChange")));
		restrictionsPayload.setAllowOTAUpgrade(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowOTAUpgrade")));
		restrictionsPayload.setAllowSDCardWrite(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSDCardWrite")));
		restrictionsPayload.setAllowGoogleCrashReport(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowGoogleCrashReport")));
		restrictionsPayload.setAllowVPN(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVPN")));
		// The key and setter names differ on the next lines (AllowRoamingVoiceCalls,
		// AllowSystemBar). Renaming the key to match the setter would stop the flag from being
		// found.
		restrictionsPayload.setAllowRoamingVoiceCall(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowRoamingVoiceCalls")));
		restrictionsPayload.setAllowSystemBarExpansion(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSystemBar")));
		restrictionsPayload.setAllowTaskManager(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowTaskManager")));
		restrictionsPayload.setAllowVolumeKey(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVolumeKey")));
		restrictionsPayload.setAllowBackKey(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBackKey")));
		restrictionsPayload.setAllowMenuKey(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMenuKey")));
		restrictionsPayload.setAllowSearchKey(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSearchKey")));
		restrictionsPayload.setAllowGPS(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowGPS")));
		restrictionsPayload.setAllowGPSAlways(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowGPSAlways")));
		restrictionsPayload.setAllowProxySetting(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowProxySetting")));
		restrictionsPayload.setAllowAudioRecord(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAudioRecord")));
		restrictionsPayload.setAllowVideoRecord(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVideoRecord")));
		// The key AllowEndingActivity feeds the killing-activity setter, so keep the key as the
		// sender sends it.
		restrictionsPayload.setAllowKillingActivity(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowEndingActivity")));
		restrictionsPayload.setAllowBackgroundProcessLimit(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBackgroundProcessLimit")));
		restrictionsPayload.setAllowUSBHostStorage(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUSBHostStorage")));
		restrictionsPayload.setAllowAndroidBeam(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAndroidBeam")));
		restrictionsPayload.setAllowSBeam(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSBeam")));
		restrictionsPayload.setAllowSVoice(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSVoice")));
		restrictionsPayload.setAllowClipboardShare(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowClipboardShare")));
		restrictionsPayload.setAllowStopSystemApp(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowStopSystemApp")));
		restrictionsPayload.setAllowUnsecureWiFi(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUnsecureWiFi")));
		restrictionsPayload.setAllowAutoConnectionToWiFi(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAutoConnectionToWiFi")));
		restrictionsPayload.setAllowSecureVpnConnectionOnly(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSecureVpnConnectionOnly")));


		// Blocked networks are flattened into one comma-terminated string. For example, two
		// entries "Guest" and "Lab" give "Guest,Lab,". An absent key, a null element array or an
		// empty array gives "", and setAddBlockedNetwork is called either way.
		String str ="";
		if(values.get("BlockWifiNetwork")!=null){

			/**
			 * get the blocked Wi-Fi networks array
			 */
			PlistNode wifiBlockArray = (PlistNode) values.get("BlockWifiNetwork");
			PlistElement[] wifiBlockElements = wifiBlockArray.getElements();
			if ((wifiBlockElements != null) && (wifiBlockElements.length > 0)) {
				int size = wifiBlockElements.length;
				int i = 0;
				while (i < size) {
					// Every element of the array must be a dictionary, or ClassCastException is
					// thrown.
					PlistDict wifiBlockDict = (PlistDict) wifiBlockElements[i];
					for (Map.Entry<String, PlistElement> item : wifiBlockDict.entrySet()) {
						// Inner keys match ignoring case, unlike the outer lookups, so
						// "wifinetwork" also counts. A dictionary that holds several case variants
						// contributes each of them.
						if(item.getKey().equalsIgnoreCase("WifiNetwork")){
							str += item.getValue()+",";
						}
					}
					++i;
				}
			}
		}
		// Always called, even with "", so the blocked list is replaced on every parse.
		restrictionsPayload.setAddBlockedNetwork(str);

		restrictionsPayload.setAllowWifiDirect(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWifiDirect")));
		restrictionsPayload.setAllowPopups(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowPopups")));
		restrictionsPayload.setAllowCookies(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowCookies")));
		restrictionsPayload.setAllowAutofill(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAutofill")));
		restrictionsPayload.setAllowJavaScript(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowJavaScript")));
		restrictionsPayload.setAllowForceFraudWarning(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowForceFraudWarning")));
		restrictionsPayload.setAllowGpsLocation(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowGPSLocation")));
		restrictionsPayload.setAllowWirelessLocation(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowWirelessLocation")));
		restrictionsPayload.setAllowPassiveLocation(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowPassiveLocation")));
		restrictionsPayload.setAllowEmergencyCallOnly(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowEmergencyCallOnly")));
		restrictionsPayload.setAllowSetMobileDataLimit(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMobileDataLimit")));
		restrictionsPayload.setAllowSmsWithStorage(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSmsWithStorage")));
		restrictionsPayload.setAllowMmsWithStorage(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMmsWithStorage")));

		// An absent value is stored as null rather than a default. A present value is stored as
		// its string form and is not parsed.
		if(values.get("LimitOfDataCalls")==null)
			restrictionsPayload.setMaxPhoneDataUsage(null);
		else
			restrictionsPayload.setMaxPhoneDataUsage(values.get("LimitOfDataCalls").toString());

		// Only the exact text "true" enables the font, so "True" or "1" clear it to "". When it is
		// enabled, Font must be present, because toString on a null entry throws
		// NullPointerException.
		if(values.get("FontCheck")==null){
			restrictionsPayload.setFontName("");
		} else {
			if(values.get("FontCheck").toString().equals("true")){
				restrictionsPayload.setFontName(values.get("Font").toString());
			}
			else{
				restrictionsPayload.setFontName("");
			}
		}

		// The size is 1 whenever the check is absent or is not exactly "true". When enabled,
		// FontSize must be present and parse as a float, such as "1.15". Otherwise
		// NullPointerException or NumberFormatException is thrown.
		if(values.get("FontSizeCheck")==null){
			restrictionsPayload.setFontSize(1);
		} else {
			if(values.get("FontSizeCheck").toString().equals("true")){
				restrictionsPayload.setFontSize(Float.parseFloat(values.get("FontSize").toString()));
			}
			else{
				restrictionsPayload.setFontSize(1);
			}
		}
		restrictionsPayload.setAllowNavigationBar(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowNavigationBar")));
		restrictionsPayload.setAllowThirdPartyBrowser(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowThirdPartyBrowsers")));
		restrictionsPayload.setCrossProfileCopyPasteAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowCrossProfileCopyPaste")));
		// The key is read with exactly this spelling. Changing it on one side only stops the flag
		// from being found; the same applies to AllowAppUnistallation below.
		restrictionsPayload.setCrossProfileContactSearchAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowCrossProfileContactSerach")));
		restrictionsPayload.setCrossProfileCallerIDAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowCrossProfileCallerID")));
		restrictionsPayload.setLocationSharingAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowLocationSharing")));
		restrictionsPayload.setBeamOutDataAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBeamOutDataFromAppViaNFC")));

		restrictionsPayload.setAllowedAppControl(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAppControl")));
		restrictionsPayload.setEnforceAppVerification(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("EnforceAppVerification")));

		// The entry must be a PlistValue or absent. The default for an absent key comes from
		// toInt.
		restrictionsPayload.setDefaultAppPermissions(PListParserHelper.toInt((PlistValue) values.get("DefaultAppPermissions")));

		restrictionsPayload.setSAFEBootAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSafeModeBoot")));
		restrictionsPayload.setUnmuteMicrophoneAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowUnmuteMicrophone")));
		restrictionsPayload.setAddUserAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAddingUser")));
		restrictionsPayload.setModificationOfAccountAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowModificationOfAccount")));
		restrictionsPayload.setRemoveUserAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowRemovingUser")));
		restrictionsPayload.setSystemUpdatePolicy(PListParserHelper.toInt((PlistValue) values.get("SystemUpdate")));

		// Policy 2 uses a maintenance window with start and end times
		if(restrictionsPayload.getSystemUpdatePolicy() == 2){
			// Start and end are read only for policy 2. For any other policy these setters are not
			// called, so the payload keeps its initial start and end values.
			int updateStartTime = PListParserHelper.toInt((PlistValue) values.get("SystemUpdateStartTime"));
			int updateEndTime = PListParserHelper.toInt((PlistValue) values.get("SystemUpdateEndTime"));

			restrictionsPayload.setSystemUpdateStartTime(updateStartTime);
			restrictionsPayload.setSystemUpdateEndTime(updateEndTime);
		}
		restrictionsPayload.setVolumeControlAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVolumeControl")));
		restrictionsPayload.setRemovalOfManagedProfileAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowRemovalOfManagedProfile")));
		restrictionsPayload.setBluetoothConfigurationAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowBluetoothConfigurations")));
		restrictionsPayload.setAppUninstallationAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAppUnistallation")));
		restrictionsPayload.setAppInstallationAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowAppInstallation")));
		restrictionsPayload.setSmsAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowSMS")));
		restrictionsPayload.setOutGoingCallsAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowOutgoingCalls")));
		restrictionsPayload.setVpnChangesAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowVPNChanges")));
		restrictionsPayload.setNetworkSettingsConfAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowMobileNetworkSettingsConfiguration")));
		restrictionsPayload.setResettingAllNetworkSettingsAllowed(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("AllowResettingAllNetworkSettings")));
		// The key names an auto-update setting while the setter names manual date and time. The
		// helper's result is passed through with no inversion here.
		restrictionsPayload.setAllowManualDateTime(PListParserHelper.toBooleanDefaultTrue((PlistValue) values.get("SetDeviceDateTimeToAutoUpdate")));
		// Set only when present, and stored as the element's string form. When the key is absent
		// the payload keeps its initial value.
		if(values.get("GeoFenceUUID") != null){
			restrictionsPayload.setGeofenceUUID(values.get("GeoFenceUUID").toString());
		}

		return restrictionsPayload;
	}


}
