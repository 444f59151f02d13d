/*
 * Holds the url, method name, body, headers and parameters of a request as a mutable bean. Setters
 * write the fields directly and the getters return the map objects themselves, so changes made
 * through a returned map show up in this request.
 */
package com.fennovo.android.agent.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple bean class holding the url, method, body, headers and parameters
 * of a local http request
 *
 */
public final class SignableRequest {

	public String url;
	public String methodName;

    /**
     * Data to be used in the body of the http request
     */
    String body;

    /**
     * Both maps start empty and are never replaced, so their getters never return null; setting an
     * existing name overwrites its value.
     */
    public Map<String, String> headers = new HashMap<String, String>();
    public Map<String, String> parameters = new HashMap<String, String>();

    public final void setHeader(String name, String value){
        headers.put(name,value);
    }

    public final void setParameter(String name, String value){
        parameters.put(name, value);
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setURL(String url) {
        setUrl(url);
    }

    public final String getUrl() {
        return url;
    }

    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Delegates to getParameters, returning the same map.
     */
    public final Map<String, String> getPrameters() {
        return getParameters();
    }
	
	@Override
    public final String toString() {

        // Null fields print as the text null.
        return "[url=" + url + ", methodName=" + methodName + ",body=" + body + ",headers=" + headers + ",parameters=" + parameters + "]";
	}
}
