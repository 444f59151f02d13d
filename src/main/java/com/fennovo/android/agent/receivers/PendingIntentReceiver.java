/*
 * Turns time-based fence alarms into an internal ACTION_TIME_BASED_FENCE broadcast that carries
 * the alarm's own action as FENCE_ACTION. This happens only while the agent database has at least
 * one active profile. When the intent names recurrence days, the broadcast is sent only on those
 * days; without them it is sent every time.
 */
package com.fennovo.android.agent.receivers;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.receivers.BaseReceiver;

import java.util.List;

public class PendingIntentReceiver extends BaseReceiver {

    private static final String TAG = "PendingIntentReceiver";

    public static final int PROXIMITY_INTENT_UNIQUE_ID = 88888;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        AppLogger.debug(TAG, "OnReceive called with action: "+intent.getAction());
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        List<ProfilePayloadHeader> activeProfiles = databaseManager.getActiveProfiles();
        if((activeProfiles != null) && activeProfiles.size() > 0){
            String recurrenceDayList = intent.getStringExtra("RecurrenceDays");
            if(recurrenceDayList != null){
                // Each listed day is compared, ignoring case, with
                // CommonUtils.getCurrentDayName(), and one broadcast goes out per match. A list
                // naming today twice sends two broadcasts, and each non-matching entry logs a
                // skip.
                String[] recurrenceDays = CommonUtils.splitByComma(recurrenceDayList);
                String presentDay = CommonUtils.getCurrentDayName();
                for(String recurrenceDay : recurrenceDays){
                    if(recurrenceDay.equalsIgnoreCase(presentDay)){
                        Intent timeFenceIntent = new Intent();
                        timeFenceIntent.putExtra("FENCE_ACTION", action);
                        timeFenceIntent.setAction("ACTION_TIME_BASED_FENCE");
                        MainApplication.getInstance().broadcastToSelf(timeFenceIntent);
                        AppLogger.info(TAG, "Broadcast sent to GeoFenceIntentHandler with intent action "
                                +"ACTION_TIME_BASED_FENCE");
                    }else{
                        AppLogger.debug(TAG, "Present day is not in the RecurrenceDays, so ignoring the intent");
                    }
                }
            }else{
                // With no RecurrenceDays extra there is no day filter, so the fence broadcast is
                // sent unconditionally.
                Intent timeFenceIntent = new Intent();
                timeFenceIntent.putExtra("FENCE_ACTION", action);
                timeFenceIntent.setAction("ACTION_TIME_BASED_FENCE");
                MainApplication.getInstance().broadcastToSelf(timeFenceIntent);
                AppLogger.info(TAG, "Broadcast sent to GeoFenceIntentHandler with intent action "
                        +"ACTION_TIME_BASED_FENCE");
            }
        }else{
            AppLogger.debug(TAG, "There is no active profiles, so ignoring the intent");
        }
    }
}
