// Stand-in for the DPC support library's DevicePolicyManagerHelper.
package com.google.android.apps.work.dpcsupport;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

class DevicePolicyManagerHelper {
    private final Context context;

    DevicePolicyManagerHelper(Context context) {
        this.context = context;
    }

    boolean isDeviceOrProfileOwner() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isDeviceOwnerApp(context.getPackageName()) || dpm.isProfileOwnerApp(context.getPackageName());
    }
}
