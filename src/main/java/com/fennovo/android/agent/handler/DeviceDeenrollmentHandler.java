package com.fennovo.android.agent.handler;

import android.content.Context;

import com.fennovo.android.agent.command.base.CommandContext;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * De-enrollment started on the device: runs the de-enrollment wipe of DeviceWipeHandler.
 */
public final class DeviceDeenrollmentHandler {
    private static final String TAG = "DeviceDeenrollmentHandler";

    private final Context context;
    private final String commandUuid;

    public DeviceDeenrollmentHandler(Context context, String commandUuid) {
        this.context = context;
        this.commandUuid = commandUuid;
    }

    public final void selectiveWipe() {
        AppLogger.debug(TAG, "De-enrollment wipe [" + commandUuid + "]");
        new DeviceWipeHandler(context, new CommandContext(context, null)).wipeDevice();
    }
}
