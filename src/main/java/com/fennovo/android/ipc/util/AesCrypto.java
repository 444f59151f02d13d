/*
 * Encrypts and decrypts with AES through javax.crypto in three forms: strings under the shared key
 * as uppercase hex, raw bytes under a caller's key in CBC mode, and bytes under a caller's key as
 * Base64. The shared key is read once, at class load, from CommonEncryptionKey's native method.
 * encryptString and decryptString are inverses: the hex text one returns is what the other parses.
 */
package com.fennovo.android.ipc.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	private static final String TAG = AesCrypto.class.getSimpleName();

	private static String AES = "AES";
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Its length must be a valid AES key size (16, 24 or 32 bytes), or every cipher.init that uses
	 * it throws.
	 */
	private static final byte[] encKey;

	static {
		encKey = CommonEncryptionKey.getSharedEncryptionKey();
	}

	public static String encryptString(String toEnc) throws Exception {
		String encryptedText = "";

		// Null or empty input skips the cipher and yields "" instead of throwing.
		if (isNotEmpty(toEnc)) {
			byte[] rawKey = encKey;
			// Uses the platform default charset, and decryptString decodes with the same default.
			byte[] result = toEnc.getBytes();

			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(result);

			encryptedText = toHex(encrypted);
		}

		return encryptedText;
	}

	public static String decryptString(String toDecrypt) throws Exception {
		String outputString = "";
		if (isNotEmpty(toDecrypt)) {
			// Two hex digits make one byte, so an odd-length input loses its last character; for
			// example, "A5" becomes Integer 165, which is cast to byte -91.
			int resultLen = toDecrypt.length() / 2;
			byte[] result = new byte[resultLen];
			for (int i = 0; i < resultLen; i++) {
				result[i] = (byte) Integer.valueOf(
						toDecrypt.substring(i * 2, i * 2 + 2), 16).intValue();
			}

			byte[] rawKey = encKey;

			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// Wrong key or corrupted text makes doFinal throw, and the exception reaches the
			// caller.
			byte decrypted[] = cipher.doFinal(result);
			outputString = new String(decrypted);
		}

		return outputString;
	}

	public static byte[] encryptBytes(byte[] toEncrypt, byte[] encryptionKey)
			throws Exception {

		SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey, AES);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is a fixed 16-byte array, so decryption must build the same IV.
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
				new IvParameterSpec(new byte[16]));
		byte[] encrypted = cipher.doFinal(toEncrypt);

		return encrypted;
	}

	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			byte newValue = buf[i];
			// For example, byte -91 (0xA5): -91 >> 4 is -6, and & 0x0f gives 10, which is 'A'; -91
			// & 0x0f gives 5, which is '5'.
			result.append(HEX.charAt((newValue >> 4) & 0x0f)).append(
					HEX.charAt(newValue & 0x0f));
		}
		return result.toString();
	}

	private static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	public static String encryptToBase64(byte[] key, byte[] toEnc) {
		String base64EncryptedString = null;
		try {

			SecretKeySpec skeySpec = new SecretKeySpec(key, AES);
			// A bare "AES" leaves the mode and padding to the provider's default.
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(toEnc);
			base64EncryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < key.length; i++) {

				sb.append(key[i] + ", ");
			}


		} catch (Exception e) {
			// Any failure is logged and swallowed, so callers get null rather than an exception.
			Log.e(TAG, "Error encrypting parcel", e);
		}

		return base64EncryptedString;
	}
}
