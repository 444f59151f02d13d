/*
 * Loads the onemdocskeys native library once, exposing two native key-string methods.
 */
package com.fennovo.android.ipc.util;

public class OneMDocsSecurityKeys {

    static {
        System.loadLibrary("onemdocskeys");
    }

    public static native String getOneMDocsDebugKeys();

    public static native String getOneMDocsProdKeys();
}
