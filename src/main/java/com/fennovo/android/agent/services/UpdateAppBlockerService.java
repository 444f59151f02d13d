/*
 * Started service that watches screen on and off broadcasts for as long as it lives. onCreate
 * registers a ScreenReceiver, onStart sets the application's initialized flag for any non-null
 * intent, and onDestroy unregisters the receiver and logs when the agent is both active and
 * initialized.
 */
package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.receivers.ScreenReceiver;
import com.fennovo.android.madp.logging.AppLogger;

public class UpdateAppBlockerService extends Service{
	
	private static final String TAG ="UpdateAppBlockerService" ;
	BroadcastReceiver screenReceiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.debug(TAG, "==========OnCreat========");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// listen for screen on/off events
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);
		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		if(intent != null){
			boolean screenState = intent.getBooleanExtra("screen_state", false);
			MainApplication.getInstance().initialized = true;
		}
	}

	/**
	 * Returns null, so clients cannot bind; the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the field keeps the instance so the same
		// receiver object is unregistered.
		unregisterReceiver(screenReceiver);

		if (MainApplication.getInstance().agentActive && MainApplication.getInstance().initialized)
		{
			AppLogger.debug(TAG, "But Blacklisted app is available on device.");
		
		}
	}


}
