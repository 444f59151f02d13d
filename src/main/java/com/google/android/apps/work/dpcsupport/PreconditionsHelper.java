/*
 * Checks this app's own manifest before provisioning, using PackageManager info for its own
 * package. ensureHasPermissions requires every given permission to be requested in the manifest.
 * On M or later, as device or profile owner, it also grants through DevicePolicyManager any
 * dangerous permission not yet granted. ensureHasService requires the named service to be declared
 * and exported, and enables it if it is disabled. Both return false when the package info can't be
 * read.
 */
package com.google.android.apps.work.dpcsupport;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/** This class ensures that all necessary preconditions hold before provisioning. */
class PreconditionsHelper {
    private final Context context;
    private final ComponentName admin;
    private final DevicePolicyManagerHelper devicePolicyManagerHelper;

    PreconditionsHelper(Context context, ComponentName admin,
            DevicePolicyManagerHelper devicePolicyManagerHelper) {
        this.admin = admin;
        this.context = context;
        this.devicePolicyManagerHelper = devicePolicyManagerHelper;
    }

    /**
     * Ensures that this package has the given permissions, and that any dangerous permissions are
     * granted if possible.
     */
    boolean ensureHasPermissions(String[] permissions) {
        // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest requests
        // none; that case becomes an empty list, so any required permission fails.
        PackageInfo pInfo = getPackageInfo(PackageManager.GET_PERMISSIONS);
        if (pInfo != null) {
            List<String> requestedPermissions = Arrays.asList(pInfo.requestedPermissions != null
                    ? pInfo.requestedPermissions : new String[0]);

            // Stops at the first missing permission, after earlier ones may already have been
            // granted. For example, with ["A", "B"] and B undeclared, A's grant is attempted and
            // then false is returned.
            for (String permission : permissions) {
                if (!requestedPermissions.contains(permission)) {
                    Log.e("dpcsupport",
                          "Missing required permission from manifest: " + permission);
                    return false;
                }
                maybeGrantDangerousPermission(permission);
            }
            return true;
        }
        return false;
    }

    boolean ensureHasService(String serviceName) {
        // Matching uses the full class name in ServiceInfo.name with exact equality, and the first
        // match decides. A null services array means no services are declared.
        PackageInfo pInfo = getPackageInfo(PackageManager.GET_SERVICES);
        if (pInfo == null || pInfo.services == null) {
            return false;
        }
        for (ServiceInfo serviceInfo : pInfo.services) {
            if (serviceInfo.name.equals(serviceName)) {
                if (!serviceInfo.exported) {
                    Log.e("dpcsupport", String.format("Service %s not exported.", serviceInfo.name));
                    return false;
                } else {
                    ensureServiceEnabled(serviceInfo);
                    return true;
                }
            }
        }
        return false;
    }

    private void maybeGrantDangerousPermission(String permission) {
        // The SDK check comes first, so the M-only DevicePolicyManager calls never run on older
        // releases. The owner check comes before the grant because only a device or profile owner
        // may set grant states.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && devicePolicyManagerHelper.isDeviceOrProfileOwner()
                && isPermissionDangerous(permission)
                && !hasPermissionGranted(admin, context.getPackageName(), permission)) {
           ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setPermissionGrantState(admin, context.getPackageName(), permission,
                            DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
        }
    }

    /**
     * The annotation only suppresses the API-level warning; callers must do the SDK check
     * themselves, as maybeGrantDangerousPermission does.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermissionGranted(ComponentName admin, String servicePackageName,
            String permission) {
        return ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .getPermissionGrantState(admin, servicePackageName, permission)
                        == DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED;
    }

    /**
     * A permission that can't be looked up counts as not dangerous, so no grant is attempted.
     */
    private boolean isPermissionDangerous(String permission) {
        PermissionInfo permInfo;
        try {
            permInfo = context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dpcsupport", "Failed to look up permission.", e);
            return false;
        }
        // Masking keeps only the base protection level, so a dangerous permission that carries
        // extra flag bits still matches.
        return permInfo != null
                && (permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS;
    }

    /**
     * The flag selects which parts of PackageInfo are filled; returns null when the package can't
     * be found.
     */
    private PackageInfo getPackageInfo(int flag) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dpcsupport", "Could not find own package.", e);
            return null;
        }
        return pInfo;
    }

    private void ensureServiceEnabled(ServiceInfo serviceInfo) {
        if (!serviceInfo.enabled) {
            Log.i("dpcsupport", String.format("Enabling service %s.", serviceInfo.name));
            // DONT_KILL_APP keeps this app's process running while it changes the state of its own
            // component.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, serviceInfo.name),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
