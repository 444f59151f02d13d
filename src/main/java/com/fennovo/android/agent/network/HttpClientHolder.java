/*
 * Lazily builds one OkHttpClient shared by the agent's network code and returns that instance
 * afterwards. The volatile field and the second null check inside the lock let only the first of
 * several racing callers build it, using HttpClientFactory with no interceptors and default host
 * name checks.
 */
package com.fennovo.android.agent.network;

import com.fennovo.android.agent.MainApplication;

import okhttp3.OkHttpClient;

/**
 * A Singleton class to maintain a single HTTPClient object per application
 */
final class HttpClientHolder {

    private static volatile OkHttpClient sHttpClient = null;

    public static OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            synchronized ("HTTP_CLIENT_LOCK") {
                if (sHttpClient == null) {
                    String userAgent = MainApplication.getInstance().getUserAgent();

                    if (userAgent == null) {
                        userAgent = "";
                    }
                    
                    userAgent.toString();

                    sHttpClient = HttpClientFactory.createClient(false, null);

                }
            }
        }

        return sHttpClient;

    }
}
