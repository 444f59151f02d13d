/*
 * Handles replies that a secure launcher app broadcasts back to the agent, choosing the path by
 * intent action in onReceive. A status-check acknowledgement either has KioskHandler apply a
 * pending kiosk (when "agent_data" is present) or stores the reported kiosk on/off flag in
 * DeviceStatusPrefs and, on Samsung devices, forwards it to SamsungKioskIntentService. A removal
 * request runs CommonUtils.removeKiosk with the supplied key and sends the outcome to whichever
 * side started it. Any other action is only logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Broadcast receiver do handle the response received intents from
 * Secure Launcher.
 *
 */
public class SecureLauncherStatusReceiver extends BroadcastReceiver {
    private static final String TAG = SecureLauncherStatusReceiver.class.getSimpleName();
    /**
     * Action and extra name put on the intent sent to SamsungKioskIntentService; they are public,
     * so other classes can use the same constants.
     */
    public static final String INTENT_ACTION_ENABLE_DISABLE_KIOSK_MODE = "INTENT_ACTION_ENABLE_DISABLE_KIOSK_MODE";
    public static final String INTENT_EXTRA_KIOSK_MODE = "INTENT_EXTRA_KIOSK_MODE";
    private static final String INTENT_EXTRA_KIOSK_REMOVAL_KEY = "KIOSK_REMOVAL_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("fennovo.intent.action.CHECK_SECURELAUNCHER_ACTIVE_STATUS".equals(intent.getAction())) {

            AppLogger.debug(TAG, "Reading acknowledgement...");
            // "agent_data" is checked before "boolean_msg", so an intent carrying both extras only
            // applies the pending kiosk and does not store the status.
            if(intent.hasExtra("agent_data")) {
                AppLogger.debug(TAG, "Sending Kiosk Data for first launch");
                KioskHandler kioskHandler = new KioskHandler(context);

                try {
                    kioskHandler.applyPendingKiosk();
                } catch (AppException e) {
                    AppLogger.error(TAG, "Failed to launch Kiosk", e);
                }

            }else if(intent.hasExtra("boolean_msg")) {
                // hasExtra has already confirmed the key, so the false default only applies if the
                // extra holds a non-boolean value.
                boolean kioskMode = intent.getBooleanExtra("boolean_msg", false);
                AppLogger.debug(TAG, "ACK ["+kioskMode+"]");
                DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);
                deviceStatusPrefs.setSecureStatus(kioskMode);

                // Hard Kiosk status in Device settings store for samsung device
                if (CommonUtils.getManufacturer().contains("samsung")) {
                    Intent i = new Intent();
                    // The service is addressed by an explicit component whose class name is built
                    // from this app's own package name.
                    i.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".services.SamsungKioskIntentService"));
                    i.setAction(INTENT_ACTION_ENABLE_DISABLE_KIOSK_MODE);
                    i.putExtra(INTENT_EXTRA_KIOSK_MODE, kioskMode);
                    context.startService(i);
                }
            }
        } else if("fennovo.intent.action.REMOVE_SECURELAUNCHER".equals(intent.getAction())) {
            String deviceKey = intent.getStringExtra(INTENT_EXTRA_KIOSK_REMOVAL_KEY);
            // A missing or empty removal key stops here, before removeKiosk is called, and neither
            // side gets a response.
            if (StringUtils.isNotEmpty(deviceKey)) {
                boolean isSuccess = CommonUtils.removeKiosk(context, deviceKey);
                // check if kiosk removal initiated from agent, then send response to kiosk details activity
                if(intent.getBooleanExtra("REQUESTED_KIOSK_REMOVAL_FROM_AGENT", false)) {
                    Log.d(TAG, "Kiosk removal requested initiated from agent so sending no response to KioskDetailsActivity only");
                    CommonUtils.sendKioskRemoveResponse(context, isSuccess);
                } else {
                    Log.d(TAG, "Kiosk removal requested initiated from Kiosk so sending no response to Kiosk app");
                    CommonUtils.sendRemoveKioskResponse(context, isSuccess);
                }
            } else {
                AppLogger.info(TAG, "Device key is null, can't proceed further");
            }
        }
        else{
            AppLogger.debug(TAG, "Recieved unexpected intent " + intent.toString());
        }
    }
}
