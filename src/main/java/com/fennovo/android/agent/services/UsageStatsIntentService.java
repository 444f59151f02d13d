/*
 * IntentService that, for each intent it handles, sets the usage-stats processing flag in
 * AgentPreferences to false; the intent's contents are not read.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class UsageStatsIntentService extends IntentService
{
	public static final int REMOVE_USAGE_STATS_FLAG_ID = 1;

	public UsageStatsIntentService() 
	{
		super("UsageStatsIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
	    AppLogger.debug("1Moblity", "setting flag to false for usagestats");
		// The preferences are opened with this service as context.
		AgentPreferences agentPreferences =
				new AgentPreferences(this);

		agentPreferences.setUsageStatsProcessing(false);
	}
}
