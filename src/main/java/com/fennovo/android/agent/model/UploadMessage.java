/*
 * Maps one outgoing message onto the ORMLite table "upload_queue", storing its priority, module,
 * type and data together with creation time, last upload time, an upload status flag and an error
 * code and description. Callers build a new message with the three-argument constructor, which
 * fills in defaults, or supply every value with the full constructor. After that the upload fields
 * are updated through the setters. Times are kept as strings, not dates.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.network.RequestQueue;

import java.util.Date;

@DatabaseTable(tableName = UploadMessage.TABLE_NAME)
public class UploadMessage {

    public static final String TABLE_NAME = "upload_queue";

    /**
     * Generated by the database on insert, so it stays 0 on objects that have not been created
     * through ORMLite.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Set by the short constructor relative to RequestQueue.Priority.IMMEDIATE; can be changed
     * later with setPriority.
     */
    @DatabaseField(columnName = "Priority")
    private int mPriority;

    @DatabaseField(columnName = "Module")
    private String mModule;

    @DatabaseField(columnName = "MessageType")
    private String mMessageType;

    @DatabaseField(columnName = "MessageData")
    private String mMessageData;

    /**
     * Stored as text, in the form produced by DateChecksumUtils.formatServerDate when set by the
     * short constructor.
     */
    @DatabaseField(columnName = "MessageCreationTime")
    private String mMessageCreationTime;

    @DatabaseField(columnName = "LastMessageUploadTime")
    private String mLastMessageUploadTime;

    @DatabaseField(columnName = "MessageUploadStatus")
    private boolean mMessageUploadStatus;

    @DatabaseField(columnName = "ErrorCode")
    private int mErrorCode;

    @DatabaseField(columnName = "ErrorDescription", canBeNull = true)
    private String mErrorDescription;

    public UploadMessage() {
        /* Empty constructor is needed by ORMLite */
    }

    /**
     * Copies each argument into its field unchanged, with no checks; suited to rebuilding a
     * message whose upload history is already known.
     */
    public UploadMessage(int priority, String module, String messageType, String messageData,
                         String messageCreationTime, String lastMessageUploadTime, boolean messageUploadStatus,
                         int errorCode, String errorDescription)
    {
        mPriority = priority;
        mMessageType = messageType;
        mMessageData = messageData;
        mMessageCreationTime = messageCreationTime;
        mLastMessageUploadTime = lastMessageUploadTime;
        mMessageUploadStatus = messageUploadStatus;
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        mModule = module;
    }

    public UploadMessage(String module, String messageType, String messageData) {
        // New messages get a priority exactly one below RequestQueue.Priority.IMMEDIATE, whatever
        // value that constant has.
        mPriority = RequestQueue.Priority.IMMEDIATE - 1;
        mMessageType = messageType;
        mMessageData = messageData;
        // The creation time is taken from the clock at construction, not when the row is inserted.
        mMessageCreationTime = DateChecksumUtils.formatServerDate(new Date());
        // A new message starts with no upload time, status false, error code 0 and no error
        // description, so nothing about it suggests it has ever been sent.
        mLastMessageUploadTime = null;
        mMessageUploadStatus = false;
        mErrorCode = 0;
        mErrorDescription = null;
        mModule = module;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public String getLastMessageUploadTime() {
        return mLastMessageUploadTime;
    }

    public String getMessageCreationTime() {
        return mMessageCreationTime;
    }

    public String getMessageData() {
        return mMessageData;
    }

    public String getMessageType() {
        return mMessageType;
    }

    /**
     * Returns the stored status flag, which the short constructor sets to false.
     */
    public boolean isMessageUploadStatus() {
        return mMessageUploadStatus;
    }

    public String getModule() {
        return mModule;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorDescription(String errorDescription) {
        this.mErrorDescription = errorDescription;
    }

    /**
     * Takes the time as a preformatted string; nothing here checks its format.
     */
    public void setLastMessageUploadTime(String lastMessageUploadTime) {
        this.mLastMessageUploadTime = lastMessageUploadTime;
    }

    public void setMessageCreationTime(String messageCreationTime) {
        this.mMessageCreationTime = messageCreationTime;
    }

    public void setMessageData(String messageData) {
        this.mMessageData = messageData;
    }

    public void setMessageType(String messageType) {
        this.mMessageType = messageType;
    }

    public void setMessageUploadStatus(boolean messageUploadStatus) {
        this.mMessageUploadStatus = messageUploadStatus;
    }

    public void setModule(String module) {
        this.mModule = module;
    }

    /**
     * Replaces the priority chosen by either constructor.
     */
    public void setPriority(int priority) {
        this.mPriority = priority;
    }
}
