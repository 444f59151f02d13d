/*
 * Records the time of the last successful server communication. onInitialize registers this class
 * with BaseReceiver for DC_COMMUNICATION_SUCCESSFUL and onUninitialize removes it with the same
 * action and class, so the action is routed here while registered. For that action onIntent stores
 * the current date string in AgentPreferences and sets the device status reachability to the
 * reachable string resource.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class UpdateServerConnectionTimeService extends BaseIntentHandler 
{    
    
    private static final String TAG = UpdateServerConnectionTimeService.class.getSimpleName();

    /**
     * Default constructor.
     */
    public UpdateServerConnectionTimeService() 
    {
        super("UpdateServerConnectionTimeService", BaseIntentHandler.AgentState.ACTIVATED);        
    }

    /* (non-Javadoc)
     * @see com.fennovo.intenthandlers.BaseIntentHandler#onInitialize()
     */
    @Override
    protected void onInitialize() 
    {
        // register for intents of interest here
        BaseReceiver.registerListener("DC_COMMUNICATION_SUCCESSFUL", this.getClass());        
    }

    /* (non-Javadoc)
     * @see com.fennovo.intenthandlers.BaseIntentHandler#onIntent(android.content.Intent)
     */
    @Override
    protected void onIntent(Intent intent) 
    {
        String intentAction = intent.getAction();
        
        // A null action is only logged; any action other than DC_COMMUNICATION_SUCCESSFUL is
        // logged and otherwise ignored.
        if (intentAction != null)
        {
            AppLogger.info(TAG, "Received intent action " + intentAction);

            // compareTo returning 0 means an exact, case-sensitive match.
            if (intentAction.compareTo("DC_COMMUNICATION_SUCCESSFUL") == 0) {

                // The time is taken as the string CommonUtils returns and stored unchanged.
                String commTime = CommonUtils.getCurrentDateString();
                AppLogger.info(TAG, "Device server communication time " + commTime);

                AgentPreferences agentPreferences = new AgentPreferences(MainApplication.getInstance());
                // These preferences are built on the application instance, while the status prefs
                // below use this service as context.
                agentPreferences.setServerCommunicationTime(commTime);
                
                // mark the server as reachable
                DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(UpdateServerConnectionTimeService.this);
                deviceStatusPrefs.setServerReachability(getResources().getString(R.string.reachable));
            }
        }
        else
        {
            AppLogger.info(TAG, "Received null intent action.");
        }
    }

    /* (non-Javadoc)
     * @see com.fennovo.intenthandlers.BaseIntentHandler#onUninitialize()
     */
    @Override
    protected void onUninitialize() 
    {
        // unregister from intents of interest here
        BaseReceiver.unregisterListener("DC_COMMUNICATION_SUCCESSFUL", this.getClass());        
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() 
    {
        // Only delegates to the base class; the listener is removed in onUninitialize, not here.
        super.onDestroy();
    }    
}
