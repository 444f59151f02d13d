/*
 * Shows a blocking screen that says an app may not be used: its icon, name, package, version and
 * the reason. onCreate reads the package name and a reason flag from the intent, gets the icon and
 * version from the package manager, and picks one of five message templates by flag. OK kills the
 * package's background processes and goes to the home screen, and leaving by Back or through
 * onDestroy also goes home.
 */
package com.fennovo.android.agent.ui.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class AppBlockerActivity extends Activity {

    private static final String   TAG             = "AppBlockerActivity";

    private ActivityManager       activityManager = null;
    private TextView              messageView     = null;
    private Button                okButton        = null;
    /**
     * Comes from the "packagename" extra and is used for the icon and version lookups and for
     * killing background processes.
     */
    private String                packageName     = null;
    /**
     * Selects the message template; a value matching none of the five flags leaves the message
     * empty.
     */
    private String                appFlag         = null;
    private String                applicationName = null;
    private ImageView             iconView        = null;
    /**
     * Stays 0, and versionName stays null, when the package lookup fails.
     */
    private int                   versionCode;
    private String                versionName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_blocker);
        this.messageView = (TextView) this.findViewById(R.id.txt_alert_msg);
        this.okButton = (Button) this.findViewById(R.id.btn_ok);
        this.iconView = (ImageView) this.findViewById(R.id.img_app_icon);
        // Without the "packagename" extra, packageName stays null; the lookup below then throws
        // into a catch, which only logs.
        if (this.getIntent().hasExtra("packagename")) {
            this.applicationName = this.getIntent().getExtras().getString("application_name");
            this.packageName = this.getIntent().getExtras().getString("packagename");
            this.appFlag = this.getIntent().getExtras().getString("app_flag");
            // The display name falls back to the package name. finish() only schedules closing, so
            // onCreate keeps running with an empty package name.
            if (StringUtils.isEmpty(this.applicationName)) {
                if (StringUtils.isNotEmpty(this.packageName)) {
                    this.applicationName = this.packageName;
                }
                else {
                    AppLogger.debug(TAG, "Package name is empty, finishing the activity");
                    finish();
                }
            }
        }
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        Drawable appDrawable = null;
        try {
            // On any failure here the icon keeps whatever the layout shows, and the version fields
            // keep their defaults.
            final ApplicationInfo info = packageManager.getApplicationInfo(this.packageName, 0);
            appDrawable = getPackageManager().getApplicationIcon(info);
            iconView.setImageDrawable(appDrawable);
            this.versionName = getVersionName(packageName);
            this.versionCode = getVersionCode(packageName);
        } catch (final PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "NameNotFoundException :" + e.getMessage());
            e.printStackTrace();
        } catch (final Exception e) {
            AppLogger.error(TAG, "Exception :" + e.getMessage());
        }
        final String appBlockerMsg = this.getResources().getString(R.string.appblocker_msg);
        AppLogger.debug(TAG, "Blacklisted flag: " + this.appFlag);
        final String blackList = this.getResources().getString(R.string.blacklisted);
        final String restricted = this.getResources().getString(R.string.restricted);
        final String workspace = this.getResources().getString(R.string.workspace_msg);
        final String browser = this.getResources().getString(R.string.browser_msg);
        final String kioskBlocked = this.getResources().getString(R.string.kiosk_blocked_msg);
        String msg = "";
        // "blacklisted" and "restricted" share appblocker_msg and pass the reason text as argument
        // {4}. For example, app "Notes", package "com.example.notes", version "2.1" and code 21000
        // fill {0} to {3}; MessageFormat prints the int as "21,000" in locales that use grouping.
        if ("blacklisted".equals(this.appFlag)) {
            msg = MessageFormat.format(appBlockerMsg, (this.applicationName == null ? ""
                : this.applicationName),
                (this.packageName == null ? ""
                    : this.packageName), this.versionName, this.versionCode, blackList);
        }
        else if ("restricted".equals(this.appFlag)) {
            msg = MessageFormat.format(appBlockerMsg, (this.applicationName == null ? ""
                : this.applicationName),
                (this.packageName == null ? ""
                    : this.packageName), this.versionName, this.versionCode, restricted);
        }
        // For workspace
        else if ("workspce".equals(this.appFlag)) {
            msg = MessageFormat.format(workspace, (this.applicationName == null ? ""
                : this.applicationName), (this.packageName == null ? ""
                    : this.packageName), this.versionName, this.versionCode);
        }

        else if ("browser".equals(this.appFlag)) {
            msg = MessageFormat.format(browser, (this.applicationName == null ? ""
                : this.applicationName), (this.packageName == null ? ""
                    : this.packageName), this.versionName, this.versionCode);
        }
        else if ("KIOSK_BLOCKED".equals(this.appFlag)) {
            msg = MessageFormat.format(kioskBlocked, (this.applicationName == null ? ""
                : this.applicationName), (this.packageName == null ? ""
                    : this.packageName), this.versionName, this.versionCode);
        }
        this.messageView.setText(msg);
        this.activityManager = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
        this.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The blocked package's background processes are killed before the home screen is
                // shown.
                AppBlockerActivity.this.activityManager.killBackgroundProcesses(AppBlockerActivity.this.packageName);
                AppBlockerActivity.this.returnToHome();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // returnToHome already finishes the activity, and super.onBackPressed then asks to finish
        // again.
        this.returnToHome();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Going home from onDestroy means every exit, including the finish() call in onCreate,
        // ends on the home screen.
        this.returnToHome();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A MAIN intent with the HOME category opens the launcher; finish then removes this screen
     * from the back stack.
     */
    private void returnToHome() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(homeIntent);
        this.finish();
    }

    /**
     * A package without a versionName gives "Unknown", and a package that is not found gives null.
     */
    private String getVersionName(final String packageName) {
        String version = null;
        try {
            final PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
            version = pinfo.versionName;
            if (version == null) {
                version = "Unknown";
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 when the package is not found.
     */
    private int getVersionCode(final String packageName) {
        int versionCode = 0;
        try {
            final PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pinfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
