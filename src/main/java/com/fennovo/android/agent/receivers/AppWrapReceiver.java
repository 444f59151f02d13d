/*
 * Passes two request intents on to CommunicationService under a wake lock and tags each with an
 * isAuthentication extra: false for a profile request and true for a server authentication
 * request. Any other action is only logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.services.CommunicationService;
import com.fennovo.android.madp.logging.AppLogger;

public class AppWrapReceiver extends BroadcastReceiver {

    private static final String TAG = "AppWrapReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The profile action is matched ignoring case, while the authentication action below must
        // match exactly.
        if("fennovo.appwrapping.intent.action.APP_WRAPPING_PROFILE_REQUEST".equalsIgnoreCase(intent.getAction())) {
            AppLogger.debug(TAG, "Got an Intent from wrap App");
            intent.putExtra("isAuthentication", false);
            CommunicationService.startServiceWithWakeLock(context, intent,
                    getCommunicationServiceName(context));
        }else if(intent.getAction().equals("fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_REQUEST")){
            intent.putExtra ("isAuthentication", true);
            CommunicationService.startServiceWithWakeLock(context, intent,
                    getCommunicationServiceName(context));
        }else{
            AppLogger.debug(TAG,"Unknown Request...");
        }
    }


    /**
     * Built from the running package name, so it names the CommunicationService in whatever
     * package hosts this receiver.
     */
    private static final String getCommunicationServiceName(Context ctx) {
        return ctx.getPackageName() + ".services.CommunicationService";
    }
}
