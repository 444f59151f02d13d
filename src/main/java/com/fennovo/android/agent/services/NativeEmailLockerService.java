package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * Native email locker: (re)started by an enterprise wipe and stopped on de-enrollment.
 */
public class NativeEmailLockerService extends Service {

    private static final String TAG = "NativeEmailLockerService";

    public static void restartBlocking(Context context) {
        Intent intent = new Intent(context, NativeEmailLockerService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    public static void stopBlocking(Context context) {
        context.stopService(new Intent(context, NativeEmailLockerService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug(TAG, "Native email locker started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
