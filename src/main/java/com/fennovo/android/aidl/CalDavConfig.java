package com.fennovo.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This model is used for IPC communication.
 */
public class CalDavConfig implements Parcelable {

    /**
     * Principle url of calendar
     */
    private String mPrincipleUrl;
    /**
     * Username used for authentication
     */
    private String mUserName;
    /**
     * Password used for authentication
     */
    private String mPassword;
    /**
     * Account description
     */
    private String mAccountDescription;
    /**
     * Host name
     */
    private String mHostName;
    /**
     * Host port
     */
    private int mHostPort;
    /**
     * Whether should use SSL or not
     */
    private boolean mIsUseSSL;
    /**
     * Whether should use preemptive authentication or not
     */
    private boolean mIsPreemptiveAuthentication;
    /**
     * Sync interval to the server
     */
    private int mSyncInterval;

    /**
     * Fields stay null, zero and false until setters are called.
     */
    public CalDavConfig() {
    }

    /*
         * (non-Javadoc)
         * @see android.os.Parcelable#describeContents()
         */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        // This order is the parcel format: five strings with host name before description, then
        // sync interval, port, and the two flags. The Parcel constructor must read in the same
        // order.
        parcel.writeString( mPrincipleUrl );
        parcel.writeString( mUserName );
        parcel.writeString( mPassword );
        parcel.writeString( mHostName );
        parcel.writeString( mAccountDescription );
        parcel.writeInt( mSyncInterval );
        parcel.writeInt( mHostPort );
        // Flags are written as int 1 or 0; reading treats only 1 as true.
        parcel.writeInt( mIsUseSSL ? 1 : 0 );
        parcel.writeInt( mIsPreemptiveAuthentication ? 1 : 0 );
    }

    /**
     * Creator function for CalDavConfig object
     */
    public static final Creator<CalDavConfig> CREATOR = new Creator<CalDavConfig>() {
        @Override
        public CalDavConfig createFromParcel( Parcel parcel ) {
            return new CalDavConfig( parcel );
        }

        @Override
        public CalDavConfig[] newArray( int size ) {
            return new CalDavConfig[size];
        }
    };

    /**
     * Parameterized constructor to invoke from newly created object
     *
     * @param principleUrl
     * @param username
     * @param password
     * @param hostname
     * @param accountDescription
     * @param syncInterval
     * @param hostPort
     * @param isUseSSL
     * @param isPreemptiveAuth
     */
    public CalDavConfig( String principleUrl, String username, String password, String hostname, String accountDescription,
                         int syncInterval, int hostPort, boolean isUseSSL, boolean isPreemptiveAuth ) {
        // The argument order puts hostname before description and syncInterval before hostPort,
        // matching the parcel order rather than the field order.
        mPrincipleUrl = principleUrl;
        mUserName = username;
        mPassword = password;
        mHostName = hostname;
        mAccountDescription = accountDescription;
        mSyncInterval = syncInterval;
        mHostPort = hostPort;
        mIsUseSSL = isUseSSL;
        mIsPreemptiveAuthentication = isPreemptiveAuth;
    }

    /**
     * Constructor used by the CREATOR
     *
     * @param parcel
     */
    @SuppressWarnings( "unused" )
    public CalDavConfig( Parcel parcel ) {
        // Mirrors writeToParcel exactly; reading one field out of order shifts every value after
        // it.
        mPrincipleUrl = parcel.readString();
        mUserName = parcel.readString();
        mPassword = parcel.readString();
        mHostName = parcel.readString();
        mAccountDescription = parcel.readString();
        mSyncInterval = parcel.readInt();
        mHostPort = parcel.readInt();
        // Only 1 reads as true; any other int is false.
        mIsUseSSL = parcel.readInt() == 1;
        mIsPreemptiveAuthentication = parcel.readInt() == 1;

    }

    /**
     * Getter for getting the user given principle URL of the account
     *
     * @return Principle URL of the account
     */
    public String getPrincipleUrl() {
        return mPrincipleUrl;
    }

    /**
     * Setter function for setting the principle url of an account
     *
     * @param principleUrl New principle url of an account
     */
    public void setPrincipleUrl( String principleUrl ) {
        mPrincipleUrl = principleUrl;
    }

    /**
     * Getter for getting the user given username for an account
     *
     * @return Given username for an account
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Setter function for setting user name for an account
     *
     * @param userName New given username for an account
     */
    public void setUserName( String userName ) {
        mUserName = userName;
    }

    /**
     * Getter for getting the user given password for an account
     *
     * @return Given password for an account
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Setter function for setting password for an account
     *
     * @param password New given password for an account
     */
    public void setPassword( String password ) {
        mPassword = password;
    }

    /**
     * Getter for getting the given account description
     *
     * @return Account description
     */
    public String getAccountDescription() {
        return mAccountDescription;
    }

    /**
     * Setter function for setting the account description of an account
     *
     * @param accountDesription New account description of an account
     */
    public void setAccountDescription( String accountDesription ) {
        mAccountDescription = accountDesription;
    }

    /**
     * Getter for getting the given hostname for the given account
     *
     * @return Hostname of the account
     */
    public String getHostName() {
        return mHostName;
    }

    /**
     * Setter function to set the hostname of an account
     *
     * @param hostname New hostname of an account
     */
    public void setHostName( String hostname ) {
        mHostName = hostname;
    }

    /**
     * Getter for getting the host port for the given account
     *
     * @return Host port of the account
     */
    public int getHostPort() {
        return mHostPort;
    }

    /**
     * Setter function to set the host port of an account
     *
     * @param port New host port of an account
     */
    public void setHostPort( int port ) {
        mHostPort = port;
    }

    /**
     * Getter for checking whether SSL should be used for an account
     *
     * @return SSL usage needed or not
     */
    public boolean isUseSSL() {
        return mIsUseSSL;
    }

    /**
     * Setter function to set the SSL usage of an account
     *
     * @param isUseSSL New SSL usage flag of an account
     */
    public void setUseSSL( boolean isUseSSL ) {
        mIsUseSSL = isUseSSL;
    }

    /**
     * Getter for checking whether preemptive authentication should be used for an account
     *
     * @return Preemptive authentication usage needed or not
     */
    public boolean isPreemptiveAuthentication() {
        return mIsPreemptiveAuthentication;
    }

    /**
     * Setter function to set the Preemptive authentication usage of an account
     *
     * @param isPreemptiveAuth New Preemptive authentication usage flag of an account
     */
    public void setPreemptiveAuthentication( boolean isPreemptiveAuth ) {
        mIsPreemptiveAuthentication = isPreemptiveAuth;
    }

    /**
     * Getter for getting the sync interval for the given account
     *
     * @return Sync interval
     */
    public int getSyncInterval() {
        return mSyncInterval;
    }

    /**
     * Setter function to set the sync interval of an account
     *
     * @param syncInterval New sync interval of an account
     */
    public void setSyncInterval( int syncInterval ) {
        mSyncInterval = syncInterval;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // One field per line, with the closing bracket after the sync interval.
        StringBuilder builder = new StringBuilder();
        builder.append( "CalDavConfig [\n" );
        builder.append( " \t pURL=" ).append( getPrincipleUrl() ).append( "\n" );
        builder.append( " \t userName=" ).append( getUserName() ).append( "\n" );
        builder.append( " \t password=" ).append( getPassword() == null ? "null" : "****" ).append( "\n" );
        builder.append( " \t Account Description=" ).append( getAccountDescription() ).append( "\n" );
        builder.append( " \t HostName=" ).append( getHostName() ).append( "\n" );
        builder.append( " \t HostPort=" ).append( getHostPort() ).append( "\n" );
        builder.append( " \t isUseSSl=" ).append( isUseSSL() ).append( "\n" );
        builder.append( " \t isPreemptiveAuthentication=" ).append( isPreemptiveAuthentication() ).append( "\n" );
        builder.append( " \t SyncInterval=" ).append( getSyncInterval() ).append( "]" );
        return builder.toString();
    }
}
