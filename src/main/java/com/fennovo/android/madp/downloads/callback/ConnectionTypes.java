/*
 * Maps a Connection implementation class to the integer kept as a download's connection type: 1
 * for HttpUrlConnection, 2 for ApacheHttpConnection and -1 for any other class.
 */
package com.fennovo.android.madp.downloads.callback;

public final class ConnectionTypes {

    public static final int CONNECTION_TYPE_DEFAULT = 1;
    public static final int CONNECTION_TYPE_AUTHENTICATED = 2;


    public static int getConnectionType(Class<? extends Connection> clazz) {
        if (HttpUrlConnection.class.equals(clazz)) {
            return CONNECTION_TYPE_DEFAULT;
        } else if (ApacheHttpConnection.class.equals(clazz)) {
            return CONNECTION_TYPE_AUTHENTICATED;
        } else {
            return -1;
        }
    }

}
