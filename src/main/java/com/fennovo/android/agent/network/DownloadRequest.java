package com.fennovo.android.agent.network;

import android.net.Uri;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP request class for download operations
 */
public class DownloadRequest extends HttpRequest {

    private static final String TAG = DownloadRequest.class.getName();
    private final static String DOWNLOAD_REQUEST = "FILE_DOWNLOAD_REQUEST_";
    private boolean paused = false;
    private Uri fileUri = null;
    private InputStream fileStream = null;

    /**
     * Download requests are always created with secure set to true.
     */
    private DownloadRequest(String name, String url, String method, HttpListener listener) {
        super(name, url, method, true, listener);
    }

    /**
     * Create a new download request based on the specified parameters
     * @param requestName the unique name of the request
     * @param downloadUrl the download URL
     * @param listener an HttpListener that is notified as data becomes available
     * @return the created request if the request name is not empty, otherwise null
     */
    public static HttpRequest createDownload(String requestName, String downloadUrl, HttpListener listener) {
        DownloadRequest request = null;
        if (StringUtils.isNotEmpty(requestName)) {
            request = new DownloadRequest(requestName, downloadUrl, HttpMethod.POST.toString(), listener);
            request.paused = false;
        }
        return request;
    }
}
