package com.fennovo.android.agent.utils;

import android.content.Context;

/**
 * Shows the no-connection dialog; posted to the main thread when a kiosk key request fails.
 */
public class ConnectionErrorTask implements Runnable {

    private final Context context;

    public ConnectionErrorTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CommonUtils.showNoConnectionDialog(context);
    }
}
