/*
 * Handles the 1MSync admin-removed broadcast by saving the boolean_msg extra under
 * onemSync_Admin_Status in DeviceStatusPrefs. When that status is true and the sender set
 * isCallFromAgent, it also uninstalls the 1MSync package if it is still installed. Any other
 * action is ignored.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class OneMSyncAdminStatusReceiver extends BroadcastReceiver{
	
	private static final String TAG = "AdminStatusReceiver";
	
	public static final String ACTION_1MSYNC_ADMIN_REMOVED = "fennovo.intent.action.1MSync_ADMIN_REMOVED";
	private DeviceStatusPrefs settings;

	@Override
	public void onReceive(Context context, Intent intent){
		
	    String action = intent.getAction();
	        
	    if(ACTION_1MSYNC_ADMIN_REMOVED.equals(action)){
	        
	    	settings = new DeviceStatusPrefs(context);
	    	boolean status = intent.getBooleanExtra("boolean_msg", false);
	        AppLogger.error(TAG,"Received Admin removed status from 1MSync, status: "+status);
	        DeviceStatusPrefs prefs = settings;
	        // A new editor is taken from the shared preferences, and commit writes synchronously,
	        // so the status is stored before any uninstall starts.
	        prefs.editor = prefs.sharedPreferences.edit();
	        prefs.editor.putBoolean("onemSync_Admin_Status", status);
	        prefs.editor.commit();
	        
	        if(status){
	        	AppLogger.error(TAG,"OneMSync Admin disabled, checking flag for agent call");
	        	// Both extras must be true; a missing isCallFromAgent reads as false and leaves
	        	// 1MSync installed.
	        	if(intent.getBooleanExtra("isCallFromAgent", false)){
		            try {
		            	AppLogger.error(TAG,"Agent called for removing dveice admin, removing onemsync");
		                if(CommonUtils.isPackageInstalled(context, "com.fennovo.android.onemsync")){
		            		AppLogger.info(TAG, "Deleting 1MSync app");
		            		new DeviceCommands(context).removeApplication("com.fennovo.android.onemsync");
		            	}else{
		            		AppLogger.info(TAG, "1MSync app already uninstalled.");
		            	}
		            } catch (MdmException e) {
		                // A failed removal is logged and swallowed, and the status stored above
		                // stays as written.
		                AppLogger.error(TAG, "Failed to remove managed apps on selective wipe", e);
		            }
	        	}
	        }
    	}
	}
}
