/*
 * Fetches one URL with an Apache HttpClient GET, optionally sending a username and password.
 * initWithParams must run first, since it creates the client and request that the header, redirect
 * and connect calls use. connect applies timeouts and credentials, then keeps the response that
 * the status, header and body getters read. disconnect shuts the client down and drops the client
 * and request.
 */
package com.fennovo.android.madp.downloads.callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ApacheHttpConnection implements Connection {

    /**
     * These are null until initWithParams sets the client and request and connect sets the
     * response, so any earlier call that uses them throws NullPointerException.
     */
    private HttpClient httpClient = null;
    private HttpGet httpRequest = null;
    private HttpResponse httpResponse = null;
    private String url;
    /**
     * Set only when initWithParams receives exactly two params; a null username makes connect
     * attach no credentials.
     */
    String username = null;
    String password = null;

    @Override
    public void addRequestProperty(String header, String value) {
        httpRequest.setHeader(header, value);
    }

    @Override
    public void connect() throws IOException {
        HttpParams httpParams = httpClient.getParams();
        // Values are milliseconds, so 30 * 1000 is 30 seconds, both for reads and for opening the
        // connection.
        httpParams.setIntParameter("http.socket.timeout", 30 * 1000);
        httpParams.setIntParameter("http.connection.timeout", 30 * 1000);

        // URL.getPort returns -1 when the URL names no port, which AuthScope treats as any port.
        URL url = new URL(this.url);
        // Create an auth scope for the given host name and port
        AuthScope host = new AuthScope(url.getHost(), url.getPort());
        // Create the credentials for the host we're connecting to
        Credentials auth = username != null ? new UsernamePasswordCredentials(username,
                password) : null;
        // Create a new credentials provider to keep track of the credentials
        // Set the credentials on the credentials provider
        CredentialsProvider credProvider = new BasicCredentialsProvider();
        if (auth != null) {
            credProvider.setCredentials(host, auth);
        }
        // Create a local Http Context for this connection to store credentials
        // Add the credentials provider to the local context
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.CREDS_PROVIDER, credProvider);

        httpResponse = httpClient.execute(httpRequest, localContext);
    }

    @Override
    public void disconnect() throws IOException {
        httpClient.getConnectionManager().shutdown();
        // Once these are cleared, addRequestProperty, connect and setInstanceFollowRedirects throw
        // NullPointerException until initWithParams runs again; httpResponse is not cleared.
        httpClient = null;
        httpRequest = null;
    }

    @Override
    public String getHeaderField(String headerValue) {
        Header header = httpResponse.getFirstHeader(headerValue);
        return header != null ? header.getValue() : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return httpResponse.getEntity().getContent();
    }

    @Override
    public String[] getParams() {
        // Returns the stored pair, with null entries when no credentials were given.
        return new String[] { this.username, this.password };
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public int getResponseCode() throws IOException {
        return httpResponse.getStatusLine().getStatusCode();
    }

    @Override
    public String getResponseMessage() {
        return httpResponse.getStatusLine().getReasonPhrase();
    }

    @Override
    public void initWithParams(String requestUrl, String[] params) {
        this.url = requestUrl;
        // Any other length leaves the fields as they were, and a null array throws
        // NullPointerException.
        if (params.length == 2) {
            this.username = params[0];
            this.password = params[1];
        }
        httpClient = new DefaultHttpClient();
        httpRequest = new HttpGet(requestUrl);
    }

    @Override
    public void setInstanceFollowRedirects(boolean follow) throws IOException {
        HttpParams params = httpClient.getParams();
        // Sets HttpClient's redirect-handling parameter; shouldFollowRedirects still returns false
        // whatever is set here.
        params.setBooleanParameter("http.protocol.handle-redirects", follow);
    }

    @Override
    public boolean shouldFollowRedirects() {
        return false;
    }
}
