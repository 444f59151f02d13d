package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.ui.AgentUpdateAlertActivity;
import com.fennovo.android.agent.utils.ProcessUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * This is service reacts to agent updates.
 */
public class AgentUpdateService extends IntentService {

    public AgentUpdateService() {
        super("AgentUpdateService");
    }
    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	// read the current foreground app
        String foregroundApp = ProcessUtils.getForegroundPackageName();
        // Show no update alert while Play Store is in the foreground
		if(StringUtils.equalsIgnoreCase(foregroundApp, "com.android.vending")) {
			return;
		}
		Intent i = new Intent(this, AgentUpdateAlertActivity.class);
		i.setAction(intent.getAction());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
    }
}
