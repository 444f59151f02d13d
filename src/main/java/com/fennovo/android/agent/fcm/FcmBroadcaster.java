package com.fennovo.android.agent.fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

public final class FcmBroadcaster {

    /**
     * Extra carrying the message to display.
     */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Extra carrying the error message, if there was an error.
     */
    public static final String EXTRA_ERROR_MESSAGE = "error";

    // Sends a display-message broadcast to the app's FCM receiver.
    public static void sendDisplayMessageBroadcast(Context context , String message,String errorMessage)
    {
        AppLogger.info(FcmBroadcaster.class.getSimpleName(),
                "Sending FCM broadcast with action " + "DISPLAY_MESSAGE_ACTION");

        Intent intent = new Intent("com.fennovo.agent.intent.action.FCM_DISPLAY_MESSAGE");
        // The explicit component limits delivery to the FCMIntentReceiver class in this app's own
        // package, named from the package name at runtime.
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".receivers.FCMIntentReceiver"));
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        // Either extra may be null; both are always set, so the receiver can read both keys.
        context.sendBroadcast(intent);
    }
}
