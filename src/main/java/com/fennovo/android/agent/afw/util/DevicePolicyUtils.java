/*
 * Reports whether this app runs as a managed-profile owner or as the device owner, using the
 * device policy service that each check obtains from the given context.
 */
package com.fennovo.android.agent.afw.util;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import com.fennovo.android.agent.admin.DeviceAdmin;

public final class DevicePolicyUtils {
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final String TAG = "Util";

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isManagedProfile(Context context) {
        DevicePolicyManager dpm = getDevicePolicyManager(context);
        boolean isProfile = false;

        // On N and later the platform is asked directly about the admin component; if that call
        // throws SecurityException, isProfile keeps its false default.
        if (android.support.v4.os.BuildCompat.isAtLeastN()) {
            try {
                isProfile = dpm.isManagedProfile(DeviceAdmin.getComponentName(context));
            } catch (SecurityException ex) {
                // Caller may not be a profile owner so just return false
            }
        } else {
            // Before N, being the profile owner app is taken as being a managed profile.
            isProfile = getDevicePolicyManager(context).isProfileOwnerApp(context.getPackageName());
        }
        return isProfile;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isDeviceOwner(Context context) {
        return getDevicePolicyManager(context).isDeviceOwnerApp(context.getPackageName());
    }

    public static boolean isMarshmallowOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static DevicePolicyManager getDevicePolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
}
