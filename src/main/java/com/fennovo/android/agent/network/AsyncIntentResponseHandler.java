/*
 * Turns HTTP listener callbacks into a service start. Each callback writes the request id, status
 * code, status or body into the single AsyncHttpResponse this handler owns. Every callback except
 * status then attaches that object to the stored intent and starts the service the intent names.
 * Because the same object is reused, values from one callback, such as the code recorded by
 * status, are still present when a later callback delivers.
 */
package com.fennovo.android.agent.network;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fennovo.android.agent.MainApplication;

import java.util.Map;

/**
 * Processes the http response and send via intent
 */
public final class AsyncIntentResponseHandler implements HttpListener {
    public static final String EXTRA_NAME = "HTTP_RESPONSE_EXTRA";
    private Intent intent;
    private AsyncHttpResponse response;

    public AsyncIntentResponseHandler(final Intent pIntent) {
        intent = pIntent;
        response = new AsyncHttpResponse();
    }

    @Override
    public final boolean areTimeoutsDisabled() {
        return false;
    }

    @Override
    public final void connectionError(final String pRequestId, final int pErrorCode) {
        response.requestId = pRequestId;
        response.httpStatusCode = pErrorCode;
        // The connection-error constant goes into status, and the caller's error code goes into
        // httpStatusCode.
        response.status = RequestQueue.ERROR_CONNECTION_ERROR;
        deliverResponse();
    }

    @Override
    public final void dataReceived(final String pRequestId, final boolean pTransferComplete) {
        // The transfer-complete flag is not recorded. The intent carries whatever body and codes
        // earlier callbacks left.
        response.requestId = pRequestId;
        deliverResponse();
    }

    @Override
    public final void dataReceived(final String pRequestId, final byte[] pResponseBody, final Map<String, String> pHeaders) {

        response.requestId = pRequestId;
        response.body = pResponseBody;
        deliverResponse();

    }

    @Override
    public final void interrupted(final String pRequestId) {

        response.requestId = pRequestId;
        response.status = RequestQueue.ERROR_REQUEST_CANCELED;
        deliverResponse();

    }

    @Override
    public final void status(final String pRequestId, final int pHttpVersion, final int pHttpStatusCode) {

        response.requestId = pRequestId;
        response.httpStatusCode = pHttpStatusCode;
        // The HTTP version is stored in status, and nothing is delivered here; these values travel
        // with the next delivering callback.
        response.status = pHttpVersion;

    }

    private void deliverResponse() {
        // putExtra replaces any earlier value under the same key, so each started intent carries
        // the latest accumulated state.
        intent.putExtra(EXTRA_NAME, response);
        MainApplication.getInstance().startService(intent);
    }

    /**
     * Asynchronous http response
     */
    public static class AsyncHttpResponse implements Parcelable {
        public byte[] body;
        String requestId;
        public int httpStatusCode;
        int status;
        private String statusLine;

        public AsyncHttpResponse() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // The write order (body, statusLine, requestId, httpStatusCode, status) must match the
            // Parcel constructor's read order, or the values land in the wrong fields.
            out.writeByteArray(body);
            out.writeString(statusLine);
            out.writeString(requestId);
            out.writeInt(httpStatusCode);
            out.writeInt(status);

        }

        public AsyncHttpResponse(Parcel in) {
            // A null body written by writeByteArray comes back as null from createByteArray.
            body = in.createByteArray();
            statusLine = in.readString();
            requestId = in.readString();
            httpStatusCode = in.readInt();
            status = in.readInt();

        }

        /**
         * Android uses this to rebuild the response from a parcel when the intent extra is read.
         */
        public static final Creator<AsyncHttpResponse> CREATOR = new Creator() {
            public AsyncHttpResponse createFromParcel(final Parcel source) {
                return new AsyncHttpResponse(source);
            }

            public AsyncHttpResponse[] newArray(final int size) {
                return new AsyncHttpResponse[size];
            }
        };

        @Override
        public String toString() {
            // The body prints as the array reference, not its contents.
            return
                    "AsyncHttpResponse [\n" +
                            " \t httpResponse=" + body + "\n" +
                            " \t statusLine=" + statusLine + "\n" +
                            " \t requestId=" + requestId + "\n" +
                            " \t httpStatusCode=" + httpStatusCode + "\n" +
                            " \t status=" + status +
                            "]";
        }
    }
}
