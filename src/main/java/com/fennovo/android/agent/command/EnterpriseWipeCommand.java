package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.AcknowledgedCommandResponse;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.handler.DeviceWipeHandler;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.network.HttpRequest;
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
        AcknowledgedCommandResponse response = new AcknowledgedCommandResponse(commandUuid, DeviceInfo.getUdid(context), agentPreferences.getFcmRegistrationId());

        // The acknowledgement is sent to the DC URL, and answered, before the wipe clears the keys that sign it.
        HttpRequest acknowledgement = AcknowledgeServerHelper.getInstance().createAcknowledgement(this.context, agentPreferences.getDcUrl(), response.getXML(), TAG);
        if (acknowledgement != null) {
            new AsyncHttpRequest(acknowledgement).run();
        }

        DeviceWipeHandler deviceWipeHandler = new DeviceWipeHandler(this.context, this.commandContext);
        deviceWipeHandler.wipeDevice();
        return true;
    }


    /**
     * Called to ack to the server
     * @param serviceUrl The URL the acknowledgement is posted to
     * @param responseXml The response to send
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        // The real acknowledgement was already sent in runCommand before the wipe, so this only
        // logs.
        AppLogger.debug(TAG, "Sending ACK to server for: "+this.commandUuid);
    }
}
