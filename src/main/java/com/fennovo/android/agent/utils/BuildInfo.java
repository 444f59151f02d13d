/*
 * Keeps a Context and two system property key names, and exposes the device manufacturer, read
 * straight from Build.MANUFACTURER through a static accessor that needs no instance.
 */
package com.fennovo.android.agent.utils;

import android.content.Context;
import android.os.Build;

public class BuildInfo {

    public static final String SYSTEM_PROPERTY_OPERATING_SYSTEM = "ro.build.display.id";

    private static final String SYSTEM_PROPERTY_BASEBAND_VERSION = "gsm.version.baseband";

    private static final String TAG = BuildInfo.class.getName();

    Context context;

    public BuildInfo(Context context) {
        this.context = context;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

}
