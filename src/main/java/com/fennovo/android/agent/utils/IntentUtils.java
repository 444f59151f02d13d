/*
 * Schedules and cancels one-shot wake-up alarms that start a service through a PendingIntent. Both
 * scheduling methods create the PendingIntent with FLAG_CANCEL_CURRENT, set an RTC_WAKEUP alarm
 * runAfterTime milliseconds past the current wall-clock time, and return the PendingIntent.
 * cancelPendingIntent takes that returned object to cancel the alarm.
 */
package com.fennovo.android.agent.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * Some android specific utils
 * 
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    /**
     * A null PendingIntent does nothing, and any exception, including a null AlarmManager, is
     * logged rather than thrown.
     */
    public static void cancelPendingIntent(Context context, PendingIntent pendingIntent) {

        try {
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Error canceling pending intent ");
            AppLogger.warn(TAG, e);
        }
    }

    /**
     * Builds an explicit intent for serviceClass with the given action. FLAG_CANCEL_CURRENT
     * cancels any matching PendingIntent with the same requestCode, so an alarm set with it no
     * longer starts the service. For example, runAfterTime 60000 fires about one minute from now.
     */
    public static PendingIntent scheduleServiceAlarm(Context context, long runAfterTime, String action,
                                              Class<?> serviceClass, int requestCode) {

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent serviceIntent = new Intent(context, serviceClass);
        serviceIntent.setAction(action);
        PendingIntent alarmSender =
                PendingIntent.getService(context, requestCode, serviceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmSender != null) {

            // Without an AlarmManager, the PendingIntent is still returned but no alarm is set.
            if (alarmManager == null) {
                AppLogger.debug(TAG, "Alarm manager is null ");
            } else {
                 alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + runAfterTime,
                 alarmSender);
            }
        }
        return alarmSender;
    }

    /**
     * Works like scheduleServiceAlarm but uses a caller-built intent, which must target a service
     * because getService is used.
     */
    public static PendingIntent scheduleIntentAlarm(Context context, long runAfterTime, Intent serviceIntent, int requestCode) {

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent alarmSender =
                PendingIntent.getService(context, requestCode, serviceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmSender != null) {

            if (alarmManager == null) {
                AppLogger.debug(TAG, "Alarm manager is null ");
            } else {
                 alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + runAfterTime,
                 alarmSender);
            }
        }
        return alarmSender;
    }
}
