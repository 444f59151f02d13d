/*
 * Turns each visited-domain record stored in the local database into an UploadMessage row, then
 * deletes those records. Each record's own XML is wrapped in a key/value dict that names the
 * module SecureBrowser and the request type BrowserLog, and the dict is inserted through
 * DatabaseManager. Deletion runs only after every record has been inserted, one DAO call per
 * record, and a failed delete is logged without stopping the loop.
 */
package com.fennovo.android.agent.utils.helper;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.model.VisitedDomains;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload the visited domain list to the server
 */
public final class BrowserLogUploader {

    /**
     * This method is used to add the visited domain list to the upload data. Add domain with the
     * module name and request type
     */
    public static void uploadBrowserLogs() {

        DatabaseManager databaseManager = DatabaseManager.getInstance(MainApplication.getInstance());

        List<VisitedDomains> visitedDomainsList = databaseManager.getVisitedDomains();

        // A null or empty list ends the method with nothing inserted and nothing deleted.
        if (visitedDomainsList != null && visitedDomainsList.size() > 0) {

            /*
             * Separate the all domain which to be upload
             */
            List<VisitedDomains> uploadedVisitedDomainList = new ArrayList<>();

            for (VisitedDomains visitedDomains : visitedDomainsList) {

                // The same module name and request type label both the dict text and the
                // UploadMessage row, so the two always match.
                final String MODULE_NAME = "SecureBrowser";
                final String REQUEST_TYPE = "BrowserLog";

                StringBuilder commandContent = new StringBuilder();

                // Gives one dict per record, for example
                // <dict><key>Module</key><string>SecureBrowser</string><key>RequestType</key><string>BrowserLog</string><key>SecureBrowserContent</key>,
                // then the record's XML, then </dict>.
                commandContent.append("<dict>");
                commandContent.append("<key>Module</key><string>").
                        append(MODULE_NAME).append("</string>");
                commandContent.append("<key>RequestType</key><string>").
                        append(REQUEST_TYPE).append("</string>");
                commandContent.append("<key>SecureBrowserContent</key>").
                        append(visitedDomains.toXml());
                commandContent.append("</dict>");

                databaseManager.insertUploadMessage
                        (new UploadMessage(MODULE_NAME, REQUEST_TYPE, commandContent.toString()));

                uploadedVisitedDomainList.add(visitedDomains);
            }

            /*
             * Delete the uploaded content from the database
             */
            for (VisitedDomains toDeleteDomain : visitedDomainsList) {
                try {
                    // Each record is deleted through the DAO on its own, so a failure on one
                    // record does not stop the others from being removed.
                    databaseManager.databaseHelper.getVisitedDomainsDao().delete(toDeleteDomain);
                } catch (SQLException e) {
                    // The SQLException is only logged and not rethrown.
                    AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                }
            }
        }
    }
}
