package com.fennovo.android.agent.handler;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.LocationPlistWriter;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Sends a location fix to the server at once, as a DeviceLocation entry of a device data upload.
 */
public final class LocationUpdater {
    private static final String TAG = "LocationUpdater";

    private final Context context;

    public LocationUpdater(Context context) {
        this.context = context;
    }

    public final void sendLocation(RecentLocation location) {
        String url = MainApplication.getInstance().getDeviceDataUrl();
        HttpRequest request = HttpRequest.create(TAG + System.currentTimeMillis(), url,
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new LoggingCallback());
        if (request == null) {
            AppLogger.error(TAG, "No device data URL, location not sent");
            return;
        }
        request.requestTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>"
                + DeviceInfo.getUdid(context) + "</string><key>ComplianceContent</key><array>"
                + LocationPlistWriter.buildLocationPlist(location) + "</array></dict></plist>";
        request.addHeader("Content-Type", "application/xml; charset=utf-8");
        RequestQueue.getInstance().enqueue(request);
    }
}
