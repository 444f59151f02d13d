package com.fennovo.android.agent;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.AgentWebChromeClient;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.HostRestrictedWebViewClient;

/**
 * Opens the MDM server's web pages, where the user installs the apps the compliance rules ask for
 * (AppComplianceDetails' Install button). Navigation stays on the server's host.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = CommonUtils.extractHostName(new AgentPreferences(getApplicationContext()).getServerAckUrl());
        WebView webView = new WebView(this);
        webView.setWebChromeClient(new AgentWebChromeClient());
        webView.setWebViewClient(new HostRestrictedWebViewClient(Uri.parse(url).getHost()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        setContentView(webView);
    }
}
