package com.fennovo.android.madp.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * 
 * <code>onReceive</code> This class will invoke the onConnectivityChange
 * method, if the received Broadcast message is the Connectivity change message.
 * No other Broadcast messages are processed in this class.
 */
public abstract class AbstractNetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = AbstractNetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() can be null, so it is logged as "No Action" instead of printing null.
        AppLogger.debug(TAG, "Received broadcast message:" + (intent.getAction() == null ? "No Action" : intent.getAction()));
        // The constant is on the left, so a null action is just not a match. Every other broadcast
        // is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onConnectivityChange();
        }
    }

    protected abstract void onConnectivityChange();

    /**
     * <code>getNetworkType</code> detects the current network, whether it is Mobile network or Wifi network
     * and returns the Enum NetworkType depending on the current network
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);        
        NetworkInfo wifiNetworkInfo  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Stays NONE when neither network reports CONNECTED or the system returns no info for a
        // type.
        NetworkType network = NetworkType.NONE;
        
        // Wi-Fi is checked first, so when Wi-Fi and mobile are both connected the result is WIFI.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && 
        		wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
        	network = NetworkType.WIFI;
        }
        // now check for mobile network
        else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()
        		&& mobileNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            // Roaming is only reported for mobile data; a Wi-Fi connection is WIFI even while
            // roaming.
            if (telephonyManager.isNetworkRoaming()) {
            	network = NetworkType.MOBILE_ROAMING;
            } else {
            	network = NetworkType.MOBILE;
            }
        } else {
        	network = NetworkType.NONE;
        }
        
        return network;
    }
    
    
}
