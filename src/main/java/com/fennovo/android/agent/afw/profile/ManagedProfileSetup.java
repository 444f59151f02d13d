/*
 * Finishes setting up a managed profile: it enables the first-account-ready receiver, then uses
 * the device policy service to name the profile and enable it for the agent's admin component.
 */
package com.fennovo.android.agent.afw.profile;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.FirstAccountReadyBroadcastReceiver;

public final class ManagedProfileSetup {
    public static void setUpManagedProfile(Context context) {
        FirstAccountReadyBroadcastReceiver.enable(context);
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = DeviceAdmin.getComponentName(context);

        dpm.setProfileName(admin, "Sample Managed Profile");
        dpm.setProfileEnabled(admin);
    }
}
