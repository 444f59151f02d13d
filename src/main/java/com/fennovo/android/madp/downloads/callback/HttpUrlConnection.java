/*
 * Fetches one URL through java.net.HttpURLConnection and follows 301 and 302 responses itself.
 * Headers added before connect are buffered in a map and copied onto each new connection. connect
 * caches the final status code and message for the getters. initWithParams records only the URL:
 * the params array is ignored, and getParams returns an empty array.
 */
package com.fennovo.android.madp.downloads.callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import com.fennovo.android.madp.logging.AppLogger;

public class HttpUrlConnection implements Connection {
    private final static String TAG = HttpUrlConnection.class.getSimpleName();
	
	
	private HttpURLConnection connection = null;
	private HashMap<String, String> headers = new HashMap<String, String>();
	private String responseMessage;
	private int responseCode;
	private boolean followRedirects;
	private String url;

	/**
	 * Counts redirects for the whole life of the instance; no method resets it.
	 */
	private int redirectCount = 0;

	@Override
	public void addRequestProperty(String header, String value) {
		headers.put(header, value);
	}

	@Override
	public void connect() throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(followRedirects);

		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);

		for(String header : headers.keySet()) {
			connection.addRequestProperty(header, headers.get(header));
		}

		responseCode = connection.getResponseCode();
		responseMessage = connection.getResponseMessage();

		// The check lets counts 0 through 3 redirect, so starting from 0 up to four hops are
		// followed. A fifth 301 or 302 is logged and stays as the cached response code.
		if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
			if (redirectCount <= 3) {
				url = connection.getHeaderField("Location");
				redirectCount++;
				// The old connection is closed before the recursive connect opens one for the
				// Location URL, which also becomes what getRequestUrl returns.
				disconnect();
				connect();
			} else {
				AppLogger.error(TAG, "Exceeded Max redirects; giving up");
			}
		}
	}

	@Override
	public void disconnect() throws IOException {
		connection.disconnect();
	}

	@Override
	public String getHeaderField(String headerValue) {
		return connection.getHeaderField(headerValue);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public String[] getParams() {
		return new String[0];
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

	@Override
	public int getResponseCode() throws IOException {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public void initWithParams(String requestUrl, String[] params) {
		url = requestUrl;
	}

	@Override
	public void setInstanceFollowRedirects(boolean follow) throws IOException {
		followRedirects = follow;
	}

    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }
}
