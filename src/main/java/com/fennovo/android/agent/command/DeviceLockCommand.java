package com.fennovo.android.agent.command;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * The agent command
 */
public final class DeviceLockCommand extends FennoVoCommand {

    // Logger tag
    private static final String TAG = "DeviceLock";


    /**
     * Constructor
     * @param context The application context
     * @param commandUuid The command UUID
     */
    public DeviceLockCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }


    /**
     * Called to run the agent command
     * @param XmlCommand The command XML, we do not process it here.
     */
    @Override
    protected final boolean runCommand(String XmlCommand) {
        AppLogger.debug(TAG, "Executing Lock Device command");
        DeviceCommands deviceCommands = new DeviceCommands(this.context);
        // When the monkey test tool is driving the UI, the device is not locked: a dialog is shown
        // and the command reports failure.
        if(ActivityManager.isUserAMonkey()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(deviceCommands.context);
            alert.setMessage(deviceCommands.context.getResources().getString(R.string.cmd_some_app_lock_device_mg));
            alert.setPositiveButton("I admit defeat", null);
            try {
                alert.show();
            } catch (RuntimeException e) {
                AppLogger.debug(TAG, "Unable to show lock dialog: " + e.getMessage());
            }
            return false;
        }
        // Lock only when we are an active device admin
        if(deviceCommands.devicePolicyManager.isAdminActive(deviceCommands.adminComponent)) {
                deviceCommands.devicePolicyManager.lockNow();
                return true;
        }
        return false;
    }


    /**
     * Called to acknowledge to the server
     * @param serviceUrl The URL the acknowledgement is posted to
     * @param responseXml The response to send
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
    }
}
