package com.fennovo.android.agent.handler;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Sets the maximum time to lock to zero and applies the given screen off timeout.
 */
public class ScreenTimeoutPolicy {

    /**
     * 60 * 1000 = 60000 milliseconds per minute.
     */
    public static final int MINUTE_MILLISECONDS = 60 * 1000;
    private static final int MINUTE_SECONDS = 60;
    Context context;

    public ScreenTimeoutPolicy(Context context) {
        this.context = context;
    }

    /**
     * Returns true when applied. A SecurityException is logged and false is returned.
     */
    public static boolean setScreenLockAndTimeout(ComponentName componentName, DevicePolicyManager dpm, long lockTimeoutMillis) {
        {
            try {

                // A zero maximum removes the admin lock-time limit, leaving the timeout to the
                // system setting written next. If this throws, the setting is not written.
                dpm.setMaximumTimeToLock(componentName, 0);
                // SCREEN_OFF_TIMEOUT is in milliseconds. Writing it without the write-settings
                // permission throws SecurityException.
                Settings.System.putLong(MainApplication.getInstance().getContentResolver(), Settings.System.
                        SCREEN_OFF_TIMEOUT, lockTimeoutMillis);

            } catch (SecurityException e) {
                AppLogger.error(ScreenTimeoutPolicy.class.getSimpleName(), e.getMessage(), e);
                return false;
            }
        }

        return true;
    }
}
