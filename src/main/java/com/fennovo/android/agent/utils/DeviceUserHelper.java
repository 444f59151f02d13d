/*
 * Lazily created singleton whose static helpers ask Android's UserManager whether the device
 * supports several users and which user the app runs as. Hidden UserManager methods are reached
 * through reflection. Any failure is logged and reported as false or -1 instead of being thrown.
 */
package com.fennovo.android.agent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.lang.reflect.Method;

public final class DeviceUserHelper 
{
	  static final String TAG = DeviceUserHelper.class.getName();
    private static DeviceUserHelper instance;
    
    private DeviceUserHelper() 
    {
    }
    public static DeviceUserHelper init() 
    {
        synchronized (DeviceUserHelper.class) 
        {
            if (instance == null) 
            {
                instance = new DeviceUserHelper();
            }
        }
        return instance;
    }
    
    // Uses reflection because getMaxSupportedUsers is not part of the public API.
    public static boolean isMultiUserSupported() 
    {
		try {
			// Throws ClassNotFoundException where UserManager is absent, which the catch turns
			// into false.
			Class.forName("android.os.UserManager");
			UserManager um = (UserManager) MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
			Method getMethod = um.getClass().getMethod("getMaxSupportedUsers", null);
			// A maximum of 1 or less means a single-user device.
			int maxSupportedUsers = (Integer)getMethod.invoke(um, null);
			if(maxSupportedUsers > 1)
				return true;

		} catch (Exception e) {
			AppLogger.warn(TAG, e);
        }

        return false;
    }

    // API 17+
    @SuppressLint("NewApi")
    private static long getSerialNumber() 
    {
    	long result = -1;
    	try{
    		UserManager um = (UserManager) MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
    		// Gives the serial number of the user the current process runs as; -1 stays when the
    		// call fails.
    		result = um.getSerialNumberForUser(android.os.Process.myUserHandle());
    	}
    	catch (Exception e){
    		AppLogger.warn(TAG, e);
    	}
        return result;
    }
    
    public static long getUserHandle()
    {
    	long result = -1;
    	try {
			Class.forName("android.os.UserManager");
			UserManager um = (UserManager) MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
			// From API 17 the public serial number is used; older releases fall back to the
			// reflective getUserHandle, whose int result is widened to long.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				result = getSerialNumber();
			}
			else 
			{
				Method getMethod = um.getClass().getMethod("getUserHandle", null);
				result = (Integer)getMethod.invoke(um, null);
			}
		} catch (Exception e) {
			AppLogger.warn(TAG, e);
        }

    	return result;
    }
    
    static String getAndroidId() 
    {
        // Package-private helper reading the secure-settings Android ID from the application's
        // content resolver.
        return Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    } 
}
