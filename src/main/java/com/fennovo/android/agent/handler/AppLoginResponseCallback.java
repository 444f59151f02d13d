/*
 * Turns the server's reply to a wrapped-app login into a pass/fail broadcast through the
 * AppLoginHandler it holds. The reply body is parsed as a plist dictionary and stored on the
 * handler. Its Status and Message strings then decide the outcome. Each branch below ends in one
 * sendAuthenticationResult call, including a null body, an empty body and an unparsable reply.
 */
package com.fennovo.android.agent.handler;

import com.dd.plist.NSString;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class AppLoginResponseCallback extends LoggingCallback {

    final AppLoginHandler handler;

    public AppLoginResponseCallback(final AppLoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void dataReceived(String s, byte[] bytearray, Map<String, String> headers) {
        if (bytearray != null) {

            // The bytes are decoded with the platform default charset.
            String response = new String(bytearray);
            AppLogger.debug("AppLoginHandler", "Response: " + response);
            if (StringUtils.isNotEmpty(response)) {
                new PListParserHelper();
                handler.serverResponse = PListParserHelper.parseDictFromString(response);
                if (handler.serverResponse != null) {
                    // Both values are cast to NSString, so another plist type under these keys
                    // throws here.
                    String status = PListParserHelper.toStringOrEmpty((NSString) handler.serverResponse.get("Status"));
                    String message = PListParserHelper.toStringOrEmpty((NSString) handler.serverResponse.get("Message"));
                    if (StringUtils.isEmpty(message)) {
                        message = handler.context.getResources().getString(R.string.server_auth_fail_msg);
                    }

                    AppLogger.debug("AppLoginHandler", "status: " + status);
                    // Status "success", in any letter case, gives true with the success string.
                    // "fail" gives false with the server's Message, or with the generic failure
                    // string when Message was empty. An empty or unknown Status, such as
                    // "pending", gives false with the generic failure string, and Message is
                    // ignored.
                    if (!StringUtils.isNotEmpty(status) || !"success".equalsIgnoreCase(status)) {
                        if (!StringUtils.isNotEmpty(status) || !"fail".equalsIgnoreCase(status)) {
                            AppLogger.debug("AppLoginHandler", "unknown message from server");
                            handler.sendAuthenticationResult(false, handler.context.getResources().getString(R.string.server_auth_fail_msg));
                        } else {
                            handler.sendAuthenticationResult(false, message);
                        }
                    } else {
                        handler.sendAuthenticationResult(true, handler.context.getResources().getString(R.string.server_auth_success_msg));
                    }
                } else {
                    // A null parse result is treated like a failed login.
                    handler.sendAuthenticationResult(false, handler.context.getResources().getString(R.string.server_auth_fail_msg));
                }
            } else {
                AppLogger.debug("AppLoginHandler", "Error response is null or empty in postMethod ");
                handler.sendAuthenticationResult(false, handler.context.getResources().getString(R.string.server_auth_fail_msg));
            }
        } else {
            AppLogger.debug("AppLoginHandler", "Response is null");
            handler.sendAuthenticationResult(false, handler.context.getResources().getString(R.string.server_auth_fail_msg));
        }
    }
}
