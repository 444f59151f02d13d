/*
 * Logs the action of each broadcast it receives and keeps the latest context in a field; it does
 * nothing else.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

public class DataConnectionReceiver extends BroadcastReceiver{

    private static final String TAG = "DataConnectionReceiver";
    Context context;

    /**
     * A public no-argument constructor lets the system create the receiver itself.
     */
    public DataConnectionReceiver(){

    }
    @Override
    public void onReceive(Context context,Intent intent){
        this.context = context;

            String action = intent.getAction();
            AppLogger.debug(TAG,"Mobile Action >  "+action);


    }
}
