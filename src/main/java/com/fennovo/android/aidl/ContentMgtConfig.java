package com.fennovo.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Content management (docs app) settings, sent to the docs app as a Parcelable (broadcast extra) or
 * as a Java object-stream byte array in the same form as MtmConfig.writeOneMParcel: booleans as
 * ints (1 or 0), strings as objects, in the order of the fields below.
 */
public class ContentMgtConfig implements Parcelable {

    private String accountName;

    private String accountType;

    private boolean askForCredentials;

    private String userName;

    private String password;

    private boolean allowAnyUserID;

    private String allowedUserId;

    private boolean allowCompromised;

    private boolean allowUpload;

    private boolean uploadOnlyOnWifi;

    private boolean allowLocalDeletion;

    private boolean docsSecureViewerOnly;

    public ContentMgtConfig() {

    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAskForCredentials(boolean askForCredentials) {
        this.askForCredentials = askForCredentials;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAllowAnyUserID(boolean allowAnyUserID) {
        this.allowAnyUserID = allowAnyUserID;
    }

    public void setAllowedUserId(String allowedUserId) {
        this.allowedUserId = allowedUserId;
    }

    public void setAllowCompromised(boolean allowCompromised) {
        this.allowCompromised = allowCompromised;
    }

    public void setAllowUpload(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }

    public void setUploadOnlyOnWifi(boolean uploadOnlyOnWifi) {
        this.uploadOnlyOnWifi = uploadOnlyOnWifi;
    }

    public void setAllowLocalDeletion(boolean allowLocalDeletion) {
        this.allowLocalDeletion = allowLocalDeletion;
    }

    public void setDocsSecureViewerOnly(boolean docsSecureViewerOnly) {
        this.docsSecureViewerOnly = docsSecureViewerOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountName);
        dest.writeString(this.accountType);
        dest.writeInt(this.askForCredentials ? 1 : 0);
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeInt(this.allowAnyUserID ? 1 : 0);
        dest.writeString(this.allowedUserId);
        dest.writeInt(this.allowCompromised ? 1 : 0);
        dest.writeInt(this.allowUpload ? 1 : 0);
        dest.writeInt(this.uploadOnlyOnWifi ? 1 : 0);
        dest.writeInt(this.allowLocalDeletion ? 1 : 0);
        dest.writeInt(this.docsSecureViewerOnly ? 1 : 0);
    }

    /**
     * Returns the fields as a Java object stream, or null if any write fails.
     */
    public byte[] writeOneMParcel() {
        ObjectOutputStream objStream = null;
        byte[] out = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            objStream = new ObjectOutputStream(byteStream);
            objStream.writeObject(this.accountName);
            objStream.writeObject(this.accountType);
            objStream.writeInt(this.askForCredentials ? 1 : 0);
            objStream.writeObject(this.userName);
            objStream.writeObject(this.password);
            objStream.writeInt(this.allowAnyUserID ? 1 : 0);
            objStream.writeObject(this.allowedUserId);
            objStream.writeInt(this.allowCompromised ? 1 : 0);
            objStream.writeInt(this.allowUpload ? 1 : 0);
            objStream.writeInt(this.uploadOnlyOnWifi ? 1 : 0);
            objStream.writeInt(this.allowLocalDeletion ? 1 : 0);
            objStream.writeInt(this.docsSecureViewerOnly ? 1 : 0);
            objStream.flush();
            out = byteStream.toByteArray();
        } catch (Exception e) {
            Log.e("ContentMgtConfig", "Exception while writing oneMParcel", e);
        } finally {
            if (objStream != null)
                try {
                    objStream.close();
                } catch (IOException e) {
                }
        }
        return out;
    }
}
