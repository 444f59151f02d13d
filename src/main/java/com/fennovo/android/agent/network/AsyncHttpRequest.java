/*
 * Sends one configured HTTP call on whatever thread runs it and reports the outcome back to that
 * request object. run checks the cancelled flag first. executeRequest then copies the URL,
 * parameters, method and body into a SignableRequest, and buildHeaders adds the User-Agent, date
 * and signature headers. One of four body shapes is chosen before the call runs synchronously. The
 * status code goes to config.handleResponse, a 200 also triggers a success broadcast, and the
 * queue is told the request finished whether it succeeded or not.
 */
package com.fennovo.android.agent.network;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class AsyncHttpRequest
        implements Runnable {
    private static final String TAG = AsyncHttpRequest.class.getSimpleName();
    protected OkHttpClient httpClient = null;
    /**
     * This flag is read once, at the start of run. Setting it after the call has begun does not
     * stop that call.
     */
    protected boolean cancelled = false;
    protected HttpRequest config;
    protected String requestBody;


    public AsyncHttpRequest(final HttpRequest pRequest) {

        config = pRequest;
        // The request's tag is used as the raw body text. A null or empty tag sends executeRequest
        // to the form, query or method-only branches instead.
        requestBody = config.requestTag;
        httpClient = HttpClientHolder.getHttpClient();

    }

    /**
     * Returns null after logging when signing or the call throws SignatureException or
     * IOException, and run turns that null into an error code. Other runtime exceptions pass up to
     * run's catch.
     */
    private Response executeRequest() {
        Response response = null;
        Request request = null;

        try {

            SignableRequest httpRequest = new SignableRequest();
            httpRequest.url = config.getUrl();
            httpRequest.parameters = config.getParams();
            httpRequest.methodName = config.method;
            httpRequest.body = requestBody;

            // Headers are signed before the body is chosen, and the SignableRequest handed to the
            // signer already carries the method, URL, parameters and body copied above.
            Headers headers = buildHeaders(httpRequest);

            // A raw body is posted with the configured content type
            if (!StringUtils.equalsIgnoreCase(requestBody, null) && !requestBody.isEmpty() ) {

                // Whatever config.method holds, this branch uses post(), so a PUT configured with
                // body text also goes out as a POST.
                MediaType jsonMediaType = MediaType.parse(config.getHeaders().get("Content-Type"));
                RequestBody jsonBody = RequestBody.create(jsonMediaType, requestBody);
                request = new Request.Builder().url(config.getUrl()).headers(headers).post(jsonBody).build();


            } else if ((HttpRequest.HttpMethod.POST.toString().equals(config.method)) && (!Collections.unmodifiableMap(httpRequest.parameters).isEmpty())) {

                FormBody.Builder builder = new FormBody.Builder();
                for (String key : Collections.unmodifiableMap(httpRequest.parameters).keySet()) {
                    // A null parameter value is sent as an empty string, so its key is still
                    // present; for example {a=1, b=null} becomes a=1&b=.
                    builder.add(key, StringUtils.equalsIgnoreCase(Collections.unmodifiableMap(httpRequest.parameters).get(key), null) ? "" : Collections.unmodifiableMap(httpRequest.parameters).get(key));
                }
                RequestBody formBody = builder.build();
                request = new Request.Builder().url(config.getUrl()).headers(headers).post(formBody).build();


            } else if ((HttpRequest.HttpMethod.GET.toString().equals(config.method)) && (!Collections.unmodifiableMap(httpRequest.parameters).isEmpty())) {

                // Parameters are appended as query parameters, which HttpUrl.Builder encodes. With
                // no body set, Request.Builder uses its default method, GET.
                HttpUrl.Builder builder = HttpUrl.parse(config.getUrl()).newBuilder();
                Map<String, String> params = config.getParams();
                if (params != null && params.size() > 0) {

                    for (String key : params.keySet()) {
                        builder.addQueryParameter(key, params.get(key));
                    }
                }
                String url = builder.build().toString();
                request = new Request.Builder().url(url).headers(headers).build();
            } else {
                // OkHttp rejects a null body for methods that require one, so those get a
                // zero-length body. A PUT or a parameterless POST sends an empty body, while a
                // DELETE sends none.
                RequestBody emptyBody = okhttp3.internal.http.HttpMethod.requiresRequestBody(config.method) ? RequestBody.create(null, new byte[0]) : null;
                request = new Request.Builder().url(config.getUrl()).headers(headers).method(config.method, emptyBody).build();
            }
            // Any other combination of body, method and parameters is sent with the configured
            // method and no parameters.
            response = HttpClientHolder.getHttpClient().newCall(request).execute();
        } catch (SignatureException se) {
            AppLogger.error(TAG, se.getMessage(), se);
        } catch (IOException io) {
            AppLogger.error(TAG, io.getMessage(), io);
        }
        return response;
    }
    // Builds the request headers, including the signature

    private Headers buildHeaders(SignableRequest signableRequest) throws SignatureException {
        Headers headers = null;

        if (config.getHeaders() != null) {
            // Configured headers are used only when present; otherwise the SignableRequest keeps
            // the header map it started with.
            signableRequest.headers = config.getHeaders();
        }

        // User-Agent and the date header are set before buildSignature runs, so they are already
        // on the request the signer receives.
        signableRequest.setHeader("User-Agent", MainApplication.getInstance().getUserAgent());
        HttpClientFactory.addDateHeader(signableRequest);
        String signature = HttpApiSignature.buildSignature(signableRequest);

        // StringUtils.equalsIgnoreCase against null is true only when the signature is null, so
        // any non-null signature takes this branch.
        if (!StringUtils.equalsIgnoreCase(signature, null)) {

            signableRequest.setHeader("Authorization", signature);
            AppLogger.debug(TAG, "Signature created");

            try {
                // The extra RSA header is added only for secure requests. If RSA signing throws
                // one of the caught exceptions, the error is logged and the request still goes out
                // with only the Authorization header.
                if (config.secure) {
                    signableRequest.setHeader("1m-signature", HttpApiSignature.signWithRsa(signature));
                }
            } catch (InvalidKeyException ike) {
                AppLogger.error(TAG, "Invalid Key for signing the signature");
            } catch (UnsupportedEncodingException uee) {
                AppLogger.error(TAG, "Unsupported Encoding");
            } catch (NoSuchAlgorithmException nsae) {
                AppLogger.error(TAG, "Algorithm Not found");
            }


        } else {
            AppLogger.debug(TAG, "Signature is null");
        }

        // Headers.of builds OkHttp's header list from a read-only view of the map's entries.
        headers = Headers.of(Collections.unmodifiableMap(signableRequest.headers));
        return headers;
    }

    @Override
    public void run() {
        AppLogger.debug(TAG, "executing AsyncHttp");

        try {
            // code reported when no response is received
            int errorCode = MainApplication.INVALID_NUM;
            // A cancelled request is not executed and is reported with its own code.
            if (cancelled || config == null) {

                // A skipped call with a null result reports 1000, while an attempted call that
                // returns no response reports INVALID_NUM.
                errorCode = 1000;

            } else {
                AppLogger.debug(TAG, "Executing request : " + config.getRequestName());
            }

            int responseCode;
            Response result = (cancelled || config == null) ? null : executeRequest();

            // Only exactly 200 counts as success. Other 2xx codes, such as 204, take the else
            // branch, are reported with their own code and get no broadcast.
            if (result != null && result.code() == 200) { //success request

                Intent intent = new Intent("DC_COMMUNICATION_SUCCESSFUL");
                intent.putExtra("URL", config.getUrl());

                // broadcast to self
                MainApplication.getInstance().broadcastToSelf(intent);

                responseCode = 200;
                AppLogger.debug(TAG, "Received response code " + responseCode + " for " + config.requestName);

            } else {
                responseCode = result != null ? result.code() : errorCode;
                AppLogger.debug(TAG, "Received response code " + responseCode + " for " + config.requestName);
            }

            AppLogger.debug(TAG, "Successfully executed AsyncHttp for " + config.requestName);
            // For example, a 404 arrives here as (response, 404), and a failed connection arrives
            // as (null, INVALID_NUM).
            config.handleResponse(result, responseCode);

        } catch (Exception e) {

            AppLogger.error(TAG, "Error - " + e.getMessage(), e);
            AppLogger.error(TAG, "Failed to execute AsyncHttp request of " + config.requestName);
            // Any exception above, including one thrown inside handleResponse, leads to a second
            // handleResponse call with no response and INVALID_NUM.
            config.handleResponse(null, MainApplication.INVALID_NUM);

        } finally {

            // Runs on both the success and the error path, so RequestQueue hears about each
            // finished run, keyed by this object and its request name.
            RequestQueue.getInstance().onRequestFinished(this, config.requestName);
        }

    }
}
