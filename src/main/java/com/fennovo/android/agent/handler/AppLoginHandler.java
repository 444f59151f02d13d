/*
 * Holds the state of one authentication request from a wrapped app and sends the outcome back to
 * that app. AppLoginResponseCallback fills serverResponse from the server reply and then calls
 * sendAuthenticationResult. That method broadcasts the result to the package named in
 * requestPackage. requestPackage must be set before a result is sent, because it is used both as
 * the delivery target and as an extra.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;

public final class AppLoginHandler {

    private static final String TAG = "AppLoginHandler";

    private static final String USER_AUTH_URL = "/dccontrollerc/userauthentication";
    public AgentPreferences preferences;
    public DatabaseManager dbHelper = null;
    public Context context;
    /**
     * Parsed plist dictionary of the last server reply. It is written by AppLoginResponseCallback
     * and stays null until then, or when parsing yields nothing.
     */
    HashMap<String, Object> serverResponse = null;
    public String userName;
    public String password;
    public static final String USERNAME = "Username";
    public static final String PASSWORD = "Password";
    public static final String UDID = "UDID";
    private static final String SUCCESS = "success";
    private static final String ERROR = "fail";
    private static final String STATUS = "Status";
    private static final String MESSAGE = "Message";
    private static final String PACKAGE_IDENTIFIER = "package_identifier";
    private static final String BUNDLEIDENTIFIER = "BundleIdentifier";
    private static final String ISACTIVATION = "IsActivation";
    public Boolean authenticated = false;
    public String requestPackage;

    public AppLoginHandler(Context mContext) {
        this.context = mContext;
        preferences = new AgentPreferences(context);
        dbHelper = DatabaseManager.getInstance(context);

    }

    /**
     * The status and message go out unchanged as extras, so the receiving app gets exactly what
     * the callback decided.
     */
    public final void sendAuthenticationResult(boolean status, String message){
        AppLogger.debug(TAG, "Sending response to wrap app");
        Intent msg = new Intent("fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_RESPONSE");
        msg.putExtra("authentication_result", status);
        msg.putExtra("authentication_msg", message);
        msg.putExtra("request_package", requestPackage);
        // setPackage restricts delivery to the requesting app. If requestPackage is null, the
        // broadcast is not restricted to one package.
        msg.setPackage(requestPackage);
        context.sendBroadcast(msg);
        AppLogger.error(TAG, "Response send to wrap app[ " + requestPackage + " ]");
    }
}
