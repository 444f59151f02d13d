/*
 * Implements every HttpListener callback by logging it under this class's tag, reporting timeouts
 * as enabled and ignoring status; subclasses override only the callbacks they need.
 */
package com.fennovo.android.agent.network;

import java.util.Map;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * HTTP request listener that simply logs the received response.
 */
public class LoggingCallback implements HttpListener {

    private static final String TAG = LoggingCallback.class.getSimpleName();

    @Override
    public boolean areTimeoutsDisabled() {
        // Timeouts stay enabled unless a subclass returns true.
        return false;
    }

    @Override
    public void status(String requestName, int status, int httpCode) {
    }

    @Override
    public void interrupted(String requestName) {
        // A null request name is logged as the empty string, here and in the other log messages.
        AppLogger.error(TAG, "Request [" + (requestName==null?"":requestName) + "]" +
                ", interrupted");
    }

    @Override
    public void connectionError(String requestName, int error) {
        AppLogger.error(TAG, "Connection error for request[" + (requestName==null?"":requestName) +
                "], status code: " + error);
    }

    @Override
    public void dataReceived(String requestName, boolean success) {
        AppLogger.verbose(TAG, "Result received for [" + (requestName==null?"":requestName) +
                "], result: " + success);
    }

    @Override
    public void dataReceived(String requestName, byte[] bResponse,
                             Map<String, String> headers) {
        // Requires non-null bResponse and headers, since both sizes are read for the log message.
        AppLogger.verbose(TAG, "Data received for [" + (requestName==null?"":requestName) +
                "], response length: " + bResponse.length + ", headers length: " + headers.size());
    }

}
