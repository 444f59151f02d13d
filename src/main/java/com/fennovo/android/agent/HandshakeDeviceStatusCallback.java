/*
 * Receives the device-status reply for the handshake screen. A connection error or a non-200
 * status sets the static EnrollmentHandshakeActivity.deviceStatusReceived flag and calls notifyAll
 * on this callback, so a thread waiting on this object wakes. A received body is parsed as a plist
 * dictionary, and a ResponseStatus of Success, ignoring case, sends a DEVICE_STATUS broadcast
 * through the activity.
 */
package com.fennovo.android.agent;

import android.content.Intent;

import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.dd.plist.NSString;

import java.util.HashMap;
import java.util.Map;

final class HandshakeDeviceStatusCallback extends LoggingCallback {
    final EnrollmentHandshakeActivity activity;

    HandshakeDeviceStatusCallback(EnrollmentHandshakeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void connectionError(String id, int successCode) {
        AppLogger.error("EnrollmentHandshakeActivity", "Request [" + id + "] failed, success code:" + successCode);
        // The flag is set under the same lock as notifyAll, so a waiter that tests it while
        // holding this object's monitor sees it when it wakes.
        synchronized (this) {
            EnrollmentHandshakeActivity.deviceStatusReceived = true;
            notifyAll();
        }
    }

    @Override
    public final void status(String id, int successCode, int errorCode) {
        // A 200 status does nothing here; the body is handled in dataReceived, which never sets
        // the flag.
        if (successCode != 200) {
            AppLogger.error("EnrollmentHandshakeActivity", "Request [" + id + "] failed, success code:" + errorCode);
            synchronized (this) {
                EnrollmentHandshakeActivity.deviceStatusReceived = true;
                notifyAll();
            }
        }
    }

    @Override
    public final void dataReceived(String id, byte[] result, Map<String, String> requestHeaders) {
        AppLogger.debug("EnrollmentHandshakeActivity", "data received with result: " + (result != null ? new String(result) : "null"));
        if (id != null) {
            if (!"failure".equalsIgnoreCase(id.trim())) {
                AppLogger.verbose("EnrollmentHandshakeActivity", "Response for " + id + " is: " + id);
                if (result != null) {
                    try {
                        HashMap<String, Object> mainNode = PListParserHelper.parseDictFromString(new String(result));
                        // A ResponseStatus that comes back null or empty takes the error branch
                        // and only logs ErrorMessage; any other value that is not Success is
                        // logged and ignored.
                        if (PListParserHelper.toStringOrEmpty((NSString) mainNode.get("ResponseStatus")) == null || PListParserHelper.toStringOrEmpty((NSString) mainNode.get("ResponseStatus")).length() <= 0) {
                            AppLogger.debug("EnrollmentHandshakeActivity", "ResponseStatus is null, getting error Maessage...");
                            AppLogger.debug("EnrollmentHandshakeActivity", "Got error in DeviceStatusXML: " + PListParserHelper.toStringOrEmpty((NSString) mainNode.get("ErrorMessage")));
                        } else {
                            AppLogger.debug("EnrollmentHandshakeActivity", "Device status: " + PListParserHelper.toStringOrEmpty((NSString) mainNode.get("ResponseStatus")));
                            if ("Success".equalsIgnoreCase(PListParserHelper.toStringOrEmpty((NSString) mainNode.get("ResponseStatus")))) {
                                AppLogger.debug("EnrollmentHandshakeActivity", "Got success in Device status xml, sending broadcast");
                                Intent intent = new Intent();
                                intent.setAction("com.fennovo.agent.DEVICE_STATUS");
                                this.activity.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.error("EnrollmentHandshakeActivity", "Exception occurred while parsing response for request:-" + id);
                    }
                }
            } else {
                AppLogger.error("EnrollmentHandshakeActivity", "Request failed for request:- " + id);
            }
        } else {
            AppLogger.error("EnrollmentHandshakeActivity", "Response for " + id + " is null");
        }
    }
}
