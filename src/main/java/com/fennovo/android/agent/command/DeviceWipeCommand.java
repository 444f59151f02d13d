package com.fennovo.android.agent.command;

import android.content.Context;
import android.os.Build;

import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.command.base.FennoVoWipeCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * The agent command
 */
public final class DeviceWipeCommand extends FennoVoWipeCommand {

    // Logger tag
    private static final String TAG = "DeviceWipe";


    /**
     * Constructor
     * @param context The application context
     * @param commandUuid The command UUID
     */
    public DeviceWipeCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }


    /**
     * Called to run the agent command
     * @param XmlCommand The command XML, we do not process it here.
     */
    @Override
    protected final boolean runCommand(String XmlCommand) throws ManagementException {
    	try {
	        DeviceWipeHandler deviceWipeHandler = new DeviceWipeHandler(this.context, this.commandContext);
	        deviceWipeHandler.deactivator = new DeviceCommands(deviceWipeHandler.context);
	        // Only the personal data is wiped; wipeData(0) sets no flag that would also erase
	        // external storage.
	        AppLogger.debug(DeviceWipeHandler.TAG, "Wiping the device, but not SDCard");
	        DeviceCommands deviceCommands = deviceWipeHandler.deactivator;
	        // Without an active admin, wipeData() cannot run; the MdmException is turned into a
	        // ManagementException below.
	        if (!deviceCommands.devicePolicyManager.isAdminActive(deviceCommands.adminComponent)) {
	            throw new MdmException("Failed to wipe as we are not active admin");
	        }
	        // As device owner, clear the factory reset restriction before wiping
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && deviceCommands.devicePolicyManager.isDeviceOwnerApp(deviceCommands.context.getPackageName())) {
	            deviceCommands.devicePolicyManager.clearUserRestriction(DeviceAdmin.getComponentName(deviceCommands.context), "no_factory_reset");
	        }
	        // The return value is only reached if the wipe call returns; the reset itself happens
	        // afterwards.
	        deviceCommands.devicePolicyManager.wipeData(0);
	        return true;
    	} catch (MdmException exception) {
    		ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
    		// The MdmException message is appended to the catalog entry and also used as the
    		// exception message.
    		ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.passcodeResetError, exception.getMessage());
    		throw new ManagementException(exception.getMessage(), errorInfo);
    	}
    }


    /**
     * Called to acknowledge to the server
     * @param serviceUrl The URL the acknowledgement is posted to
     * @param responseXml The response to send
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server ["+this.commandUuid+"]");
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
    }
}
