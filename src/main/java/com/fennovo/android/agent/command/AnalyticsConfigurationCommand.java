/*
 * Stores each analytics setting sent by the server as an on/off flag with a timestamp, and starts
 * first-time collection for some of them. runCommand walks the received map, looks up each key's
 * stored record, and inserts or updates it. A timestamp already on the record is kept; an enabled
 * key without one is stamped with the current time. Keys stamped this way pass through
 * queueForFirstSchedule, which fills scheduledKeys. runCommand then hands that list to
 * FirstScheduleAnalyticsConfigService. The list is rebuilt at the start of every run, so keys are
 * only collected while runCommand is in progress.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.services.FirstScheduleAnalyticsConfigService;
import com.fennovo.android.madp.logging.AppLogger;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AnalyticsConfigurationCommand extends FennoVoCommand {
    private static final String TAG = AnalyticsConfigurationCommand.class.getSimpleName();
    private String commandUUID;
    /**
     * Maps a setting name to its plist value; runCommand casts every value to NSNumber and reads
     * it as a boolean.
     */
    private HashMap<String, NSObject> configurations;
    private Context appContext;
    private DatabaseManager database;
    /**
     * Keys needing a first schedule during the current run; null until runCommand creates the
     * list.
     */
    private ArrayList<String> scheduledKeys;

    public AnalyticsConfigurationCommand(Context context, String commandUuid, HashMap<String, NSObject> details) {
        super(context, commandUuid);
        this.commandUUID = commandUuid;
        this.appContext = context;
        this.configurations = details;
        this.database = DatabaseManager.getInstance(context);
    }

    @Override
    protected boolean runCommand(String udid) throws ManagementException {
        AppLogger.debug(TAG, "AnalyticsConfiguration command method started");
        // A fresh list per run keeps keys queued by an earlier execution from being sent to the
        // service again.
        this.scheduledKeys = new ArrayList<>();


        if (this.configurations != null) {
            for (String key : configurations.keySet()) {
                NSNumber value = (NSNumber) configurations.get(key);

                if (key != null) {


                    AnalyticsConfiguration analyticsConfiguration = new AnalyticsConfiguration();
                    analyticsConfiguration.setConfigurationName(key);
                    analyticsConfiguration.setValue(value.boolValue());

                    if (value.boolValue()) {
                        // Enabled keys fall into three cases. If the key is stored without a
                        // timestamp, it is queued, stamped now and updated. If it is stored with a
                        // timestamp, the old timestamp is kept and the record is updated without
                        // queueing. If it is not stored, it is queued, stamped now and inserted.
                        AnalyticsConfiguration analyticsConfig = database.getAnalyticsConfiguration(key);
                        if (analyticsConfig != null) {
                            if (analyticsConfig.getDatetime() == null) {
                                this.queueForFirstSchedule(key);
                                // The timestamp is epoch milliseconds from Calendar, kept as a
                                // decimal string.
                                analyticsConfiguration.setDatetime(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                                database.updateAnalyticsConfiguration(analyticsConfiguration);
                                AppLogger.debug(TAG, String.format("AnalyticsConfiguration old key %s scheduled for first time ", key));
                            } else {
                                analyticsConfiguration.setDatetime(analyticsConfig.getDatetime());
                                database.updateAnalyticsConfiguration(analyticsConfiguration);
                                AppLogger.debug(TAG, String.format("AnalyticsConfiguration old key %s not scheduled for first time ", key));
                            }
                        } else {
                            this.queueForFirstSchedule(key);
                            analyticsConfiguration.setDatetime(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                            database.insertAnalyticsConfiguration(analyticsConfiguration);
                            AppLogger.debug(TAG, String.format("AnalyticsConfiguration new key %s scheduled for first time " +
                                    "and it is new key saving into database and it is enabled", key));
                        }
                    } else {
                        // Disabled keys are stored without being queued for the first schedule
                        AnalyticsConfiguration analyticsConfig = database.getAnalyticsConfiguration(key);
                        // For a disabled key, an existing timestamp is carried over on update. Any
                        // other case inserts a record with a null timestamp, including a stored
                        // record that has no timestamp.
                        if (analyticsConfig != null && analyticsConfig.getDatetime() != null) {
                            analyticsConfiguration.setDatetime(analyticsConfig.getDatetime());
                            database.updateAnalyticsConfiguration(analyticsConfiguration);
                            AppLogger.debug(TAG, String.format("AnalyticsConfiguration old key %s updating into database and it is not scheduled as It is not enabled", key));
                        } else {
                            analyticsConfiguration.setDatetime(null);
                            database.insertAnalyticsConfiguration(analyticsConfiguration);
                            AppLogger.debug(TAG, String.format("AnalyticsConfiguration new key %s saving into database and it is not scheduled as It is not enabled", key));

                        }
                    }
                } else {
                    AppLogger.debug(TAG, "AnalyticsConfiguration key is null received.");
                }
            }
        } else {
            AppLogger.debug(TAG, "AnalyticsConfiguration Map is null received.");
        }

        // The service is started only when at least one key was queued, and the queued keys are
        // delivered through start after the plain startService call.
        if (this.scheduledKeys.size() > 0) {
            AppLogger.debug(TAG, "For first time analytics configuration command found, starting intent service.");
            Intent intent = new Intent(this.appContext, FirstScheduleAnalyticsConfigService.class);
            appContext.startService(intent);
            FirstScheduleAnalyticsConfigService.start(this.appContext, this.scheduledKeys);
        } else {
            AppLogger.debug(TAG, "For first time no analytics configuration command found");
        }

        AppLogger.debug(TAG, "AnalyticsConfiguration command method ended");
        // Returns true whatever happened to individual keys; a null map or a null key is only
        // logged.
        return true;
    }

    @Override
    protected void acknowledgeToServer(String serviceUrl, String responseXml) {

        AppLogger.debug(TAG, "Sending ACK to server for AnalyticsConfigurationCommand [" + commandUuid + "]");
        AcknowledgeServerHelper.getInstance()
                .sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }

    /**
     * Only the three listed names, compared case-insensitively, are queued, so other enabled keys
     * get a timestamp but no first schedule. The null check covers calls made before runCommand
     * has created the list.
     */
    private void queueForFirstSchedule(String key) {
        if (this.scheduledKeys != null) {
            if ( key.equalsIgnoreCase("SIMLogs")  || key.equalsIgnoreCase("SIMIdentificationLogs")|| key.equalsIgnoreCase("AppsAnalytics")) {
                this.scheduledKeys.add(key);
            }
        }
    }
}
