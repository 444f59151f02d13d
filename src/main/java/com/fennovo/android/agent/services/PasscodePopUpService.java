package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Service that cancels its own alarm, stops itself and starts the passcode
 * compliance check.
 */
@Deprecated
public class PasscodePopUpService extends Service {

	/**
	 * used for logs
	 */
	private static final String TAG = "PasscodePopUpService";

	/**
	 * request code of the pending intent for this service
	 */
	public static final int PASSCODE_POPUP_ID = 1234;

	/**
	 * Intent Action to start the passcode popup service
	 */
	public static final String PASSCODE_POPUP_SERVICE_START_ACTION = "com.fennovo.agent.passcodePopupService_START_ACTION";

	/**
	 * Intent Action to stop the passcode popup service
	 */
	public static final String PASSCODE_POPUP_SERVICE_STOP_ACTION = "com.fennovo.agent.passcodePopupService_STOP_ACTION";

	/**
	 * instance of the database handler singleton
	 */
	private DatabaseManager database = null;

	/**
	 * instance of the agent preferences
	 */
	private AgentPreferences agentPrefs = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// register the receiver that starts the service
		this.registerReceiver(this.startReceiver, new IntentFilter(
				PASSCODE_POPUP_SERVICE_START_ACTION));

		// register the receiver to stop the service from outside
		this.registerReceiver(this.stopReceiver, new IntentFilter(
				PASSCODE_POPUP_SERVICE_STOP_ACTION));

		this.agentPrefs = new AgentPreferences(this);

	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		MainApplication svcApp = MainApplication
				.getInstance();

		Intent agentIntent = new Intent(svcApp, PasscodePopUpService.class);
		// Request code PASSCODE_POPUP_ID and an equal intent are needed for cancel to find the
		// earlier alarm.
		PendingIntent pendingAlarmIntent = PendingIntent.getService(svcApp,
				PASSCODE_POPUP_ID, agentIntent, 0);
		AlarmManager alarmManager = (AlarmManager) svcApp
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingAlarmIntent);

		AppLogger.debug(MainApplication.TAG, "Notifying PasscodePopupService  Stop");
		// This broadcast reaches this service's own stopReceiver. The compliance check below is
		// started regardless.
		svcApp.sendBroadcast(new Intent(PASSCODE_POPUP_SERVICE_STOP_ACTION));
		
		Intent startIntent = new Intent(MainApplication.getInstance(),
				PasscodeIntentService.class);
		startIntent.setAction(PasscodeIntentService.ACTION_PASSCODE_CHECK);
		// starting the service to check for the passcode compliance.
		MainApplication.getInstance().startService(startIntent);
		// Not restarted if the process is killed; the next alarm or broadcast starts it again.
		return START_NOT_STICKY;

	}

	/**
	 * Left empty; all work happens in onStartCommand.
	 */
	@Override
	public void onStart(final Intent intent, final int startId) {

	}

	@Override
	public boolean stopService(final Intent name) {
		return super.stopService(name);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onDestroy() {

		this.unregisterReceiver(this.startReceiver);

		this.unregisterReceiver(this.stopReceiver);

		super.onDestroy();
	}

	/**
	 * Broadcast receiver that restarts the service by stopping it and
	 * starting it again
	 */
	private final BroadcastReceiver startReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			AppLogger.debug(TAG,
					"Broadcast received to start PasscodePopUpService...");
			Intent startIntent = new Intent(context.getApplicationContext(),
					PasscodePopUpService.class);
			// stop any running instance before starting again
			context.getApplicationContext().stopService(startIntent);
			// The stop just above means this start runs against a fresh instance instead of an
			// already running one.
			context.getApplicationContext().startService(startIntent);
		}
	};

	/**
	 * Broadcast receiver to stop the service
	 */
	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			AppLogger.debug(TAG,
					"Broadcast received to stop PasscodePopUpService...");
			Intent startIntent = new Intent(context.getApplicationContext(),
					PasscodePopUpService.class);
			context.getApplicationContext().stopService(startIntent);

			// Stops this instance as well as issuing stopService through the application context.
			PasscodePopUpService.this.stopSelf();
		}
	};
}
