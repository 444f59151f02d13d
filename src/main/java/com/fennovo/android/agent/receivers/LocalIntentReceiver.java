package com.fennovo.android.agent.receivers;

import android.content.Context;
import android.content.Intent;

import com.fennovo.receivers.BaseReceiver;

/**
 * BroadcastReceiver for capturing all local broadcasts and dispatching it to all the
 * listeners registered for the intent action.
 */
public class LocalIntentReceiver extends BaseReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        BaseReceiver.dispatchToListeners(context, intent);
    }
}
