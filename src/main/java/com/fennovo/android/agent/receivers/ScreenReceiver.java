/*
 * Reacts to screen and unlock broadcasts, reloading device preferences on each call. On an
 * enrolled device, screen off and screen on are relayed to the app blocker as stop and start
 * broadcasts. Every screen on is also rebroadcast to the app itself under the agent's own
 * ACTION_SCREEN_ON. Unlocking starts the find-my-device service when the active profile allows it.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class ScreenReceiver extends BroadcastReceiver {

	private static final String TAG = "ScreenReceiver";

	/**
	 * This agent action string differs from Intent.ACTION_SCREEN_ON, so receivers of the internal
	 * rebroadcast must match this constant, not the system one.
	 */
	public static final String ACTION_SCREEN_ON = "com.fennovo.ACTION_SCREEN_ON";
	/**
	 * Holds only the latest event's value; it is passed to notifyAppBlocker and not read across
	 * calls.
	 */
	private boolean screenOn;
	private DeviceStatusPrefs settings = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		settings = new DeviceStatusPrefs(context);
		AppLogger.debug(TAG, "Screen is " + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
			AppLogger.debug(TAG, "Screen is off");
			if(settings.isEnrolled())
				notifyAppBlocker(screenOn, context);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOn = true;
			AppLogger.debug(TAG, "Screen is on");
			// The internal screen-on broadcast is sent whether or not the device is enrolled;
			// enrollment only gates the app blocker start.
			if(settings.isEnrolled()){
				notifyAppBlocker(screenOn, context);
				Intent sensorIntent = new Intent();
				sensorIntent.setAction(ACTION_SCREEN_ON);
				MainApplication.getInstance().broadcastToSelf(sensorIntent);
			}else{
				Intent sensorIntent = new Intent();
				sensorIntent.setAction(ACTION_SCREEN_ON);
				MainApplication.getInstance().broadcastToSelf(sensorIntent);
			}
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if (CommonUtils.isFindMyDeviceAllowed(context)) {
				AppLogger.debug(TAG, "Found FindMyDevice payload in active profile");
				AppLogger.debug(TAG, "Getting device location on device screen ON.");
				CommonUtils.startFindMyDeviceService(context);
			}
		} else {
			AppLogger.debug(TAG, "Ignoring Unknown action");
		}
	}

	/**
	 * True sends APPBLOCKER_START_ACTION and false sends APPBLOCKER_STOP_ACTION, as an ordinary
	 * broadcast through the given context.
	 */
	private static void notifyAppBlocker(boolean screenOn, Context context){
		Intent intent = null;
		AppLogger.debug(TAG, "Notifying Appblocker Thread to  "
				+ (screenOn ? " Start" : " Stop"));
		if (screenOn){
			intent = new Intent("com.fennovo.agent.appblocker.APPBLOCKER_START_ACTION");
		} else {
			intent = new Intent("com.fennovo.agent.appblocker.APPBLOCKER_STOP_ACTION");
		}
		context.sendBroadcast(intent);
	}
}
