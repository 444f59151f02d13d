/*
 * Moves queued app-compliance payloads from MainApplication's in-memory pendingMessages map into
 * the database upload table. It registers for ACTION_INSERT_APP_COMPLIANCE_DATA with BaseReceiver
 * on initialize and unregisters on uninitialize. Each matching intent drains every list in the
 * map, stores each string as its own upload message, clears the map and asks the application to
 * schedule the next insert. When nothing is pending, it cancels the alarm for this action instead
 * of rescheduling.
 */
package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.util.ArrayList;
import java.util.List;

public class AppComplianceDataInsertIntentService extends BaseIntentHandler{

	private static final String TAG = AppComplianceDataInsertIntentService.class.getSimpleName();
	
	public static final String ACTION_INSERT_APP_COMPLIANCE_DATA = "com.fennovo.agent.INSERT_APP_COMPLIANCE_DATA";
	
	public AppComplianceDataInsertIntentService() {
		super(TAG, BaseIntentHandler.AgentState.NONE);
	}

	@Override
	protected void onInitialize() {
		BaseReceiver.registerListener(ACTION_INSERT_APP_COMPLIANCE_DATA, getClass());		
	}

	@Override
	protected void onIntent(Intent intent) {

		// The action match ignores case. Any other action is only logged.
		if(ACTION_INSERT_APP_COMPLIANCE_DATA.equalsIgnoreCase(intent.getAction())){
			
			AppLogger.debug(TAG, "Inserting app compliance data in upload message");
			
			MainApplication app = MainApplication.getInstance();
			
			List<String> messages = new ArrayList<String>();
			
			// The map values are lists of strings, and all of them are flattened into one list.
			// For example, two keys holding 3 and 2 entries give 5 upload rows.
			for(String message : app.pendingMessages.keySet()){
				messages.addAll(app.pendingMessages.get(message));
			}
			if(messages.size() > 0){
				
				for(String message : messages){
					
					UploadMessage messageUpload = new UploadMessage("AppsCompliance", "AppData", message);
					DatabaseManager.getInstance(getApplicationContext()).insertUploadMessage(messageUpload);
				}
				
				// The map is cleared only after the insert loop has finished. An exception thrown
				// by an insert therefore leaves the queued messages in place for a later run.
				MainApplication.getInstance().pendingMessages.clear();
				MainApplication.getInstance().scheduleAppComplianceInsert();
			}else{
				
				MainApplication application = MainApplication.getInstance();
				AppLogger.debug(MainApplication.TAG, "Creating pending intent for AppComplianceDataInsert");

				// AlarmManager.cancel removes alarms whose intent matches this one by component
				// and action. Rebuilding the same service intent is enough to stop further insert
				// runs.
				Intent intentFetch = new Intent(MainApplication.getInstance(), AppComplianceDataInsertIntentService.class);
				intentFetch.setAction(ACTION_INSERT_APP_COMPLIANCE_DATA);

				AlarmManager mgr = (AlarmManager)MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
				mgr.cancel(PendingIntent.getService(application, 0, intentFetch, PendingIntent.FLAG_CANCEL_CURRENT));
			}
		}else{
			AppLogger.error(TAG, "Unknown action received");
		}
		
	}

	@Override
	protected void onUninitialize() {
		BaseReceiver.unregisterListener(ACTION_INSERT_APP_COMPLIANCE_DATA, getClass());		
	}

}
