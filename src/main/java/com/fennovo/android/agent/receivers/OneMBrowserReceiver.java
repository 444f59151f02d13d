/*
 * Routes three 1M-Browser broadcast actions to OneMRequestHelper.forwardIfAuthorized, first
 * marking each intent with an isAuthentication extra; unknown actions are only logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.utils.helper.OneMRequestHelper;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Receives requests from the 1M-Browser application and forwards them for processing.
 */
public class OneMBrowserReceiver extends BroadcastReceiver {

    private static final String TAG = "OneMBrowserReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST".equals(intent.getAction())) {
            AppLogger.debug(TAG, "1M-Browser profile request action");
            // The flag is written into the received intent itself, so the helper sees it. Only the
            // server authentication request sets it to true.
            intent.putExtra("isAuthentication", false);
            OneMRequestHelper.forwardIfAuthorized(context, intent);
        }
        else if("fennovo.onembrowser.intent.action.SERVER_AUTHENTICATION_REQUEST".equals(intent.getAction())){
            AppLogger.debug(TAG, "1M-Browser server authentication/activation request action");
            intent.putExtra("isAuthentication", true);
            OneMRequestHelper.forwardIfAuthorized(context, intent);
        }
        else if("fennovo.onembrowser.intent.action.ONEM_BROWSER_VISITED_DOMAINS_RESPONSE".equals(intent.getAction())){
            AppLogger.debug(TAG, "1M-Browser visited Domains response");
            intent.putExtra("isAuthentication", false);
            OneMRequestHelper.forwardIfAuthorized(context, intent);
        }
        else
            AppLogger.debug(TAG, "Unknown Request...");
    }
}
