/*
 * Generates network statistics for every corporate SIM stored in the database, then records the
 * sync time in preferences and schedules the next run. When launched from boot, generation is
 * skipped if CommonUtils.daysBetween reports zero or fewer days since the last sync, and only the
 * next run is scheduled. Both paths end by scheduling, so the cycle continues either way.
 */
package com.fennovo.android.agent.services;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;

import java.util.Calendar;
import java.util.List;

public class NetworkStatsIntentService extends BaseIntentHandler {
	private static final String TAG =  NetworkStatsIntentService.class.getSimpleName();
	
	
	private DatabaseManager database;

	private AgentPreferences agentPrefs;
	
	private boolean isBoot = false;

    /**
     * Action used to launch this service
     */
    public static final String ACTION_START_SERVICE = "com.fennovo.android.agent.services.action.start.service";

    private static final String KEY_EXTRA_BOOT = "is_boot";

	public NetworkStatsIntentService() {
		super(TAG, AgentState.ACTIVATED);

		
	}

	@Override
	protected void onInitialize() {
	}
	
	@Override
	protected void onIntent(Intent intent) {

		database = DatabaseManager.getInstance(this);
		agentPrefs = new AgentPreferences(this);
		// Only launchAtBoot sets this extra; intents from launch default to false and always
		// generate statistics.
		isBoot = intent.getBooleanExtra(KEY_EXTRA_BOOT, false);
		if (isBoot) {
			long syncTime = agentPrefs.getNetworkStatsSyncTime();
			long now = Calendar.getInstance().getTimeInMillis();
			
			long numdays = CommonUtils.daysBetween(now, syncTime);
			
			if (numdays <= 0) {
				CommonUtils.scheduleNetworkStatsTask(this);
				AppLogger.debug(TAG, "Number of days is less then one");
				return;
			}
		}
		
		AppLogger.debug(TAG, "Starting of createAndSaveNetStatsXML");
		
		// An empty list runs no generation but still updates the sync time.
		List<SimInfo> simInfos = database.getCorporateSimInfo();
		
		for (SimInfo simInfo : simInfos) {
			
			CommonUtils.generateNetworkStats(simInfo);
		}
		
		// Stored after the loop, so the next boot check measures from the end of this run.
		agentPrefs.setNetworkStatsSyncTime(Calendar.getInstance().getTimeInMillis());
		
		CommonUtils.scheduleNetworkStatsTask(this);
		AppLogger.debug(TAG, "Ending of createAndSaveNetStatsXML");
		
	}
	
	
	

	@Override
	protected void onUninitialize() {


	}
	

    public static void launch(Context context) {
        AppLogger.debug(TAG, "Networkstats service starting");
    	Intent intent = new Intent(context, NetworkStatsIntentService.class);
    	intent.setAction(ACTION_START_SERVICE);
    	context.startService(intent);
    }
	
    public static void launchAtBoot(Context context) {
        AppLogger.debug(TAG, "Networkstats service starting from boot");
    	Intent intent = new Intent(context, NetworkStatsIntentService.class);
    	intent.setAction(ACTION_START_SERVICE);
    	intent.putExtra(KEY_EXTRA_BOOT, true);
    	
    	
    	context.startService(intent);
    }

}
