/*
 * Starts device de-enrollment when ONE_MOBILITY_ACTION_START_DEENROLLMENT arrives through
 * BaseReceiver; onInitialize registers for that action and onUninitialize removes it. onIntent
 * first shows a progress dialog and, when either DeviceInfo flag is set, broadcasts an action to
 * re-enable blacklisted apps. It then runs a local selective wipe for the "NSY" command id, or
 * starts DeviceDeenrollmentTask with the given id. Finally it notifies ServerCommunicatorService
 * that the device is unenrolled.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.handler.DeviceDeenrollmentHandler;
import com.fennovo.android.agent.tasks.DeviceDeenrollmentTask;
import com.fennovo.android.agent.ui.ProgressDialogActivity;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class DeviceDeenrollmentIntentService extends BaseIntentHandler {

    public static final String ONE_MOBILITY_ACTION_START_DEENROLLMENT =
            "ONE_MOBILITY_ACTION_START_DEENROLLMENT";

    private static final String TAG = DeviceDeenrollmentIntentService.class.getSimpleName();

    public DeviceDeenrollmentIntentService() {
        super(TAG, AgentState.ACTIVATED);
    }

    @Override
    protected void onInitialize() {
        AppLogger.debug(TAG, "Adding intent listener");
        BaseReceiver.registerListener(ONE_MOBILITY_ACTION_START_DEENROLLMENT, DeviceDeenrollmentIntentService.class);
    }

    @Override
    protected void onIntent(Intent intent) {
        String action = intent.getAction();

        // The action is matched ignoring case.
        if (ONE_MOBILITY_ACTION_START_DEENROLLMENT.equalsIgnoreCase(action)) {
            AppLogger.debug(TAG, ONE_MOBILITY_ACTION_START_DEENROLLMENT + " action received.");
            // If the extra is missing, commandUUID is null; null does not equal "NSY", so the task
            // path runs.
            String commandUUID = intent.getStringExtra("CommandUUID");

            // Start dialog activity showing the de-enrollment progress message.
            Intent progressIntent = new Intent(this, ProgressDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service.
            progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progressIntent.putExtra("ProgressDialogMessage",
                    getResources().getString(R.string.deenrollment_progress_dialog_message));
            startActivity(progressIntent);


            // Either flag being true is enough to send the re-enable broadcast.
            if (new DeviceInfo(MainApplication.getInstance()).isSafeFlagSet() ||
                    new DeviceInfo(MainApplication.getInstance()).isHtcFlagSet()) {
                //Enable blacklisted apps on htc and Samsung safe enabled devices
                Intent intentEnableBlacklisted = new Intent();
                intentEnableBlacklisted.setAction("com.fennovo.agent.appblocker.ENABLE_BLACKLISTED_APPS");
                MainApplication.getInstance().sendBroadcast(intentEnableBlacklisted);

            }

            // "NSY" is compared ignoring case.
            if ("NSY".equalsIgnoreCase(commandUUID)) {
                AppLogger.debug(TAG, "De-enrollment initiated by user");
                AppLogger.debug(TAG, "Performing selective wipe");

                //pass null as commandUUID since it is initated from agent side
                DeviceDeenrollmentHandler deviceDeenrollmentHandler = new DeviceDeenrollmentHandler(this, null);
                deviceDeenrollmentHandler.selectiveWipe();

            } else {

                //start a task to accept de-enrollment command
                AppLogger.debug(TAG, "De-enrollment initiated by command");

                DeviceDeenrollmentTask deviceDeenrollmentAsyncTask = new DeviceDeenrollmentTask(this, commandUUID);
                // The task receives "SelectiveWipe" as its argument, along with the command id
                // passed to its constructor.
                deviceDeenrollmentAsyncTask.execute("SelectiveWipe");
            }

            // Runs after either path; on the task path it runs right after the task is started.
            ServerCommunicatorService.notifyDeviceUnenrolled(this);

        } else {
            AppLogger.debug(TAG, "Unknown intent action received");
        }
    }

    @Override
    protected void onUninitialize() {
        AppLogger.debug(TAG, "Adding intent listener");
        // Removes the registration made in onInitialize.
        BaseReceiver.unregisterListener(ONE_MOBILITY_ACTION_START_DEENROLLMENT, DeviceDeenrollmentIntentService.class);
    }
}
