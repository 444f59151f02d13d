/*
 * Builds a plist that acknowledges a command. It echoes the command UUID, reports the status
 * Acknowledged, names the device UDID and lists every managed application not on hold. For each
 * listed app, the status comes from the database row and the SystemApplication flag comes from
 * InstalledAppCache. The constructor binds the DatabaseManager once. Any failure during building
 * is logged and rethrown as MdmException, so a caller gets either the whole document or an
 * exception.
 */
package com.fennovo.android.agent.utils;

import android.content.Context;
import android.util.Xml;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class ManagedAppsPlistBuilder {
    private static final String TAG = "ManagedApplicationsInfo";
    public static final String PKG_NAME = "Identifier";
    public static final String STATUS = "Status";
    public static final String MANAGEMENT_FLAG = "ManagementFlags";    
    private Context context;
    private DatabaseManager database;

    /**
     * The DatabaseManager instance is fetched here once and reused for every build.
     */
    public ManagedAppsPlistBuilder(Context context) {
        this.context = context;
        database = DatabaseManager.getInstance(this.context);
    }

    /**
     * commandUUID and udid are written as given; the app list is read fresh from the database on
     * each call.
     */
    public final String buildManagedApplicationsPlist(String commandUUID, String udid)
            throws MdmException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // XML declaration with UTF-8 encoding and standalone set to yes, written before the
            // plist root.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("CommandUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(commandUUID);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // Fixed value Acknowledged; it does not depend on the app list.
            serializer.text("Acknowledged");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(udid);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("ManagedApplicationList");
            serializer.endTag("", "key");
            // The dict stays empty when the database returns null or no apps.
            serializer.startTag("", "dict");

            // Read inside the try so database errors also surface as MdmException.
            List<ManagedApplication> managedApps = database
                    .getManagedAppsNotOnHold();
            if (managedApps != null && managedApps.size() > 0) {
                for (ManagedApplication managedApp : managedApps) {
                    // The cache lookup uses the same bundle identifier that names the entry in the
                    // output.
                    InstalledAppCache.AppEntry appEntry = InstalledAppCache.getInstance().findAppByPackage(managedApp.getBundleIdentifier());
                    boolean systemApp = InstalledAppCache.getInstance().containsSystemApp(appEntry);
                    // Each app adds a key named by its bundle identifier, followed by a dict
                    // element holding its Status and SystemApplication entries.
                    serializer.startTag("", "key");
                    serializer.text(managedApp.getBundleIdentifier());
                    serializer.endTag("", "key");
                    serializer.startTag("", "dict");

                    serializer.startTag("", "key");
                    serializer.text("Status");
                    serializer.endTag("", "key");
                    serializer.startTag("", "string");
                    serializer.text(managedApp.getStatus());
                    serializer.endTag("", "string");

                    serializer.startTag("", "key");
                    serializer.text("SystemApplication");
                    serializer.endTag("", "key");
                    serializer.startTag("", "integer");
                    
                    // A system app, as reported by the cache, is written as integer 1, and any
                    // other app as 0.
                    serializer.text(systemApp ? "1" : "0");
                    serializer.endTag("", "integer");
                    serializer.endTag("", "dict");
                }
            }
            // Closes the ManagedApplicationList dict, then the outer dict and the plist root, in
            // that order.
            serializer.endTag("", "dict");
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            serializer.endDocument();
        } catch (Exception e) {
            // Catching Exception also wraps runtime failures, such as those from the serializer or
            // the cache, in MdmException.
            AppLogger.error(TAG, "Failed to fetch managed applicaiton list", e);
            throw new MdmException("Failed to fetch managed applicaiton list",
                    e);
        }

        return writer.toString();
    }
}
