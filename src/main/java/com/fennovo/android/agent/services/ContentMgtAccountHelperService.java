/*
 * Checks a content management account request before handing its account id to the docs app for
 * configuration. onHandleIntent runs its checks in a fixed order and stops at the first failure:
 * an id is present, the docs package is installed, its stored status is managed, a payload exists
 * for the id, and the device is not rooted when the payload disallows compromised devices. The
 * installed, managed and rooted checks open a helper activity with a message that includes the
 * support email. A missing id or payload is only logged.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.support.ContentMgtHelperActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;

/**
 * This service configures a content management account.
 * This service validate accountId, payload and prerequisite validations.
 */

public class ContentMgtAccountHelperService extends IntentService {

    private static final String TAG = "CMgtAccHelperService";
    /**
     * Set to the service itself in onCreate, which runs before any intent is handled.
     */
    private Context context;

    public ContentMgtAccountHelperService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        AppLogger.info(TAG, "onCreate called");
        super.onCreate();
        // Assigned after the base onCreate has run.
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";
        // -1 is the default when the extra is missing, and it is treated as no account.
        int accountId = intent.getIntExtra("ACCOUNT_ID", -1);
        if (accountId == -1) {
            AppLogger.info(TAG, "Invalid AccountId, can not configure account");
            return;
        }

        //Validation to check 1M Docs application installed ?
        if (!CommonUtils.isPackageInstalled(context, "com.fennovo.android.docs")) {
            AppLogger.error(TAG, "1M Docs app not installed, showing alert to user.");
            // String.format fills the alert template's placeholder with the support email.
            errorMessage = String.format(getResources().getString(R.string.alert_dialog_msg)
                    , new DeviceStatusPrefs(context).getSupportEmail());
            showAlertDialog(errorMessage);
            return;
        }

        //Validation to check 1M Docs application is managed ?
        String applicationStatus = DatabaseManager.getInstance(context).getApplicationStatus("com.fennovo.android.docs");
        // equals is called on the constant label, so a null status from the database fails the
        // check rather than throwing.
        if (!ApplicationInstaller.AppInstallStatus.MANAGED.label.equals(applicationStatus)) {
            AppLogger.error(TAG, "1M Docs app not managed, showing alert to user.");
            errorMessage = String.format(getResources().getString(R.string.error_message_user_not_authorized)
                    , new DeviceStatusPrefs(context).getSupportEmail());
            showAlertDialog(errorMessage);
            return;
        }

        // The payload is read only after both package checks pass.
        ContentManagementPayload cmMetaPayload = DatabaseManager.getInstance(context).getContentManagementPayloadById(accountId);
        if (cmMetaPayload == null) {
            AppLogger.info(TAG, "Empty payload found, can not configure account");
            return;
        }

        //Check device compromised status if feature not allowed.
        if (!cmMetaPayload.isAllowCompromised()) {
            String rootedStatus = ComplianceInformationCollector.getRootedStatus();
            if (rootedStatus == "Yes") {
                AppLogger.error(TAG, "Rooted device not allowed, showing alert to user.");
                // MessageFormat fills argument 0 with the app name and argument 1 with the support
                // email.
                errorMessage = MessageFormat.format(getString(R.string.error_message_device_rooted)
                        , "1M Docs",
                        new DeviceStatusPrefs(context).getSupportEmail());
                showAlertDialog(errorMessage);
                return;
            }
        }

        try {
            //Validations completed send the account ID to docs for account configuration.
            AppLogger.info(TAG, "Configuring payload: " + cmMetaPayload.toString());
            // An MdmException is logged only; no alert is shown to the user.
            CommonUtils.sendDocsAccountConfig(context, accountId);
        } catch (MdmException e) {
            AppLogger.error(TAG, "Exception occured while sending acc id to 1M Docs: " + e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy called");
    }

    /**
     * This method starts ContentMgtHelperActivity and post required message.
     *
     * @param msg message to show to the user
     */
    private void showAlertDialog(String msg) {
        AppLogger.info(TAG, "Starting the activity to show fragment");
        Intent alertIntent = new Intent(MainApplication.getInstance(), ContentMgtHelperActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("Message", msg);
        startActivity(alertIntent);
    }
}
