package com.fennovo.android.agent.afw.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public final class ProvisioningChecks {
    /**
     * Checks if provisioning of the given {@code provisioningAction} is currently allowed. Without
     * platform support only ACTION_PROVISION_MANAGED_DEVICE and ACTION_PROVISION_MANAGED_PROFILE
     * can be allowed.
     *
     * @return {@code true} if the provisioning action is allowed
     */
    public static boolean isProvisioningAllowed(Context context, String provisioningAction) {
        // When this check is true the platform answers for any action; the fallback below only
        // knows the device-owner and managed-profile actions.
        if (android.support.v4.os.BuildCompat.isAtLeastN()) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            return devicePolicyManager.isProvisioningAllowed(provisioningAction);
        }

        // Fall back on legacy implementation
        if (DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE.equals(provisioningAction)) {
            return isProvisioningAllowedForNormalUserOnDesktopBuild(context);
        } else if (DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE.equals(
                provisioningAction)) {
            // On the fallback path a managed profile is always reported as allowed, with no device
            // state checked.
            return true;
        }
        return false;
    }

    /**
     * Legacy check for device owner provisioning: only allowed on API 23 while the device is not
     * yet provisioned and no device or profile owner is active.
     *
     * @return {@code true} if provisioning of a device owner is allowed.
     */
    private static boolean isProvisioningAllowedForNormalUserOnDesktopBuild(Context context) {
        // Only API 23 exactly passes; both lower and higher levels are refused here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            return false;
        }

        final ContentResolver cr = context.getContentResolver();
        // A missing setting reads as 0, so the device counts as not yet provisioned.
        final int deviceProvisioned = Settings.Global.getInt(
                cr, Settings.Global.DEVICE_PROVISIONED, 0);
        if (deviceProvisioned != 0) {
            return false;
        }

        // If there are any device or profile owners, reject
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
        // A null admin list means no active admins, so provisioning stays allowed.
        if (activeAdmins != null) {
            for (ComponentName name : activeAdmins) {
                String packageName = name.getPackageName();
                // One admin package holding either ownership is enough to refuse.
                if (devicePolicyManager.isDeviceOwnerApp(packageName)
                        || devicePolicyManager.isProfileOwnerApp(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

}
