package com.fennovo.android.agent.afw.profile;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The work done once when provisioning as profile or device owner completes.
 */
public class PostProvisioningTask {
    private static final String PREFS = "post_provisioning_prefs";
    private static final String KEY_DONE = "post_provisioning_done";
    private final Context context;

    public PostProvisioningTask(Context context) {
        this.context = context;
    }

    /**
     * Sets up the managed profile when the agent is its owner. Returns false when this was done
     * before.
     */
    public boolean performPostProvisioningOperations(Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_DONE, true).commit();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.isProfileOwnerApp(context.getPackageName())) {
            ManagedProfileSetup.setUpManagedProfile(context);
        }
        return true;
    }
}
