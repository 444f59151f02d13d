package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.handler.ProfileCommands;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Removes the corporate data (profiles, corporate apps, accounts) and keeps the enrollment.
 */
public final class SelectiveWipeCommand extends FennoVoCommand {
    private static final String TAG = "SelectiveWipeCommand";

    public SelectiveWipeCommand(Context context, String commandUuid) {
        super(context, commandUuid);
    }

    @Override
    protected final boolean runCommand(String parameters) {
        AppLogger.debug(TAG, "Executing selective wipe");
        new ProfileCommands(context, getCommandContext()).selectiveWipe();
        return true;
    }

    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}
