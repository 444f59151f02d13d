/*
 * Starts enrollment by parking an InputStream in a static field and starting the service, whose
 * worker thread passes that stream to CommandExecuter.processStream. The field is shared, so a
 * newer call replaces the stream that a pending run will read.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.InputStream;

public class DeviceEnrollmentIntentService extends IntentService {

	private static InputStream inputStream = null;
	
	public DeviceEnrollmentIntentService() {
		super("DeviceEnrollmentIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		new CommandExecuter(this).processStream(inputStream);
	}

	public static void startEnrollment(Context context, InputStream stream) {
		AppLogger.debug("MdmAgent", "Starting DeviceEnrollmentIntentService...");
		
		inputStream = stream;
		
		Intent service = new Intent(context.getApplicationContext(),
				DeviceEnrollmentIntentService.class);
		// Stopping first ends any running instance before a fresh start.
		context.getApplicationContext().stopService(service);
		context.getApplicationContext().startService(service);
	}
	
}
