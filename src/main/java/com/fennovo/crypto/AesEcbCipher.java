/*
 * Encrypts a byte range with AES in ECB mode without padding into the start of dst. doEncryptEcb
 * checks that the key is 16, 24 or 32 bytes long, and logs and returns 0 on a bad key or a cipher
 * exception. encryptEcb throws IOException unless exactly len bytes come back, and otherwise
 * returns that count.
 */
package com.fennovo.crypto;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbCipher {
	
    private static final String TAG = AesEcbCipher.class.getSimpleName();
	
	/**
	 * Block length in bytes; nothing in this class reads it, but inputs must be whole multiples of
	 * it because padding is off.
	 */
	public static int AES_BLOCK_SIZE = 16;

    private static int doEncryptEcb(byte[] src, int offset, int len, byte[] key, byte[] dst) {
        int size = 0;
        
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
        	AppLogger.error(TAG, "key's bit length is not 128/192/256");
            return size;
        }
        
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/NoPadding");
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            size = cipher.doFinal(src, offset, len, dst, 0);
            
        } catch (Exception e) {
            AppLogger.error(TAG, e);
        }
        
        return size;
    }
    
    /** Throws when fewer than len bytes were encrypted, so no plain or stale block is written as encrypted. */
    public static int encryptEcb(byte[] src, int offset, int len, byte[] key, byte[] dst) throws IOException {
        int size = doEncryptEcb(src, offset, len, key, dst);
        if (size != len) {
            throw new IOException("AES/ECB encryption failed");
        }
        return size;
    }
    
    public static int encryptEcb(byte[] src, byte[] key, byte[] dst) throws IOException {
        
        return encryptEcb(src, 0, src.length, key, dst);
    }
 }
