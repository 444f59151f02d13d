package com.fennovo.android.agent.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.receivers.PendingIntentReceiver;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Time based fence alarms. Each fires PendingIntentReceiver with the fence action (apply or
 * remove) under the fence's unique id; a recurring fence fires daily and carries its
 * RecurrenceDays, which the receiver matches against the day.
 */
public class AlarmScheduler {

    private static final String TAG = "AlarmScheduler";
    private static AlarmScheduler instance;
    public Context context = MainApplication.getInstance().getApplicationContext();

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        synchronized (AlarmScheduler.class) {
            if (null == instance) {
                instance = new AlarmScheduler();
            }
        }
        return instance;
    }

    /** One alarm, time ms from now. */
    public final void scheduleFenceAction(long time, String action, int uniqueId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time,
                getFenceIntent(action, uniqueId, null, PendingIntent.FLAG_CANCEL_CURRENT));
        AppLogger.info(TAG, "PendingIntent created for " + action + " at " + time + " milliseconds, id: " + uniqueId);
    }

    public final void scheduleRemoveFenceAlarm(long time, String action, int uniqueId) {
        scheduleFenceAction(time, action, uniqueId);
    }

    /** A daily alarm from time ms from now; a weekly pattern keeps only its RecurrenceDays. */
    public final void scheduleFenceAlarm(long time, String action, int uniqueId, String recurrence, String recurrenceDays) {
        String days = "Daily".equalsIgnoreCase(recurrence) ? null : recurrenceDays;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, AlarmManager.INTERVAL_DAY,
                getFenceIntent(action, uniqueId, days, PendingIntent.FLAG_CANCEL_CURRENT));
        AppLogger.info(TAG, "Recurring PendingIntent created for " + action + " at " + time + " milliseconds, id: " + uniqueId);
    }

    public final void scheduleRecurringFence(long time, String action, int uniqueId, String recurrence, String recurrenceDays) {
        scheduleFenceAlarm(time, action, uniqueId, recurrence, recurrenceDays);
    }

    /** time is only logged; the alarm is found by its action and id. */
    public final void cancelFenceAlarm(long time, String action, int uniqueId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getFenceIntent(action, uniqueId, null, PendingIntent.FLAG_CANCEL_CURRENT));
        AppLogger.info(TAG, "PendingIntent cancelled for " + action + " (" + time + " milliseconds), id: " + uniqueId);
    }

    private PendingIntent getFenceIntent(String action, int uniqueId, String recurrenceDays, int flags) {
        Intent intent = new Intent(context, PendingIntentReceiver.class);
        intent.setAction(action);
        if (recurrenceDays != null) {
            intent.putExtra("RecurrenceDays", recurrenceDays);
        }
        return PendingIntent.getBroadcast(context, uniqueId, intent, flags);
    }
}
