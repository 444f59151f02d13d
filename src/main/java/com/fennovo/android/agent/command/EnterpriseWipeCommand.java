package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.AcknowledgedCommandResponse;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * The agent command
 */
public final class EnterpriseWipeCommand extends FennoVoCommand {

    // Logger tag
    private static final String TAG = "EnterpriseWipe";


    /**
     * Constructor
     * @param context The application context
     * @param commandUuid The command UUID
     */
    public EnterpriseWipeCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }


    /**
     * Called to run the agent command
     * @param XmlCommand The command XML, we do not process it here.
     */
    @Override
    protected final boolean runCommand(String XmlCommand) {
        // First create a response
        AcknowledgedCommandResponse response = new AcknowledgedCommandResponse(commandUuid, DeviceInfo.getUdid(context), deviceInfoHelper.getFcmRegistrationId());

        // The acknowledgement is sent to the DC URL before the wipe.
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, deviceInfoHelper.getDcUrl(), response.getXML(), TAG);

        DeviceWipeHandler deviceWipeHandler = new DeviceWipeHandler(this.context, this.commandContext);
        deviceWipeHandler.wipeDevice();
        return true;
    }


    /**
     * Called to ack to the server
     * @param command_uuid The command UUID
     * @param response The response to send
     */
    @Override
    protected final void acknowledgeToServer(String command_uuid, String response) {
        // The real acknowledgement was already sent in runCommand before the wipe, so this only
        // logs.
        AppLogger.debug(TAG, "Sending ACK to server for: "+this.commandUuid);
    }
}
