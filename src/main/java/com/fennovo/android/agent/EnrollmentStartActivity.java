/*
 * Gates the first enrollment screen behind a chain of prerequisites that onResume re-checks each
 * time the screen returns to the foreground. The order is accepted terms, then an active device
 * admin, then on Lollipop and later usage access, then on Marshmallow and later a
 * battery-optimization exemption, system-settings write access and runtime permissions. Each
 * failed check opens one screen or dialog and ends that pass, so the chain moves forward as the
 * user comes back. onActivityResult and onRequestPermissionsResult handle the returns, and the
 * pending flags keep a request from being stacked. The enrollment button goes on to server URL
 * entry only when a network connection exists.
 */
package com.fennovo.android.agent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.AcceptTermsActivity;
import com.fennovo.android.agent.ui.ServerUrlInputActivity;
import com.fennovo.android.agent.ui.SettingsDialogActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.KioskUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the base activity's initComponents and addListener hooks, which onCreate calls in that
 * order right after setting the layout.
 */
public class EnrollmentStartActivity extends FennoVoBaseActivity {
    /**
     * Request code for the terms screen; onActivityResult finishes this activity unless that
     * screen returns RESULT_OK.
     */
    public static final int AGREEMENT_ACCEPTED_REQUEST_CODE = 200;
    /**
     * Request code for the system add-device-admin screen; onActivityResult launches that screen
     * again on any result other than RESULT_OK.
     */
    public static final int DEVICE_ADMIN_ENABLE_REQUEST_CODE = 100;
    protected static final String TAG = "EnrollmentStartActivity";
    /**
     * Set in initComponents, so it holds the most recently created instance until it is destroyed.
     */
    private static EnrollmentStartActivity activity = null;
    /**
     * True while a device admin request is on screen. It stops onResume from launching another.
     */
    private boolean adminRequestPending = false;
    private ImageButton enrollmentButton;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    /**
     * Package-visible so UsageAccessOkListener can dismiss it. onResume also dismisses it once
     * usage access is granted, and it shows a new one only when none is showing.
     */
    AlertDialog usageAccessDialog;
    private AlertDialog permissionDialog;
    private ProgressDialog progressDialog;
    /**
     * Holds the persisted AgreementAccepted and isFirstTimePermission flags read by onResume.
     * onRequestPermissionsResult writes isFirstTimePermission as false after any refusal.
     */
    private DeviceStatusPrefs prefs = null;
    /**
     * True while a request sent by requestRuntimePermissions is outstanding, so onResume skips all
     * permission work. It is cleared when a grant-all result arrives or when
     * requestRuntimePermissions finds nothing left to ask for.
     */
    private boolean permissionRequestPending = false;
    /**
     * Set when the app-details dialog is built and cleared when its OK button is pressed;
     * requestRuntimePermissions checks it so a second copy is not opened.
     */
    private boolean permissionDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_enrollment);
        // initComponents must run first: addListener attaches to the button it looks up, and
        // onResume needs the prefs, policy manager and admin component it creates.
        initComponents();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceWipeHandler.isEnterpriseWipeCommand = false;
        Intent intent;
        // Terms come first. While AgreementAccepted is not stored as true, every resume opens the
        // terms screen again and no later check runs.
        if (!this.prefs.sharedPreferences.getBoolean("AgreementAccepted", false)) {
            AppLogger.debug(TAG, "Agreement not accepted");
            startActivityForResult(new Intent(this, AcceptTermsActivity.class), AGREEMENT_ACCEPTED_REQUEST_CODE);
        } else if (!this.devicePolicyManager.isAdminActive(this.adminComponent)) {
            AppLogger.debug(TAG, "Enabling Device Admin");
            intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            intent.putExtra("android.app.extra.DEVICE_ADMIN", this.adminComponent);
            intent.putExtra("android.app.extra.ADD_EXPLANATION", "Additional text explaining why this needs to be added.");
            // onResume runs again when the admin screen returns, so without this guard a second
            // request could be stacked over the first. onActivityResult clears the flag only on
            // success.
            if (!this.adminRequestPending) {
                this.adminRequestPending = true;
                startActivityForResult(intent, DEVICE_ADMIN_ENABLE_REQUEST_CODE);
            }
        } else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // Remaining setup steps are skipped for a device owner without a work account
            if (CommonUtils.isDeviceOwner(this) && !CommonUtils.hasWorkAccount()) {
                return;
            }
            // Usage access is the next gate. Without it, the else branch asks for it and nothing
            // after this check runs on this pass.
            if (KioskUtils.hasUsageAccess(MainApplication.getInstance())) {
                if (this.usageAccessDialog != null && this.usageAccessDialog.isShowing()) {
                    this.usageAccessDialog.dismiss();
                }
                AppLogger.debug(TAG, "1Mobility has access for UsageStats");
                PowerManager pm;
                // Below Marshmallow, nothing more is checked once usage access is held.
                if (VERSION.SDK_INT >= VERSION_CODES.M) {
                    AppLogger.debug(TAG, "Checking for Battery optimization");
                    pm = (PowerManager) getSystemService("power");
                    // The battery-optimization exemption comes before settings write access, which
                    // comes before runtime permissions; a missing one opens its settings screen
                    // and ends this pass.
                    if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                        if (Settings.System.canWrite(this)) {
                            AppLogger.info(TAG, "1Mobility ignored for battery optimization, continuing the enrollment process");
                            if (CommonUtils.isMarshmallowOrLater()) {
                                if (!CommonUtils.hasAllPermissions()) {
                                    AppLogger.debug(TAG, "Requesting for permission.");
                                    // Skipped while a request from requestRuntimePermissions is
                                    // still outstanding, so a resume after the system permission
                                    // dialog closes does not ask again.
                                    if (!this.permissionRequestPending) {
                                        // The first round asks for every missing group. After any
                                        // refusal this flag is stored as false, and later rounds
                                        // go through requestRuntimePermissions, which filters
                                        // groups through the rationale checks.
                                        if (this.prefs.sharedPreferences.getBoolean("isFirstTimePermission", true)) {
                                            // Each missing group adds all its members. For
                                            // example, if only location and contacts are missing,
                                            // the list holds four names: coarse location, fine
                                            // location, read contacts and get accounts.
                                            List<String> permissionList = new ArrayList();
                                            if (!CommonUtils.hasLocationPermissions()) {
                                                permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                                                permissionList.add("android.permission.ACCESS_FINE_LOCATION");
                                            }
                                            if (!CommonUtils.hasPhoneStatePermission()) {
                                                permissionList.add("android.permission.READ_PHONE_STATE");
                                            }
                                            if (!CommonUtils.hasStoragePermissions()) {
                                                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
                                                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                                            }
                                            if (!CommonUtils.hasContactsPermissions()) {
                                                permissionList.add("android.permission.READ_CONTACTS");
                                                permissionList.add("android.permission.GET_ACCOUNTS");
                                            }
                                            // An empty list while hasAllPermissions is still false
                                            // means none of these four groups is reported missing
                                            // but a gap remains, so the user is sent to the app
                                            // settings page instead.
                                            if (permissionList.size() > 0) {
                                                AppLogger.debug(TAG, "Show activity to grant permission.");
                                                String[] permissionArray = new String[permissionList.size()];
                                                // 1000 is the request code that
                                                // onRequestPermissionsResult matches to handle the
                                                // answer.
                                                ActivityCompat.requestPermissions(this, permissionList.toArray(permissionArray), 1000);
                                            } else if (!CommonUtils.hasAllPermissions()) {
                                                AppLogger.debug(TAG, "No permission allow to request show user consent.");
                                                showAppDetailsDialog();
                                            } else {
                                                CommonUtils.markAllPermissionsGranted();
                                                AppLogger.debug(TAG, "All permission granted.");
                                            }
                                        } else {
                                            requestRuntimePermissions();
                                        }
                                    }
                                }
                            } else {
                                AppLogger.info(TAG, "Found android os 6.0 below all permission in grant state.");
                            }
                        } else {
                            // Write-settings access is missing, so SettingsDialogActivity is
                            // started with its show-settings-permission action. The chain
                            // continues on a later resume.
                            AppLogger.debug(TAG, "Showing device settings permission dialog");                            
							intent = new Intent(MainApplication.getAppContext(), SettingsDialogActivity.class);
                        	intent.setAction("com.fennovo.agent.intent.action.SHOW_SETTINGS_PERMISSION_DIALOG");
                        	startActivity(intent);
                        }
                    } else {
                        // Opens the system prompt to exempt this package from battery
                        // optimization; the package URI tells the prompt which app is meant.
                        AppLogger.info(TAG, "1Mobility is not ignored for battery optimization, Asking user to allow for battery optimization");
                        intent = new Intent();
                        String packageName = getPackageName();
                        intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                }
            } else {
                AppLogger.debug(TAG, "1Mobility has no access for UsageStats, redirecting user to UsageStats setting activity.");
                // The message depends on whether the device is already enrolled on the server.
                String msg = "";
                AlertDialog.Builder builder;
                if (new AgentPreferences(this).isDeviceEnrolledOnServer()) {
                    msg = getResources().getString(R.string.msg_usage_stats_post_enrollment);
                } else {
                    msg = getResources().getString(R.string.msg_usage_stats_pre_enrollment);
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Allow Usage Access");
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new UsageAccessOkListener(this, this));
                // A builder is prepared on each pass, but a dialog is created and shown only when
                // no earlier one is showing, so repeated resumes do not stack copies.
                if (this.usageAccessDialog == null || !this.usageAccessDialog.isShowing()) {
                    AppLogger.debug(TAG, "Starting usage access log: " + getPackageName());
                    this.usageAccessDialog = builder.create();
                    this.usageAccessDialog.show();
                }
            }
        }
    }

    @Override
    public void initComponents() {
        this.enrollmentButton = (ImageButton) findViewById(R.id.enrollment_ok);
        this.enrollmentButton.setOnTouchListener(new TouchHighlightListener(this.enrollmentButton));
        // The policy manager and admin component feed onResume's isAdminActive check and the
        // add-device-admin intents built here and in onActivityResult.
        this.devicePolicyManager = (DevicePolicyManager) getSystemService("device_policy");
        this.adminComponent = new ComponentName(this, DeviceAdmin.class);
        this.prefs = new DeviceStatusPrefs(this);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
        this.progressDialog.setIcon(R.drawable.ic_launcher);
        this.progressDialog.setCancelable(false);
        if (VERSION.SDK_INT <= VERSION_CODES.LOLLIPOP_MR1) {
            this.progressDialog.setOnShowListener(CommonUtils.createDialogColorListener(this));
        }
        this.prefs = new DeviceStatusPrefs(this);
        activity = this;
    }

    @Override
    public void addListener() {
        this.enrollmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With a connection this screen finishes after starting URL entry, so going back
                // from there does not return here. Without one the user stays and sees the
                // no-connection dialog.
                if (CommonUtils.isNetworkConnected(EnrollmentStartActivity.this)) {
                    EnrollmentStartActivity.this.startActivity(new Intent(EnrollmentStartActivity.this, ServerUrlInputActivity.class));
                    EnrollmentStartActivity.this.finish();
                    return;
                }
                CommonUtils.showNoConnectionDialog(EnrollmentStartActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        switch (requestCode) {
            case DEVICE_ADMIN_ENABLE_REQUEST_CODE:
                // A refusal immediately re-launches the admin request, so this screen keeps asking
                // until admin is enabled.
                if (resultCode == RESULT_OK) {
                    AppLogger.debug(TAG, "Admin Enabled Successfully!");
                    // Clearing the flag lets a later resume request admin again if it is ever
                    // deactivated.
                    this.adminRequestPending = false;
                    return;
                }
                AppLogger.debug(TAG, "User rejected to activate admin. Requesting to enable device admin");
                this.adminRequestPending = true;
                intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                intent.putExtra("android.app.extra.DEVICE_ADMIN", this.adminComponent);
                intent.putExtra("android.app.extra.ADD_EXPLANATION", "Additional text explaining why this needs to be added.");
                startActivityForResult(intent, DEVICE_ADMIN_ENABLE_REQUEST_CODE);
                return;
            case AGREEMENT_ACCEPTED_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    AppLogger.debug(TAG, "Terms and condition accepted");
                    return;
                } else {
                    AppLogger.error(TAG, "Terms and condition acceptance failed");
                    // Any result other than RESULT_OK, including the user backing out of the terms
                    // screen, closes this screen.
                    finish();
                    return;
                }
            default:
                // Request codes other than these two go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still points at this instance, so a newer instance that
        // already replaced it keeps its reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass is never called, so back never closes the screen directly. It is ignored
        // while managed-device provisioning is allowed; otherwise a Yes/No dialog asks whether to
        // leave.
        boolean dpmAllowed = false;
        boolean isDeviceOwner = false;
        if (ProvisioningChecks.isProvisioningAllowed(this, "android.app.action.PROVISION_MANAGED_DEVICE")) {
            dpmAllowed = true;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService("device_policy");
            isDeviceOwner = dpm.isDeviceOwnerApp(getPackageName());
        }
        AppLogger.info(TAG, "### isDeviceProvisioningAllowed: " + dpmAllowed + ", isDeviceOwner: " + isDeviceOwner);
        if (dpmAllowed) {
        	AppLogger.info(TAG, "### Device Provisioning is in progress, back button is disabled");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.onem_alert_msg));
            builder.setPositiveButton(getResources().getString(R.string.text_yes_button), new ExitYesListener(this));
            builder.setNegativeButton(getResources().getString(R.string.text_no_button), new ExitNoListener(this));
            builder.create().show();
        }
    }

    /**
     * Builds the second and later permission requests. A group is added only if it is still
     * missing and its CommonUtils rationale check passes, so groups failing that check are left to
     * the app-details dialog.
     */
    private void requestRuntimePermissions() {
        List<String> permList = new ArrayList();
        if (!CommonUtils.hasLocationPermissions() && CommonUtils.shouldShowLocationRationale(this)) {
            permList.add("android.permission.ACCESS_COARSE_LOCATION");
            permList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (!CommonUtils.hasPhoneStatePermission() && CommonUtils.shouldShowPhoneStateRationale(this)) {
            permList.add("android.permission.READ_PHONE_STATE");
        }
        if (!CommonUtils.hasStoragePermissions() && CommonUtils.shouldShowStorageRationale(this)) {
            permList.add("android.permission.READ_EXTERNAL_STORAGE");
            permList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (!CommonUtils.hasContactsPermissions() && CommonUtils.shouldShowContactsRationale(this)) {
            permList.add("android.permission.READ_CONTACTS");
            permList.add("android.permission.GET_ACCOUNTS");
        }
        // When anything was added, the request goes out and permissionRequestPending stops
        // onResume from requesting again until a result arrives.
        if (permList.size() > 0) {
            String[] permArray = new String[permList.size()];
            ActivityCompat.requestPermissions(this, permList.toArray(permArray), 1000);
            this.permissionRequestPending = true;
            return;
        }
        // Nothing is left to request. If permissions are still missing, the app-details dialog is
        // offered unless it is already up; otherwise all are recorded as granted.
        this.permissionRequestPending = false;
        if (!CommonUtils.hasAllPermissions()) {
            if (!this.permissionDialogShown) {
                showAppDetailsDialog();
            }
        } else {
            CommonUtils.markAllPermissionsGranted();
            AppLogger.debug(TAG, "All permission granted.");
        }
    }

    private void showAppDetailsDialog() {
        // Set before the dialog is built, so requestRuntimePermissions will not open another; the
        // OK handler clears it after launching the settings page.
        this.permissionDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_permission_popup));
        View alertView = getLayoutInflater().inflate(R.layout.alert_box_layout, null);
        TextView titleMsgView = (TextView) alertView.findViewById(R.id.message);
        titleMsgView.setText(R.string.error_permission_navigate_to_settings);
        builder.setView(alertView);
        builder.setCancelable(false);
        // Sends the user to this app's system settings page to grant permissions manually
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                CommonUtils.addExcusedApps();
                dialog.dismiss();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", EnrollmentStartActivity.this.getPackageName(), null));
                EnrollmentStartActivity.this.startActivity(intent);
                EnrollmentStartActivity.this.permissionDialogShown = false;
            }
        });
        this.permissionDialog = builder.create();
        if (this.permissionDialog != null && !this.permissionDialog.isShowing()) {
            this.permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // Any denial stores isFirstTimePermission as false, so later resumes use
            // requestRuntimePermissions, and right away asks again for whichever groups pass its
            // checks.
            if (CommonUtils.allPermissionsGranted(grantResults)) {
                AppLogger.debug(TAG, "All permission granted.");
                this.permissionRequestPending = false;
                return;
            }
            DeviceStatusPrefs prefs = this.prefs;
            // A fresh editor is taken from the shared preferences and committed synchronously, so
            // the flag is stored before the follow-up request is made.
            prefs.editor = prefs.sharedPreferences.edit();
            prefs.editor.putBoolean("isFirstTimePermission", false);
            prefs.editor.commit();
            requestRuntimePermissions();
            AppLogger.debug(TAG, "All permission not granted.");
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Gives the image button a pressed look. It tints the background grey while a finger is down
     * and restores a transparent background on release or cancel.
     */
    public final class TouchHighlightListener implements View.OnTouchListener {
        /**
         * Alpha 0 makes this fully transparent; the highlight uses the same grey at alpha 155 of
         * 255.
         */
        private final int transparentColor = Color.argb(0, 185, 185, 185);
        private final int highlightColor = Color.argb(155, 185, 185, 185);
        ImageView targetView;
    
        public TouchHighlightListener(ImageView view) {
            this.targetView = view;
        }
        
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (this.targetView != null) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        			this.targetView.setBackgroundColor(highlightColor);
        		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        			this.targetView.setBackgroundColor(transparentColor);
        		}
    		}
            // Returning false leaves the event unconsumed, so the button's click listener still
            // fires.
            return false;
        }
    }

    /**
     * Yes in the back-press dialog finishes the activity.
     */
    static final class ExitYesListener implements DialogInterface.OnClickListener {
        final EnrollmentStartActivity owner;

        ExitYesListener(EnrollmentStartActivity owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.owner.finish();
        }
    }

    /**
     * No does nothing beyond the dialog's own dismissal, so the screen stays open.
     */
    static final class ExitNoListener implements DialogInterface.OnClickListener {
        final EnrollmentStartActivity owner;

        ExitNoListener(EnrollmentStartActivity owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * OK in the usage-access dialog opens the system usage access settings in a new task, marks
     * usage-stats processing in AgentPreferences and schedules the reset. It then dismisses the
     * owner's dialog; onResume passes this activity as both owner and context.
     */
    static final class UsageAccessOkListener implements DialogInterface.OnClickListener {
        final Context context;
        final EnrollmentStartActivity owner;

        UsageAccessOkListener(EnrollmentStartActivity owner, Context context) {
            this.owner = owner;
            this.context = context;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            new AgentPreferences(this.context).setUsageStatsProcessing(true);
            MainApplication.scheduleUsageStatsReset();
            this.owner.usageAccessDialog.dismiss();
        }
    }
}
