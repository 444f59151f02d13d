package com.fennovo.android.agent;

/**
 * Build constants (the Android build tools would generate this class); this build is a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
