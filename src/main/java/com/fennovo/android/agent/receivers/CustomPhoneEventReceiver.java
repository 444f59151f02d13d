/*
 * On every broadcast it receives, shows a toast naming the action. When the preferences restrict
 * the microphone, it also resets the audio mode to normal, mutes the microphone and logs whether
 * the mute took hold. A lazily created static instance can be fetched, checked for and dropped
 * through the static methods.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class CustomPhoneEventReceiver extends BroadcastReceiver {

    private static final String TAG = "CustomPhoneEventReceiver";
    private static CustomPhoneEventReceiver customPhoneEventReceiver = null;

    public static final CustomPhoneEventReceiver getInstance(){
        if(customPhoneEventReceiver == null){
            customPhoneEventReceiver = new CustomPhoneEventReceiver();
        }
        return customPhoneEventReceiver;
    }

    public static final boolean isInstanceCreated(){
        return customPhoneEventReceiver != null;
    }
    public static final void clearInstance(){
        customPhoneEventReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(TAG, "Received broadcast " + intent.getAction());
        // The toast appears for every action, including when no restriction applies.
        Toast.makeText(context, "microphone receiver action: " + intent.getAction(),
                Toast.LENGTH_SHORT).show();

        AgentPreferences agentPreferences = new AgentPreferences(context);
        if (agentPreferences.isMicrophoneRestricted()) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // The mode is reset to normal before muting, and isMicrophoneMute is read back
            // afterwards to report whether the mute succeeded.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(true);
            AppLogger.debug(TAG,
                    audioManager.isMicrophoneMute() ? "Muted microphone"
                            : "Problem to mute Microphone");
        }

    }

}
