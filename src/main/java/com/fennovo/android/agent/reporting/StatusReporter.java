package com.fennovo.android.agent.reporting;

import android.content.Context;

import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Reports a status of the agent's kiosk requests (such as "ConnectionError") to the kiosk app.
 */
public class StatusReporter {

    private static final String TAG = "StatusReporter";
    private final Context context;

    public StatusReporter(Context context) {
        this.context = context;
    }

    public void reportStatus(String status) {
        AppLogger.debug(TAG, "Reporting status " + status);
        CommonUtils.sendKioskMessage(context, "status", status);
    }
}
