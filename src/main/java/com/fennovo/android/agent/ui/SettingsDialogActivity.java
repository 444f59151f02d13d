/*
 * Shows one of two non-cancellable dialogs, chosen by the action of the launching intent. For the
 * settings-permission action, it clears MainApplication's ready flag and picks a message by
 * enrollment state. Its OK button asks CommonUtils to excuse Settings, records that in preferences
 * when the request succeeds, and opens this package's write-settings page. onPause sets ready back
 * to true for that action only. Any other action shows the usage-access dialog, whose OK opens
 * usage-access settings, marks usage-stats processing in preferences and schedules a reset.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class SettingsDialogActivity extends Activity {

    static final String TAG = SettingsDialogActivity.class.getSimpleName();

    /**
     * Kept as a field so the click listener can dismiss it. It is assigned only in the
     * usage-access branch.
     */
    AlertDialog usageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        if("com.fennovo.agent.intent.action.SHOW_SETTINGS_PERMISSION_DIALOG".equals(action)) {
            // Shows a dialog that sends the user to the write-settings permission page
            MainApplication.getInstance().ready = false;
            AgentPreferences pref = new AgentPreferences(MainApplication.getInstance());
            String message;
            if(pref.isDeviceEnrolledOnServer()) {
                message = getResources().getString(R.string.msg_settings_permission_post_enrollment);
            } else {
                message = getResources().getString(R.string.msg_settings_permission_pre_enrollment);
            }

            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_settings_permission)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The excused-app preference is written only when the request returns
                            // true. The settings page opens either way.
                            if (CommonUtils.addSettingsToExcusedApps()) {
                                AppLogger.debug(TAG, "Requested kiosk to add settings as excuse app");
                                AgentPreferences pref = new AgentPreferences(SettingsDialogActivity.this);
                                pref.setSettingsExcusedForSettingPermission(true);
                            }

                            Intent intentManageSettingsPermissionPage;
                            intentManageSettingsPermissionPage = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                            // The "package:" Uri makes the write-settings page show this app's own
                            // toggle.
                            intentManageSettingsPermissionPage.setData(Uri.parse("package:" + getPackageName()));
                            intentManageSettingsPermissionPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentManageSettingsPermissionPage);

                            finish(); //finishing activity
                        }
                    })
                    .show();
        } else {
            // Any action other than the settings-permission one reaches here, including a null
            // action.
            String message = getResources().getString(R.string.msg_usage_stats_post_enrollment);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Allow Usage Access");
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    AgentPreferences pref = new AgentPreferences(SettingsDialogActivity.this);
                    pref.setUsageStatsProcessing(true);

                    MainApplication.getInstance().scheduleUsageStatsReset();

                    // The dialog is dismissed before finish() so it is closed while its window is
                    // still attached.
                    usageDialog.dismiss();

                    finish();
                }
            });

            usageDialog = builder.create();
            if(!usageDialog.isShowing()) {
                usageDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        // The same action test as in onCreate, because ready was cleared only in that branch.
        String action = getIntent().getAction();
        if("com.fennovo.agent.intent.action.SHOW_SETTINGS_PERMISSION_DIALOG".equals(action)) {
            MainApplication.getInstance().ready = true;
        }

        super.onPause();
    }
}
