/*
 * Common interface for the HTTP transports in this package. ApacheHttpConnection needs
 * initWithParams before headers, redirects or connect, and both implementations read response data
 * only after connect.
 */
package com.fennovo.android.madp.downloads.callback;

import java.io.IOException;
import java.io.InputStream;

public interface Connection {

	void addRequestProperty(String header, String value);

	void connect() throws IOException;

	void disconnect() throws IOException;

	String getHeaderField(String headerValue);

	InputStream getInputStream() throws IOException;

	String[] getParams();

	String getRequestUrl();

	int getResponseCode() throws IOException;

	String getResponseMessage();

	void initWithParams(String requestUrl, String[] params);

	void setInstanceFollowRedirects(boolean follow) throws IOException;

    boolean shouldFollowRedirects();
}
