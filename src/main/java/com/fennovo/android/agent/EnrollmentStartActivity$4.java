package com.fennovo.android.agent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennovo.android.agent.preferences.AgentPreferences;

/**
 * OK button of the usage access dialog. It opens the usage access settings and marks usage-stats
 * setup as in progress.
 */
final class EnrollmentStartActivity$4 implements DialogInterface.OnClickListener {
    final Context context;
    final EnrollmentStartActivity owner;

    EnrollmentStartActivity$4(EnrollmentStartActivity owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        this.context.startActivity(intent);
        new AgentPreferences(this.context).setUsageStatsProcessing(true);
        MainApplication.getInstance2();
        MainApplication.scheduleUsageStatsReset();
        // Reads the dialog field from the activity, so it dismisses whichever dialog onResume last
        // stored.
        this.owner.usageAccessDialog.dismiss();
    }
}
