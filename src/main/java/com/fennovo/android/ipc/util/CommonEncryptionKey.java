/*
 * Loads the ipcenchelper native library and exposes its shared-key method.
 */
package com.fennovo.android.ipc.util;

public class CommonEncryptionKey {

    static {
        System.loadLibrary("ipcenchelper");
    }

    public static native byte[] getSharedEncryptionKey();
}
