/*
 * Opens a full-screen WebView on the URL passed in the intent, using a HostRestrictedWebViewClient
 * built from the HOSTNAME extra. Before loading, onCreate clears all cookies, the cache and the
 * history, choosing the CookieManager calls by API level. The client set last is an anonymous
 * subclass. It shows a progress dialog for each page start, asks the user to continue or cancel on
 * SSL errors, and shows a login dialog that passes HTTP auth credentials back to the handler.
 */
package com.fennovo.android.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovo.android.agent.utils.AgentWebChromeClient;
import com.fennovo.android.agent.utils.HostRestrictedWebViewClient;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class BookmarkActivity extends Activity {
    private WebView webView = null;
    /**
     * Both fields are filled from intent extras in onCreate; HOSTNAME's empty default is
     * overwritten with whatever the extra holds, including null.
     */
    private String URL = null;
    private String HOSTNAME = "";

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        URL = getIntent().getStringExtra("URL");
        HOSTNAME = getIntent().getStringExtra("HOSTNAME");
        webView = new WebView(BookmarkActivity.this);
        webView.setWebChromeClient(new AgentWebChromeClient());
        // setWebViewClient further down replaces this instance with a subclass built on the same
        // HOSTNAME.
        webView.setWebViewClient(new HostRestrictedWebViewClient(HOSTNAME));

		// From API 22 upward removeAllCookies and flush are used; older levels go through
		// CookieSyncManager and sync so that the removals are persisted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Log.d("BookmarkActivity", "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			AppLogger.debug("BookmarkActivity", "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
		
		// clearCache(true) also deletes on-disk cache files, so together with the cookie wipe each
		// launch starts with no stored session.
		webView.clearCache(true);
		webView.clearHistory();
    	
        webView.loadUrl(URL);
        AppLogger.info("BookmarkActivity", "URL is " + URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        webView.setWebViewClient(new HostRestrictedWebViewClient(HOSTNAME) {
        	// Shared by all callbacks of this client: each page start replaces it, and the SSL and
        	// auth prompts dismiss it before showing their own dialog.
        	private ProgressDialog progressDialog = null;
            
        	@Override
        	public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        		if (progressDialog != null) progressDialog.dismiss();
        		AlertDialog.Builder alert = new AlertDialog.Builder(BookmarkActivity.this);
        		alert.setMessage(R.string.notification_error_ssl_cert_invalid);
        		// Continue lets the load proceed despite the certificate error; cancel stops it.
        		alert.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            	handler.proceed();
            }
        		});
   	   		alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
   	   			public final void onClick(DialogInterface dialog, int which) {
   	   				handler.cancel();
   	   			}
   	   		});
   	   		final AlertDialog dialog = alert.create();
   	   		dialog.show();
        	}
            
        	@Override
        	public final void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        		if (progressDialog != null) progressDialog.dismiss();

        		AlertDialog.Builder alert = new AlertDialog.Builder(BookmarkActivity.this);
        		LayoutInflater inflate = getLayoutInflater();
        		View dialogLayout = inflate.inflate(R.layout.url_auth_login, null);
        		alert.setView(dialogLayout);
        		alert.setTitle("Auth Login");

        		final EditText username = (EditText) dialogLayout.findViewById(R.id.editTextUserNameToLogin);
        		final EditText password = (EditText) dialogLayout.findViewById(R.id.editTextPasswordToLogin);

        		alert.setView(dialogLayout);
        		// Not cancelable, so Back or an outside tap cannot close it; the user must press
        		// login or cancel.
        		alert.setCancelable(false);
        		// Null listeners are set here and the real ones are attached in onShow, because a
        		// builder listener always closes the dialog on click, even when fields are empty.
        		alert.setPositiveButton(getResources().getString(R.string.btn_login), null);

        		alert.setNegativeButton(getResources().getString(android.R.string.cancel), null);

        		final AlertDialog dialog = alert.create();
        		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

        			@Override
        			public final void onShow(final DialogInterface di) {

        				// getButton returns the buttons only after the dialog is shown, which is
        				// why the lookup sits inside onShow.
        				Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        				positiveButton.setOnClickListener(new View.OnClickListener() {

        					@Override
        					public final void onClick(View view) {
        						String get_username = username.getText().toString();
        						String get_password = password.getText().toString();

        						// Username is checked first: with both fields empty only the
        						// username toast appears, and the dialog stays open.
        						if (StringUtils.isEmpty(get_username)) {
        							Toast.makeText(BookmarkActivity.this, "please enter username", Toast.LENGTH_LONG).show();
        						} else if (StringUtils.isEmpty(get_password)) {
        							Toast.makeText(BookmarkActivity.this, "please password", Toast.LENGTH_LONG).show();
        						} else {
        							// Credentials go straight to the WebView's auth handler to
        							// answer the request; this code does not store them.
        							handler.proceed(get_username, get_password);
        							di.dismiss();
        						}
        					}
        				});

        				Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        				negativeButton.setOnClickListener(new View.OnClickListener() {

        					@Override
        					public final void onClick(View view) {
        						di.dismiss();
        						// Cancelling the login closes the whole activity, not just the
        						// dialog.
        						BookmarkActivity.this.finish();
        					}
        				});
        			}
        		});

        		dialog.show();
        		AppLogger.debug("BookmarkActivity", "onReceivedHttpAuthRequest called");

        	}
        	
        	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		// A dialog left from an earlier page, such as one before a redirect, is dismissed
        		// before a new one is created, so only one is on screen.
        		if (progressDialog != null) progressDialog.dismiss();
        		progressDialog = new ProgressDialog(BookmarkActivity.this);
        		progressDialog.setMessage("Loading...");
        		progressDialog.show();
        	}

          public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
              progressDialog.dismiss();
          }
           
        });
        // The WebView itself is the whole content view; no XML layout is used.
        setContentView(webView);
    }

	@Override
	protected void onResume() {
		AppLogger.debug("BookMarksActivity", "onResume...");
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
