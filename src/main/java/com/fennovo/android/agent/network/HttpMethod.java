package com.fennovo.android.agent.network;

/**
 * The HTTP methods, as {@link HttpRequest.HttpMethod} holds them.
 */
public final class HttpMethod {
    public static final HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;

    private HttpMethod() {
    }
}
