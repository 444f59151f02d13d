/*
 * Stores MTM scan reports. For the report response action, matched ignoring case, each string in
 * the ScanReport list extra becomes one UploadMessage of type MTM and name MTMReport, inserted
 * into the agent database. A null action, another action, or a missing or empty list is only
 * logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives MTM scan reports and stores them in the app database.
 */
public class MtmReceiver extends BroadcastReceiver {

    public static final String TAG = "MTMReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(action != null){
            if("com.fennovo.INTENT_ACTION_MTM_SCAN_REPORT_RESPONSE".equalsIgnoreCase(action)) {
                AppLogger.debug(TAG,"Mtm scan report action received");

                ArrayList<String> key = intent.getStringArrayListExtra("ScanReport");

                if(key != null && key.size()>0) {
                    AppLogger.debug(TAG, key.toString());
                    Iterator<String> itre = key.iterator();
                    DatabaseManager dbInstance = DatabaseManager.getInstance(context);
                    while (itre.hasNext()) {
                        // One database row is inserted per list entry, in list order, so duplicate
                        // entries produce duplicate rows.
                        UploadMessage uploadmsg = new UploadMessage("MTM", "MTMReport", new String(itre.next()));
                        dbInstance.insertUploadMessage(uploadmsg);
                    }
                } else {
                    AppLogger.debug(TAG, "scan report is null");
                }
            }
            else
                AppLogger.debug(TAG, "invalid action received");
        }else{
            AppLogger.debug(TAG, "action is null");
        }

    }
}
