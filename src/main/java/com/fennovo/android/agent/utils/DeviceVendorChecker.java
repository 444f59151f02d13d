package com.fennovo.android.agent.utils;

import android.content.Context;

/**
 * {@link DeviceInfo} under the name the de-enrollment service checks the vendor flags by.
 */
public class DeviceVendorChecker extends DeviceInfo {

    public DeviceVendorChecker(Context context) {
        super(context);
    }
}
