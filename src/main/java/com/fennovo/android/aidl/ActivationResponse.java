package com.fennovo.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Activation response used for IPC call back.
 */
public class ActivationResponse implements Parcelable {

    /**
     * Activation status passed by activation process.
     */
    private boolean isActivationSuccess;

    /**
     * Error message passed by activation process.
     */
    private String mErrorMsg;

    /**
     * Activation Key passed by activation process.
     */
    private String mActivationKey;

    /**
     * Leaves the flag false and both strings null.
     */
    @SuppressWarnings("unused")
    public ActivationResponse() {
    }

    /**
     * Parameterized constructor invoked by activation process.
     *
     * @param isActivationSuccess flag indicate activation status.
     * @param errorMsg            error message if occurred error during activation.
     * @param activationKey       Activation key from activation process.
     */
    public ActivationResponse( boolean isActivationSuccess, String errorMsg, String activationKey ) {
        this.isActivationSuccess = isActivationSuccess;
        mErrorMsg = errorMsg;
        mActivationKey = activationKey;
    }

    /**
     * Method used for get the activation process status.
     *
     * @return boolean value indicate activation success or not.
     */
    public boolean isActivationSuccess() {
        return isActivationSuccess;
    }

    /**
     * Method used for get the error message from activation process.
     *
     * @return error message.
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }


    /**
     * Method used for get the Activation key passed by activation process.
     *
     * @return Activation key.
     */
    public String getActivationKey() {
        return mActivationKey;
    }


    public static final Parcelable.Creator<ActivationResponse> CREATOR = new Parcelable.Creator<ActivationResponse>() {

        @Override
        public ActivationResponse createFromParcel( Parcel parcel ) {
            return new ActivationResponse( parcel );
        }

        @Override
        public ActivationResponse[] newArray( int size ) {
            return new ActivationResponse[size];
        }

    };

    /**
     * Reads in the exact order writeToParcel writes: flag byte, error message, activation key. A
     * change on one side must be made on the other.
     */
    public ActivationResponse( Parcel parcel ) {

        // Any non-zero byte reads as true.
        isActivationSuccess = parcel.readByte() != 0;
        mErrorMsg = parcel.readString();
        mActivationKey = parcel.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {

        // The flag travels as a single byte, 1 or 0.
        parcel.writeByte( (byte) ( isActivationSuccess ? 1 : 0 ) );
        parcel.writeString( mErrorMsg );
        parcel.writeString( mActivationKey );
    }

    @Override
    public String toString() {
        // The activation key is masked so logging this object never prints it.
        return "[isActivationSuccess = " + isActivationSuccess() + ", errorMsg=" + getErrorMsg() + ", ActivationKey="
                + "***********]";
    }
}
