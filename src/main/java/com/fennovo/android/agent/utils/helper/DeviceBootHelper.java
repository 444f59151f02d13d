/*
 * Runs boot-time steps for the agent. Static methods start the clipboard watcher service when
 * clipboard restriction is on, and the IMAP proxy service when a member uid is stored.
 * sendBootReport serializes a plist-style XML dict with the boot action and time, then inserts it
 * into the database as an UploadMessage instead of sending it directly. An instance built from a
 * Context exposes the application context, WifiManager, DatabaseManager and DeviceStatusPrefs as
 * public fields for other code to read. preferences and deviceCommands stay null until assigned
 * from outside.
 */
package com.fennovo.android.agent.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Xml;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.ClipboardManagerWatcherService;
import com.fennovo.android.agent.services.IMapProxyService;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

public final class DeviceBootHelper {

    /**
     * Public and non-final, and other code reads it through a helper instance as its log tag.
     */
    public static String TAG = "DevicebootHelper";

    public WifiManager wifiManager;
    public Context context;
    public DatabaseManager database;
    /**
     * The constructor never sets this or deviceCommands, so both stay null until a caller assigns
     * them.
     */
    public AgentPreferences preferences = null;
    public DeviceCommands deviceCommands = null;
    public DeviceStatusPrefs statusPrefs;

    /**
     * Preference key whose presence alone decides whether startImapProxy starts the proxy service.
     */
    public static final String KEY_MEM_UID = "key_mem_uid";
    public static final String KEY_EMAIL_ID = "key_email_id";

    // intent identifiers
    private static final String ACTION_INTENT_FENCE_SERVICE = "CHECK_AND_APPLY_FENCE";

    public DeviceBootHelper(Context context) {
        // Keeps the application context so the helper does not hold a shorter-lived context such
        // as an Activity. The next three lines still use the passed context.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        database = DatabaseManager.getInstance(context);
        statusPrefs = new DeviceStatusPrefs(context);
    }

    public static void enableClipboardProtection(Context context, AgentPreferences mAgentPreferences) {
        // Below API 11 (Honeycomb) this method does nothing, even when clipboard restriction is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mAgentPreferences.isClipBoardRestricted()) {
                AppLogger.debug("MdmAgent", "Clip protection in on ");
                Intent clipboardIntent = new Intent(context, ClipboardManagerWatcherService.class);
                // startService returns null when the service cannot be found. That case is only
                // logged, and the following debug line is still written.
                if (null == context.startService(clipboardIntent))
                    AppLogger.error("MdmAgent", "Can't start service "
                            + ClipboardManagerWatcherService.class.getName());
                AppLogger.debug("MdmAgent", "So, I started blocking copy to clip");
            }
        }
    }

    /**
     * Starts the IMAP proxy when a NetCore account's mem uid is stored, as configuring it does.
     */
    public static void startImapProxy(Context context, AgentPreferences mAgentPreferences) {
        // Only the presence of the stored uid is checked, and its value is not used. With the null
        // default, a missing key skips the start.
        if (mAgentPreferences.prefs.getString(KEY_MEM_UID, null) != null) {
            context.startService(new Intent(context, IMapProxyService.class));
        }
    }

    public static void readClipboardFlag(AgentPreferences mAgentPreferences) {
        if (mAgentPreferences.getDataFlag()) {
        }
    }

    public static void sendBootReport() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            // Entries are written as key-then-value pairs in order, so moving a value tag breaks
            // the pairing. The outer dict holds Module, RequestType and a nested
            // DeviceBootLogsDetails dict with Action and ActionTime.
            serializer.startTag("", "dict");
            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("DeviceBootLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("DeviceBootLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("DeviceBootLogsDetails");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Action");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            serializer.text("device.boot");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("ActionTime");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            // The current epoch millis are turned into a string, parsed back by DateChecksumUtils,
            // and formatted into its server date text.
            serializer.text(DateChecksumUtils.formatServerDateMillis(DateChecksumUtils.parseMillisString(
                    String.valueOf(Calendar.getInstance().getTimeInMillis()))));
            serializer.endTag("", "string");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");
            // endDocument flushes the output, so the writer must be read only after this call. No
            // startDocument was called, so no XML declaration is written.
            serializer.endDocument();
            AppLogger.error(TAG, "Device boot Data |" + writer.toString());
            UploadMessage uploadMessage = new UploadMessage("DeviceBootModule"
                    ,Constants.DEVICE_BOOT_XML_TAG.MESSAGE_TYPE, writer.toString());
            // Uses the MainApplication instance because this static method has no Context
            // parameter.
            DatabaseManager.getInstance(MainApplication.getInstance()).insertUploadMessage(uploadMessage);

        } catch (IOException e) {

            // On any failure the error is only logged and no upload message is queued.
            AppLogger.error(TAG, e.getMessage(), e);

        } catch (Exception e) {

            AppLogger.error(TAG, e.getMessage(), e);

        }
    }
}
