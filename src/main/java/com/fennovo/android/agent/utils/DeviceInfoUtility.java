package com.fennovo.android.agent.utils;

import android.content.Context;

/**
 * DeviceInfo under the name the info screens use, where their own DeviceInfo class hides it.
 */
public class DeviceInfoUtility extends DeviceInfo {

    public DeviceInfoUtility(Context context) {
        super(context);
    }
}
