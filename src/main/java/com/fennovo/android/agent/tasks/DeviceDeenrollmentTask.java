package com.fennovo.android.agent.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fennovo.android.agent.command.EnterpriseWipeCommand;

/**
 * Runs the server's de-enrollment command (the de-enrollment wipe, acknowledged with the command's
 * UUID) off the calling thread.
 */
public class DeviceDeenrollmentTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final String commandUuid;

    public DeviceDeenrollmentTask(Context context, String commandUuid) {
        this.context = context.getApplicationContext();
        this.commandUuid = commandUuid;
    }

    @Override
    protected Void doInBackground(String... parameters) {
        new EnterpriseWipeCommand(context, commandUuid).execute(parameters[0]);
        return null;
    }
}
