/*
 * Checks whether the agent's DeviceAdmin component is active. On an enrolled device without it,
 * and without profile or device owner status, it opens ActivateDeviceAdminActivity in a fresh
 * task. If admin is already active or the device is not enrolled, it cancels the pending admin
 * request through MainApplication and stops itself. START_NOT_STICKY means the system does not
 * restart it after it is killed.
 */
package com.fennovo.android.agent.services;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class ActivateDeviceAdminService extends Service {

	private static final String TAG = ActivateDeviceAdminService.class.getSimpleName(); 
    /**
     * Action strings that callers set on the start intent; here they only appear in the log.
     */
    public static final String ACTION_CALL_FROM_ALARM_MANAGER = "Call from alarm manager";
    public static final String ACTION_CALL_FROM_DEVICE_BOOT = "Call from device boot";
    public static final String ACTION_CALL_FROM_DEVICE_ADMIN = "Call from device admin";
	public static final String ACTION_CALL_FROM_UNKNOWN_SOURCE = "Call from unknown source";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
		// read the action passed
		String action = (intent != null && !StringUtils.equalsIgnoreCase(intent.getAction(), null) ? intent.getAction(): ACTION_CALL_FROM_UNKNOWN_SOURCE);
        AppLogger.info(TAG, "onStartCommand called with action: " + action);

		// get the device policy manager
		final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Service.DEVICE_POLICY_SERVICE);
        AgentPreferences enrollmentSettings = new AgentPreferences(this);
		// The admin component is named with a fixed package string, not getPackageName().
		if (!devicePolicyManager.isAdminActive(new ComponentName("com.fennovo.android.agent", "com.fennovo.android.agent.admin.DeviceAdmin"))
				&& enrollmentSettings.isDeviceEnrolledOnServer()) {
		    // check if Agent is profile or device owner
		    // Device owner or profile owner doesn't require to be device administrator
            if (!CommonUtils.isProfileOrDeviceOwner(ActivateDeviceAdminService.this)) {
                AppLogger.info(TAG, "Starting ActivateDeviceAdminActivity activity");
                ComponentName componentName = new ComponentName(this.getPackageName(), "com.fennovo.android.agent.ui.ActivateDeviceAdminActivity");
                Intent i = new Intent();
                i.setComponent(componentName);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK clears that task before the activity starts.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MainApplication.getInstance().startActivity(i);
            }
		} else {
	        AppLogger.info(TAG, "Examplesoft already set as device admin or device not enrolled");
	        MainApplication.getInstance().cancelAdminRequest();
			stopSelf();
		}
	    return START_NOT_STICKY;
	  }
	

	@Override
	 public void onDestroy() {
	    super.onDestroy();
	    AppLogger.info(TAG, "onDestroy called");
	  }
}
