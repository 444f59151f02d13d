/*
 * Holds the name, URL, method, headers and parameters of one HTTP call and turns its outcome into
 * HttpListener callbacks. create validates name and URL, and addHeader and setParams fill the
 * request before sending. handleResponse is called afterwards with the response and a status code:
 * it checks cancellation and connection failure, reports status, then reads the whole body into
 * memory. It passes that body to dataReceived with a first-value-per-name header map.
 * ResponseListener reduces these callbacks to a single onComplete call.
 */
package com.fennovo.android.agent.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * A class representing a HTTP request. This is initially wrapping all the
 * request parameters for later conversion into the specific HTTP request. It
 * gets created with a name and a listener callback that calls the listener for
 * the different states during the HTTP call, such as status received,
 * response received, etc
 */
public class HttpRequest {

    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected String url;
    protected String method;
    protected HttpListener listener;
    /**
     * Checked by handleResponse before any callback and between body reads, so setting it stops
     * further delivery.
     */
    protected boolean cancelled;
    protected String requestName;
    boolean secure;
    private int connectTimeout = 60000;
    private int readTimeout = 60000;
    public String requestTag = null;

    private static final String TAG = HttpRequest.class.getSimpleName();

    protected HttpRequest(String name, String url, String method, boolean secure, HttpListener listener) {
        this.requestName = name;
        this.url = url;
        this.method = method;
        this.listener = listener;
        this.cancelled = false;
        this.secure = secure;
    }

    /**
     * Returns null, after logging, when the name or URL is null or empty; the method string is not
     * checked.
     */
    public static HttpRequest create(String requestName, String url, String method, boolean secure,
                                  HttpListener listener) {
        HttpRequest request = null;

        if (StringUtils.isNotEmpty(requestName) && StringUtils.isNotEmpty(url)) {
                request = new HttpRequest(requestName, url, method, secure, listener);
        } else {
            AppLogger.error(TAG,
                    "Insufficient params for creating a request for " + requestName);
        }
        return request;
    }


    public final void addHeader(String name, String value) {
        // The map is created lazily, so getHeaders returns null until the first call. A null or
        // empty name or value is silently ignored, and a repeated name replaces the earlier value.
        if (headers == null) {
            headers = new HashMap<String, String>(5);
        }

        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(value)) {
            headers.put(name, value);
        }
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    public final String getRequestName() {
        return requestName;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * A cancelled request gets no callbacks. Status INVALID_NUM produces only connectionError.
     * Otherwise the listener gets status first and then the body bytes.
     */
    public final void handleResponse(Response response, int status) {
        try {
            if (cancelled) {
                AppLogger.info(TAG,"Request cancelled [" + requestName + "]");
                // A cancelled request only has its body closed; the listener hears nothing, not
                // even connectionError.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                return;
            }
            // INVALID_NUM marks a failed connection
            if (status == MainApplication.INVALID_NUM) {
                AppLogger.error(TAG,
                        "Request [" + requestName + "] failed with error " +  status);

                // Connection failure is reported without a status callback, and the response, if
                // any, is not read.
                listener.connectionError(requestName, status);
                return;
            }
        } catch (Exception e) {
            // If a listener callback above throws, connectionError is delivered again with
            // INVALID_NUM.
            listener.connectionError(requestName, MainApplication.INVALID_NUM);
            AppLogger.error(TAG, e.getMessage(), e);
            return;
        }
        if (response != null) {
            listener.status(requestName, status, response.code());
        }  else {
            // A missing response still produces a status callback, with INVALID_NUM as the HTTP
            // code, followed by connectionError with the passed status.
            listener.status(requestName, status, MainApplication.INVALID_NUM);
            listener.connectionError(requestName, status);
            return;
        }
        HashMap<String, String> responseHeaders = toHeaderMap(response.headers());
        ResponseBody body = response.body();
        if (body != null) {
            InputStream stream = null;
            ByteArrayOutputStream inStream = null;
            try {
                stream = body.byteStream();
                byte[] buffer = new byte[1024];
                inStream = new ByteArrayOutputStream();
                // Reads up to 1024 bytes at a time until end of stream. A cancellation seen
                // between reads stops the loop and suppresses dataReceived, so partial data is
                // never delivered.
                while (true) {
                    int count = stream.read(buffer);
                    if ((count == -1) || cancelled) {
                        break;
                    }
                    inStream.write(buffer, 0, count);
                    buffer = new byte[1024];
                }
                if (!cancelled) {
                    // headers is null when the response carries no headers; an empty body yields a
                    // zero-length array, not null.
                    listener.dataReceived(requestName, inStream.toByteArray(), responseHeaders);
                    AppLogger.debug(TAG, "Instream:" + inStream.size() + " bytes for " + requestName);
                }
            } catch (IllegalStateException e) {
                AppLogger.error(TAG, "Illegal state error", e);
                // Read failures are reported as dataReceived with null data and headers rather
                // than as connectionError.
                listener.dataReceived(requestName, null, null);
            } catch (IOException e) {
                AppLogger.error(TAG, "IO Error", e);
                listener.dataReceived(requestName, null, null);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    AppLogger.error(TAG, e.toString());
                }
            }

        }
    } // end of handleResponse
    private static HashMap<String, String> toHeaderMap(Headers headerResponses) {

        HashMap<String, String> headers = null;
        if (headerResponses != null && headerResponses.size() > 0) {
            Map<String, List<String>> values = headerResponses.toMultimap();
            headers = new HashMap<String, String>(values.size());
            Set<String> names = values.keySet();

            for (String name : names) {

                // Only the first value of each header name is kept, so a name sent twice
                // contributes just its first value.
                headers.put(name, values.get(name).get(0));
            }

        }
        return headers;
    }

    /**
     * A listener that hears only whether the request succeeded and the reply text.
     */
    public static abstract class ResponseListener extends LoggingCallback {
        /**
         * success is true whenever body bytes arrived, even zero of them, so an empty reply gives
         * (true, ""). Bytes are decoded with the platform's default charset, and status and
         * interrupted keep LoggingCallback's behaviour.
         */
        public abstract void onComplete(boolean success, String response);

        @Override
        public void connectionError(String requestName, int error) {
            onComplete(false, null);
        }

        @Override
        public void dataReceived(String requestName, byte[] data, Map<String, String> headers) {
            onComplete(data != null, data != null ? new String(data) : null);
        }
    }

    /**
     * enum to define basic HTTP methods
     *
     */
    public enum HttpMethod {
        /**
         * Each constant's toString returns the same text as its name, used directly as the request
         * method string.
         */
        GET {
            public final String toString() {
                return "GET";
            }
        },
        POST {
            public final String toString() {
                return "POST";
            }
        },
        PUT {
            public final String toString() {
                return "PUT";
            }
        }
    }

}
