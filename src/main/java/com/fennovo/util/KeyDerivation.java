/*
 * Derives 32 bytes of key material with PBKDF2 from clock and random inputs, and returns the bytes
 * of the native static password instead when derivation throws.
 */
package com.fennovo.util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import com.fennovo.android.madp.logging.AppLogger;

public class KeyDerivation {

    public static String TAG = KeyDerivation.class.toString();

    static {
        System.loadLibrary("dbencryption");
    }

    public static byte[] generateKey() {

        byte[] keyBytes = null;

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password text is the current millisecond count followed by a 130-bit random
            // number written in base 32, so it differs on every call.
            String key = Long.toString(System.currentTimeMillis()) + new BigInteger(130, new SecureRandom()).toString(32);
            int iterationCount = 1024;

            Random sr = new SecureRandom();
            // The first random int is drawn and discarded; the salt adds the next one to the
            // clock.
            sr.nextInt();

            String unique_number = Long.toString(System.currentTimeMillis() + sr.nextInt());
            char[] passwordChars = key.toCharArray();
            byte[] saltBytes = unique_number.getBytes();

            // Derive the key
            KeySpec spec = new PBEKeySpec(passwordChars, saltBytes, iterationCount, 256);
            SecretKey secretKey = factory.generateSecret(spec);
            // The 256-bit length requested in the spec gives a 32-byte encoded key.
            keyBytes = secretKey.getEncoded();
        } catch (Exception e) {
            AppLogger.error(TAG, "Unexpected error", e);
            keyBytes = DBPasswordHelper.getStaticPassword().getBytes();
        }
        return keyBytes;
    }
}
