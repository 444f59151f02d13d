package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.fcm.FcmBroadcaster;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * FCM_REGISTRATION stores the device's FCM token and tells the enrollment screen through
 * FCMIntentReceiver; FCM_REGISTRATION_UPDATE sends a changed token to the server.
 */
public class FirebaseRegistrationIntentService extends IntentService {

    private static final String TAG = "FirebaseRegistrationIntentService";

    public FirebaseRegistrationIntentService() {
        super("FirebaseRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AgentPreferences preferences = new AgentPreferences(this);
        String token = FirebaseInstanceId.getInstance().getToken();
        if (StringUtils.isEmpty(token)) {
            AppLogger.error(TAG, "No FCM token received");
            FcmBroadcaster.sendDisplayMessageBroadcast(this, "FCM_REGISTRATION_FAILED",
                    getString(R.string.fcm_registration_failed));
            return;
        }
        String oldToken = preferences.getFcmRegistrationId();
        if ("com.fennovo.agent.intent.action.FCM_REGISTRATION_UPDATE".equals(intent.getAction())) {
            if (!token.equals(oldToken)) {
                ServerCommunicatorService.sendRegIdUpdate(this, oldToken, token);
            }
        } else {
            preferences.setFcmRegistrationId(token);
            FcmBroadcaster.sendDisplayMessageBroadcast(this, "device successfully registered to FCM", "NSY");
        }
    }
}
