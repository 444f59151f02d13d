package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.InstallException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.AccountCommands;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * The agent command
 */
public final class EmailCommand extends FennoVoCommand {

    // Logger tag
    private static final String TAG = "EmailCommand";


    private String profileUuid = null;


    /**
     * Constructor
     * @param context The application context
     * @param commandUuid The command UUID
     * @param profileUuid The profile UUID
     */
    public EmailCommand(Context context, String commandUuid, String profileUuid) {
        super(context, commandUuid);
        this.profileUuid = profileUuid;
    }


    /**
     * Called to run the agent command
     * @param XmlCommand The command XML, we do not process it here.
     */
    @Override
    protected final boolean runCommand(String XmlCommand) throws ManagementException {
    	try {
	        AccountCommands accountCommand = new AccountCommands(this.context);
	        // Only the accounts tied to this profile are removed.
	        accountCommand.removeProfileEmailAccounts(this.profileUuid);
	        return true;
    	} catch (MdmException exception) {
    		ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
    		// The MdmException is rethrown as an InstallException with the email configuration
    		// entry, and the original exception is kept as the cause.
    		ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.emailConfigError, exception.getMessage());
    		throw new InstallException(exception.getMessage(), errorInfo, exception);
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
