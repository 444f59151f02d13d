/*
 * Builds Authorization header values for signed agent requests and RSA signatures over text.
 * buildSignature turns a SignableRequest into a canonical string, takes an HmacSHA1 hex digest of
 * it with the application's secret key, and wraps that digest in a comma-separated header with the
 * access key, a random nonce and the app version. The canonical string is the upper-cased method,
 * then either the body or the canonical query, then the canonical headers. urlEncode feeds
 * canonicalQuery, and canonicalHeaders keeps only headers HttpClientFactory reports as reserved,
 * so the receiver must canonicalize the same way for the digest to match.
 */
package com.fennovo.android.agent.network;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.utils.DeviceKeyManager;
import com.fennovo.android.agent.utils.EncryptionHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.madp.logging.AppLogger;

public final class HttpApiSignature {

    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String TAG = "HttpAPISignature";

    /**
     * URL encode a value.
     * <p/>
     * Like {@link URLEncoder#encode(String, String)}, but '+' becomes "%20",
     * '*' becomes "%2A" and "%7E" becomes '~'.
     *
     * @param value String to encode.
     *
     * @return Encoded string.
     */
    private static String urlEncode(final String value) {

        String encoded = null;

        try {
            // A null value encodes as the empty string, so a parameter without a value still
            // appears as "key=". Every Java platform must support UTF-8, so the catch only
            // satisfies the checked exception.
            encoded = (value == null) ? "" : URLEncoder.encode(value, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // Example: "a b*~" leaves URLEncoder as "a+b*%7E" and becomes "a%20b%2A~" here.
        encoded = encoded.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");

        return encoded;
    }

    /**
     * Constructs the canonical query string from the request parameters.
     *
     * @param parameterMap Request parameterMap that need to be canonicalized.
     *
     * @return Canonical query string.
     */
    private static String canonicalQuery(final Map<String, String> parameterMap) {

        String canonical = "";

        // Parse the parameters.
        if (parameterMap != null && parameterMap.size() > 0) {
            SortedMap<String, String> sorted =
                    new TreeMap<String, String>();

            // Keys are lower-cased before encoding, so "B" and "b" land on the same entry and only
            // one survives; the TreeMap then orders pairs by encoded key.
            for (String key : parameterMap.keySet()) {
                String value = parameterMap.get(key);
                sorted.put(urlEncode(key.toLowerCase()), urlEncode(value));
            }

            StringBuilder builder = new StringBuilder();
            // Joins the sorted pairs with '&' and no trailing separator: {B:"x y", a:"1"} gives
            // "a=1&b=x%20y". A null or empty map yields the empty string.
            for (Iterator<Map.Entry<String, String>> iterator = sorted
                    .entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey()).append("=")
                        .append(entry.getValue());
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }
            canonical = builder.toString();
        }
        return canonical;
    }

    /**
     * Constructs the canonical headers string from the request parameters.
     *
     * @param headers Request headers that need to be canonicalized.
     *
     * @return Canonical headers string.
     */
    private static String canonicalHeaders(final Map<String, String> headers) {

        String canonical = "";

        if (headers != null) {

            List<String> keys = new ArrayList<String>();
            for (String key : headers.keySet()) {
                keys.add(key);
            }

            // Header order is alphabetical ignoring case, independent of the map's iteration
            // order.
            Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);

            StringBuilder builder = new StringBuilder();
            for (String key : keys ) {
                // Headers not reported as reserved are left out of the signed string entirely.
                // Each kept header becomes the lower-cased name, ':', the value with whitespace
                // runs collapsed to one space, and a newline, e.g. "Content-Type" with
                // "text/plain" gives "content-type:text/plain\n".
                if (HttpClientFactory.isReservedHeader(key.toString())) {
                    builder.append(key.toLowerCase().replaceAll("\\s+", " ") + ":"
                            + headers.get(key).replaceAll("\\s+", " "));
                    builder.append("\n");
                }
            }
            canonical = builder.toString();
        } else {
            AppLogger.error(TAG, "Received null header map");
        }
        return canonical;
    }


    /**
     * Constructs the signature to set as HTTP Authentication header.
     *
     * @param request Request to be signed. URL, methodName, headers must exist.
     *
     * @return Signature to set as HTTP Authentication header.
     * @throws java.security.SignatureException if the signature could not be computed
     */
    public static String buildSignature(SignableRequest request) throws SignatureException {

        String signature = null;

        try {
            Map<String, String> headers = Collections.unmodifiableMap(request.headers);
            String contentType = null;
            if (headers != null) {
                // The match ignores case; if several keys match, the last one iterated wins.
                for (String key : headers.keySet()) {
                    contentType = "Content-Type".equalsIgnoreCase(key) ? headers.get(key) : contentType;
                }
            }

            String content = null;

            // Only this exact content type, compared ignoring case, signs the raw body instead of
            // the query parameters; with a null body, content stays null.
            if ("application/xml; charset=utf-8".equalsIgnoreCase(contentType)) {
                if (!StringUtils.equalsIgnoreCase(request.body, null)) {
                    content = request.methodName.toUpperCase() + "\n" + request.body +
                            "\n" + canonicalHeaders(headers);
                }
            } else {
                // Example: method "post", params {a:"1"} and one reserved header H with value v
                // give "POST\na=1\nh:v\n".
                content = request.methodName.toUpperCase() +  "\n"
                        + canonicalQuery(Collections.unmodifiableMap(request.parameters))
                        + "\n" + canonicalHeaders(headers);
            }

            String hmac = EncryptionHelper.hmacHex(content, MainApplication.getInstance().getSecretKey(),
                    "HmacSHA1");
            // A null digest becomes an empty Signature field rather than a failure.
            signature = hmac == null? "": hmac;

            // The result reads "1MWS
            // AccessKey=<key>,Algorithm=HmacSHA1,Signature=<hex>,SignatureV=v2,nonce=<token>,AgentVersion=<version>";
            // the nonce is fresh on every call, so two signatures of one request differ.
            StringBuilder sbAuth = new StringBuilder();
            String accessKeyId = "1MWS AccessKey=" + MainApplication.getInstance().getAccessKey() + ",";
            String algo = "Algorithm=" + "HmacSHA1" + ",";
            String sig = "Signature=" + signature + ",";
            String signatureV = "SignatureV=" + "v2" + ",";
            String nonce = "nonce=" + EncryptionHelper.generateRandomToken() + ",";
            String agentVersion = "AgentVersion=" + MainApplication.getInstance().getVersionName();

            sbAuth.append(accessKeyId).append(algo).append(sig).append(signatureV).append(nonce).append(agentVersion);

            signature = sbAuth.toString();

        } catch (Exception exp) {
            // Any failure, including a null headers or parameters map rejected by unmodifiableMap,
            // surfaces as SignatureException with the cause kept.
            throw new SignatureException(exp.getMessage(), exp);
        }

        return signature;
    }



    /**
     * Signs the UTF-8 bytes of data with SHA1withRSA using the device's private key and returns
     * Base64 text. A null data throws NullPointerException before signing.
     */
    public static String signWithRsa(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        byte[] buffer = data.getBytes("UTF8");
        Signature signer = Signature.getInstance("SHA1WithRSA");
        signer.initSign(DeviceKeyManager.getPrivateKey());
        signer.update(buffer);

        byte[] signature =  signer.sign();
        // encodeBase64 produces unchunked output, so the round trip through readStreamToString
        // returns the Base64 string unchanged.
        buffer = Base64.encodeBase64(signature);
        ByteArrayInputStream is = new ByteArrayInputStream(buffer);

        String str = readStreamToString(is);

        return str;
    }


    /**
     * Concatenates all lines, dropping line terminators; on a read error it logs and returns what
     * was read so far. The reader is closed in every case.
     */
    private static String readStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "Input output exception", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "Input output exception", e);
                }
            }
        }
        return sb.toString();
    }
}
