package com.fennovo.android.agent.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Usage access ("Apps with usage access"), which the app blocker and kiosk need to see the app in
 * the foreground.
 */
public final class KioskUtils {

    public static boolean isUsageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageAccess(Context context) {
        return isUsageAccessGranted(context);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        return isUsageAccessGranted(context);
    }
}
