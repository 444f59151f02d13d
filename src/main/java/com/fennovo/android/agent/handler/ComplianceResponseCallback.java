/*
 * Logs the outcome of compliance requests without acting on it: a key equal to "failure" (ignoring
 * case and surrounding spaces) logs at debug level, any other non-null key logs with its response
 * body at verbose level, a null key logs an error, and connection errors log their key and code.
 */
package com.fennovo.android.agent.handler;

import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Map;

public class ComplianceResponseCallback extends LoggingCallback {

    @Override
    public final void dataReceived(String key, byte[] response, Map<String, String> headers) {
        if (key != null) {
            if ("failure".equalsIgnoreCase(key.trim())) {
                AppLogger.debug("DeviceComplianceHandler", "Failed");

            } else {
                // The body is decoded with the platform default charset, and a null body prints as
                // "null".
                AppLogger.verbose("DeviceComplianceHandler", "Response for " + key + " is: "
                        + (response == null ? null : new String(response)));
            }
        } else {
            AppLogger.error("DeviceComplianceHandler", "Response for " + key + " is null");
        }

    }

    @Override
    public final void connectionError(final String connectionKey, int successCode) {
        AppLogger.error("DeviceComplianceHandler",
                "Request " + '[' + connectionKey + "] failed, success code:"
                        + successCode);

    }
}
