/*
 * Uploads a list of log files in one signed multipart POST while a progress dialog is shown.
 * AsyncTask runs onPreExecute on the main thread to start the dialog activity, then uploadLogs on
 * a worker thread, then onPostExecute back on the main thread, which broadcasts the dismiss action
 * and shows a success or failure toast. The multipart body and a SignableRequest are built side by
 * side so the signature covers the UDID and checksum fields; signHeaders then merges configured
 * headers and adds Date, Authorization and, for secure configs, an RSA signature header.
 */
package com.fennovo.android.agent.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.ui.ProgressDialogActivity;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Launches a progress dialog activity and creates a http post request to post logs
 * When the post is complete, this activity will be dismissed.
 */
public class LogPostTask extends AsyncTask{

    private static final String TAG = LogPostTask.class.getSimpleName();

    /**
     * context starts the dialog activity and supplies the UDID; config gives the URL, extra
     * headers and the secure flag; each file becomes one upload part; progressMessage is shown in
     * the dialog.
     */
    private Context context = null;
    private HttpRequest config = null;
    private List<File> files = null;

    private String progressMessage = null;

    /**
     * The task's arguments are ignored; the result is the HTTP status code, or 0 when the upload
     * threw.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return uploadLogs();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast always holds because uploadLogs returns either the response code or 0, never
        // null.
        Integer statusCode = (Integer) o;
        super.onPostExecute(statusCode);
        AppLogger.debug(TAG, "Received status code: " + statusCode);

        // dismiss activity irrespective of the status
        AppLogger.debug(TAG, "Sending broadcast to dismiss post logs progress dialog");
        // The dismiss broadcast goes out before the toast and whatever the outcome, so the dialog
        // also closes after an exception.
        Intent intent = new Intent("ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG");
        MainApplication.getInstance().sendBroadcast(intent);

        // Only exactly 200 counts as success; a 201, a 204 or the 0 from a failed upload shows the
        // failure toast.
        if (200 == statusCode) {
            Toast.makeText(MainApplication.getInstance(), R.string.text_logs_posted_successfully, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainApplication.getInstance(), R.string.error_failed_to_post_logs, Toast.LENGTH_LONG).show();
        }
    }

    public LogPostTask(Context context, List<File> files, HttpRequest config, String progressMessage) {
        this.context = context;
        this.files = files;
        this.config = config;
        this.progressMessage = progressMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // launch the progress dialog
        AppLogger.debug(TAG, "Launching progress dialog");
        Intent progressDialogIntent = new Intent(context, ProgressDialogActivity.class);
        // NEW_TASK is required to start an activity from a context that is not an Activity, such
        // as an application or service context.
        progressDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        progressDialogIntent.putExtra("ProgressDialogMessage", progressMessage);
        context.startActivity(progressDialogIntent);
    }

    private Integer uploadLogs() {

        try {
            // The shared client has no interceptors, so no cookies are added to or saved from this
            // upload.
            OkHttpClient httpClient = HttpClientHolder.getHttpClient();

            MediaType mediaType = MediaType.parse("multipart/form-data");

            // The SignableRequest mirrors the method, URL and text form fields so they can be
            // signed; file contents are represented only by their checksums.
            SignableRequest signableRequest = new SignableRequest();
            signableRequest.methodName = HttpRequest.HttpMethod.POST.toString();
            signableRequest.url = config.getUrl();

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(mediaType);
            builder.addFormDataPart("UDID", DeviceInfo.getUdid(context));
            signableRequest.setParameter("UDID", DeviceInfo.getUdid(context));

            // For three files the parts are userfile0 to userfile2, each followed by checksum0 to
            // checksum2 holding the file's SHA-256 hash; an empty list sends only the UDID field.
            for (int ii = 0; ii < this.files.size(); ii++) {
                builder.addFormDataPart("userfile" + ii, this.files.get(ii).getName(), RequestBody.create(mediaType, this.files.get(ii)));
                builder.addFormDataPart("checksum" + ii, DateChecksumUtils.hashFileSha256(this.files.get(ii)));
                signableRequest.setParameter("checksum" + ii, DateChecksumUtils.hashFileSha256(this.files.get(ii)));
            }

            RequestBody requestBody = builder.build();

            // The content type carries the multipart boundary chosen when the body is built, so it
            // is read after build() and before signing, making the signed Content-Type match the
            // one sent.
            signableRequest.setHeader(HttpClientFactory.CONTENT_TYPE_HEADER, requestBody.contentType().toString());

            // signHeaders may replace signableRequest.headers with a merged map, and the request
            // URL is taken from the same SignableRequest.
            Headers headerList = signHeaders(signableRequest);
            Request httpRequest = new Request.Builder().url(signableRequest.url)
                    .headers(headerList)
                    .post(requestBody).build();

            Response response = httpClient.newCall(httpRequest).execute();
            // Only the status code is used; closing the response releases the connection without
            // reading the body.
            int statusCode = response.code();
            response.close();

            return statusCode;
        } catch (IOException ioe) {
            AppLogger.debug(TAG, ioe.getMessage(), ioe);
        } catch (SignatureException se) {
            AppLogger.debug(TAG, se.getMessage(), se);
        } catch (Exception e) {
            AppLogger.debug(TAG, e.getMessage(), e);
        }
        // Every failure, including a signing failure or an I/O error, is reported as status 0.
        return 0;
    }

    private Headers signHeaders(SignableRequest signableRequest) throws SignatureException {
        //Format headers and add identity headers
        if (config.getHeaders() != null) {
            // Configured headers are copied first and the request's own headers are put over them,
            // so the multipart Content-Type wins over any configured one; with no configured
            // headers the request's headers are used unchanged.
            Map<String, String> requestHeaders = signableRequest.headers;
            signableRequest.headers = new HashMap<>(config.getHeaders());
            signableRequest.headers.putAll(requestHeaders);
        }


        // Date is set after the merge, so it overrides any configured Date and is in place before
        // the signature is built over the headers.
        HttpClientFactory.addDateHeader(signableRequest);

        String signature = HttpApiSignature.buildSignature(signableRequest);

        // A null signature leaves out both Authorization and the RSA header, and the request is
        // still sent.
        if (signature != null) {
            signableRequest.setHeader(HttpClientFactory.AUTHORIZATION_HEADER, signature);
            AppLogger.debug(TAG, "Signature created");

            try {
                // For secure configs the signature is signed again with RSA and sent in the
                // 1m-signature header; if that step throws, the error is logged, the header is
                // omitted and the request proceeds.
                if(config.secure){
                    String signatureFile = HttpApiSignature.signWithRsa(signature);
                    signableRequest.setHeader(HttpClientFactory.ONE_M_SIGNATURE, signatureFile);
                }
            } catch (InvalidKeyException ige) {
                AppLogger.error(TAG, "Invalid Key for signing the signature");
            } catch (UnsupportedEncodingException uee) {
                AppLogger.error(TAG, "Unsupported Encoding");
            } catch (NoSuchAlgorithmException me) {
                AppLogger.error(TAG, "Algorithm Not found");
            }
        } else {
            AppLogger.debug(TAG, "Signature is null");
        }

        // OkHttp's Headers.of throws on a null header name or value; uploadLogs catches that and
        // reports 0.
        Headers headers = Headers.of(Collections.unmodifiableMap(signableRequest.headers));

        return headers;
    }
}
