/*
 * Produces the XML that reports a device agent key, and queues upload messages. buildDeviceKeyXml
 * writes a plist-style dict containing the device UDID, the Base64 of the given key text, a
 * purpose and a when value, and returns it as a string. It fills the Module and RequestType
 * entries from DEVICE_KEY_MODULE and DEVICE_AGENT_KEY. enqueueDeviceUpload is separate and static:
 * it stores whatever module, type and content it is given as an UploadMessage in the database.
 */
package com.fennovo.android.agent.utils.helper;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class DeviceKeyHelper {

    private static final String TAG = DeviceKeyHelper.class.getSimpleName();

    /**
     * Written as the RequestType value in buildDeviceKeyXml.
     */
    public static final String DEVICE_AGENT_KEY = "DeviceAgentKey";
    /**
     * Written as the Module value in buildDeviceKeyXml.
     */
    public static final String DEVICE_KEY_MODULE = "DeviceAgentKeyModule";
    private static final String DEVICE_KEY_CONTENT = "DeviceAgentKeyContent";
    private static final String DEVICE_ID = "UDID";
    private static final String DEVICE_KEY_VALUE = "KeyValue";
    private static final String KEY_USED_PURPOSE = "Purpose";
    private static final String KEY_USED_WHEN = "UsedWhen";

    // Keys used value
    public static final String KIOSK_REMOVAL = "KIOSK Removal";
    public static final String GEO_FENCE_REMOVAL = "Geo-fence Removal";

    private Context context;

    public DeviceKeyHelper(Context context) {
        this.context = context;
    }

    /**
     * On an IOException the error is logged and the text written so far is still returned, which
     * may be an incomplete document.
     */
    public final String buildDeviceKeyXml(String decodedDeviceKey, String keyPurpose, String usedWhen) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            // The outer dict pairs Module and RequestType, then DeviceAgentKeyContent holds a
            // nested dict of UDID, KeyValue, Purpose and UsedWhen. Each value must directly follow
            // its key.
            serializer.startTag("", "dict");
            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DeviceKeyHelper.DEVICE_KEY_MODULE);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DeviceKeyHelper.DEVICE_AGENT_KEY);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text(DEVICE_KEY_CONTENT);
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text(DEVICE_ID);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DeviceInfo.getUdid(context));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text(DEVICE_KEY_VALUE);
            serializer.endTag("", "key");

            serializer.startTag("", "data");
            // The key text uses the platform default charset and NO_WRAP Base64, so there is no
            // line break. For example, "abc" becomes "YWJj" inside a plist data element.
            serializer.text(new String(Base64.encode(decodedDeviceKey.getBytes(), Base64.NO_WRAP)));
            serializer.endTag("", "data");

            serializer.startTag("", "key");
            serializer.text(KEY_USED_PURPOSE);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(keyPurpose);
            serializer.endTag("", "string");

            serializer.startTag("", "key"); // <key>UsedWhen</key>
            serializer.text(KEY_USED_WHEN);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(usedWhen);
            serializer.endTag("", "string");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            // Closes the serializer and flushes it into the writer before the writer is read
            // below.
            serializer.endDocument();

        } catch (IOException e) {
            Log.e(TAG, "Error generating device key xml", e);
        }

        AppLogger.debug(TAG, "DeviceKey upload xml: " + writer.toString());
        return writer.toString();
    }

    /**
     * Queues an upload message built from the given module, message type and content.
     */
    public static void enqueueDeviceUpload(Context context, String module, String messageType,
            String content) {
        // The content is stored exactly as passed, with no parsing or validation.
        UploadMessage uploadMessage = new UploadMessage(module,
                messageType,
                content);
        DatabaseManager.getInstance(context).insertUploadMessage(uploadMessage);
    }
}
