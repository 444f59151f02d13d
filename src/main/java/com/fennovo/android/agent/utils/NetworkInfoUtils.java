/*
 * Static Wi-Fi helpers that read connectivity and adapter state through the application's system
 * services.
 */
package com.fennovo.android.agent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

public final class NetworkInfoUtils {
    private static final String TAG = NetworkInfoUtils.class.getName();
    
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private NetworkInfoUtils() {}
   

    /**
     * False both when the system has no Wi-Fi NetworkInfo and when it has one that is not
     * connected.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager)MainApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }
    
    /**
     * Three outcomes are possible. It returns the uppercased MAC address, N/A when there is no
     * connection info or no address, and an empty string when any exception is thrown.
     */
    public static String getWifiMacAddress() {
        try {
            WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                if (macAddress != null) {
                    return macAddress.toUpperCase();
                } 
            }
            return "N/A";
            
        } catch (Exception e) {
            AppLogger.debug(TAG,
                    "Unable to get WiFi Mac Address, " + e.getMessage());
        }
        return "";
    }
   
}
