/*
 * Shows an update screen whose OK button installs a downloaded services package; the file path
 * arrives in the "filename" extra. On SAFE-flagged devices whose SAFE app version code is at least
 * 18, it broadcasts an install request to that package's ProfileReceiver and finishes. On lower
 * SAFE versions and on HTC-flagged devices, it opens the system package installer for the file
 * instead. onResume closes the screen once EDMUpdateService.edmAppInstalledStatus is set, and the
 * back button is ignored.
 */
package com.fennovo.android.agent.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.services.EDMUpdateService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity class to show "Update" popup once 3.3 samsung services are downloaded through direct download.
 * Installs the downloaded services package.
 */
public class ServicePopUpActivity extends FennoVoBaseActivity {

    /**
     * Version-code threshold for the silent path. For example, a code of 18 or 20 sends the
     * broadcast, while 17 falls back to the manual installer.
     */
    public static final int SAFE_VERSION_CODE_3_3 = 18;
    private static final String TAG = ServicePopUpActivity.class.getSimpleName();
    public static final String APK_CONTENT_TYPE = "application/vnd.android.package-archive";
    private Button okButton;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicepopup);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents() {
        okButton = (Button) findViewById(R.id.service_btn_ok);
        // Without the "filename" key, fileName stays null and a click only logs.
        if(getIntent().getExtras().containsKey("filename")) {
            fileName = getIntent().getExtras().getString("filename");
        }
    }

    @Override
    public void addListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.isNotEmpty is already false for null, so this one test rejects both
                // null and "".
                if(fileName != null && StringUtils.isNotEmpty(fileName)) {
                    Context context = getApplicationContext();
                    String fileurl = fileName;
                    if (context != null && StringUtils.isNotEmpty(fileurl)) {
                        DeviceInfo device = new DeviceInfo(context);
                        // If neither the SAFE flag nor the HTC flag is set, the click does nothing
                        // and the screen stays open.
                        if (device.isSafeFlagSet()) {
                            AppLogger.debug(TAG,"This is samsung SAFE device");
                            PackageInfoHelper helper = new PackageInfoHelper(context);
                            int safeAppVersionCode = helper.getAppVersionCode(Constants.PACKAGE_IDENTIFIER_SAFE);
                            if (safeAppVersionCode >= SAFE_VERSION_CODE_3_3) {
                                AppLogger.debug(TAG, "Samsung SAFE version is equal to or graeter than 3.3, sending intent ot SAFE to update silently");
                                // Samsung update
                                // For safe 3.3 and above version there is feature to update application silently.
                                Intent samsungSafeIntent = new Intent();
                                samsungSafeIntent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
                                // The receiver class is set only when a manufacturer is reported.
                                // Otherwise the broadcast goes out with just its action.
                                if (CommonUtils.getManufacturer() != null) {
                                    samsungSafeIntent.setClassName(Constants.PACKAGE_IDENTIFIER_SAFE, Constants.PACKAGE_IDENTIFIER_SAFE + ".receiver.ProfileReceiver");
                                    AppLogger.debug(TAG, "package: " + Constants.PACKAGE_IDENTIFIER_SAFE + " class: " + Constants.PACKAGE_IDENTIFIER_SAFE + ".receiver.ProfileReceiver");
                                } else {
                                    AppLogger.debug(TAG, "Manufacturer is null");
                                }
                                samsungSafeIntent.putExtra("msg_type", "install_app");
                                String filePath = fileurl == null ? "" : fileurl;
                                samsungSafeIntent.putExtra("downlaod_path", filePath);
                                // Only receivers holding the "com.fennovo.admin.SECURE_ENTERPRISE"
                                // permission get this broadcast. The path travels in the
                                // "downlaod_path" extra, with that key spelled exactly as written.
                                context.sendBroadcast(samsungSafeIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
                                Toast.makeText(context, "Updating Samsung Services...", Toast.LENGTH_LONG).show();
                                // Only the silent path finishes here. The installer paths leave
                                // the screen open, and onResume closes it once the installed flag
                                // is set.
                                finish();
                            } else {
                                AppLogger.debug(TAG, "Samsung SAFE version is less than 3.3, shohwing popup to install manually");
                                launchInstaller(context, fileurl);
                            }
                        } else if (device.isHtcFlagSet()) {
                            // HTC update
                            // HTC Device doesn't allow to update application silently.
                            AppLogger.debug(TAG, "Device is HTC, showing popup to install manually");
                            launchInstaller(context, fileurl);
                        }
                    } else {
                        AppLogger.debug(ServicePopUpActivity.this.getClass().getSimpleName(), "Context or filename is null cannot install application");
                    }
                } else {
                    AppLogger.debug(getClass().getSimpleName(), "File name is null or empty");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This reads a static flag on EDMUpdateService, so it is checked each time the user
        // returns, for example after the system installer closes.
        if(EDMUpdateService.edmAppInstalledStatus) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //disallow the button to work
    }

    private void launchInstaller(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the intent is started from the application context passed in,
        // not from an activity. The later addFlags keeps it set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            apkUri = Uri.fromFile(new File(path));
        }else{
            apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.fennovo.android.agent.fileprovider", new File(path));
        }
        intent.setDataAndType(apkUri, APK_CONTENT_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppLogger.debug(getClass().getSimpleName(), "Installing application [ " + path + " ]");
        context.startActivity(intent);
    }
}
