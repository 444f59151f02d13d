/*
 * Creates, stores and uses the device's RSA key pair, and builds a certificate signing request
 * from it. generateKeyPair fills the shared static key field, and saveKeys then writes both halves
 * as Base64 text into the user profile table of DatabaseManager. The readers (hasKeys,
 * getPrivateKey, loadPublicKey) decode those stored strings again rather than reading the field.
 * createCertificateRequest relies on both stored keys, so the keys must be saved before a request
 * is built.
 */
package com.fennovo.android.agent.utils;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.madp.logging.AppLogger;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class DeviceKeyManager
{
	private static int BUFFER_SIZE = 512;
	public static final String TAG = DeviceKeyManager.class.getSimpleName();
	
	public static final String PRIVATE_KEY = "PrivateKey";
	public static final String PUBLIC_KEY = "PublicKey";
	/**
	 * Holds the most recently generated pair until saveKeys persists it; stays null until
	 * generateKeyPair succeeds.
	 */
	public static KeyPair key = null;
	
	/**
	 * Returns true if either stored key string is non-empty, so a half-saved pair still counts as
	 * present.
	 */
	public static boolean hasKeys() 
	{
		return  StringUtils.isNotEmpty(DatabaseManager.getInstance(MainApplication.getInstance()).
				getUserProfileValue(PRIVATE_KEY)) 
				|| StringUtils.isNotEmpty(DatabaseManager.getInstance(MainApplication.getInstance()).
						getUserProfileValue(PUBLIC_KEY));
	}

	// Builds a PEM encoded PKCS#10 request signed with the stored private key.
	public static String createCertificateRequest(String password, String org, String ou, String serialNumber, String nationalId) throws Exception {

		// Subject fields are joined as raw text, so a comma inside any argument would be parsed as
		// a new attribute.
		X500Name name = new X500Name("O="+ org + ", OU="+ou +
				", " + BCStyle.SERIALNUMBER.getId() +"="+ serialNumber + ", CN=" + nationalId);
		AppLogger.info(TAG, "X500Name: " +name.toString());
		//Encode public key here
		PublicKey storedPublicKey = loadPublicKey();
		byte[] publicKey = storedPublicKey != null ? storedPublicKey.getEncoded() : null;
		SubjectPublicKeyInfo info = null;

		if(publicKey != null)
		{
			// The stored public key is in X.509 SubjectPublicKeyInfo encoding, so its bytes parse
			// directly as that structure; with no stored key, info stays null.
			info = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(publicKey));
		}

		//Create the proper attribute
		DERPrintableString psswd = new DERPrintableString(password);

		DERSet psswdSet = new DERSet(psswd);

		// Carries the password as the PKCS#9 challengePassword attribute, the only attribute in
		// the request.
		ASN1Encodable[] atts = {new Attribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword,psswdSet)};
		DERSet attSet = new DERSet(atts);

		//Create the request
		CertificationRequestInfo reqInfo = new CertificationRequestInfo(name, info,attSet);
		Signature signature = Signature.getInstance("SHA1withRSA", "BC");
		signature.initSign(DeviceKeyManager.getPrivateKey());
		// The signature covers the DER encoding of the request info, and the algorithm identifier
		// below must match the algorithm used here.
		signature.update(reqInfo.getEncoded());

		DERBitString signBits = new DERBitString(signature.sign());

		CertificationRequest req = new CertificationRequest(reqInfo,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption),
				signBits);

		byte[] csr = req.getEncoded();
		// Commons Codec's non-chunked encoding yields one Base64 line between the PEM markers.
		byte[] encoded = Base64.encodeBase64(csr);
		return "-----BEGIN CERTIFICATE REQUEST-----\n" + new String(encoded) + "\n-----END CERTIFICATE REQUEST-----";
	}

	public static void generateKeyPair() 
	{
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
			int keyLength = 2048;
			SecureRandom random = new SecureRandom();
			generator.initialize(keyLength, random);
			// On failure the exception is only logged, and key keeps whatever value it had before.
			key = generator.generateKeyPair();

		} catch (Exception e2) {
			AppLogger.warn(TAG, e2);
		}
	}
	

	/**
	 * Decodes the stored Base64 PKCS#8 text; returns null when nothing is stored or decoding
	 * fails.
	 */
	public static PrivateKey getPrivateKey() 
	{
		PrivateKey pr = null;
		try {
			String prKeyString = DatabaseManager.getInstance(MainApplication.getInstance()).
					getUserProfileValue(PRIVATE_KEY);
			if(StringUtils.isNotEmpty(prKeyString))
			{
				byte[] privatekeyBytes = Base64.decodeBase64(prKeyString.getBytes());
				PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privatekeyBytes);
				
				KeyFactory k = KeyFactory.getInstance("RSA", "BC");
				pr = k.generatePrivate(keySpec);
			}

		} catch (Exception e) {
			AppLogger.warn(TAG, e.getMessage(), e);
		}
		return pr;
	}
	
	private static PublicKey loadPublicKey() 
	{
		PublicKey pk = null; 
		
		try {
			String pubKeyString = getPublicKeyString();
			if(StringUtils.isNotEmpty(pubKeyString))
			{
				byte[] publicKeyBytes = Base64.decodeBase64(pubKeyString.getBytes());
				X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(publicKeyBytes);
				KeyFactory f = KeyFactory.getInstance("RSA", "BC");
				pk = f.generatePublic(x509Spec);
			}
		} catch (Exception e) {
			AppLogger.warn(TAG, e.getMessage(), e);
		}
		return pk;		
	}

	public static String getPublicKeyString() 
	{
		return DatabaseManager.getInstance(MainApplication.getInstance()).getUserProfileValue(PUBLIC_KEY);
	}

	/**
	 * Clears every user profile entry, not only the two key entries.
	 */
	public static void clearKeys() 
	{
		try {
			DatabaseManager.getInstance(MainApplication.getInstance()).clearUserProfiles();
		} catch (Exception e) {
			AppLogger.warn(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Requires a prior successful generateKeyPair; if key is null, the resulting exception is
	 * logged and nothing is written.
	 */
	public static void saveKeys() 
	{
		try 
		{
			DatabaseManager dbm = DatabaseManager.getInstance(MainApplication.getInstance()); 
			
			// The public key goes first, so a failure on the private insert leaves only the public
			// key stored.
			dbm.insertUserProfile(DeviceKeyManager.PUBLIC_KEY, new String(Base64.encodeBase64(key.getPublic().getEncoded())));
			dbm.insertUserProfile(DeviceKeyManager.PRIVATE_KEY, new String(Base64.encodeBase64(key.getPrivate().getEncoded())));
		} catch (Exception e) {
			AppLogger.warn(TAG, e.getMessage(), e);
		}

	}
}
