package com.fennovo.android.agent.utils;

import android.util.Base64;

/**
 * Base64 (one line) of text, as the request signature and tokens carry it.
 */
public final class TextEncoder {

    public static String encode(String text) {
        return new String(encodeBytes(text.getBytes()));
    }

    public static byte[] encodeBytes(byte[] data) {
        return ByteEncoder.encode(data);
    }
}
