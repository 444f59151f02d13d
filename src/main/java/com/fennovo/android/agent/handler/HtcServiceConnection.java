/*
 * Receives the bound service's binder, wraps it as IHtcService and stores it in HtcManager, then
 * broadcasts "HTCServiceConnected" within the app; on disconnect HtcManager's service is reset to
 * null.
 */
package com.fennovo.android.agent.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.IHtcService;

public final class HtcServiceConnection implements ServiceConnection {

    IHtcService service;

    private static final String TAG = "HTCServiceConnection";

    @Override
    public final void onServiceConnected(ComponentName className,
                                   IBinder service) {
        AppLogger.debug(TAG, "Onservice Connected");
        this.service = IHtcService.Stub.asInterface(service);
        // Storing the service before the broadcast means it is already set in HtcManager when the
        // broadcast goes out.
        HtcManager.setService(this.service);
        MainApplication.getInstance().broadcastToSelf(new Intent(
                "HTCServiceConnected"));

    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        AppLogger.debug(TAG, "Onservice Disconnected");
        HtcManager.setService((IHtcService) null);
    }
}
