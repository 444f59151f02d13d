/*
 * Reacts to two Firebase Cloud Messaging broadcast actions, using AgentPreferences that are
 * created fresh on each call. The display-message action relays the message and error extras as a
 * registration-success broadcast, but only while the device is not yet enrolled on the server. The
 * registration action starts FirebaseRegistrationIntentService.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.NewEnrollmentActivity;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FirebaseRegistrationIntentService;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * A BroadcastReceiver that handles FCM related intents.
 */
public class FCMIntentReceiver extends BroadcastReceiver {

    private static final String TAG = FCMIntentReceiver.class.getSimpleName();
    private AgentPreferences settings;
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.appContext         = context;
        String action           = intent.getAction();
        AppLogger.debug(TAG, "FCM receiver called with action: " + action);
        settings                = new AgentPreferences(appContext);

        if("com.fennovo.agent.intent.action.FCM_DISPLAY_MESSAGE".equals(action)){
            // The static flag is set on every display-message broadcast, even when the device is
            // already enrolled and no relay is sent.
            NewEnrollmentActivity.deviceRegisteredToFCM = true;
            if(!settings.isDeviceEnrolledOnServer()){
                String receivedMessage = intent.getExtras().getString("message");
                Intent registeredMsg = new Intent("com.fennovo.agent.intent.action.FCM_REGISTRATION_SUCCESS");
                registeredMsg.putExtra("message",receivedMessage);
                registeredMsg.putExtra("error",intent.getExtras().getString("error"));
                context.sendBroadcast(registeredMsg);
            }
        }
        if ("com.fennovo.agent.intent.action.FCM_REGISTRATION".equals(action)) {
            Intent intentReg = new Intent(appContext,FirebaseRegistrationIntentService.class);
            // The stored registration id decides the service action: "NSY" in any case, e.g.
            // "nsy", starts a fresh registration, and any other value, including null, asks for an
            // update.
            if("NSY".equalsIgnoreCase(settings.getFcmRegistrationId())) {
                intentReg.setAction("com.fennovo.agent.intent.action.FCM_REGISTRATION");
            } else{
                intentReg.setAction("com.fennovo.agent.intent.action.FCM_REGISTRATION_UPDATE");
            }
            appContext.startService(intentReg);
        }
    }

}
