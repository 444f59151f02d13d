/*
 * Base Android Application that stores itself in a static singleton and copies the subclass's
 * getAppName() into APP_NAME during onCreate. On builds that are not debuggable, it wraps the
 * default uncaught-exception handler with one that logs first. Its last step in onCreate sends an
 * AGENT_STARTED intent to CoreIntentHandler through startService. Subclasses supply
 * isDeviceEnrolled and the AppConfigProvider strings, and can override the initializeServices hook
 * that onAppReady calls. Version and debuggable-flag lookups go through PackageManager for this
 * package.
 */
package com.fennovo.application;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.CoreIntentHandler;

public abstract class AbstractMainApplication
    extends Application
    implements AppConfigProvider {
    
    /**
     * Action names shared with other components; in this class only AGENT_STARTED is used, as the
     * action of the service intent sent at the end of onCreate.
     */
    public static final String ON_AGENT_INITIALIZE = "ON_AGENT_INITIALIZE";
    public static final String ON_AGENT_UNINITIALIZE = "ON_AGENT_UNINITIALIZE";
    public static final String AGENT_STARTED = "AGENT_STARTED";
    
    public static final String DC_COMMUNICATION_SUCCESSFUL = 
        "DC_COMMUNICATION_SUCCESSFUL";
    
    public static final String TAG = "MainApplication";

    /**
     * Set in onCreate and returned by getInstance, so it reads null for any caller that runs
     * before the framework creates the Application.
     */
    public static AbstractMainApplication application = null;
    /**
     * Stays empty until onCreate copies the subclass's getAppName() into it.
     */
    public static String APP_NAME = "";
    

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Assigned before anything else so that code triggered later in onCreate, including the
        // started service, can reach the instance through getInstance.
        application = this;        
        APP_NAME = getAppName();
        
        // Debuggable builds keep the existing crash behaviour untouched; other builds add logging
        // in front of it.
        if(!isDebuggable()) {
            // Captured before the replacement so the new handler can pass the crash on; without
            // the chain, the previous handling would never run and the crash would only be logged.
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException( Thread thread, Throwable e ) {
                    AppLogger.error("UNCAUGHT EXCEPTION", thread.toString());
                    AppLogger.error("UNCAUGHT EXCEPTION", e);
                    // Null when no default handler was installed, in which case the exception is
                    // only logged.
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, e);
                    }
                }
            });
            
            AppLogger.info(TAG, "Uncaught exception handler set");
        } else {
            AppLogger.info(TAG, "Not setting uncaught exception handler "); 
        }

        Intent agentStartedIntent = new Intent(getApplicationContext(), CoreIntentHandler.class);
        agentStartedIntent.setAction(AGENT_STARTED);
        startService(agentStartedIntent);
    }
    
    
    public static AbstractMainApplication getInstance() {
        return application;
    }
    
    /**
     * Gets the app version and the build version for the current app
     * @return {@link Pair} containing app version and build version
     */
    public final Pair<String, String> getVersionInfo() {
        // Stays null if the package lookup fails, so callers must handle a null Pair; e.g.
        // versionName "2.1" and versionCode 37 give Pair("2.1", "37").
        Pair<String, String> versions = null;
        
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versions = new Pair<String, String>(pInfo.versionName, String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Failed to get version details", e);
        }
        
        return versions;
    }
    
    @Override
    public void onTerminate() {
        AppLogger.debug(TAG, "Calling onTerminate");
        
        AppLogger.stopFileLogging();
    }
    
    
    /**
     * Whether the mobile agent should be initialized
     * @return True by default; subclasses may override
     */
    public boolean shouldInitializeAgent() {
        return true;
    }
    
    
    /**
     * Called by CoreIntentHandler once the agent has started: starts the application's services
     */
    public void onAppReady() {
        initializeServices();
    }

    /**
     * Hook for subclasses: starts the services the application needs
     */
    public void initializeServices() {
        // Default starts nothing
    }

    public abstract boolean isDeviceEnrolled();

    
    /** Sends a broadcast restricted to this app's package */
    public final void broadcastToSelf(Intent intent) {
        AppLogger.debug(TAG,"Self broadcasting intent " + intent);
        // Intent.setPackage changes and returns the same intent, so the caller's Intent keeps this
        // package afterwards; the broadcast reaches only receivers inside this app.
        sendBroadcast(intent.setPackage(this.getPackageName()));
    }
    
    
    public boolean isDebuggable() {       
        // Defaults to false when the lookup fails, which makes onCreate install the logging crash
        // handler.
        boolean debug = false;
        
        try{
            // Masking the flags with FLAG_DEBUGGABLE and comparing with 0 turns that single bit
            // into a boolean.
            debug = ( 0 != ( getPackageManager().getApplicationInfo( getPackageName(), 
                    0 ).flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        } catch(PackageManager.NameNotFoundException e) {
            AppLogger.error( TAG, "Error setting debug flag", e );
        }
        
        return debug;
    }
}
