/*
 * Reacts to SIM state broadcasts on an enrolled device, reading the state from the "ss" extra.
 * NOT_READY is ignored. ABSENT arms a one-minute RTC_WAKEUP alarm that redelivers
 * ACTION_SIM_STATE_ABSENT to this receiver and starts CorporateSimCheckService with an ABSENT
 * marker. Any other intent broadcasts the current ICCID to the compliance listener. LOADED then
 * also queues primary SIM details for upload on single-SIM corporate devices, or else sets
 * SIM-change compliance to true, and starts CorporateSimCheckService.
 */
package com.fennovo.android.agent.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.SimDataHandler;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.CorporateSimCheckService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SimChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "SimChangedReceiver";
    /**
     * State names are compared case-insensitively against the "ss" extra.
     */
    public static final String NOT_READY = "NOT_READY";
    public static final String ABSENT = "ABSENT";
    public static final String LOADED = "LOADED";
    /**
     * The alarm intent carries this action and no "ss" extra, so when it comes back it skips both
     * state checks and only triggers the ICCID compliance broadcast.
     */
    public static final String ACTION_SIM_STATE_ABSENT = "com.fennovo.android.agent.ACTION_SIM_STATE_ABSENT";

    private DeviceInfo deviceInfo = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceStatusPrefs statusSettings = new DeviceStatusPrefs(context);
        boolean isEnrolled = statusSettings.isEnrolled();
        // Nothing runs before enrollment, including the ABSENT alarm.
        if (!isEnrolled) {
            AppLogger.debug(TAG, "Device not enrolled on server.");
            return;
        }

        if (intent.hasExtra("ss") && NOT_READY.equalsIgnoreCase(intent.getStringExtra("ss"))) {
            AppLogger.debug(TAG, "Ignoring sim state as NOT_READY");
            return;
        }

        if (intent.hasExtra("ss") && ABSENT.equalsIgnoreCase(intent.getStringExtra("ss"))) {
            AppLogger.debug(TAG, "Received sim state as absent");
            MainApplication application = MainApplication.getInstance();
            Intent receiverIntent = new Intent(MainApplication.getInstance(), SimChangedReceiver.class);
            receiverIntent.setAction(ACTION_SIM_STATE_ABSENT);
            AlarmManager alarmManager = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT with request code 0 cancels the PendingIntent left by an earlier
            // ABSENT, so only the alarm set by the latest one fires.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(application, 0, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            Calendar currentDate = Calendar.getInstance();
            long currentTime = currentDate.getTimeInMillis();
            // Alarm interval set to 1 min
            alarmManager.set(AlarmManager.RTC_WAKEUP, (currentTime + 1 * 60000), alarmIntent);
            AppLogger.debug(MainApplication.TAG, "PendingIntent created for absent sim state for a minute");
            Intent i = new Intent(context, CorporateSimCheckService.class);
            // ABSENT is both key and value; its presence marks this service start as coming from a
            // SIM removal.
            i.putExtra(ABSENT, ABSENT);
            context.startService(i);
            // Returning here keeps an absent SIM from producing the ICCID compliance broadcast
            // below.
            return;
        }

        AppLogger.debug(TAG, "SIM state changed: " + intent.getAction() + " ss: " + intent.getStringExtra("ss"));
        deviceInfo = new DeviceInfo(context);
        Intent simChangeComplianceIntent = new Intent(
                "com.fennovo.agent.compliance.ACTION_SIM_CHANGED");
        // If the phone info map has no "ICCID" entry, the extra is null.
        String iccId = new DeviceInfo(MainApplication.getInstance()).getPhoneInfoMap().get("ICCID");
        simChangeComplianceIntent.putExtra("ICCID", iccId);
        MainApplication.getInstance().broadcastToSelf(simChangeComplianceIntent);
        if (intent.hasExtra("ss") && LOADED.equalsIgnoreCase(intent.getStringExtra("ss"))) {

            // Only single-SIM devices whose ownership string contains "Corporate" take this path.
            // Multi-SIM devices and those with other or null ownership fall to the else branch and
            // get compliance set to true.
            if(!CommonUtils.hasMultiSimFeature() &&
                    statusSettings.getDeviceOwnership() != null && statusSettings.getDeviceOwnership().contains("Corporate")) {
                SimDataHandler simDataHandler = new SimDataHandler(context);
                Map<String, String> simDetails;
                // When SimDataHandler has no DeviceInfo, simDetails stays null and nothing is
                // queued.
                if (simDataHandler.deviceInfo != null) {
                    DeviceInfo primaryDeviceInfo = simDataHandler.deviceInfo;
                    simDetails = new HashMap<>();
                    AppLogger.debug("Device", "single sim device so collecting primary SIM information as there will be by default corporate SIM present");
                    // Telephony info is refreshed before addPrimarySimInfo fills the map.
                    primaryDeviceInfo.refreshTelephonyInfo();
                    primaryDeviceInfo.addPrimarySimInfo(simDetails);
                } else {
                    simDetails = null;
                }
                String simDetailJSONList = null;

                // An empty map also skips buildSimData, so only a non-empty JSON string reaches
                // the upload queue.
                if(null != simDetails && simDetails.size() > 0) {
                    simDetailJSONList = SimDataHandler.buildSimData(simDetails);
                }

                if(null != simDetailJSONList && !TextUtils.isEmpty(simDetailJSONList)) {
                    UploadMessage msg = new UploadMessage(
                            "SIMChangeCompliance", "SIMDetails",
                            simDetailJSONList);

                    // The message is stored in the local database as a
                    // "SIMChangeCompliance"/"SIMDetails" upload rather than sent straight away.
                    DatabaseManager.getInstance(context).insertUploadMessage(msg);
                    AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData found");
                }else{
                    AppLogger.debug(TAG, "uploadSimDetectionLogs : corporateSimData not found");
                }
                AppLogger.debug(TAG, "SimChange compliance set to be false");
            } else {
                AppLogger.debug(TAG, "SimChange compliance set to be true");
                statusSettings.setSimChangeCompliance(true);
            }

            // Runs after either branch, so every LOADED state starts the corporate SIM check.
            Intent intentService = new Intent(context, CorporateSimCheckService.class);
            context.startService(intentService);
        }
    }
}
