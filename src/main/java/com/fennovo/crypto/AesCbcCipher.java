/*
 * Encrypts a byte range with AES in CBC mode without padding and writes the ciphertext to the
 * start of a caller-supplied buffer. doEncryptCbc accepts only a 16-, 24- or 32-byte key and a
 * 16-byte IV. On a bad key, a bad IV or any cipher exception it logs and returns 0; otherwise it
 * returns the count from doFinal. encryptCbc and encrypt turn any count other than len into an
 * IOException.
 */
package com.fennovo.crypto;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher {
    private static final String TAG = AesCbcCipher.class.getSimpleName();
    
    private static int doEncryptCbc(byte[] src, int offset, int len, byte[] key, byte[] iv, byte[] dst) {
        int size = 0;
        
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            AppLogger.error(TAG, "key's bit length is not 128/192/256");
            return size;
        }
        
        if (iv == null || iv.length != 16) {
            AppLogger.error(TAG, "iv's bit length is not 16");
            return size;
        }
        
        try {
            if (iv != null) {
                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/NoPadding");
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                // Because padding is off, len must be a multiple of 16: 32 bytes give back 32,
                // while 20 bytes make doFinal throw, which the catch turns into a result of 0; dst
                // must have room for len bytes from index 0.
                size = cipher.doFinal(src, offset, len, dst, 0);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e);
        }
        
        return size;
    }
    
    /** Throws when fewer than len bytes were encrypted, so no plain or stale block is written as encrypted. */
    public static void encryptCbc(byte[] src, int offset, int len, byte[] key, byte[] iv, byte[] dst) throws IOException {
        
        if (doEncryptCbc(src, offset, len, key, iv, dst) != len) {
            throw new IOException("AES/CBC encryption failed");
        }
    }
    
    public static void encrypt(byte[] src, byte[] key, byte[] iv, byte[] dst) throws IOException {
        
        encryptCbc(src, 0, src.length, key, iv, dst);
    }
}
