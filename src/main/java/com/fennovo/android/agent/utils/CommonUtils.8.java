package com.fennovo.android.agent.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.SimDataHandler;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.model.WifiInformation;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.PasscodeIntentService;
import com.fennovo.android.madp.logging.AppLogger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteConstraintException;

import org.apache.commons.lang3.StringUtils;

public final class CommonUtils {

	private static final String TAG = "Common";

	/***
	 * Collects information about the connected Wi-Fi network and stores it in the database.
	 * */

	public static void collectWifiInfo() {

		ConnectivityManager connManager = (ConnectivityManager) MainApplication.getInstance2().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) MainApplication.getInstance2().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		WifiInformation wifiNetworkInfo = new WifiInformation();


		// Determine WiFi information and update result information accordingly
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only exam WiFi information when WiFi is connected
		if (info.getState() == NetworkInfo.State.CONNECTED) {

			WifiInfo wifiInfo = wifi.getConnectionInfo();
			// Returns without touching the database when no connection info or SSID is available.
			if(wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())){
				return;
			}

				// Android reports the SSID wrapped in double quotes, or as the "<unknown ssid>"
				// placeholder. Removing quotes and angle brackets stores the plain name. The
				// placeholder becomes "unknown ssid", not empty.
				wifiNetworkInfo.setWifiSsidName(wifiInfo.getSSID().replace("\"", "").replace("<","").replace(">",""));
				wifiNetworkInfo.setWifiBssid(wifiInfo.getBSSID());
				wifiNetworkInfo.setWifiDhcpServerAddress(intToInetAddress(wifi.getDhcpInfo().serverAddress).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpDns1(intToInetAddress(wifi.getDhcpInfo().dns1).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpDns2(intToInetAddress(wifi.getDhcpInfo().dns2).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpGateway(intToInetAddress(wifi.getDhcpInfo().gateway).toString().replace("/", ""));
				wifiNetworkInfo.setWifiDhcpNetmask(intToInetAddress(wifi.getDhcpInfo().netmask).toString().replace("/", ""));

				wifiNetworkInfo.setWifiDhcpLeaseDuration(Integer.toString(wifi.getDhcpInfo().leaseDuration));

				wifiNetworkInfo.setWifiConnected(true);
				wifiNetworkInfo.setWifiIpAdress(intToInetAddress(wifiInfo.getIpAddress()).toString().replace("/", ""));
				// This records the time of collection, not when the device joined the network.
				wifiNetworkInfo.setWifiConnectionTime(Calendar.getInstance().getTimeInMillis());

				WifiConfiguration wifiConfig = null;
				List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();
				for (WifiConfiguration configuredWifi : configuredNetworks) {
					// Only the configuration marked CURRENT is used. With no match, the key
					// management, protocol, auth and proxy fields stay unset.
					if (configuredWifi.status == WifiConfiguration.Status.CURRENT) {
						wifiConfig = configuredWifi;
						break;
					}
				}

				if (null != wifiConfig) {

					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < wifiConfig.allowedKeyManagement.size(); i++) {
						if (wifiConfig.allowedKeyManagement.get(i)) {

							sb.append(" ");

							// The BitSet can be longer than the platform's name table. A set bit
							// past the table still adds its leading space but no name. Every set
							// bit adds a space before its name, so the result is empty when no bit
							// is set and otherwise starts with a space, e.g. " WPA_PSK".
							if (i < WifiConfiguration.KeyMgmt.strings.length) {
								sb.append(WifiConfiguration.KeyMgmt.strings[i] == null ? "" : WifiConfiguration.KeyMgmt.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiKeyMgmt(sb.toString());

					sb.setLength(0);

					for (int i = 0; i < wifiConfig.allowedProtocols.size(); i++) {
						if (wifiConfig.allowedProtocols.get(i)) {

							sb.append(" ");

							if (i < WifiConfiguration.Protocol.strings.length) {
								sb.append(WifiConfiguration.Protocol.strings[i] == null ? "" : WifiConfiguration.Protocol.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiProtocol(sb.toString());

					sb.setLength(0);

					for (int i = 0; i < wifiConfig.allowedAuthAlgorithms.size(); i++) {
						if (wifiConfig.allowedAuthAlgorithms.get(i)) {

							sb.append(" ");

							if (i < WifiConfiguration.AuthAlgorithm.strings.length) {
								sb.append(WifiConfiguration.AuthAlgorithm.strings[i] == null ? "" : WifiConfiguration.AuthAlgorithm.strings[i].trim());
							}
						}
					}

					wifiNetworkInfo.setWifiAuth(sb.toString());
					sb.setLength(0);

					// WifiConfiguration.getHttpProxy exists only from API 26. Older releases fall
					// back to the JVM-wide http.proxyHost/http.proxyPort properties, which are not
					// tied to this network. Unset properties are stored as empty strings. From API
					// 26, a network without a proxy leaves both proxy fields unset.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						if (wifiConfig.getHttpProxy() != null) {
							sb.append(wifiConfig.getHttpProxy().getHost());
							wifiNetworkInfo.setWifiProxyIpAddress(wifiConfig.getHttpProxy().getHost());
							sb.setLength(0);

							sb.append(wifiConfig.getHttpProxy().getPort());
							wifiNetworkInfo.setWifiProxyPort(Integer.toString(wifiConfig.getHttpProxy().getPort()));
							sb.setLength(0);
						}
					} else {
						String proxyHost = System.getProperty("http.proxyHost") == null ? "" : System.getProperty("http.proxyHost");
						String proxyPort = System.getProperty("http.proxyPort") == null ? "" : System.getProperty("http.proxyPort");

						sb.append(proxyHost);
						wifiNetworkInfo.setWifiProxyIpAddress(proxyHost);
						sb.setLength(0);

						sb.append(proxyPort);
						wifiNetworkInfo.setWifiProxyPort(proxyPort);
						sb.setLength(0);
					}

					AppLogger.debug(TAG, "getWifiConfiguration: " + wifiConfig.toString());
				}

				AppLogger.debug(TAG, "collectWifiConnectionLogs:" + wifiNetworkInfo.toString());

				DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext());
				// Inserts a new row for a network not yet known and updates the existing row
				// otherwise. Either database exception is only logged, so a failed insert leaves
				// nothing stored and the next call tries again.
				if(!dbManager.hasWifiInformation(wifiNetworkInfo)) {
					try {
						dbManager.databaseHelper.getWifiInformationDao().create(wifiNetworkInfo);
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					} catch (SQLiteConstraintException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					}
				}else{
					dbManager.updateWifiInformation(wifiNetworkInfo);
				}
		}

	}

	// Converts an IPv4 address stored as a little-endian int into an InetAddress.
	private static InetAddress intToInetAddress(int hostAddress) {
		// Packs the int low byte first, so the lowest byte becomes the first octet. For example,
		// 0x0100A8C0 gives the bytes C0 A8 00 01, which is 192.168.0.1. getByAddress only rejects
		// arrays of the wrong length, and this one always has 4 bytes, so the AssertionError
		// cannot be reached.
		byte[] addressBytes = {(byte) (0xff & hostAddress), (byte) (0xff & (hostAddress >> 8)), (byte) (0xff & (hostAddress >> 16)), (byte) (0xff & (hostAddress >> 24))};

		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			throw new AssertionError();
		}
	}

	/**
	 * Always false below API 22, where SubscriptionManager lookups by slot are unavailable. Also
	 * false when the slot has no active subscription. The ICCID comparison ignores case.
	 */
	public static boolean isCorporateSimPresent(int currentSlot, String corporateIccId) {
		boolean isCorporateSimPresent = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance2().getApplicationContext());

			@SuppressLint("MissingPermission") SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(currentSlot);

			if(subscriptionInfo != null && StringUtils.equalsIgnoreCase(subscriptionInfo.getIccId(), corporateIccId)){
				AppLogger.debug(TAG, "Corporate sim found on device");
				isCorporateSimPresent = true;
			}else{
				AppLogger.debug(TAG, "Corporate sim not found on device");
			}
		}else{
			AppLogger.debug(TAG, "Device is below lolipop mr1");
		}

		return isCorporateSimPresent;
	}

	public static void uploadSimChangeCompliance() {
		String complianceDetections = new SimDataHandler(MainApplication.getInstance2().getApplicationContext()).getSimChangeData();

		AppLogger.debug(TAG, "Sim change compliance: "+complianceDetections);
		// Only a non-empty result is queued for upload, as a SIMChangeCompliance message.
		if(complianceDetections != null && !TextUtils.isEmpty(complianceDetections)) {
			UploadMessage msg = new UploadMessage("SIMChangeCompliance", "SIMDetails", complianceDetections);
			DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext()).insertUploadMessage(msg);
			AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData found");
		}else {
			AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData not found");
		}
	}

	/**
	 * Only the first active profile and its first tracking payload are considered. No profile or
	 * no payload means false.
	 */
	public static boolean isLocationTrackingEnabled(Context context) {
		List<ProfilePayloadHeader> listP = DatabaseManager.getInstance(context).getActiveProfiles();
		if(listP != null && listP.size()>0) {
			ProfilePayloadHeader profile = listP.get(0);
			if (null != profile.getmLocationTrackingPayload() && profile.getmLocationTrackingPayload().size() > 0) {
                return profile.getmLocationTrackingPayload().get(0).isTrackLocationDetails();
			}
		}
		return false;
	}


	/**
	 * Returns true only when the excuse broadcast was actually sent, i.e. in secure mode with
	 * Settings not already a kiosk app.
	 */
	public static boolean addSettingsToExcusedApps(){
		boolean isAddedToExcused = false;
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getAppContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getAppContext()).getActiveKioskAppIdentifier();

			// Package names are matched with their surrounding quotes, so a longer name that
			// merely starts with com.android.settings does not count as a match.
			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to set setting as an excused app.");
			} else {
				ArrayList<String> appsToExcused = new ArrayList<>();
				appsToExcused.add("com.android.settings");
				// The notification panel is disabled whenever Settings is excused, so the user can
				// reach Settings without also getting the status bar.
				CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance2(), appsToExcused, false);
				// Disabling Notification Panel.
				Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
				MainApplication.getInstance2().sendBroadcast(disableStatusbarExpansion);
				isAddedToExcused = true;
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
		return isAddedToExcused;
	}

	public static void removeSettingsFromExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getAppContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getAppContext()).getActiveKioskAppIdentifier();

			// Settings is left alone when it is itself a kiosk app, so the kiosk keeps access to
			// it.
			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to remove it from excuse app list.");
			} else {
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance2(), "com.android.settings");
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	public static boolean hasLocationPermissions() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		&& ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * An empty results array counts as not granted. Android delivers an empty array when the
	 * permission request was interrupted.
	 */
	public static boolean allPermissionsGranted(final int[] grantResults) {
		boolean allGranted = false;
		if (grantResults.length > 0) {
			allGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
		}
		return allGranted;
	}

	public static boolean hasStoragePermissions() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
		ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPhoneStatePermission() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasAllPermissions() {
		return hasStoragePermissions() && hasLocationPermissions() && hasContactsPermissions() && hasPhoneStatePermission();
	}

	public static boolean shouldShowLocationRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean shouldShowStorageRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE) ||
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Unlike the other rationale checks, this one needs both contacts permissions to warrant a
	 * rationale, not either one.
	 */
	public static boolean shouldShowContactsRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS) &&
				ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.GET_ACCOUNTS);
	}

	public static boolean shouldShowPhoneStateRationale(final Activity context) {
		return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean hasContactsPermissions() {
		return ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(MainApplication.getInstance2().getApplicationContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Tracking counts as active if any one of these holds: the payload enables location details,
	 * an address-based geofence exists, or the find-my-device feature is allowed.
	 */
	public static boolean isLocationTrackingActive() {
		boolean isActive = false;
		boolean isAddressGeofenceEnable = CommonUtils.hasAddressBasedGeofence(MainApplication.getAppContext());
		LocationTrackingPayload locationTrackingPayload = CommonUtils.getLocationTrackingPayload(MainApplication.getAppContext());
		boolean isFindMyDeviceEnabled = CommonUtils.isFindMyDeviceAllowed2(MainApplication.getAppContext());

		if((locationTrackingPayload != null && locationTrackingPayload.isTrackLocationDetails()) || isAddressGeofenceEnable || isFindMyDeviceEnabled){
			isActive = true;
		}
		return isActive;
	}

	/**
	 * Treats the device as inactive when the keyguard is showing, or when the screen is not
	 * interactive. isInteractive exists from API 20; older releases use isScreenOn.
	 */
	public static boolean isDeviceInactive(final Context context){
		boolean isDeviceLocked = false;

		KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		isDeviceLocked = kgMgr != null && kgMgr.inKeyguardRestrictedInputMode();

		if(!isDeviceLocked) {
			PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				isDeviceLocked = powerMgr != null && !powerMgr.isInteractive();
			} else {
				isDeviceLocked = powerMgr != null && !powerMgr.isScreenOn();
			}
		}

		return isDeviceLocked;
	}

	public static void removeKioskExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getInstance2().getApplicationContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext()).getActiveKioskAppIdentifier();

			if (kioskAppIds.contains("\"com.android.settings\"")) {
				AppLogger.debug(TAG, "Settings is already allowed app in kiosk so no need to remove it from excuse app list.");
			} else {
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance2(), "com.android.settings");
				CommonUtils.broadcastRemoveExcuseApp(MainApplication.getInstance2(), "com.google.android.packageinstaller");
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	public static void addExcusedApps(){
		final DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(MainApplication.getInstance2().getApplicationContext());
		final boolean isSecured = devicePrefs.isSecureStatus();

		if (isSecured) {
			String kioskAppIds = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext()).getActiveKioskAppIdentifier();

			if(kioskAppIds != null && !TextUtils.isEmpty(kioskAppIds)) {
				// Nothing is broadcast when both apps are already kiosk apps. Otherwise only the
				// missing ones are excused.
				if (kioskAppIds.contains("\"com.android.settings\"") && kioskAppIds.contains("\"com.google.android.packageinstaller\"")) {
					AppLogger.debug(TAG, "Settings is already allowed app in kiosk so not setting it as an excused app.");
				} else {
					final ArrayList<String> appsToExcused = new ArrayList<>();

					if (!kioskAppIds.contains("com.android.settings")) {
						appsToExcused.add("com.android.settings");
					}

					if (!kioskAppIds.contains("\"com.google.android.packageinstaller\"")) {
						appsToExcused.add("com.google.android.packageinstaller");
					}

					CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance2(), appsToExcused, false);
					// Disabling Notification Panel.
					Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
					MainApplication.getInstance2().sendBroadcast(disableStatusbarExpansion);
				}
			}else{
				// With no kiosk app list at all, both Settings and the package installer are
				// excused.
				final ArrayList<String> appsToExcused = new ArrayList<>();
				appsToExcused.add("com.android.settings");
				appsToExcused.add("com.google.android.packageinstaller");
				CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance2(), appsToExcused, false);
				// Disabling Notification Panel.
				Intent disableStatusbarExpansion = new Intent(PasscodeIntentService.INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION);
				MainApplication.getInstance2().sendBroadcast(disableStatusbarExpansion);
			}
		} else {
			AppLogger.debug(TAG, "Device is not in KIOSK mode. No need to add Settings as an excuse app.");
		}
	}

	/**
	 * Requests a device key from the server at most once while the token reason stays "NSY". Needs
	 * the device to be enrolled and both connectivity checks to pass.
	 */
	public static final class DeviceKeyRequestTask extends AsyncTask<Object, Object, Boolean> {
		private Context context = null;
		private AgentPreferences settings = null;

		public DeviceKeyRequestTask(Context context, AgentPreferences settings){
			this.context = context;
			this.settings = settings;
		}

		@Override
		protected final Boolean doInBackground(Object[] objects) {
			boolean flag = false;
			if (settings.isDeviceEnrolledOnServer()) {
				if (isNetworkConnected(context) && checkInternetConnectivity(context)) {
					if (!"NSY".equalsIgnoreCase(settings.getTokenUsedReason())) {
						// The marker is written before the request is sent, so a later task skips
						// the request even if this one does not complete.
						settings.setTokenUsedReason("NSY");

						AppLogger.info(TAG, "Requesting for device key");
						// The request's run() is called directly on this worker thread. The
						// endpoint is built from the host part of the stored DC URL.
						new AsyncHttpRequest(getDeviceKeys(context, extractHostName(settings.getDcUrl()) + "/dccontrollerc/generatedeviceagentkey", buildDeviceKeyXml(context, settings.getDeviceIdentifier()), this.getClass().getName())).run();
						flag = true;
					} else {
						AppLogger.info(TAG, "The token request is default string or an active key is present on device so not requesting for security token.");
					}
				}
			} else {
				AppLogger.debug(TAG, "Device is not yet enrolled, ignoring device key command.");
			}
			return flag;
		}

		@Override
		protected final void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);

			// doInBackground never returns null, so the unboxing here cannot throw.
			boolean flag = aBoolean.booleanValue();
			// The toast appears for any false result. That includes a device that is not enrolled
			// and a key that was already requested, not only a missing connection.
			if(!flag){
				Toast.makeText(context, "No internet connection found, please try again later.", Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Same request logic as DeviceKeyRequestTask, but without any result or toast for the user.
	 */
	public static final class SilentDeviceKeyRequestTask extends AsyncTask<Object, Object, Object> {
		private Context context = null;
		private AgentPreferences settings = null;

		public SilentDeviceKeyRequestTask(Context context, AgentPreferences settings){
			this.context = context;
			this.settings = settings;
		}

		@Override
		protected final Object doInBackground(Object[] objects) {
			if (settings.isDeviceEnrolledOnServer()) {
				if (isNetworkConnected(context) && checkInternetConnectivity(context)) {
					if (!"NSY".equalsIgnoreCase(settings.getTokenUsedReason())) {
						settings.setTokenUsedReason("NSY");

						AppLogger.info(TAG, "Requesting for device key");
						new AsyncHttpRequest(getDeviceKeys(context, extractHostName(settings.getDcUrl()) + "/dccontrollerc/generatedeviceagentkey", buildDeviceKeyXml(context, settings.getDeviceIdentifier()), this.getClass().getName())).run();
					} else {
						AppLogger.info(TAG, "The token request is default string or an active key is present on device so not requesting for security token.");
					}
				} else {
					AppLogger.debug(TAG, "Internet connection not available");
				}
			} else {
				AppLogger.debug(TAG, "Device is not yet enrolled, ignoring device key command.");
			}

			return null;
		}
	}

	/**
	 * Recolors the dialog title to black and hides the title divider once the dialog is shown. The
	 * platform view ids are looked up by name at that moment.
	 */
	public static DialogInterface.OnShowListener createDialogColorListener(final Context context){
		return new DialogInterface.OnShowListener() {
			@Override
			public final void onShow(DialogInterface dialog) {
				try {
					Dialog dialog2 = (Dialog) dialog;
					final Resources res = dialog2.getContext().getResources();

					final TextView alertTitle = (TextView) dialog2.findViewById(res.getIdentifier("android:id/alertTitle", null, null));
					alertTitle.setTextColor(ContextCompat.getColor(context, android.R.color.black));

					int dividerID = res.getIdentifier("android:id/titleDivider", null, null);
					final View titleDivider = dialog2.findViewById(dividerID);
					titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
				} catch (Exception ex) {
					// A missing title or divider view throws inside the try. It is only logged,
					// and the dialog keeps its default colors.
					AppLogger.error(TAG, "titleDivider could not change color");
				}
			}
		};
	}
}
