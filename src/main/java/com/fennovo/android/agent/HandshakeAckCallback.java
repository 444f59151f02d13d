/*
 * Handles the handshake reply. A null id is logged as an error, and an id equal to failure
 * (ignoring case and surrounding spaces) is only logged. Any other id with a non-null body passes
 * the raw bytes as a stream to DeviceEnrollmentIntentService.startEnrollment, using the activity's
 * application context.
 */
package com.fennovo.android.agent;

import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.services.DeviceEnrollmentIntentService;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.util.Map;

final class HandshakeAckCallback extends LoggingCallback {
    final EnrollmentHandshakeActivity activity;

    HandshakeAckCallback(EnrollmentHandshakeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dataReceived(String id, byte[] result, Map<String, String> requestHeaders) {
        if (id != null) {
            if ("failure".equalsIgnoreCase(id.trim())) {
                AppLogger.debug("EnrollmentHandshakeActivity", "Request [" + id + "] Failed");
            } else {
                AppLogger.verbose("EnrollmentHandshakeActivity", "Response for " + id + " is: " + id);
                // A success id with a null body starts nothing.
                if (result != null) {
                    DeviceEnrollmentIntentService.startEnrollment(this.activity.getApplicationContext(), new ByteArrayInputStream(result));
                }
            }
            return;
        }
        AppLogger.error("EnrollmentHandshakeActivity", "Request id is null");
    }
}
