/*
 * Exposes two static native methods from a library loaded at class initialization; the private
 * constructor keeps it from being instantiated.
 */
package com.fennovo.util;

public class DBPasswordHelper {

    static {
        System.loadLibrary("dbpwdhelper");
    }

    private static DBPasswordHelper _instance = null;

    private DBPasswordHelper() {
    }

    private static String inMemSqlCipherKey;

    public static native int getDatabasePassword(Object application_context);

    public static native String getStaticPassword();
}
