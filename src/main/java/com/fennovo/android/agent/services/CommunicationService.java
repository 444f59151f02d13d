package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.AppLoginHandler;
import com.fennovo.android.agent.handler.AppLoginResponseCallback;
import com.fennovo.android.agent.handler.AppWrapProfileRequest;
import com.fennovo.android.agent.handler.OneMBrowserProfileHandler;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.VisitedDomains;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.appwrapper.lib.utils.Constant;
import com.fennovo.android.madp.logging.AppLogger;
import com.google.gson.Gson;

import java.sql.SQLException;

/**
 * Serves the requests of the wrapped apps, 1M Browser and the workspace app, one at a time while
 * a wake lock taken by startServiceWithWakeLock is held: a server authentication request
 * (extra isAuthentication) is checked with the server's user authentication and answered through
 * AppLoginHandler; a wrapped app's profile request is answered with the app-wrap profile stored
 * for its package; a browser profile request is fetched from the server and answered through
 * OneMBrowserProfileHandler; the browser's visited domains (extra VisitedDomains, a JSON array of
 * {"domain", "dateTime"}) are stored for the next browser log upload.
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
            } else if (Constant.AppWrappingIntentAction.ACTION_INTENT_APP_WRAPPING_PROFILE_REQUEST.equalsIgnoreCase(action)) {
                sendAppWrapProfile(intent.getStringExtra(Constant.KEY_REQUEST_PACKAGE));
            } else if ("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST".equals(action)) {
                new OneMBrowserProfileHandler(this).requestProfile();
            } else if ("fennovo.onembrowser.intent.action.ONEM_BROWSER_VISITED_DOMAINS_RESPONSE".equals(action)) {
                saveVisitedDomains(intent.getStringExtra("VisitedDomains"));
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
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag,
                new AppLoginResponseCallback(handler));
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

    /**
     * Answers the wrapped app with the passcode, restriction and SSO payloads of the app-wrap
     * profile its managed application names; a payload the profile lacks is left out.
     */
    private void sendAppWrapProfile(String requestPackage) {
        AppWrapProfileRequest request = new AppWrapProfileRequest(this);
        String identifier = request.dbHelper.getWrapAppProfileIdentifier(requestPackage);
        AppWrapProfilePayloadHeader header = identifier == null ? null
                : request.dbHelper.getAppWrapProfileHeaderByIdentifier(identifier);
        if (header != null) {
            request.passcodePayload = header.getmPasscodes().isEmpty() ? null : header.getmPasscodes().get(0);
            request.restrictionPayload = header.getmRestrictions().isEmpty() ? null : header.getmRestrictions().get(0);
            request.ssoPayload = header.getmSsoPayload().isEmpty() ? null : header.getmSsoPayload().get(0);
        } else {
            AppLogger.debug(TAG, "No app wrap profile stored for " + requestPackage);
        }
        Intent response = new Intent(Constant.FennoVoIntentAction.ACTION_INTENT_APP_WRAPPING_PROFILE_RESPONSE);
        response.setPackage(requestPackage);
        response.putExtra(Constant.KEY_REQUEST_PACKAGE, requestPackage);
        response.putExtra(Constant.INTENT_MSG_TYPE, Constant.INTENT_MSG_APP_WRAP_PROFILE);
        if (request.passcodePayload != null) {
            response.putExtra(Constant.INTENT_MSG_APP_WRAP_PASSCODE, request.passcodePayload.getParcelable());
        }
        if (request.restrictionPayload != null) {
            response.putExtra(Constant.INTENT_MSG_APP_WRAP_RESTRICTIONS, request.restrictionPayload.getParcelable());
        }
        if (request.ssoPayload != null) {
            response.putExtra(Constant.INTENT_MSG_APP_WRAP_SSO, request.ssoPayload.getParcelable());
        }
        sendBroadcast(response, "com.fennovo.admin.SECURE_ENTERPRISE");
    }

    /**
     * Stores each visited domain the browser reported; BrowserLogUploader sends and deletes them.
     */
    private void saveVisitedDomains(String visitedDomains) {
        if (visitedDomains == null) {
            AppLogger.debug(TAG, "No visited domains in the browser's answer");
            return;
        }
        DatabaseManager database = DatabaseManager.getInstance(this);
        for (VisitedDomains domain : new Gson().fromJson(visitedDomains, VisitedDomains[].class)) {
            try {
                database.databaseHelper.getVisitedDomainsDao().create(domain);
            } catch (SQLException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
        }
    }
}
