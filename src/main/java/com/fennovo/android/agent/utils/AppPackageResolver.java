package com.fennovo.android.agent.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

/**
 * Finds the app in the foreground from usage statistics (needs usage access, Lollipop and later).
 */
public final class AppPackageResolver {

    /** Usage statistics of the last 10 seconds, or null when usage access is not granted. */
    public static List<UsageStats> queryUsageStats(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 10000, now);
    }

    /** The package used most recently, or null. */
    public static String getForegroundPackage(List<UsageStats> usageStats) {
        UsageStats recent = null;
        if (usageStats != null) {
            for (UsageStats stats : usageStats) {
                if (recent == null || stats.getLastTimeUsed() > recent.getLastTimeUsed()) {
                    recent = stats;
                }
            }
        }
        return recent == null ? null : recent.getPackageName();
    }
}
