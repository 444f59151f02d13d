package com.fennovo.android.agent.utils;

import java.io.File;

/**
 * Looks for the binaries a rooted device carries.
 */
public class RootDetector {

    private static final String[] BINARY_PATHS = {"/sbin/", "/system/bin/", "/system/xbin/",
            "/system/bin/failsafe/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    public enum RootCheck {
        check_su_binary("su");

        final String binary;

        RootCheck(String binary) {
            this.binary = binary;
        }
    }

    /** The path of the check's binary, or null when none is found. */
    public static String locateBinary(RootCheck check) {
        for (String path : BINARY_PATHS) {
            File file = new File(path + check.binary);
            if (file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }
}
