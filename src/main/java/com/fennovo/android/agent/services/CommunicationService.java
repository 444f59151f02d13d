package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.handler.AppLoginHandler;
import com.fennovo.android.agent.handler.AppLoginHandler$1;
import com.fennovo.android.agent.handler.OneMBrowserProfileHandler;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Date;

/**
 * Serves the requests of the wrapped apps, 1M Browser and the workspace app, one at a time while
 * a wake lock taken by startServiceWithWakeLock is held: a server authentication request
 * (extra isAuthentication) is checked with the server's user authentication and answered through
 * AppLoginHandler; a browser profile request is answered through OneMBrowserProfileHandler.
 */
public class CommunicationService extends IntentService {

    private static final String TAG = "CommunicationService";
    private static final String WAKELOCK_KEY = "CommunicationServiceKey";
    private static final String USER_AUTH_URL = "/dccontrollerc/userauthentication";

    private static PowerManager.WakeLock sWakeLock;

    private static final Object LOCK = CommunicationService.class;

    public CommunicationService() {
        super("CommunicationService");
    }

    /**
     * Starts the service named by className with the intent while a CPU wake lock is held; the
     * lock is released once the intent is handled.
     */
    public static void startServiceWithWakeLock(Context context, Intent intent, String className) {
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
            }
        }
        sWakeLock.acquire();
        intent.setClassName(context, className);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            AppLogger.debug(TAG, "Request received: " + action);
            if (intent.getBooleanExtra("isAuthentication", false)) {
                authenticate(intent);
            } else if ("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST".equals(action)) {
                new OneMBrowserProfileHandler(this).sendResponse(OneMBrowserProfileHandler.SUCCESS, "updated", new Date());
            } else {
                AppLogger.debug(TAG, "No handler for request " + action);
            }
        } finally {
            synchronized (LOCK) {
                if (sWakeLock != null && sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
            }
        }
    }

    /**
     * Posts the user's credentials to the server; the reply is broadcast to the requesting app by
     * AppLoginHandler.
     */
    private void authenticate(Intent intent) {
        AppLoginHandler handler = new AppLoginHandler(this);
        handler.userName = intent.getStringExtra("username");
        handler.password = intent.getStringExtra("passcode");
        handler.requestPackage = intent.getStringExtra("request_package");
        String url = CommonUtils.extractHostName(handler.preferences.getDcUrl()) + USER_AUTH_URL;
        HttpRequest httpRequest = HttpRequest.create(TAG + System.currentTimeMillis(), url,
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance2().enabledFlag,
                new AppLoginHandler$1(handler));
        if (httpRequest == null) {
            AppLogger.error(TAG, "No server address, authentication not sent");
            return;
        }
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>");
        appendString(body, AppLoginHandler.USERNAME, handler.userName);
        appendString(body, AppLoginHandler.PASSWORD, handler.password);
        appendString(body, AppLoginHandler.UDID, DeviceInfo.getUdid(this));
        appendString(body, "package_identifier", handler.requestPackage);
        body.append("<key>IsActivation</key>")
                .append(intent.getBooleanExtra("intent_msg_activation_request", false) ? "<true/>" : "<false/>");
        body.append("</dict></plist>");
        httpRequest.requestTag = body.toString();
        httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
        RequestQueue.getInstance().enqueue(httpRequest);
    }

    private static void appendString(StringBuilder body, String key, String value) {
        body.append("<key>").append(key).append("</key><string>")
                .append(value == null ? "" : android.text.TextUtils.htmlEncode(value)).append("</string>");
    }
}
