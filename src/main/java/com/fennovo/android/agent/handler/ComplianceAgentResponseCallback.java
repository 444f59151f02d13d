/*
 * Logs the outcome of a compliance report request and changes no state. dataReceived decides from
 * its first string argument only. The word "failure" after trimming, in any letter case, logs a
 * failure. Any other value is logged verbosely. Null is logged as an error.
 */
package com.fennovo.android.agent.handler;

import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Map;

public final class ComplianceAgentResponseCallback extends LoggingCallback {

    final DeviceComplianceHandler handler;

    public ComplianceAgentResponseCallback(final DeviceComplianceHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void dataReceived(String s, byte[] bytes, Map<String, String> map) {
        if (s != null) {
            if ("failure".equalsIgnoreCase(s.trim())) {
                AppLogger.debug("DeviceComplianceHandler", "Failed");
            } else {
                AppLogger.verbose("DeviceComplianceHandler", "Response for " + s + " is: " + s);
            }
        } else {
            AppLogger.error("DeviceComplianceHandler", "Response for " + s + " is null");
        }
    }

    /**
     * A connection error is only logged, with the request string and the numeric code.
     */
    @Override
    public final void connectionError(String s, int i) {
        AppLogger.error("DeviceComplianceHandler", "Request [" + s + "] failed, success code:" + i);
    }
}
