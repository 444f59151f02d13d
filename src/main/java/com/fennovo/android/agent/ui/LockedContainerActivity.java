/*
 * Shows a lock screen for another app, built from the "application_name", "packagename" and
 * "app_flag" intent extras. onCreate resolves the app's name and icon. When the flag is
 * "NON_COMPLIANT", it also lists the stored compliance rules that lock the container. The comply
 * button and the back key share one path: kill that package's background processes and go to the
 * home screen, or just finish when no package is known. The comply button then also opens the
 * Settings activity in a new task.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.ui.settings.Settings;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LockedContainerActivity extends Activity
{
    private static final String TAG = "AppBlockerActivity";
    private String appFlag;
    private String applicationName;
    private Button complyButton;
    private DatabaseManager dbManager;
    private ImageView appIconView;
    private ActivityManager activityManager;
    private String packageName;
    private TextView alertMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_container);

        alertMessageView = (TextView)findViewById(R.id.txt_alert_msg);
        complyButton = (Button) findViewById(R.id.btn_comply);
        appIconView = (ImageView) findViewById(R.id.img_app_icon);
        dbManager = DatabaseManager.getInstance(this);

        Intent callingIntent = getIntent();
        if ( callingIntent.hasExtra("application_name")) {
            applicationName = getIntent().getExtras().getString("application_name");
        }

        if (callingIntent.hasExtra("packagename")) {
            packageName = getIntent().getExtras().getString("packagename");
            // A missing application name falls back to the package name. When both are empty,
            // finish() is called, but that only schedules closing and the rest of onCreate still
            // runs.
            if(StringUtils.isEmpty(applicationName)){
                if (StringUtils.isNotEmpty(packageName)) {
                    applicationName = packageName;
                } else {
                    AppLogger.debug(TAG, "Package name is empty, finishing the activity");
                    finish();
                }
            }
        }

        if ( callingIntent.hasExtra("app_flag")) {
            appFlag = getIntent().getExtras().getString("app_flag");
        }

        if (StringUtils.isNotEmpty(packageName)) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                // If the package cannot be found, the error is logged and the image view keeps
                // whatever the layout gave it.
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                Drawable drawable = getPackageManager().getApplicationIcon(applicationInfo);
                appIconView.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.error(TAG, "NameNotFoundException :" + e.getMessage());
                e.printStackTrace();
            }catch (Exception e) {
                AppLogger.error(TAG, "Exception :" + e.getMessage());
            }
        } else {
            appIconView.setImageResource(R.drawable.configurations_48);
        }

        String alertMsg = "";
        // Any flag other than "NON_COMPLIANT", or no flag, leaves the alert text empty.
        if("NON_COMPLIANT".equals(appFlag)){
            String header = MessageFormat.format(getResources().getString(R.string.msg_non_compliant_lock_screen),
                    applicationName == null ? "" : applicationName);
            List<DeviceCompliance> compliances = dbManager.getDeviceCompliances();
            StringBuilder builder = null;
            if (compliances != null && compliances.size() > 0) {
                builder = new StringBuilder(header);
                // List every compliance rule that locks the container.
                for (DeviceCompliance compliance : compliances) {
                    // Only rules whose isLockContainer() is 1 are listed, one per line after the
                    // header. A rule named "Passcode" with version 2 adds "\t\t- Passcode (v
                    // 2)\n". A null or empty list leaves just the header.
                    if (compliance.isLockContainer() == 1) {
                        builder.append("\t\t");
                        builder.append("- " + compliance.getComplianceName() + " (v " + compliance.getRuleVersion()
                                + ")");
                        builder.append("\n");
                    }
                }
            }
            alertMsg = builder != null ? builder.toString() : header;
        }
        alertMessageView.setText(alertMsg);
        activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);

        complyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isNotEmpty(packageName)){
                    activityManager.killBackgroundProcesses(packageName);
                    launchHome();
                } else {
                    finish();
                }
                // This runs after either branch, so Settings opens in a new task whether or not a
                // package was killed.
                Intent oneMIntent = new Intent(LockedContainerActivity.this, Settings.class);
                oneMIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(oneMIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(StringUtils.isNotEmpty(packageName)){
            activityManager.killBackgroundProcesses(packageName);
            launchHome();
        } else {
            finish();
        }
        // launchHome() or finish() has already finished the activity; the superclass call then
        // runs its default back handling.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends the user to the home screen, then finishes this activity so it is not left behind the
     * launcher.
     */
    private void launchHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);

        finish();
    }
}
