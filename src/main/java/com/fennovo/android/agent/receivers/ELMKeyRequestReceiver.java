/*
 * Answers every broadcast it receives with the response broadcast, whatever its action. The ELMKey
 * extra is added only when EnrollmentHandshakeActivity.ELM_KEY_VAL is non-empty, so a null or
 * empty value gives a response without the key.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.EnrollmentHandshakeActivity;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class ELMKeyRequestReceiver extends BroadcastReceiver {
    private static final String KEY_INTENT_ELM_RESPONSE = "com.fennovo.agent.ELM_KEY_Response";

    private static final String TAG = "ELMKeyRequestReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(TAG, "Received the Request from ELM application for ELM KEY.");

        // Send intent to ELM app with key value
        AppLogger.debug(TAG, "Sending intent to the ELM app with ELM key");

        Intent responseIntent = new Intent(KEY_INTENT_ELM_RESPONSE);
        // StringUtils.isNotEmpty treats null and "" alike, so neither is ever put into the extra.
        if(StringUtils.isNotEmpty(EnrollmentHandshakeActivity.ELM_KEY_VAL)){
            responseIntent.putExtra("ELMKey",EnrollmentHandshakeActivity.ELM_KEY_VAL);
        }
        // Only receivers that hold the com.fennovo.admin.SECURE_ENTERPRISE permission get this
        // response.
        MainApplication.getInstance().sendBroadcast(responseIntent,"com.fennovo.admin.SECURE_ENTERPRISE");
        
    }
}
