package com.fennovo.android.agent.utils;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class HostRestrictedWebViewClient extends WebViewClient {
    /**
     * Host name that the client is allowed to open.
     */
    private String host;

    /**
     * The value is compared with the parsed host of each link, so it must be a bare host name such
     * as example.com, not a full URL.
     */
    public HostRestrictedWebViewClient(String host) {
        this.host = host;
    }

    /**
     * A link is loaded in this view only when its host exactly equals the
     * configured one, case-sensitively. A blank configured host never matches. Otherwise the
     * mismatch is logged and the link is not loaded. True is returned in both cases.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String linkHost = Uri.parse(url).getHost();
        if (StringUtils.isNotBlank(host) && host.equals(linkHost)) {
            view.loadUrl(url);
        } else {
            AppLogger.info("OneMWebViewClient", "Hostname mismatch [" + host + "] [" + linkHost + "]");
        }

        return true;
    }
}
