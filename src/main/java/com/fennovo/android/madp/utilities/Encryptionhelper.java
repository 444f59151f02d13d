/*
 * Loads a native library when the class initializes and caches the key bytes its native
 * getEncryptionKey returns.
 */
package com.fennovo.android.madp.utilities;

public class Encryptionhelper {

	private static final String TAG = Encryptionhelper.class.getSimpleName();
	private static String AES = "AES";
	private static final String ALGO_AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
	private static final String ALGO_AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding";

	static {
		// This block must stay above encryptionKey, since static initializers run in textual order
		// and the native call needs the library loaded.
		System.loadLibrary("keygenerator");
	}
	private static final byte[] encryptionKey = getEncryptionKey();
	public static native byte[] getEncryptionKey();
	private static final String HEX_CHARS = "0123456789ABCDEF";

}
