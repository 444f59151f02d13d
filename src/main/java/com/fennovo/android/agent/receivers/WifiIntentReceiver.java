/*
 * Turns connectivity broadcasts into queued WifiIntentService work and logs Wi-Fi supplicant
 * changes. For CONNECTIVITY_ACTION it walks every network the ConnectivityManager reports and
 * enqueues one event per Wi-Fi or mobile network with its connected flag. Supplicant state changes
 * are only logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.WifiIntentService;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Wifi Broadcast receiver to receive state changes
 * in Wifi Connection
 *
 */

public class WifiIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiIntentReceiver";
    /**
     * These fields are overwritten at the start of each onReceive and are used only within that
     * call.
     */
    private Context context;
    private String action = null;
    private DeviceStatusPrefs settings;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        settings = new DeviceStatusPrefs(context);
        action = intent.getAction().toString();
        AppLogger.debug(TAG, "Action For WiFiIntentReceiver: " + action);
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each network gives its own event. For example, a device with Wi-Fi connected and
			// mobile data down enqueues (TYPE_WIFI, true) and (TYPE_MOBILE, false). Networks of
			// other types are skipped.
			for (NetworkInfo info : connManager.getAllNetworkInfo()) {
				if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiIntentService.enqueueNetworkEvent(context, ConnectivityManager.TYPE_WIFI, info.isConnected(), WifiIntentService.class.getName());
				} else if (info != null && (info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_MOBILE_DUN)) {
					// MOBILE_DUN networks are reported as TYPE_MOBILE, so the service gets one
					// type code for both.
					WifiIntentService.enqueueNetworkEvent(context, ConnectivityManager.TYPE_MOBILE, info.isConnected(), WifiIntentService.class.getName());
				}
			}
		}
		else if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equalsIgnoreCase(action)){

            AppLogger.debug(TAG, "Wifi state changed");

            // Any exception while reading the supplicant state is logged, and the broadcast ends
            // normally.
            try {
                WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                AppLogger.debug(TAG, "supplicant state: " + wm.getConnectionInfo().getSupplicantState().toString());

                SupplicantState st = intent
                        .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                AppLogger.debug(TAG, "Received new state is " + st.toString());


            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }

        }
    }

}
