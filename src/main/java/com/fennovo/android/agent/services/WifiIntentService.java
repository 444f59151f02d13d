/*
 * Handles Wi-Fi and mobile-data connectivity events queued by enqueueNetworkEvent, which acquires
 * a partial wake lock that onHandleIntent releases once the event is handled. On a Wi-Fi connect
 * it records the SSID and BSSID in the application and in DeviceStatusPrefs. If the first active
 * profile has a Wi-Fi based geofence, it broadcasts a fence event; if the profile has no geofence
 * at all, it may turn Wi-Fi off according to the profile's restrictions. On a Wi-Fi disconnect it
 * clears the stored network and broadcasts the old and new values when a Wi-Fi fence exists. On a
 * mobile connect it may request a device key once and, when there is no geofence, may switch
 * mobile data off through reflection.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiIntentService extends IntentService {

    private static final String TAG = "WifiIntentService";

    private static final String DEVICE_BOOT_KEY = "isFromBoor";

    private static final long MEGABYTE = 1024L * 1024L;

    /**
     * The class object serves as the monitor that guards creation of the shared wake lock and its
     * release.
     */
    private static final Object LOCK = WifiIntentService.class;

    private static final String WAKELOCK_KEY = "WifiIntentServiceKey";
    /**
     * A single wake lock shared by every event; PowerManager wake locks are reference counted by
     * default, so each acquire in enqueueNetworkEvent is matched by one release in onHandleIntent.
     */
    private static PowerManager.WakeLock sWakeLock;

    private Context serviceContext;
    private WifiManager wifiManager;

    /**
     * Network identity from the latest handled event; both are null after a Wi-Fi disconnect.
     */
    private String lastSsid = null;
    private String lastBssid = null;
    private DatabaseManager profileDb = null;
    private DeviceStatusPrefs wifiStateStore = null;

    private AgentPreferences tokenStore = null;

    private DatabaseManager deviceDb;

    public WifiIntentService() {
        super("WifiIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Per-instance dependencies are built here. The Wi-Fi manager comes from the application
        // context, while the preference stores use the service itself.
        serviceContext = this;
        profileDb = DatabaseManager.getInstance(serviceContext);
        wifiManager = (WifiManager) MainApplication.getInstance().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiStateStore = new DeviceStatusPrefs(serviceContext);
        tokenStore = new AgentPreferences(serviceContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras default to 0 and false; 0 equals ConnectivityManager.TYPE_MOBILE, so an
        // intent without NetworkType is handled as a mobile disconnect.
        int networkType = intent.getIntExtra("NetworkType", 0);
        boolean connected = intent.getBooleanExtra("ConnectionFlag", false);

        deviceDb = DatabaseManager.getInstance(MainApplication.getInstance());


        // TYPE_MOBILE_DUN is folded into TYPE_MOBILE. Any other type, such as Ethernet, is ignored
        // here but still reaches the wake lock release.
        if (networkType == ConnectivityManager.TYPE_WIFI) {
        	 handleNetworkChange(networkType, connected);
        } else if (networkType == ConnectivityManager.TYPE_MOBILE
                   || networkType == ConnectivityManager.TYPE_MOBILE_DUN) {
           handleNetworkChange(ConnectivityManager.TYPE_MOBILE, connected);
       }
        // Releases the acquire made in enqueueNetworkEvent for this event.
        synchronized (LOCK) {
            // The isHeld check avoids releasing a lock whose count is already zero, which would
            // throw.
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
        }
    }

    private void handleNetworkChange(int connectionType, boolean connectionFlag) {
        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            if (connectionFlag) {
                AppLogger.info(TAG, "WiFi is connected.");

                // WifiInfo.getSSID returns a UTF-8 network name wrapped in double quotes, so the
                // quotes are stripped before storing and comparing.
                lastSsid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                lastBssid = wifiManager.getConnectionInfo().getBSSID();
                AppLogger.debug(TAG, "Connected SSID: " + lastSsid);
                AppLogger.debug(TAG, "Connected MacAddress: " + lastBssid);
                
                MainApplication.getInstance().connectedSsid = lastSsid; 
                MainApplication.getInstance().connectedBssid = lastBssid;
                
                // The previous values are read before being overwritten so the fence broadcast can
                // carry both the old and the new network.
                String oldSsid = wifiStateStore.getConnectedSsid();
                String oldMacAddress = wifiStateStore.getConnectedMac();

                wifiStateStore.setConnectedSsid(lastSsid);
                wifiStateStore.setConnectedMac(lastBssid);

                boolean containsGeofences = false;

                // Only the first active profile is consulted, here and in hasWifiBasedFence.
                List<ProfilePayloadHeader> activeProfiles = profileDb.getActiveProfiles();
                if ((activeProfiles != null) && (activeProfiles.size() > 0)) {
                    int activeProfileId = activeProfiles.get(0).getId();
                    List<GeoLocationFence> profileGeoFences = profileDb
                            .getGeoFencesForProfile(activeProfileId);

                    if ((profileGeoFences != null) && (profileGeoFences.size() > 0)) {
                        containsGeofences = true;
                        AppLogger.info(TAG,
                                "Current active profile contains geofence payload.");
                    } else {
                        AppLogger.info(TAG,
                                "No geofence found in current active profile.");
                    }
                } else {
                    AppLogger.info(TAG,
                            "No active profile found on the device.");
                }

                if (containsGeofences) {
                    // hasWifiBasedFence queries the active profile's fences again and looks for
                    // one whose type is exactly "Wi-Fi Based".
                    boolean containsWifiFence = hasWifiBasedFence();

                    if (containsWifiFence) {
                        AppLogger.info(TAG,
                                "Sending intent to fence service to check and apply fence");
                        sendWifiFenceBroadcast(lastSsid, lastBssid, oldSsid,
                                oldMacAddress);
                    } else {
                        AppLogger.info(
                                TAG,
                                "Current active profile does not contain wifi based fence, not sending intent to fence service");
                    }

                } else {
                    AppLogger.info(TAG, "Current active profile doesnot contain geofence profile");

                    // Only reached when the profile has no geofences or there is no active
                    // profile; the second query finds the profile whose restrictions are checked.
                    List<ProfilePayloadHeader> activeProfiles2 = profileDb.getActiveProfiles();
                    if (activeProfiles2 != null && activeProfiles2.size() > 0) {
                    	int activeProfileId = activeProfiles2.get(0).getId();
	                     RestrictionsPayload restrictions = profileDb.getDefaultRestrictions(activeProfileId);
	                     if (restrictions != null) {
	                         // A DataConnectionSelect value of 3 turns Wi-Fi off through the
	                         // system WifiManager obtained from the service context.
	                         if (restrictions.getDataConnectionSelect() == 3) {
	                        	 AppLogger.info(TAG, "Only Dataconnection available on device, so disabling wifi");
	                             WifiManager wifiManager = (WifiManager) serviceContext.getSystemService(Context.WIFI_SERVICE);
	                             wifiManager.setWifiEnabled(false);
	                         }
	                     }
	                     else {
	                         AppLogger.debug(TAG, "restriction payload is not available");
	                     }
                    }
                    
                    
                }
                // Runs after every Wi-Fi connect, whatever the fence and restriction checks
                // decided.
                CommonUtils.collectWifiInfo();
            } else {
                AppLogger.info(TAG, "WiFi is NOT connected.");
                lastSsid = null;
                lastBssid = null;

                // The old values are read before the prefs are cleared below, so the broadcast
                // carries a null current network together with the previous one.
                String oldSsid = wifiStateStore.getConnectedSsid();
                String oldMacAddress = wifiStateStore.getConnectedMac();
                
                MainApplication.getInstance().connectedSsid = lastSsid; 
                MainApplication.getInstance().connectedBssid = lastBssid;

                boolean containsWifiFence = hasWifiBasedFence();

                if (containsWifiFence) {
                    sendWifiFenceBroadcast(lastSsid, lastBssid, oldSsid,
                            oldMacAddress);
                } else {
                    AppLogger.info(TAG, "No wifi based fence found, not sending intent to fence service");
                }

                wifiStateStore.setConnectedSsid(lastSsid);
                wifiStateStore.setConnectedMac(lastBssid);
				
				// Runs after every Wi-Fi disconnect, whether or not a fence broadcast was sent.
				CommonUtils.sendWifiConnectivityLog();
            }
        }

        if (connectionType == ConnectivityManager.TYPE_MOBILE
                || connectionType == ConnectivityManager.TYPE_MOBILE_DUN) {

            if (connectionFlag) {
                AppLogger.debug(TAG, "Mobile Data is connected.");

                // A device key is requested only when the stored reason is not "NSY" and no active
                // key exists.
                if (!("NSY".equalsIgnoreCase(tokenStore.getTokenUsedReason()))
                        && DatabaseManager.getInstance(serviceContext).getActiveDeviceKeys().size() <= 0) {

                    // Storing "NSY" before the task starts makes later mobile connects skip the
                    // request, whatever the task's outcome.
                    tokenStore.setTokenUsedReason("NSY");

                    AppLogger.info(TAG, "Requesting for device key");

                    CommonUtils.SilentDeviceKeyRequestTask task = new CommonUtils.SilentDeviceKeyRequestTask(
                            serviceContext, tokenStore);
                    task.execute();
                } else {
                    AppLogger.debug(
                            TAG,
                            "The token request is default string or an active key is present on device "
                                    + "so not requesting for security token.");
                }
                
                List<ProfilePayloadHeader> activeProfiles = profileDb.getActiveProfiles();
                if (activeProfiles != null && activeProfiles.size() > 0) {
                    int activeProfileId = activeProfiles.get(0).getId();
                    List<GeoLocationFence> profileGeoFences = profileDb
                            .getGeoFencesForProfile(activeProfileId);

                    if ((profileGeoFences != null) && (profileGeoFences.size() > 0)) {
                        // When the profile has geofences, mobile data is left as it is.
                        Log.d(TAG, "current profile contains geofence profile so no need to disable data connection, it will get disable automatically from geofence restriction payload");
                    } else {
                        AppLogger.debug(TAG, "Current active profile doesnot contain geofence profile");

                        RestrictionsPayload restrictions = profileDb.getDefaultRestrictions(activeProfileId);
                        if (restrictions != null) {
                            // A DataConnectionSelect value of 2 leads to the reflective call
                            // below, which switches mobile data off.
                            if (restrictions.getDataConnectionSelect() == 2) {
                                AppLogger.debug(TAG, "Only WiFi Connection available on device, so disabling wifi");

                                ConnectivityManager dataManager=(ConnectivityManager) serviceContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                                // Mobile data is switched off through the hidden setMobileDataEnabled of the internal service
                                try {
                                    // getDeclaredField and getDeclaredMethod search only the exact
                                    // runtime class and throw instead of returning null, so any
                                    // missing member ends in the catch blocks below, which only
                                    // log.
                                    Class c = Class.forName(dataManager.getClass().getName());						

                                    if (c != null) {
                                        Field f = c.getDeclaredField("mService");
                                        if (f != null) {
                                            f.setAccessible(true);
                                            Object obj = f.get(dataManager);

                                            Class serviceClass = null;
                                            if (obj != null) {
                                                serviceClass = Class.forName(obj.getClass().getName());
                                            }
                                            if (serviceClass != null) {
                                                Method met = serviceClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                                                if (met != null) {
                                                    met.setAccessible(true);

                                                    // The call targets the object held in the manager's
                                                    // mService field, with false as its only argument.
                                                    met.invoke(obj, false);
                                                }
                                                else {
                                                    AppLogger.debug(TAG, "Not able to invoke the Method (setMobileDataEnabled)");
                                                }

                                            }
                                            else {
                                                AppLogger.debug(TAG, "Method (setMobileDataEnabled) Not Accessible");	

                                            }
                                        }
                                        else {

                                            AppLogger.debug(TAG, "iConnectivityManager is null");
                                        }
                                    }
                                    else {
                                        AppLogger.debug(TAG, "mService field is not available");

                                    }

                                }
                                catch (IllegalArgumentException e) {
                                    AppLogger.error(TAG, "Illegal Argument");
                                }
                                catch (IllegalAccessException e) {

                                    AppLogger.error(TAG, "Illegal Access", e);
                                }
                                catch (InvocationTargetException e) {
                                    AppLogger.error(TAG, "Invocation Target Exception", e);			
                                }
                                catch (ClassNotFoundException e) {
                                    AppLogger.error(TAG, "Class not available: ", e);			
                                }
                                catch (NoSuchFieldException e) {
                                    AppLogger.error(TAG, "mService filed is not available", e);				
                                }
                                catch (NoSuchMethodException e) {
                                    AppLogger.error(TAG, "Method (setMobileDataEnabled) Not Accessible", e);				
                                }
                            }
                        }
                        else {
                            AppLogger.debug(TAG, "restriction payload is not available");
                        }
                    }
                }
                else {
                    AppLogger.debug(TAG, "No Active Profile on Device available");
                }
            }
            else {
                AppLogger.debug(TAG, "Mobile data connection is NOT connected.");
            }
        }

    }

    /**
     * Static because it reads no instance state; the four values let the receiver compare the new
     * network with the previous one.
     */
    private static void sendWifiFenceBroadcast(String currentSsid, String currentMacAddress,
            String oldSsid, String oldMacAddress) {

        Intent newIntent = new Intent();
        newIntent.setAction("ACTION_WIFI_BASED_FENCE");
        newIntent.putExtra("CURRENT_SSID", currentSsid);
        newIntent.putExtra("CURRENT_MAC_ADDRESS", currentMacAddress);
        newIntent.putExtra("OLD_SSID", oldSsid);
        newIntent.putExtra("OLD_MAC_ADDRESS", oldMacAddress);
        // FENCE_UUID is sent as an explicit null; the cast selects the String overload of
        // putExtra.
        newIntent.putExtra("FENCE_UUID", (String) null);

        MainApplication.getInstance().broadcastToSelf(newIntent);

        AppLogger.info(
                TAG,
                "Broadcast sent to WifiIntentHandler with intent action ACTION_WIFI_BASED_FENCE");
    }

    public static void enqueueNetworkEvent(Context context,
            int connectionType,
            boolean connectionStatus,
            String wifiIntentHandlerClass) {

        synchronized (LOCK) {
            // The lock is created lazily under LOCK so only one instance exists; acquire runs
            // outside the monitor and relies on reference counting.
            if (sWakeLock == null) {
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(POWER_SERVICE);
                sWakeLock = powerManager
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                WAKELOCK_KEY);

            }
        }

        AppLogger.verbose(TAG, "Acquiring wakelock");
        // Acquired before startService so the CPU stays awake until onHandleIntent handles this
        // event and releases it.
        sWakeLock.acquire();

        Intent intent = new Intent(context, WifiIntentService.class);

        intent.putExtra("NetworkType", connectionType);
        intent.putExtra("ConnectionFlag", connectionStatus);
        // setClassName replaces the component set by the constructor, so the intent actually goes
        // to the class named by wifiIntentHandlerClass in the caller's package.
        intent.setClassName(context, wifiIntentHandlerClass);
        context.startService(intent);

    }

    /**
     * Returns true only when the first active profile has at least one fence whose type equals
     * "Wi-Fi Based"; no profile or no fences gives false.
     */
    private boolean hasWifiBasedFence() {
        boolean hasWifiBasedFence = false;

        List<ProfilePayloadHeader> activeProfiles = profileDb.getActiveProfiles();
        if ((activeProfiles != null) && (activeProfiles.size() > 0)) {
            int activeProfileId = activeProfiles.get(0).getId();
            List<GeoLocationFence> profileGeoFences = profileDb
                    .getGeoFencesForProfile(activeProfileId);

            if ((profileGeoFences != null) && (profileGeoFences.size() > 0)) {
                AppLogger
                        .info(TAG,
                                "Current active profile contains geofence profile, checking for wifi based fence");

                for (GeoLocationFence profileGeoFence : profileGeoFences) {
                    if (profileGeoFence.getFenceType().equals("Wi-Fi Based")) {
                        AppLogger.info(TAG, "Profile contains wifi based fence");
                        hasWifiBasedFence = true;
                        // The first matching fence is enough, so the loop stops there.
                        break;
                    }
                }
            }
        }

        return hasWifiBasedFence;
    }
}
