package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.fennovo.android.agent.services.StorageLogService;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * A {@link BroadcastReceiver} that passes media mount/unmount and USB device attach/detach
 * events on to {@link StorageLogService}.
 */
public class StorageChangeReceiver extends BroadcastReceiver {
    private static final String TAG = StorageChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    	AppLogger.debug(TAG, "onReceive: Action:" + intent.getAction());
    	// get action from passed intent
    	String action = intent.getAction();
    	if(action != null && 
    			((action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) ||  /* media unmounted */
    			(action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) || /* media mounted */
    					(action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)) || /* USB device attached */
    					(action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_DETACHED)))) { /* USB device detached */
    		
    		// hand the event to StorageLogService
    		StorageLogService.startFromBoot(context, intent);
    	}
    }
}
