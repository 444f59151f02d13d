package com.fennovo.android.agent.network;

/**
 * Names used by the agent's HTTP requests.
 */
public final class NetworkConstants {
    private NetworkConstants() {
    }

    /** The HTTP methods, as {@link HttpRequest.HttpMethod} holds them. */
    public static final class HttpMethod {
        public static final HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;

        private HttpMethod() {
        }
    }
}
