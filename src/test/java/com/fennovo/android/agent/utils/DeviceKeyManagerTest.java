package com.fennovo.android.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceKeyManagerTest {

    @Test
    public void certificateRequestIsASignedPkcs10OfTheStoredKey() throws Exception {
        DeviceKeyManager.generateKeyPair();
        DeviceKeyManager.saveKeys();

        String pem = DeviceKeyManager.createCertificateRequest("challenge-1", "Fenno", "Devices", "SN42", "device-7");

        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----\n"));
        String body = pem.replace("-----BEGIN CERTIFICATE REQUEST-----", "").replace("-----END CERTIFICATE REQUEST-----", "").trim();
        CertificationRequest request = CertificationRequest.getInstance(Base64.decodeBase64(body));
        CertificationRequestInfo info = request.getCertificationRequestInfo();

        X500Name subject = info.getSubject();
        assertEquals("device-7", IETFUtils.valueToString(subject.getRDNs(BCStyle.CN)[0].getFirst().getValue()));
        assertEquals("SN42", IETFUtils.valueToString(subject.getRDNs(BCStyle.SERIALNUMBER)[0].getFirst().getValue()));
        assertEquals("Fenno", IETFUtils.valueToString(subject.getRDNs(BCStyle.O)[0].getFirst().getValue()));
        Attribute challenge = Attribute.getInstance(info.getAttributes().getObjectAt(0));
        assertEquals(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, challenge.getAttrType());
        assertEquals("challenge-1", ((ASN1String) challenge.getAttrValues().getObjectAt(0)).getString());

        // Signed with the stored private key over the request info, as the stored public key verifies.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decodeBase64(DeviceKeyManager.getPublicKeyString())));
        assertEquals(publicKey, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(info.getSubjectPublicKeyInfo().getEncoded())));
        assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        verifier.update(info.getEncoded());
        assertTrue(verifier.verify(request.getSignature().getBytes()));
    }
}
