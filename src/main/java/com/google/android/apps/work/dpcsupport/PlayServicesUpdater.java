/*
 * Drives an update of the com.google.android.gms package and reports a single outcome to a
 * WorkingEnvironmentCallback. updatePlayServices registers a PackageInstaller session callback and
 * collects any existing install sessions for that package. If there are none, it binds to the
 * update service in com.android.vending, and the connection hands the binder to
 * callPackageUpdateService on the background handler to request the update. Session callbacks then
 * track new matching sessions, forward their progress, and turn the finish of a tracked session
 * into success or failure. Two delayed checks fail the update if the service has not connected
 * within 10 seconds, or if no session appears within 30 seconds of the request; success and
 * failure share the updateComplete latch.
 */
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.finsky.services.IPackageUpdateService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for updating Play Services.
 *
 * <p> When starting the update, it checks whether an update is already in progress and joins to the
 * update session if so. Otherwise, it calls the Play package update service, and waits for the
 * Play Services install session to either succeed or fail, reporting the result to the callback.
 */
class PlayServicesUpdater {
    /**
     * Bundle keys exchanged with the update service: the reply carries the success flag, and the
     * request carries the unauthenticated flag.
     */
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_UNAUTHENTICATED = "unauthenticated";

    /**
     * Action used to bind the update service; updatePlayServices also restricts the intent to the
     * com.android.vending package.
     */
    static final String PACKAGE_UPDATE_SERVICE_INTENT = "com.google.android.finsky" +
            ".BIND_PACKAGE_UPDATE_SERVICE";
    /**
     * Thirty seconds after the update request, activateSessionCreatedTimeout checks that at least
     * one gms session id has been collected.
     */
    static final long PLAY_SERVICES_SESSION_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(
            30, TimeUnit.SECONDS);

    /**
     * Ten seconds after binding, onServiceConnected must have led to callPackageUpdateService
     * setting serviceConnected.
     */
    private static final long PACKAGE_UPDATE_SERVICE_CONNECTION_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

    /**
     * Session ids are added on the main looper by onCreated and removed on the background handler
     * by onFinished, so the list is wrapped for access from both threads.
     */
    private final List<Integer> playServicesSessions =
            Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Kept as one instance so the same object can be unregistered in success and failure.
     */
    private final PackageInstaller.SessionCallback sessionCallback = new InstallSessionCallback();
    private final Context context;
    private final Handler backgroundHandler;
    private final PackageInstaller packageInstaller;

    private WorkingEnvironmentCallback callback;
    private boolean serviceConnected = false;
    /**
     * Latch set by the first call to success or failure; every later outcome, including a timeout
     * firing late, is ignored.
     */
    private boolean updateComplete = false;

    PlayServicesUpdater(Context context, Handler backgroundHandler) {
        this.context = context;
        this.backgroundHandler = backgroundHandler;
        packageInstaller = context.getPackageManager().getPackageInstaller();
    }

    /**
     * If a gms session already exists, this call only joins it: no service is bound, no timeout is
     * armed, and the outcome comes from that session's onFinished.
     */
    void updatePlayServices(WorkingEnvironmentCallback callback) {
        this.callback = callback;
        // The callback is registered before sessions are listed, so a session created between the
        // two steps still reaches onCreated.
        packageInstaller.registerSessionCallback(sessionCallback, new Handler(Looper.getMainLooper()));
        for (PackageInstaller.SessionInfo session : packageInstaller.getAllSessions()) {
            if ("com.google.android.gms".equals(session.getAppPackageName())) {
                playServicesSessions.add(session.getSessionId());
            }
        }
        if (playServicesSessions.isEmpty()) {
            Intent serviceIntent = new Intent(PACKAGE_UPDATE_SERVICE_INTENT);
            serviceIntent.setPackage("com.android.vending");
            PackageUpdateServiceConnection connection = new PackageUpdateServiceConnection();
            // When binding fails, failure is reported at once; the connection timeout armed next
            // then finds updateComplete set and reports nothing.
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                Log.e("dpcsupport", "Unable to connect to service");
                failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_UPDATE_CONNECTION_FAILED);
            }
            activateServiceConnectionTimeout();
        }
    }

    /**
     * Runs on the background handler and makes a blocking remote call. A reply without
     * success=true, or any exception (including a null reply), reports failure. Unbinding in
     * finally releases the binding on every path, and the session timeout is armed afterwards on
     * every path.
     */
    private void callPackageUpdateService(ServiceConnection connection, IBinder binder) {
        IPackageUpdateService service = IPackageUpdateService.Stub.asInterface(binder);
        // Set before the remote call, so the connection timeout stays silent even when the call
        // itself fails.
        serviceConnected = true;
        try {
            Bundle extras = new Bundle();
            extras.putBoolean(KEY_UNAUTHENTICATED, true);
            Bundle result = service.updatePackage("com.google.android.gms", extras);
            if (!result.getBoolean(KEY_SUCCESS, false)) {
                Log.e("dpcsupport", "Play services update failed to start.");
                failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_UPDATE_FAILED_TO_START);
            }
        } catch (Exception e) {
            Log.e("dpcsupport", "Failure in package update service.", e);
            failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_UPDATE_REMOTE_FAILURE);
        } finally {
            context.unbindService(connection);
        }
        activateSessionCreatedTimeout();
    }

    private void activateServiceConnectionTimeout() {
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!serviceConnected) {
                    Log.e("dpcsupport", "Timed out while connecting to service.");
                    failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_UPDATE_CONNECTION_FAILED);
                }
            }
        }, PACKAGE_UPDATE_SERVICE_CONNECTION_TIMEOUT_MS);
    }

    private void activateSessionCreatedTimeout() {
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This only asks whether any session was seen. A session already removed by
                // onFinished leaves the list empty, but by then the outcome is latched, so this
                // failure is dropped.
                if (playServicesSessions.isEmpty()) {
                    failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_SESSION_NOT_FOUND);
                }
            }
        }, PLAY_SERVICES_SESSION_TIMEOUT_MS);
    }

    private void success() {
        if (!updateComplete) {
            Log.i("dpcsupport", "Play services successfully updated.");
            updateComplete = true;
            // Unregistering stops further progress and finish events for this update.
            packageInstaller.unregisterSessionCallback(sessionCallback);
            callback.onSuccess();
        }
    }

    private void failure(WorkingEnvironmentCallback.Error error) {
        if (!updateComplete) {
            updateComplete = true;
            packageInstaller.unregisterSessionCallback(sessionCallback);
            callback.onFailure(error);
        }
    }

    private class PackageUpdateServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // Captured so that callPackageUpdateService unbinds the same ServiceConnection object
            // that was bound.
            final PackageUpdateServiceConnection connection = this;
            // onServiceConnected runs on the main thread, so the blocking binder call is moved to
            // the background handler.
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    callPackageUpdateService(connection, service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the outcome is left to the timeouts or to session events.
            Log.e("dpcsupport", "Service has been disconnected");
        }
    }

    private class InstallSessionCallback extends PackageInstaller.SessionCallback {
        @Override
        public void onCreated(int sessionId) {
            // A null SessionInfo, such as for a session already gone, is skipped.
            PackageInstaller.SessionInfo sessionInfo = packageInstaller.getSessionInfo(sessionId);
            if (sessionInfo != null
                    && "com.google.android.gms".equals(sessionInfo.getAppPackageName())) {
                playServicesSessions.add(sessionId);
            }
        }

        @Override
        public void onBadgingChanged(int sessionId) {}

        @Override
        public void onActiveChanged(int sessionId, boolean active) {}

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            // Only sessions for the gms package are forwarded; progress from other installs is
            // ignored.
            if (playServicesSessions.contains(sessionId)) {
                Log.i("dpcsupport", "Play services update progress: " + progress);
                callback.onProgressChange(progress);
            }
        }

        @Override
        public void onFinished(final int sessionId, final boolean success) {
            // Posted so that removal and the outcome run on the background handler, the thread
            // where the timeout checks also run.
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playServicesSessions.contains(sessionId)) {
                        // The cast selects remove(Object) rather than remove(int index); otherwise
                        // a session id of 42 would remove the element at position 42.
                        playServicesSessions.remove((Integer) sessionId);
                        // The first tracked session to finish decides the outcome; later finishes
                        // hit the latch.
                        if (success) {
                            success();
                        } else {
                            failure(WorkingEnvironmentCallback.Error.PLAY_SERVICES_PACKAGE_UPDATE_FAILED);
                        }
                    }
                }
            });
        }
    }
}
