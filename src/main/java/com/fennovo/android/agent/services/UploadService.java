/*
 * Batches queued upload messages from the local database into one XML plist POST and tracks each
 * request until its success callback arrives. uploadData and uploadHighPriorityData fetch normal
 * or priority messages and pass them to uploadMessages. That method drops data whose CRC32 matches
 * the last completed upload, packs the rest up to MAX_UPLOAD_DATA_SIZE characters, and records
 * what it sent in pendingUploads under the request id. While any entry is pending, further uploads
 * return POSTPONE and the callers schedule a retry alarm. onUploadSuccess then saves the completed
 * uploads, deletes their queued messages, clears the entry and broadcasts completion.
 */
package com.fennovo.android.agent.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.CompletedUpload;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.network.BaseHttpListener;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class UploadService extends BaseService {
    private static final String DATA_UPLOAD = "DATA_UPLOAD_";
    private static final String TAG = "UploadService";
    private static final int MAX_CONSECUTIVE_FAILURE = 5;
    /**
     * Limit counted in String.length() characters, not bytes; it applies both to a single message
     * and to the running total of one request.
     */
    public static final int MAX_UPLOAD_DATA_SIZE = 512000;
    private MainApplication application;
    /**
     * Static, so it is shared by every instance; it is appended to DATA_UPLOAD_ to form distinct
     * request ids and is incremented only after a request is enqueued.
     */
    private static int uploadCount = 0;
    /**
     * Maps a request id to the uploads it carries; any entry means a request is in flight, which
     * makes uploadMessages return POSTPONE.
     */
    Map<String, List<CompletedUpload>> pendingUploads = null;
    private DatabaseManager database;
    private String serverUrl;
    int consecutiveFailures;

    public UploadService() {
        this.pendingUploads = new HashMap<String, List<CompletedUpload>>();
        this.consecutiveFailures = 0;
        this.application = MainApplication.getInstance();
        this.database = DatabaseManager.getInstance(this.application);
        this.serverUrl = this.application.getDeviceDataUrl();
        AppLogger.debug(TAG, "Upload Service created");
    }

    /**
     * Returns NOT_REQUIRED for a null or empty list and POSTPONE while a request is pending. It
     * returns SUCCESS in every other case, including when all messages are skipped or no URL is
     * set. Messages it consumes are removed from the caller's list in place.
     */
    private int uploadMessages(List<UploadMessage> remainingUploads) {
        synchronized (this) {
            AppLogger.debug(TAG, "Uploading data");
        }

        int result = UploadService.UploadResult.SUCCESS;
        if (remainingUploads != null && remainingUploads.size() > 0) {
            if (this.pendingUploads.size() > 0) {
            	AppLogger.info(TAG, "upload is already in progress");
                result = UploadService.UploadResult.POSTPONE;
            } else {
                StringBuffer uploadedDetails = new StringBuffer();
                List<CompletedUpload> uploadedMessages = new ArrayList<CompletedUpload>();
                // The header opens a dict with the device UDID and a ComplianceContent array; each
                // message's data is later appended unchanged inside that array.
                StringBuilder xmlData = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>" + DeviceInfo.getUdid(MainApplication.getInstance()) + "</string><key>ComplianceContent</key><array>");
                long dataLength = 0L;

                UploadMessage message;
                CompletedUpload completedUpload;
                // Messages without data, or that do not fit into this request, stay queued for a later upload
                Iterator<UploadMessage> removeIt = remainingUploads.iterator();
                while (removeIt.hasNext()) {
                    message = removeIt.next();
                    String messageData = message.getMessageData();
                    if (messageData != null) {
                        AppLogger.debug(TAG, "Size of message " + message.getModule() + " " + message.getMessageType() + " :" + messageData.length());
                        if (messageData.length() > MAX_UPLOAD_DATA_SIZE) {
                        	AppLogger.error(TAG, "single message exceeds max size");
                            // An oversized message is dropped from this batch's list but is not
                            // deleted from the database.
                            removeIt.remove();
                        } else {
                            // Packing is first-fit: with 300000 characters packed, a
                            // 250000-character message fails (550000 > 512000) and stays in the
                            // list, but a later 200000-character one still fits (500000).
                            if (messageData.length() + dataLength <= MAX_UPLOAD_DATA_SIZE) {
                                long checkSum = DateChecksumUtils.crc32(messageData.getBytes());
                                long previousCheckSum = this.database.getCompletedUploadCrc(message.getModule(), message.getMessageType());
                                if (previousCheckSum == 0L) {
                                    int uploadPriority = UploadIntentService.HIGH_PRIORITY;
                                }

                                // An equal CRC means the data matches the last completed upload
                                // for this module and type, so the queued row is deleted instead
                                // of being sent.
                                if (previousCheckSum != checkSum) {
                                    AppLogger.debug(TAG, "Uploading " + message.getModule() + " " + message.getMessageType());
                                    uploadedDetails.append(message.getMessageType()).append(",");
                                    completedUpload = new CompletedUpload(message.getModule(), message.getMessageType(), message.getMessageCreationTime(), checkSum);
                                    AppLogger.debug(TAG, "Adding to completed Upload " + completedUpload);
                                    uploadedMessages.add(completedUpload);
                                    xmlData.append(messageData);
                                    dataLength += messageData.length();
                                } else {
                                	AppLogger.debug(TAG, "CRC match detected, skipping upload: " + message.getModule() + " " + message.getMessageType());
                                    this.database.deleteUploadMessage(message.getModule(), message.getMessageType(), message.getMessageCreationTime());
                                }
                                // Sent and CRC-matched messages both leave the list; only those
                                // without data or that did not fit remain for a later call.
                                removeIt.remove();
                            }
                        }
                    }
                }

                // When nothing was packed or no URL is set, no request is made and
                // uploadedMessages is discarded; the packed rows stay in the database because
                // deletion happens only in onUploadSuccess.
                if (dataLength > 0L && StringUtils.isNotEmpty(this.serverUrl)) {
                    xmlData.append("</array></dict></plist>");
                    String requestId = "DATA_UPLOAD_" + uploadCount;

                    HttpRequest httpRequest = HttpRequest.create(requestId, this.serverUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new UploadResponseCallback());
                    // The XML body travels in requestTag; this request sets no form params.
                    httpRequest.requestTag = xmlData.toString();

                    httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
                    RequestQueue requestQueue = RequestQueue.getInstance();
                    int priority = RequestQueue.Priority.IMMEDIATE;
                    requestQueue.enqueue(httpRequest);
                    // onUploadSuccess looks this list up by the key it is given, so it must
                    // receive this request id for the entry to be cleared and new uploads to stop
                    // postponing.
                    this.pendingUploads.put(requestId, uploadedMessages);
                    ++uploadCount;
                    xmlData.delete(0, xmlData.length());
                } else {
                	AppLogger.debug(TAG, "All message skipped for module");
                }
            }
        } else {
        	AppLogger.info(TAG, "no messages found");
            result = UploadService.UploadResult.NOT_REQUIRED;
        }

        return result;
    }

    /**
     * Only the timestamp write and the map lookup run under the lock. With an unknown id, the last
     * upload time is still recorded, an error is logged, and nothing else changes.
     */
    final void onUploadSuccess(String intentAction) {
        List<CompletedUpload> completedUploads;
        synchronized (this) {
            AppLogger.info(TAG, "upload successful for reqId " + intentAction);
            String saveDate = DateChecksumUtils.formatTimestamp(new Timestamp(System.currentTimeMillis()));
            this.database.insertUserProfile("LAST_DATA_UPLOAD_TIME", saveDate);
            AppLogger.debug("UPLOAD", "Last upload time :" + saveDate);
            completedUploads = this.pendingUploads.get(intentAction);
        }

        if (completedUploads == null) {
        	AppLogger.error(TAG, "invalid reqId");
        } else {
            this.database.saveCompletedUploads(completedUploads);
            Iterator<CompletedUpload> completedIt = completedUploads.iterator();

            while (completedIt.hasNext()) {
                CompletedUpload completedUpload = completedIt.next();
                // Deletion is keyed by module, type and creation time, so only the exact messages
                // that were sent are removed; newer messages of the same type stay queued.
                this.database.deleteUploadMessage(completedUpload.getMessageModule(), completedUpload.getMessageType(), completedUpload.getMessageCreationTime());
            }

            // Removing the entry lets the next uploadMessages call proceed; success also cancels
            // any initial-upload alarm, marks the initial upload done and resets the failure
            // count.
            this.pendingUploads.remove(intentAction);
            this.cancelPendingIntent("INITIAL_UPLOAD_INTENT");
            this.database.insertUserProfile("InitialUploadCompleted", "1");
            this.consecutiveFailures = 0;
            Intent completeIntent = new Intent("ACTION_DATA_UPLOAD_COMPLETE");
            this.application.broadcastToSelf(completeIntent);
        }
    }

    public final void uploadData() {
        // Holding the instance lock stops two calls from packing the same database rows at once.
        // On POSTPONE a retry alarm fires after UPLOAD_RETRY_TIMER and is registered under its
        // action so it can be cancelled later.
        synchronized (this) {
            List<UploadMessage> remainingUploads = this.database.getUploadMessages();
            int uploadPriority = UploadIntentService.DEFAULT_PRIORITY;
            int result = this.uploadMessages(remainingUploads);
            if (result == UploadService.UploadResult.POSTPONE) {
            	AppLogger.debug(TAG, "Postponing data upload since another upload is in progress");
                PendingIntent alarmIntent = IntentUtils.scheduleServiceAlarm(this.application, UploadIntentService.UPLOAD_RETRY_TIMER, "POSTPONE_DATA_UPLOAD_INTENT", UploadIntentService.class, UploadIntentService.POSTPONE_DATA_UPLOAD_UNIQUE_ID);
                this.addPendingIntent("POSTPONE_DATA_UPLOAD_INTENT", alarmIntent);
            }
        }
    }

    public final void uploadHighPriorityData() {
        // High-priority uploads wait while an INITIAL_UPLOAD_INTENT entry is registered;
        // onUploadSuccess cancels and removes that entry.
        if (this.getPendingIntent("INITIAL_UPLOAD_INTENT") == null) {
            synchronized (this) {
                List<UploadMessage> remainingUploads = this.database.getPriorityUploadMessages();
                int uploadPriority = UploadIntentService.HIGH_PRIORITY;
                int result = this.uploadMessages(remainingUploads);
                if (result == UploadService.UploadResult.POSTPONE) {
                	AppLogger.debug(TAG, "Postponing high priority data upload since another upload is in progress");
                    PendingIntent alarmIntent = IntentUtils.scheduleServiceAlarm(this.application, UploadIntentService.UPLOAD_RETRY_TIMER, "POSTPONE_HIGH_DATA_UPLOAD_INTENT", UploadIntentService.class, UploadIntentService.POSTPONE_HIGH_DATA_UPLOAD_UNIQUE_ID);
                    this.addPendingIntent("POSTPONE_HIGH_DATA_UPLOAD_INTENT", alarmIntent);
                }
            }
        } else {
        	AppLogger.debug(TAG, "Not uploading initial data since initial upload didn't complete");
        }
    }

    private final class UploadResponseCallback extends BaseHttpListener {
        public UploadResponseCallback() {
            super(application, UploadIntentService.class);
        }

        @Override
        public final String getIntentForRequest(String requestId) {
            // Every upload response maps to the same action whatever its request id, so the
            // request id is what tells responses apart.
            return "DATA_UPLOAD_RESPONSE_INTENT";
        }

        @Override
        public final void dataReceived(String data, boolean success) {
        }
    }

    /**
     * Plain int codes; the protected constructor allows no instances outside the package or
     * subclasses.
     */
    public static final class UploadResult {
        public static final int FAILED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int POSTPONE = 3;
        public static final int SUCCESS = 4;

        protected UploadResult() {
        }
    }
}
