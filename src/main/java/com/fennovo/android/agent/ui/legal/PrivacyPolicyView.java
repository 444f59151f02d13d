/*
 * Shows the privacy policy web page full-screen in a WebView with no title bar. The page's host is
 * taken from its URL and given to HostRestrictedWebViewClient. The subclass installed last adds a
 * dialog that lets the user continue or cancel when the page's certificate check fails. The
 * settings turn off plugins, file access, saved form data and passwords, and automatic windows,
 * while keeping JavaScript and zoom on.
 */
package com.fennovo.android.agent.ui.legal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.utils.AgentWebChromeClient;
import com.fennovo.android.agent.utils.HostRestrictedWebViewClient;
import com.fennovo.android.madp.logging.AppLogger;

public class PrivacyPolicyView extends Activity {

    private static final String TAG = PrivacyPolicyView.class.getSimpleName();
    private WebView webView;
    private String url;
    private String host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because window features cannot be requested once
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        url = "https://www.vendor.example/privacy-policy";
        host = Uri.parse(url).getHost();
        webView = new WebView(this);
        webView.setWebChromeClient(new AgentWebChromeClient());
        // This client is replaced by the one set further down, since the later setWebViewClient
        // call is the one that takes effect.
        webView.setWebViewClient(new HostRestrictedWebViewClient(host));
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new HostRestrictedWebViewClient(host) {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PrivacyPolicyView.this);
                alertDialogBuilder.setMessage(R.string.notification_error_ssl_cert_invalid);
                alertDialogBuilder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.proceed();
                    }
                });
                alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.cancel();
                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        // The WebView itself is the whole content view, with no layout file.
        setContentView(webView);
    }
    
    @Override
    protected void onResume() {
        // Only logs before the standard resume.
        AppLogger.debug(TAG, "onResume...");
        super.onResume();
        
    }
}
