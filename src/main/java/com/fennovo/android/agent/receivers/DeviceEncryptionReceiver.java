/*
 * On its encryption action, starts the encryption alarm through DeviceCommands when the
 * preferences flag storage or SD card encryption, and cancels the alarm when neither is flagged.
 * Other actions are ignored.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class DeviceEncryptionReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceEncryptionReceiver";
    public static final String ONEM_DEVICE_ENCRYPTION_ACTION = "com.fennovo.android.ONEM_DEVICE_ENCRYPTION_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ONEM_DEVICE_ENCRYPTION_ACTION.equals(intent.getAction())) {
            AgentPreferences settings = new AgentPreferences(context);
            // The alarm is cancelled only when both flags are false; storage true with SD card
            // false still falls through and starts it.
            if(!settings.getStorageEncryption() && !settings.getSdcardEncryption()){
                AppLogger.debug(TAG, "There is no Storage or sd card encryption flag set");
                new DeviceCommands(context).cancelEncryptionAlarm();
                return;

            }
            AppLogger.debug(TAG, "Starting Device Encryption Service");
            new DeviceCommands(context).startEncryptionAlarm();
        }

    }
}
