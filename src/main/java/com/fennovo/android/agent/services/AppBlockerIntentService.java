/*
 * Clears the excuse-app list held in MainApplication preferences, then cancels the alarm that
 * starts this service. The cancel rebuilds a service PendingIntent with request code
 * CLEAR_EXCUSE_APPS_ID and a matching intent, so it finds the alarm's entry.
 */
package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

public class AppBlockerIntentService extends IntentService {

	/**
	 * The alarm must be scheduled with this request code for the cancel below to match it.
	 */
	public static final int CLEAR_EXCUSE_APPS_ID = 2;
	
	public AppBlockerIntentService() {
		super("AppBlockerIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MainApplication mainApp = MainApplication.getInstance();
		if (null != mainApp.preferences.getExcuseAppList()) {
			mainApp.preferences.getExcuseAppList().clear();
			AppLogger.debug(MainApplication.TAG, "Excuse apps cleared");
		}else{
			// A null list is only logged; the alarm is still cancelled below.
			AppLogger.debug(MainApplication.TAG, "Received null excuse app set! Clear excuse app failed.");
		}
		
		// Cancel the alarm that triggers this service
		MainApplication app = MainApplication.getInstance();
		PendingIntent pintent = PendingIntent.getService(app, CLEAR_EXCUSE_APPS_ID, 
				new Intent(app, AppBlockerIntentService.class), PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}
}
