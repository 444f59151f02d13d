package com.fennovo.android.agent.utils;

import android.util.Base64;

/**
 * Base64 (one line) of binary data.
 */
public final class ByteEncoder {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
