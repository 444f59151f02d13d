/*
 * Stores the default app-permission policy sent by the server and applies it through the device
 * policy manager on newer Android versions. runCommand reads the integer policy and treats 0 as
 * nothing to apply, returning false. Any other value is saved in AgentPreferences and passed to
 * CommonUtils.applyAppPermissionPolicy along with the device admin component.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSNumber;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;


import java.util.HashMap;

public class DefaultPermissionPolicyCommand extends FennoVoCommand {

    private static final String TAG = DefaultPermissionPolicyCommand.class.getSimpleName();
    private Context appContext;
    /**
     * Plist values keyed by name; only "DefaultAppPermissions" is read, as an NSNumber.
     */
    private HashMap<String, Object> params;
    private AgentPreferences preferences;

    public DefaultPermissionPolicyCommand(Context context, String commandUuid, HashMap<String, Object> params) {
        super(context, commandUuid);
        this.appContext = context;
        this.params = params;
        preferences = new AgentPreferences(this.appContext);
    }

    @Override
    protected boolean runCommand(String udid) throws ManagementException {
        AppLogger.info(TAG, "Updating default permission policy");

        if (this.params == null || this.params.isEmpty()) {
            ErrorInfo errorInfo = ErrorCatalog.getInstance().createInternalError("Default Permission Policy details missing");
            throw new ManagementException("Default permission policy details missing", errorInfo);
        }

        int defaultAppsPermissionPolicy = PListParserHelper.toInt((NSNumber) this.params.get("DefaultAppPermissions"));

        AppLogger.info(TAG, "Default permission policy: " + defaultAppsPermissionPolicy);
        boolean status = false;

        // A value of 0 leaves preferences and device policy untouched and reports the command as
        // unsuccessful.
        if (defaultAppsPermissionPolicy == 0) {
            AppLogger.info(TAG, "Default permission policy is 0, can not poceed further.");
            status = false;
        } else {
            // The value is saved before the version check, so below Android M it is stored even
            // though it is not applied.
            this.preferences.setDefaultAppPermissions(defaultAppsPermissionPolicy);
            AppLogger.info(TAG, "Updated the permission policy in prefs");
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Device-wide runtime permission policies exist from API 23 (Android M) onward, so
            // older versions skip the apply call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppLogger.info(TAG, "Setting default app permission policy to: " + defaultAppsPermissionPolicy);
                CommonUtils.applyAppPermissionPolicy(defaultAppsPermissionPolicy, devicePolicyManager, DeviceAdmin.getComponentName(this.appContext));
            }
            // True for every non-zero value, whether or not it could be applied on this OS
            // version.
            status = true;
        }


        return status;
    }

    @Override
    protected void acknowledgeToServer(String serviceUrl, String responseXml) {

        AppLogger.debug(TAG, "Sending ACK to server for Sync Compliance command with UDID [" + commandUuid + "]");

        AcknowledgeServerHelper.getInstance()
                .sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
