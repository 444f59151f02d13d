package com.fennovo.android.agent.handler;

import android.content.Context;

import com.fennovo.android.agent.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the SIM details of the device and writes them as an upload entry (a plist dict with
 * Module SIMChangeCompliance, RequestType SIMDetails and the details).
 */
public final class SimDataHandler {

    public DeviceInfo deviceInfo;

    public SimDataHandler(Context context) {
        this.deviceInfo = new DeviceInfo(context);
    }

    public static String buildSimData(Map<String, String> simDetails) {
        StringBuilder xml = new StringBuilder("<dict><key>Module</key><string>SIMChangeCompliance</string>"
                + "<key>RequestType</key><string>SIMDetails</string><key>SIMDetails</key><dict>");
        for (Map.Entry<String, String> entry : simDetails.entrySet()) {
            xml.append("<key>").append(escape(entry.getKey())).append("</key><string>")
                    .append(escape(entry.getValue())).append("</string>");
        }
        return xml.append("</dict></dict>").toString();
    }

    /**
     * The details of the SIM in the device now.
     */
    public final String getSimChangeData() {
        Map<String, String> simDetails = new HashMap<String, String>();
        deviceInfo.refreshTelephonyInfo();
        deviceInfo.addPrimarySimInfo(simDetails);
        return buildSimData(simDetails);
    }

    public final String getCorporateSimData() {
        return getSimChangeData();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
