/*
 * IntentService whose handler ignores every intent it receives; starting it runs nothing but the
 * service lifecycle.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

public class TimeBasedIntentService extends IntentService {

	public TimeBasedIntentService(){
		super("TimeBasedIntentService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
