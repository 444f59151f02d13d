package com.fennovo.android.agent.command;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Map;

/**
 * Posts a command's answer to the server. The server's reply may carry the next command, which is
 * handed to CommandExecuter.
 */
public final class AcknowledgeServerHelper {
    private static final String TAG = "AcknowledgeServerHelper";

    private static AcknowledgeServerHelper instance;

    private AcknowledgeServerHelper() {
    }

    public static synchronized AcknowledgeServerHelper getInstance() {
        if (instance == null) {
            instance = new AcknowledgeServerHelper();
        }
        return instance;
    }

    public final void sendAcknowledgement(final Context context, final String url, final String xml, final String tag) {
        HttpRequest httpRequest = createAcknowledgement(context, url, xml, tag);
        if (httpRequest != null) {
            RequestQueue.getInstance().enqueue(httpRequest);
        }
    }

    /** The request that posts the answer; null, and logged, for an empty URL. */
    public final HttpRequest createAcknowledgement(final Context context, final String url, final String xml, final String tag) {
        final Context appContext = context.getApplicationContext();
        HttpRequest httpRequest = HttpRequest.create(tag + System.currentTimeMillis(), url,
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new LoggingCallback() {
                    @Override
                    public void dataReceived(final String requestName, final byte[] data, final Map<String, String> headers) {
                        CommonUtils.processUpdateHeaders(headers, new AgentPreferences(appContext));
                        if (data != null && data.length > 0) {
                            AppLogger.debug(TAG, "Reply to the acknowledgement of " + tag + " carries commands");
                            new CommandExecuter(appContext).execute(new String(data));
                        }
                    }
                });
        // create gives null for an empty URL; nothing can be sent then.
        if (httpRequest == null) {
            AppLogger.error(TAG, "Cannot send acknowledgement of " + tag + " to [" + url + "]");
            return null;
        }
        httpRequest.requestTag = xml;
        httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
        return httpRequest;
    }
}
