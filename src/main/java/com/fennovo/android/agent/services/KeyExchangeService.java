package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fennovo.android.madp.logging.AppLogger;

public class KeyExchangeService extends Service {

	private static final String TAG = "KeyExchangeService";
	
	KeyExchangeServiceImpl binder;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		this.binder = new KeyExchangeServiceImpl(this);
		AppLogger.debug(TAG, "onCreate()'ed");
	}
	
	/*
	 * Returns the KeyExchangeServiceImpl binder.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		AppLogger.debug(TAG, "onBind()'ed");
		return this.binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		AppLogger.debug(TAG, "onUnbind()'ed");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() 
	{
		AppLogger.debug(TAG, "onDestroy()'ed");
		super.onDestroy();
		
		this.binder = null;
	}
}
