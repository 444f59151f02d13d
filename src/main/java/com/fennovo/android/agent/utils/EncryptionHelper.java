package com.fennovo.android.agent.utils;

import android.util.Base64;

import com.fennovo.android.agent.EnrollmentHandshakeActivity;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles encryption and decryption of data, both during transport
 * and at rest.
 * 
 * 
 */
public class EncryptionHelper {
	// Load the Shared object from native code during class load. The library
	// name should be without the lib prefix and without the .so extension.
	static {
		System.loadLibrary("keygenerator");
	}

	private static final byte[] encKey;
	private static final String HEX = "0123456789ABCDEF";

	private static final String TAG = EncryptionHelper.class.getSimpleName();

	static {
		encKey = getEncryptionKey();
	}

	public static final String HMAC_SHA1_ALGORITM = "HmacSHA1";

	public static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

	// private constructor
	private EncryptionHelper() {

	}

	public static native byte[] getEncryptionKey();

	/**
	 * Obtains the Base64 representation of encryption key used in the console
	 * 
	 * @return Base64 encoded representation of the encryption key used in the
	 *         console
	 */
	public static String getEncryptionKeyBase64() {
		return Base64.encodeToString(getEncryptionKey(), Base64.DEFAULT);
	}

	/**
	 * Obtains the un-encrypted representation of the data encrypted using
	 * encKey.
	 * 
	 * @param encryptedData
	 *            The encrypted key encoded as a hex string. null or empty
	 *            strings are not converted.
	 * 
	 * @return The decrypted data converted in to a string from byte[], or
	 *         null if encryptedData is null or empty.
	 * @throws Exception
	 *             if there is an error during decryption.
	 */
	public static String decryptHexString(String encryptedData) throws Exception{
		String decryptedData = null;
		if (StringUtils.isNotEmpty(encryptedData)) {
			byte[] encryptedBytes = new byte[encryptedData.length() / 2];
			for (int i = 0; i < encryptedBytes.length; i++) {
				encryptedBytes[i] = Integer.valueOf(
						encryptedData.substring(2 * i, 2 * i + 2), 16)
						.byteValue();
			}
			byte[] raw = encKey;
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
			decryptedData = new String(decryptedBytes);
		}
		return decryptedData;
	}

	/**
	 * Obtains the encrypted representation of the data encrypted using encKey.
	 * 
	 * @param data
	 *            The data to be encrypted
	 * 
	 * @return encrypted data as a hex string, or null if data is null or
	 *         empty.
	 * @throws Exception
	 *             if there is an error during Encryption;.
	 * 
	 */
	public static String encrypt(final String data) throws Exception{
		byte[] encrypted = null;
		if (StringUtils.isNotEmpty(data)) {
			byte[] raw = encKey;
			byte[] clear = data.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(clear);
			return toHexString(encrypted);
		}
		return null;
	}

	/**
	 * Converts the bytes to an upper case hex string.
	 *
	 * @param buf
	 *            the bytes to convert
	 * @return the hex string, or null if buf is null
	 */
	public static String toHexString(final byte[] buf) {
		if (buf == null) {
			return null;
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	/**
	 * Appends the two hex digits of the byte.
	 * 
	 * @param sb
	 * @param b
	 */
	private static void appendHex(final StringBuffer sb, final byte b) {
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Hashes the string data using the key provided and the given HMAC
	 * algorithm.
	 * 
	 * @param data
	 *            - The data that needs to be hashed. Cannot be null or empty.
	 * @param key
	 *            - The key that needs to be used. Cannot be null or empty.
	 * @param signatureAlgo
	 * 			  - The signature algorithm. Cannot be null or empty. 
	 * 
	 * @return The Hex encoded Hashed value of the data, passed through
	 *         {@link TextEncoder#encode(String)}, or an empty string if the
	 *         key is empty or the hash cannot be calculated.
	 * @throws SignatureException
	 *             declared only; failures are logged and an empty string is
	 *             returned.
	 */
	public static String hmacHex(final String data, final String key,final String signatureAlgo) throws SignatureException {
		if(StringUtils.isNotEmpty(key)){
			try {
	
				Mac mac = Mac.getInstance(signatureAlgo);
	
				mac.init(new SecretKeySpec(key.getBytes(), signatureAlgo));
	
				final byte[] rawHmac = mac.doFinal(data.getBytes());
	
				StringBuilder hash = new StringBuilder(2 * rawHmac.length);
	
				for (byte element : rawHmac) {
					String strHex = Integer.toHexString(0xFF & element);
					if (strHex.length() == 1) {
						hash.append('0');
					}
					hash.append(strHex);
				}
	
				return TextEncoder.encode(hash.toString());
			} catch (Exception e) {
				AppLogger.verbose("TAG", "Exception ["+e.getMessage()+"]", e);
			}
		}else{
			AppLogger.info(TAG, "Unable to generate toHashMac, key is empty or null");
		}
		return "";
	}

	/**
	 * Builds a token from a random UUID without dashes.
	 *
	 * @return the encoded token
	 */
	public static String generateRandomToken() {
		UUID uuid = UUID.randomUUID();
		String uuidText = uuid.toString().replaceAll("-", "");
		byte[] bytes = TextEncoder.encodeBytes(uuidText.getBytes());
		String eUuid = new String(bytes);
		return eUuid;
	}
	
	/**
	 * Computes the SHA-1 digest of the data as an upper case hex string.
	 * 
	 * @param data
	 * @return the hex digest, or null if it cannot be computed
	 */
	public static String sha1Hex(String data) {
		MessageDigest digest;
		try {
			digest=MessageDigest.getInstance("SHA-1");
			digest.update(data.getBytes("iso-8859-1"),0,data.length());
			byte[] sha1hash = digest.digest();
			return toHexString(sha1hash);
		} catch (NoSuchAlgorithmException e) {
			AppLogger.error(TAG, "No Algorithm found...");
		} catch (UnsupportedEncodingException e) {
			AppLogger.error(TAG, "Unsupported Encoding...");
		}
		return null;
	}
        
	/**
	 * Decrypts the handshake data. The AES key, the IV and the optional elm
	 * key are RSA encrypted with the device key; all inputs are Base64
	 * encoded.
	 * 
	 * @param handshakeEncripytionKey
	 * @param inputStreamResponse
	 * @param handshakeEncripytionIV
	 * @param elmKey
	 * @return the decrypted handshake, or null if a required input is empty
	 * @throws Exception 
	 */
	public static InputStream decryptHandshake(String handshakeEncripytionKey ,String inputStreamResponse,String handshakeEncripytionIV,String elmKey) throws Exception{
		ByteArrayInputStream keystrInput = null;
		if(StringUtils.isNotEmpty(handshakeEncripytionIV) && StringUtils.isNotEmpty(handshakeEncripytionKey) && StringUtils.isNotEmpty(inputStreamResponse)){
			byte[] encryptHandshakeEncKey = org.apache.commons.codec.binary.Base64.decodeBase64(handshakeEncripytionKey.getBytes());

			Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
			PrivateKey privateKey = DeviceKeyManager.getPrivateKey();
			rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
			//check for the elmKey, if present get the aes key off of that
			if(StringUtils.isNotEmpty(elmKey)){
				byte[] encryptElmKey = org.apache.commons.codec.binary.Base64.decodeBase64(elmKey.getBytes());
				byte[] decryptedElmKey = rsaCipher.doFinal(encryptElmKey);
				if(decryptedElmKey != null){
					EnrollmentHandshakeActivity.ELM_KEY_VAL = new String(decryptedElmKey);
				}
			} else {
				AppLogger.debug(TAG, "Elm Key is not available/required for this device");
			}

			// get the IV and AES key
			byte[] decryptHandshakeEncIV = rsaCipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(handshakeEncripytionIV.getBytes()));

			byte[] decryptHandshakeEncKey = rsaCipher.doFinal(encryptHandshakeEncKey);
			SecretKeySpec aesKeySpec=new SecretKeySpec(decryptHandshakeEncKey, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(decryptHandshakeEncIV);

			// now decrypt the handshakeData
			byte[] encryptHandshakeData = org.apache.commons.codec.binary.Base64.decodeBase64(inputStreamResponse.getBytes());

			Cipher decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding","BC");
			decryptCipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivSpec);
			byte[] decryptHandshakeData = decryptCipher.doFinal(encryptHandshakeData);

			keystrInput = new ByteArrayInputStream(decryptHandshakeData);
		}else{
			AppLogger.debug(TAG, "Not able to decrypt the handshake xml"); 
		}
		return keystrInput;
	}

	/**
	 * Decrypts AES/CBC data with a zero IV.
	 *
	 * @return the decrypted text, or null on failure
	 */
	public static String decryptAes(final byte[] byteInput,String aeskey){
		String decryptedConfig = null;
		try {
			SecretKeySpec aesKeySpec= new SecretKeySpec(aeskey.getBytes(), "AES") ;
			byte[] ivbyte = new byte[16];
			IvParameterSpec ivSpec = new IvParameterSpec(ivbyte);
			byte[] decryptedCfg;
			if(byteInput != null && byteInput.length > 0){
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivSpec);
				decryptedCfg = cipher.doFinal(byteInput);
			}else{
				decryptedCfg = byteInput;
				AppLogger.error(TAG, "One of the parameter is null or zero length");
			}

			decryptedConfig = new String(decryptedCfg);
		} catch(Exception ex){
			AppLogger.error(TAG, "Not able to decrypt the Activation xml "+ex.getMessage(), ex); 
		}
		return decryptedConfig;
	}
}
