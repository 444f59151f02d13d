/*
 * Records the SD card state sent by the encryption status broadcast and acts on it. It opens
 * EncryptionAlertActivity when the stored flag is true and cancels the encryption alarm when it is
 * false. Other actions are logged and ignored.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.info.EncryptionAlertActivity;
import com.fennovo.android.madp.logging.AppLogger;

public class EDMEncryptionStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "EDMEncryptionStatusReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("fennovo.intent.action.EDM_ACTIVE_ENCRYPTIONS".equals(intent.getAction())) {
            AppLogger.debug(TAG, "Got Encryption Status");

            final String ENCRYPT_DECRYPT_SDCARD= "encrypt-decrypt_sdcard";

            final boolean isSdcardEncrypted = intent.getBooleanExtra(ENCRYPT_DECRYPT_SDCARD, false);
            AgentPreferences settings = new AgentPreferences(
                    context);
            // The stored flag is the negation of the extra. A card reported as encrypted stores
            // false, while false or a missing extra stores true, which then opens the alert.
            settings.setSdcardEncryption(isSdcardEncrypted ? false : true);
            if (settings.getSdcardEncryption()) {
                Intent id = new Intent(context, EncryptionAlertActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context, because
                // that context is not an activity.
                id.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(id);
            }else{
                DeviceCommands deviceCommands = new DeviceCommands(context);
                deviceCommands.cancelEncryptionAlarm();
            }

        } else {
            AppLogger.debug(TAG,
                    "ignoring unknown action");
        }

    }
}
