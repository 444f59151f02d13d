/*
 * Base for the agent's services: it keeps a map from intent action strings to PendingIntents, so a
 * subclass can register an alarm under its action and later cancel it by that same action. The
 * application instance is fetched once at construction and supplies the context used for
 * cancellation.
 */
package com.fennovo.android.agent.services;

import android.app.PendingIntent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseService implements Runnable {
    private static final String TAG = "BaseService";

    protected Map<String, PendingIntent> pendingIntents = new HashMap<String, PendingIntent>();
    protected MainApplication app = null;

    private Thread worker = new Thread(this);

    public BaseService() {
        app = MainApplication.getInstance();
    }

    public final void addPendingIntent(String intentAction, PendingIntent intent) {
        pendingIntents.put(intentAction, intent);
    }

    /**
     * The PendingIntent is cancelled only when one is registered, but the key is removed either
     * way, so cancelling an unknown action does nothing.
     */
    public final void cancelPendingIntent(String intentAction) {
        PendingIntent knownIntent = pendingIntents.get(intentAction);

        if (knownIntent != null) {
            IntentUtils.cancelPendingIntent(app.getApplicationContext(), knownIntent);
        }

        pendingIntents.remove(intentAction);
    }

    public final PendingIntent getPendingIntent(String intentAction) {
        return pendingIntents.get(intentAction);
    }

    @Override
    public void run() {

    }

}
