package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Intent;

/**
 * Base of the agent's long-running services: a service that should always run is restarted by
 * the system after it is killed.
 */
public abstract class BackgroundService extends Service {

    public abstract boolean shouldAlwaysRun();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return shouldAlwaysRun() ? START_STICKY : START_NOT_STICKY;
    }
}
