/*
 * Sends the device's synchronization request to the MDM server and can broadcast a completion
 * event inside the application. sendHeartbeat checks enrollment and a non-empty server URL. It
 * then builds a form-encoded POST carrying the request type and the device UDID and hands it to
 * the shared RequestQueue. HeartbeatRequestListener routes the response to HeartbeatIntentService
 * under the intent action chosen from the request id.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.network.BaseHttpListener;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public final class HeartbeatService extends BaseService {
    private static final String TAG = "HeartbeatService";
    private MainApplication application = MainApplication.getInstance();
    /**
     * Read once by the field initializer when the service is constructed, so a later change to the
     * application's server URL is not seen by this instance.
     */
    private String mdmServerUrl = this.application.getServerUrl();
    public static final String ACTIONS_SYNCH_REQUEST = "ACTIONS_SYNCH_REQUEST";
    public static final String ACTION_SYNCHRONIZATION_COMPLETE = "ACTION_SYNCHRONIZATION_COMPLETE";

    public final void sendHeartbeat() {
        try {
            if (this.app.preferences.isDeviceEnrolledOnServer()) {
                if (StringUtils.isNotEmpty(this.mdmServerUrl)) {
                    AppLogger.debug(TAG, "Sending MDM request " + this.mdmServerUrl);
                    HeartbeatRequestListener listener = new HeartbeatRequestListener();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("RequestType", ACTIONS_SYNCH_REQUEST);
                    params.put("UDID", DeviceInfo.getUdid(MainApplication.getInstance()));
                    // The request id "ACTION_SYNCH_INTENT" must match the string tested in
                    // getIntentForRequest; any other id would map the response to an empty action.
                    HttpRequest request = HttpRequest.create("ACTION_SYNCH_INTENT", this.mdmServerUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, listener);
                    request.setParams(params);
                    request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    RequestQueue requestQueue = RequestQueue.getInstance();
                    int priority = RequestQueue.Priority.HIGH;
                    requestQueue.enqueue(request);
                } else {
                    AppLogger.info(TAG, "Empty mdm server url");
                }
            } else {
                AppLogger.info(TAG, "Enrollment not complete so not doing heartbeat ");
            }

        } catch (Exception e) {
            // Any exception while building or queuing the request is only logged at debug level,
            // so callers never learn that a heartbeat was not sent.
            AppLogger.debug(TAG, e);
        }
    }

    public final void notifySyncComplete() {
        // The literal equals the ACTION_SYNCHRONIZATION_COMPLETE constant, so receivers can
        // register with that constant.
        Intent completeIntent = new Intent("ACTION_SYNCHRONIZATION_COMPLETE");
        this.app.broadcastToSelf(completeIntent);
    }

    private final class HeartbeatRequestListener extends BaseHttpListener {
        public HeartbeatRequestListener() {
            super(app, HeartbeatIntentService.class);
        }

        @Override
        public final String getIntentForRequest(String requestId) {
            // compareTo returns 0 only for an equal string, so "ACTION_SYNCH_INTENT" gives
            // "ACTION_SYNCH_COMPLETE_INTENT" and every other id gives "".
            return requestId.compareTo("ACTION_SYNCH_INTENT") == 0 ? "ACTION_SYNCH_COMPLETE_INTENT" : "";
        }

        @Override
        public final void dataReceived(String data, boolean success) {
        }
    }
}
