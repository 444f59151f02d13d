/*
 * Builds the OkHttp clients used by the agent and holds header helpers and cookie interceptors for
 * outgoing requests. Both createClient overloads set 60-second connect, read and write timeouts
 * and turn off redirect following, and the first also installs the caller's interceptors.
 * addDateHeader and isReservedHeader serve request signing: one stamps a Date header on a
 * SignableRequest, the other tells whether a header is Content-Type, Content-MD5 or Date. The
 * cookie interceptors work on a caller-supplied Set<Cookie>: the response side adds cookies parsed
 * from Set-Cookie headers and the request side sends them as one Cookie header, so passing both
 * the same set carries cookies across calls.
 */
package com.fennovo.android.agent.network;

import com.fennovo.android.agent.model.Cookie;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Factory to generate {@link OkHttpClient} instances with fixed timeouts and
 * redirects disabled, optionally trusting all host names.
 */
public class HttpClientFactory {

    /**
     * Header names shared with request builders; LogPostTask sets Content-Type, Authorization and
     * 1m-signature on its signed upload through these constants.
     */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public final static String CONTENT_TYPE_XML = "application/xml; charset=utf-8";
    public final static String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_MD5_HEADER = "Content-MD5";
    public static final String DATE_HEADER = "Date";
    public static final String ACCEPT_HEADER = "Accept";
    public static final String USER_AGENT = "User-Agent";
    public static final String ONE_M_SIGNATURE = "1m-signature";
	
    private static final String TAG = HttpClientFactory.class.getSimpleName();
	
	
	/**
	 * 
	 * @return An {@link OkHttpClient} configured with the given interceptors
	 */
	public static OkHttpClient createClient(boolean trustAllHostNames, List<Interceptor> interceptors) {
        // Each timeout is 60000 ms, that is 60 seconds, for connecting, for each read and for each
        // write.
        OkHttpClient.Builder bob = new OkHttpClient.Builder();

        bob.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        bob.readTimeout(60000L, TimeUnit.MILLISECONDS);
        bob.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        // With both redirect flags off, a 3xx response, including one that would switch between
        // http and https, is handed back to the caller as is instead of being followed.
        bob.followRedirects(false);
        bob.followSslRedirects(false);

        // A null list adds nothing; otherwise interceptors are added as application interceptors
        // in list order, so the first one in the list sees the request first and the response
        // last.
        if (interceptors != null) {
            for (Interceptor iter : interceptors) {
                bob.addInterceptor(iter);
            }
        }

        if (trustAllHostNames) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                final TrustManager[] trustManagers = new TrustManager[]{new PlatformTrustManager()};
                sc.init(null, trustManagers, new SecureRandom());
                bob.sslSocketFactory(sc.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                bob.hostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String arg0, SSLSession arg1) {
                        return true;
                    }

                });
            } catch (NoSuchAlgorithmException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            } catch (KeyManagementException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
        }
        return bob.build();
	}

    /**
     * Same timeouts and redirect settings as the overload above, but adds no interceptors and,
     * when the flag is set, wraps the TLS context in TrustAllSslSocketFactory instead of using the
     * context's own socket factory.
     */
    public static OkHttpClient createClient(boolean trustAllHostNames) {
        OkHttpClient.Builder bob = new OkHttpClient.Builder();

        bob.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        bob.readTimeout(60000L, TimeUnit.MILLISECONDS);
        bob.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        bob.followRedirects(false);
        bob.followSslRedirects(false);

        if (trustAllHostNames) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                final TrustManager[] trustManagers = new TrustManager[]{new PlatformTrustManager()};
                sc.init(null, trustManagers, new SecureRandom());
                bob.sslSocketFactory(new TrustAllSslSocketFactory(sc), (X509TrustManager) trustManagers[0]);
                bob.hostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String arg0, SSLSession arg1) {
                        return true;
                    }

                });
            } catch (NoSuchAlgorithmException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            } catch (KeyManagementException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
        }
        return bob.build();
    }

    /**
     * A null request is ignored. A new SimpleDateFormat is made on each call because that class
     * keeps mutable state and must not be shared between threads; Locale.US keeps the weekday and
     * month names in English on any device locale, and the GMT zone makes the value independent of
     * the device time zone.
     */
    public static void addDateHeader(SignableRequest httpRequest) {
        if (httpRequest != null) {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String strDate = dateFormat.format(date);
            httpRequest.setHeader(DATE_HEADER, strDate);
        }
    }

    /**
     * Comparison ignores case, so "content-type" counts as reserved; a null name matches none of
     * the three and yields false.
     */
    public static boolean isReservedHeader(String header) {
        return (CONTENT_TYPE_HEADER.equalsIgnoreCase(header) || CONTENT_MD5_HEADER.equalsIgnoreCase(header) || DATE_HEADER.equalsIgnoreCase(header));
    }

    /**
     * Only names this instance has already seen in a Set-Cookie header are replaced; cookies put
     * into the set some other way stay until a later response repeats their name a second time.
     */
    static final class ResponseCookieInterceptor implements Interceptor {
        private Set<Cookie> cookies = null;
        private Set<String> cookieNames = null;
        private Set<String> savedCookieNames = null;

        public ResponseCookieInterceptor(Set<String> cookieNames, Set<Cookie> cookies) {
            this.cookieNames = cookieNames;
            savedCookieNames = new HashSet<String>(5);
            this.cookies = cookies;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The request passes through unchanged; cookies are read only from the response after
            // the rest of the chain has run.
            Response originalResponse = chain.proceed(request);
            // A null cookie set turns capture off, and a response without Set-Cookie headers is
            // returned untouched.
            if (cookies != null && !originalResponse.headers("Set-Cookie").isEmpty()) {
                for (String header : originalResponse.headers("Set-Cookie")) {
                    AppLogger.info(TAG, "Saving Cookie");

                    //A cookie name seen before replaces the cookies of that name in the in-memory collection
                    if (header.indexOf('=') > 0) {
                        // The key is the text before the first '=', so "SID=abc; Path=/" gives
                        // "SID". The first time a key appears it is only recorded; the next time,
                        // every cookie of that name is removed before the new one is added. A
                        // header with no '=' or starting with '=' skips this step but is still
                        // parsed below.
                        String key = header.substring(0, header.indexOf('='));
                        if (savedCookieNames.contains(key)) {
                            //Find the cookie in the collection and remove
                            Iterator it = cookies.iterator();
                            while (it.hasNext()) {
                                Cookie cookie = (Cookie) it.next();
                                if (cookie.getName().equals(key)) {
                                    AppLogger.info(TAG, "Removing Cookie from collection: " + cookie.getName());
                                    it.remove();
                                }
                            }
                        } else {
                            savedCookieNames.add(key);
                        }
                    }

                    // Each attribute is split on '=' and kept only if it yields exactly two parts,
                    // so flags such as "Secure" and values that contain '=' are dropped. Tracing
                    // "SID=abc; Path=/": "SID=abc" is the first attribute and sets name SID and
                    // value abc, and " Path=/" matches path after trimming, giving path "/".
                    // Values and the name are stored untrimmed.
                    String[] attributes = header.split(";");
                    Cookie cookie = new Cookie();
                    for (String attribute : attributes) {
                        String[] keyValue = attribute.split("=");
                        if (keyValue.length == 2) {
                            if (!StringUtils.equalsIgnoreCase(keyValue[0], null) && !StringUtils.equalsIgnoreCase(keyValue[1], null)) {
                                //Check for Path and Domain and save to the cookie object
                                if ("path".equalsIgnoreCase(keyValue[0].trim())) {
                                    cookie.setPath(keyValue[1]);
                                } else if ("domain".equalsIgnoreCase(keyValue[0].trim())) {
                                    cookie.setDomain(keyValue[1]);
                                } else if (attribute == attributes[0]) {
                                    cookie.setName(keyValue[0]);
                                    cookie.setValue(keyValue[1]);
                                }
                            }
                        }
                    }
                    // The cookie is added even when the first attribute gave no name or value.
                    cookies.add(cookie);
                }
            }
            return originalResponse;
        }
    }

    /**
     * Joins every cookie in the shared set into one header in the set's iteration order, so
     * cookies SID=abc and lang=en become "SID=abc; lang=en".
     */
    static final class RequestCookieInterceptor implements Interceptor {
        private Set<Cookie> cookies = null;
        private Set<String> headerNames = new HashSet<String>();

        public RequestCookieInterceptor(Set<String> cookieNames, Set<Cookie> cookies) {
            this.headerNames = cookieNames;
            this.cookies = cookies;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // A null set sends no Cookie header, while an empty set still adds one with an empty
            // value; addHeader keeps any Cookie header already on the request alongside this one.
            if (cookies != null) {
                StringBuilder sb = new StringBuilder();
                Iterator it = cookies.iterator();
                Cookie cookie;
                while (it.hasNext()) {
                    cookie = (Cookie) it.next();
                    if (sb.length() == 0) {
                        sb.append(cookie.getName() + "=" + cookie.getValue());
                    } else {
                        sb.append("; " + cookie.getName() + "=" + cookie.getValue());
                    }
                }
                builder.addHeader("Cookie", sb.toString());
                AppLogger.info(TAG, "Adding Cookie header");
            }
            Response response = chain.proceed(builder.build());
            return response;
        }
    }
}
