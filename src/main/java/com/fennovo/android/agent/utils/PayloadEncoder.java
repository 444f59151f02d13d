package com.fennovo.android.agent.utils;

import org.apache.commons.codec.binary.Base64;

/**
 * This utility is just used to hold the code for encoding the contents of
 * payload as Base64.
 *
 */
public final class PayloadEncoder {
    /**
     * Joins postHeader, payloadHeader and payload in that order, each separated by a blank line.
     * The text is encoded with the platform default charset and returned as Base64 bytes. For
     * example, "A", payload "C" and payloadHeader "B" give "A\r\n\r\nB\r\n\r\nC" before encoding.
     */
    public static final byte[] encodeBase64Payload(String postHeader, String payload,
          String payloadHeader) throws Exception {
        byte[] xmlResponseBytes = (postHeader + "\r\n\r\n" + payloadHeader + "\r\n\r\n" +payload).getBytes();
        return Base64.encodeBase64(xmlResponseBytes);
    }
}
