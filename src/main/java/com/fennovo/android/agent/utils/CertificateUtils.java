package com.fennovo.android.agent.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.fennovo.android.agent.error.MdmException;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.io.StringWriter;
import java.util.Enumeration;

import org.xmlpull.v1.XmlSerializer;

/**
 * Answers the server's CertificateList query with the certificates installed on the device (the
 * Android CA store).
 */
public class CertificateUtils {

    public CertificateUtils(Context context) {
    }

    /**
     * The acknowledgement plist for the command: CommandUUID, Status, UDID, RegistrationID and
     * CertificateList (CommonName, Data, IsIdentity of each certificate).
     */
    public final String getInstalledCertificates(String cmdId, String clientId, String udid) throws MdmException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "dict");
            writeString(serializer, "CommandUUID", cmdId);
            writeString(serializer, "Status", "Acknowledged");
            writeString(serializer, "UDID", udid);
            writeString(serializer, "RegistrationID", clientId);
            serializer.startTag("", "key").text("CertificateList").endTag("", "key");
            serializer.startTag("", "array");
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            keyStore.load(null, null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                X509Certificate cert = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
                serializer.startTag("", "dict");
                String name = new PrincipalNameParser(cert.getSubjectX500Principal()).getValue("CN");
                writeString(serializer, "CommonName", name == null ? "" : name);
                serializer.startTag("", "key").text("Data").endTag("", "key");
                serializer.startTag("", "data").text(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP)).endTag("", "data");
                serializer.startTag("", "key").text("IsIdentity").endTag("", "key");
                serializer.startTag("", "false").endTag("", "false");
                serializer.endTag("", "dict");
            }
            serializer.endTag("", "array");
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            serializer.endDocument();
        } catch (Exception e) {
            throw new MdmException("Failed to list installed certificates", e);
        }
        return writer.toString();
    }

    private static void writeString(XmlSerializer serializer, String key, String value) throws java.io.IOException {
        serializer.startTag("", "key").text(key).endTag("", "key");
        serializer.startTag("", "string").text(value == null ? "" : value).endTag("", "string");
    }
}
