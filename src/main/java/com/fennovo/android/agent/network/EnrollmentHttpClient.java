package com.fennovo.android.agent.network;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.Cookie;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * a helper for the HTTP Client
 *
 */
public final class EnrollmentHttpClient {

    private static final String TAG = "DefaultEnrollmentHttpClient";
    private static OkHttpClient httpClient = null;
    private static boolean isHostNameVerifierDisabled;
    private static String REFRESH = "Refresh";
    /**
     * These sets are shared by both interceptors and every request for the life of the process.
     * Cookies received on one call are therefore sent on later calls.
     */
    private static Set<String> cookies = new HashSet<String>(5);
    private static Set<Cookie> cookieSet = new HashSet<Cookie>(5);
    private static HttpClientFactory.RequestCookieInterceptor ADD_COOKIE_INTERCEPTOR =
            new HttpClientFactory.RequestCookieInterceptor(cookies, cookieSet);
    private static HttpClientFactory.ResponseCookieInterceptor RECEIVED_COOKIE_INTERCEPTOR =
            new HttpClientFactory.ResponseCookieInterceptor(cookies, cookieSet);

    /**
     * Gets the client.
     *
     * @return the client that will be used by the app to make HTTPS
     * communications over the wire
     */
    private synchronized static OkHttpClient getHttpClient() {
        // Built once on first use. The hostname-verifier flag is read only here, so later
        // constructor calls do not affect an existing client.
        if (httpClient == null) {
            List<Interceptor> interceptors = new ArrayList<Interceptor>(2);
            interceptors.add(ADD_COOKIE_INTERCEPTOR);
            interceptors.add(RECEIVED_COOKIE_INTERCEPTOR);
            boolean hostNameVerifierDisabled = isHostNameVerifierDisabled;
            MainApplication.getInstance().getUserAgent();
            httpClient = HttpClientFactory.createClient(hostNameVerifierDisabled, interceptors);
        }
        return httpClient;
    }

    /**
     * Only writes the static flag shared by all callers. The value set last before the first
     * getHttpClient call is the one used.
     */
    public EnrollmentHttpClient(boolean hostNameVerifierDisabled) {
        EnrollmentHttpClient.isHostNameVerifierDisabled = hostNameVerifierDisabled;
    }

    public static void resetHttpClient() {
        if (httpClient != null) {
            httpClient = null;
            httpClient = getHttpClient();
        }
    }


    /**
     * Given a URL and parameter, build the post data and issue the post request
     *
     * @param url    URL to post data to
     * @param params data to be posted
     *
     * @return the response, or null if the status is not 200 or the call failed
     */

    public static Response postForm(String url,
                                    Map<String, String> params) {

        try {
            Response response = null;
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                // A null value is posted as an empty string. equalsIgnoreCase against null is true
                // only when the value itself is null.
                String value = StringUtils.equalsIgnoreCase(params.get(key), null) ? "" : params.get(key);
                bodyBuilder.add(key, value);
            }
            FormBody body = bodyBuilder.build();
            Map<String, String> hMap = new HashMap<String, String>();
            hMap.put("Content-Type", "application/x-www-form-urlencoded");
            hMap.put("Accept", "application/x-www-form-urlencoded");
            hMap.put("User-Agent", MainApplication.getInstance().getUserAgent());
            // Because gzip is requested by hand, the body comes back compressed. It must be read
            // through getContentStream or getResponseBody.
            hMap.put("Accept-Encoding", "gzip");
            Headers brHeaders = Headers.of(hMap);

            Request brReq = new Request.Builder().url(url).headers(brHeaders).post(body).build();

            response = getHttpClient().newCall(brReq).execute();
            // Only 200 counts as success. Any other code, and any IOException, makes this return
            // null.
            if (response.code() == 200) {
                return response;
            } else {
                AppLogger.error(TAG, "Response is not OK ");
                response.close();
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null when there is no body. Content-Encoding is matched case-insensitively. Any
     * encoding other than gzip is passed through undecoded, and the caller must close the returned
     * stream.
     */
    public static InputStream getContentStream(Response response) throws IllegalStateException, IOException {

        InputStream input = null;
        ResponseBody body = response.body();
        // Ensure that the response body is not null
        if (body != null) {
            String encoding = response.header("Content-Encoding");
            String format = String.format("Content Length: %s, Content Encoding: %s", body.contentLength(), encoding);
            AppLogger.debug(TAG, format);
            // encoding can be null
            if ("gzip".equalsIgnoreCase(encoding)) {
                input = new GZIPInputStream(body.byteStream());
            } else {
                //no encoding or some other encoding that we can't handle
                input = body.byteStream();
            }
        }
        return input;
    }

    /**
     * Assumes a gzip body whatever the headers say. Lines are joined with no separator, so "a\nb"
     * becomes "ab".
     */
    public static String getResponseBody(Response response) throws IllegalStateException, IOException {
        String data = null;
        ResponseBody body = response.body();
        if (body != null) {
            AppLogger.debug(" Content Length ", body.contentLength() + "");
            GZIPInputStream gZipStream = new GZIPInputStream(body.byteStream());
            data = readToBuilder(gZipStream).toString();
        }
        return data;
    }

    /**
     * Keeps the text after the first '=' of the last Refresh header. For example "5;url=/next"
     * gives "/next". Returns null when the header or response is missing.
     */
    public static String getRefreshUrl(Response headerResponse) {
        String url = null;
        if (headerResponse != null) {
            List<String> headers = headerResponse.headers(REFRESH);
            if (headers != null && headers.size() > 0) {
                for (String refreshurl : headers) {
                    String[] urlArray = refreshurl.split("=", 2);
                    if (urlArray != null && urlArray.length > 0) {
                        url = urlArray[urlArray.length - 1];
                    } else {
                        AppLogger.debug(TAG, "URL array length is 0");
                    }
                }
            } else {
                AppLogger.debug(TAG, "Headers length is 0");
            }
        } else {
            AppLogger.debug(TAG, "headerResponse is null");
        }
        return url;
    }

    /**
     * @param gZipStream reader to read data from
     *
     * @return the string builder object with cumulative read data
     */
    private static StringBuilder readToBuilder(InputStream gZipStream) {
        StringBuilder responseBuilder = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(gZipStream));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                responseBuilder.append(line);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage());
        }
        return responseBuilder;
    }

}
