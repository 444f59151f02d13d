package com.fennovo.android.agent.afw;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Hears that the first account of the managed profile is ready and tells the setup screen that
 * the account is added. Disabled until the managed profile is set up.
 */
public class FirstAccountReadyBroadcastReceiver extends BroadcastReceiver {
    public static final String FIRST_ACCOUNT_READY_ACTION = "com.google.android.work.action.FIRST_ACCOUNT_READY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FIRST_ACCOUNT_READY_ACTION.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(ProvisioningSetUpComplete.KEY_INTENT_ACTION_ACCOUNT_ADDED));
        }
    }

    public static void enable(Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, FirstAccountReadyBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
