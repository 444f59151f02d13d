package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} that sends the list of installed workspace apps
 * and releases the wakelock taken when it was started.
 */
public class OnemWorkspaceAppRequestService extends IntentService {
	private static final String TAG = "OnemWorkspaceAppRequestService";
	private static final String WAKELOCK_KEY = "OnemWorkspaceAppRequestServiceKey";

    /** Wakelock reference */

    private static PowerManager.WakeLock sWakeLock;

    /** Lock used during wakelock operations */

    private static final Object LOCK = CommunicationService.class;
    
    /**
     * The name is used for the IntentService worker thread.
     */
    public OnemWorkspaceAppRequestService() {
        super("OnemWorkspaceAppRequestService");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	AppLogger.debug(TAG,"Getting workspaceapp list");
		DatabaseManager dbManager = DatabaseManager.getInstance(this);
        List<ManagedApplication> appsInfoList = dbManager.getSwitchApps();
        AppLogger.debug(TAG,"App list size before removing uninstalled apps: "+appsInfoList.size());
        List<ManagedApplication> installedAppList = new ArrayList<ManagedApplication>();
        PackageInfoHelper pkgInfoHelper = new PackageInfoHelper(MainApplication.getInstance());
        for(ManagedApplication app : appsInfoList){
    		// Only packages still installed are reported. This filtering leaves the database
    		// unchanged.
    		if(pkgInfoHelper.isPackageInstalled(app.getBundleIdentifier())){
    		 installedAppList.add(app);
    		}
        }
        AppLogger.debug(TAG,"App list size after removing uninstalled apps: "+installedAppList.size());
		// The three lists are parallel: index i of each belongs to the same app, and every
		// category is "Enterprise".
		ArrayList<String> name = new ArrayList<String>();
		ArrayList<String> bundleID = new ArrayList<String>();
		ArrayList<String> category = new ArrayList<String>();
        if (installedAppList.size() > 0) {
            for (ManagedApplication appDetails : installedAppList) {
                bundleID.add(appDetails.getBundleIdentifier());
                name.add(appDetails.getApplicationName());
                category.add(
                        "Enterprise"
                );

            }
        }
        DeviceCommands deviceCommands = new DeviceCommands(this);
        // Sent even when no app is installed, in which case the lists are empty.
        deviceCommands.sendWorkspaceIntent(name, bundleID, category, true);
		
		// Releases the acquire made in startWithWakeLock, with one release for each start made
		// through it.
		synchronized (LOCK) {
	            if (sWakeLock != null) {
	                AppLogger.verbose(TAG, "Releasing wakelock");
	                sWakeLock.release();
	            } else {
	                AppLogger.error(TAG, "Wakelock reference is null");
	            }
	        }
    }
    
    /**
     * Helper method to start the service while still holding a CPU wakelock
     * 
     * @param context
     *            Context to start the service with
     * @param intent
     *            Intent that describes the service to be started.
     */
    public static void startWithWakeLock(Context context, Intent intent, String className) {
        // Start the service while still holding a wakelock for processing
        synchronized (LOCK) {
           
                // One wakelock is created lazily and shared by all starts. WakeLocks count
                // references by default, so each acquire needs a matching release in
                // onHandleIntent.
                if (sWakeLock == null) {
                    PowerManager pm = (PowerManager) context
                            .getSystemService(Context.POWER_SERVICE);
                    sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    		WAKELOCK_KEY);
                }
        }

        AppLogger.verbose(TAG, "Acquiring wakelock");
        // Acquired before startService so the CPU stays awake until the worker thread runs.
        sWakeLock.acquire();

        // className names the service to start. It replaces any
        // component already set on the intent.
        intent.setClassName(context, className);
        context.startService(intent);
    }


}
