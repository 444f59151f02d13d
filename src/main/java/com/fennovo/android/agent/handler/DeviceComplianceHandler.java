package com.fennovo.android.agent.handler;

import android.content.Context;
import android.util.Xml;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the agent-update compliance report sent to the server.
 */
public final class DeviceComplianceHandler {

    private static final String TAG = "DeviceComplianceHandler";

    private Context context;

    public DeviceComplianceHandler(final Context context) {
        this.context = context;
    }

    /**
     * Returns a plist-style dict. Example: versions "1.0"/10 to "1.1"/11 give
     * <dict><key>Module</key><string>AgentUpdateModule</string>...<key>DeviceComplianceContent</key><dict>...<key>OldVersionCode</key><integer>10</integer>...</dict></dict>.
     * startDocument is never called, so there is no XML declaration. On IOException, whatever text
     * was already written is returned.
     */
    public static String buildComplianceXml(String oldVersionName, int oldVersionCode, String currentVersionName, int currentVersionCode) {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("AgentUpdateModule");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("AgentUpdateData");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("DeviceComplianceContent");
            serializer.endTag("", "key");
            // Nested dict for the version fields. It is closed by the first of the two dict end
            // tags below.
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("OldVersionName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(oldVersionName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("OldVersionCode");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Version codes are written as decimal text; for example, 42 becomes "42".
            serializer.text(String.valueOf(oldVersionCode));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("CurrentVersionName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(currentVersionName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("CurrentVersionCode");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(String.valueOf(currentVersionCode));
            serializer.endTag("", "integer");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            serializer.endDocument();
        } catch (final IOException e) {
            AppLogger.error(TAG, "Error generating compliance xml", e);
        }
        return writer.toString();
    }

    /**
     * The compliance report entry of one stored compliance, as DeviceComplianceHandler3 writes it.
     */
    public final String buildComplianceXml(DeviceCompliance compliance, String utcTime) {
        return new DeviceComplianceHandler3(context).buildComplianceXml(compliance, utcTime);
    }

    /**
     * Posts one report entry to the device data URL at once.
     */
    public final void pushComplianceAgent(String serverUrl, String complianceXml) {
        HttpRequest httpRequest = HttpRequest.create(getClass().getName() + System.currentTimeMillis(), serverUrl,
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance2().enabledFlag, new DeviceComplianceHandler$1(this));
        if (httpRequest == null) {
            AppLogger.error(TAG, "No device data URL, compliance not sent");
            return;
        }
        httpRequest.requestTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>"
                + DeviceInfo.getUdid(context) + "</string><key>ComplianceContent</key><array>" + complianceXml
                + "</array></dict></plist>";
        httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
        RequestQueue.getInstance().enqueue(httpRequest);
    }

    /**
     * Listener of a compliance report post: the outcome is only logged.
     */
    public static class ComplianceUpdateListener extends DeviceComplianceHandler3$1 {
    }
}
