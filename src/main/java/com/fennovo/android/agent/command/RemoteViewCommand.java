package com.fennovo.android.agent.command;

import com.dd.plist.NSData;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Base64;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.EmailException;
import com.fennovo.android.agent.error.EnrollmentException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.ViewingException;
import com.fennovo.android.agent.error.VpnException;
import com.fennovo.android.agent.model.RemoteControlPayload;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.RemoteViewingIntentService;
import com.fennovo.android.agent.ui.RemoteControlPermissionPopUp;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Asks the user for remote viewing permission and blocks the command thread until a status
 * broadcast brings the answer. An acknowledgement goes to the server only when sendAcknowledgement
 * has been set.
 */
public final class RemoteViewCommand extends FennoVoCommand {

    private static final String     TAG             = "RemoteViewCommand";
    /**
     * mutex used to synchronize the flow for Remote Viewing.
     */
    private static Object           remoteViewerMutex   = new Object();
    /**
     * Max delay allowed after the scheduled time before the command is failed
     */
    public static final long        maxTimeOut = 2*60*1000L;
    /**
     * whether the acknowledgement has to be sent to server
     */
    private boolean                 sendAcknowledgement;
    /**
     * the status of the permission given by the user, true in case of accept
     * false in case of deny
     */
    private boolean                 remoteViewingStatus;
    /**
     * the reason for denying the remote screen capture
     */
    private String                  permissionDenyReason;

    /**
     * set by the receiver once the user's answer has been recorded
     */
    private boolean                 statusReceived;

    /**
     * Payload for remote control
     */
    private HashMap<String, Object> commandArguments;

    private DatabaseManager database;
    private String commandUUID;

    /**
     * action used to identify the INTENT for which this receiver gets called
     */
    public static String KEY_ACTION_REMOTE_VIEWING_STATUS = "com.fennovo.android.agent.REMOTE_VIEWING_STATUS";

    /**
     * key to get the status of the permission given by the user, true in case
     * of accept false in case of deny
     */
    public static String KEY_EXTRA_REMOTE_VIEWING_STATUS  = "REMOTE_VIEWING_STATUS";

    /**
     * key to get the flag which tells to send the acknowledgement to server in
     * case the permission is denied by the user
     */
    public static String KEY_EXTRA_IS_SEND_ACKNOWLEDGEMENT    = "IS_SEND_ACKNOWLEDGEMENT";

    /**
     * key to get the reason for denying the remote screen capture
     */
    public static String KEY_EXTRA_PERMISSION_DENY_REASON = "PERMISSION_DENY_REASON";

    /**
     * Compared case-sensitively with the stored device ownership. Any other value, null included,
     * takes the corporate path.
     */
    private static final String EMPLOYEE_OWNED = "Employee - Owned";

    /**
     * Receiver registered for the INTENT which is going to be called when user
     * allows/denies the permission from popup displayed to him
     */
    private final BroadcastReceiver screenCaptureReceiver = new BroadcastReceiver() {
        // Copies the user's answer into the fields runCommand reads, wakes the waiting thread,
        // then unregisters itself so later broadcasts never reach this instance.
        @Override
        public final void onReceive(Context context, Intent intent) {

            AppLogger.info(TAG, "ScreenCapture receiver called with action : " + intent.getAction());

            // Missing extras read as false, so an intent without them counts as a denial with no
            // acknowledgement.
            remoteViewingStatus = intent.getBooleanExtra(KEY_EXTRA_REMOTE_VIEWING_STATUS, false);
            sendAcknowledgement = intent.getBooleanExtra(KEY_EXTRA_IS_SEND_ACKNOWLEDGEMENT, false);
            permissionDenyReason = intent.getStringExtra(KEY_EXTRA_PERMISSION_DENY_REASON);

            // The fields are written before this monitor is taken. The waiter reacquires the same
            // monitor, so it sees these values once wait returns.
            synchronized (remoteViewerMutex) {
                AppLogger.info(TAG, "notifying the screenCaptureMutex");
                statusReceived = true;
                remoteViewerMutex.notifyAll();
            }

            context.unregisterReceiver(this);
        }
    };

    /**
     * The receiver is registered here, before runCommand shows any prompt. It is unregistered from
     * onReceive, or by runCommand when the command fails before the prompt.
     */
    public RemoteViewCommand(Context context, String commandUUID, HashMap<String, Object> commandArguments) {
        super(context, commandUUID);
        this.commandUUID = commandUUID;
        // From TIRAMISU on, registration takes an export flag. RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering the status action; before it, the signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.screenCaptureReceiver, new IntentFilter(KEY_ACTION_REMOTE_VIEWING_STATUS),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.screenCaptureReceiver, new IntentFilter(KEY_ACTION_REMOTE_VIEWING_STATUS),
                    "com.fennovo.admin.SECURE_ENTERPRISE", null);
        }
        this.commandArguments = commandArguments;
        database = DatabaseManager.getInstance(context);
    }

    /**
     * Validates the payload, starts the permission request, then waits for the receiver. Returns
     * true only on acceptance with acknowledgement. Throws on lateness, an unsupported format or
     * denial. Returns false when no acknowledgement is requested.
     */
    @Override
    protected final boolean runCommand(String payload) throws ManagementException {

        AppLogger.debug(TAG, "Executing RemoteView command");
        /** Start a service, and take permission from the application to be
         * able to start a Screen capture session
         * check if Screen capturing capability is available, not available for
         * OS Version < 21 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppLogger.error(TAG, "This command is not supported below Lollipop (OS Version 21)");
            ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().screenshotError,
                    "This command is not supported below Lollipop (OS Version 21)");
            unregisterStatusReceiver();
            throw new EnrollmentException("This command is not supported below Lollipop (OS Version 21)",
                    errorInfo);
        }
        /** A same device can be marked for RemoteControl many times, delete them all
         * and add current one */
        database.deleteRemoteControlRecords();
        // The stored record carries this command's UUID, set in getRemoteControlPayload.
        RemoteControlPayload remoteControlPayload = database.insertRemoteControl(
                getRemoteControlPayload(this.commandArguments));
        AppLogger.info(TAG, "Saved payload: " + remoteControlPayload.toString());
        // Lateness is current UTC time minus scheduled time, in ms. Scheduled 10:00:00 and now
        // 10:02:01 gives 121000 > maxTimeOut 120000, so the command fails. A future scheduled time
        // gives a negative difference and passes.
        Date cmdScheduledTime = CommonUtils.parseUtcDate(remoteControlPayload.getScheduledTime());

        /**
         * failing the request if the remote control request comes after 2 minutes of scheduled time
         */
        if(CommonUtils.parseUtcDate(CommonUtils.getUtcTimestamp()).getTime()-cmdScheduledTime.getTime()>
                maxTimeOut){
            AppLogger.info(TAG, "Command received after 2 mins of scheduled time, " +
                    "failing the command");
            String message = context.getResources().getString(R.string.msg_command_time_out);
            ErrorInfo errorInfo = ErrorCatalog.getInstance().commandTimeoutError;
            // The localized text is appended only when the catalog message does not already
            // contain it, so it is not added twice.
            if (!StringUtils.equalsIgnoreCase(null, errorInfo.message) && errorInfo.message
                    .contains(message)) {

            } else {
                errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().commandTimeoutError,
                        message);
            }
            // Set before throwing so acknowledgeToServer reports the failure.
            sendAcknowledgement = true;
            unregisterStatusReceiver();
            throw new VpnException(permissionDenyReason, errorInfo);
        }
        /**
         * Check if the image format in payload is supported, if not supported throw unsupportedImageFormatError.
         * Supported formats: JPEG, PNG, WEBP
         */
        String imageFormat = remoteControlPayload.getImageFormat();

        // Exact, case-sensitive match against the three formats. An empty or differently cased
        // value is rejected.
        if(!StringUtils.equals(imageFormat, Constants.RemoteControl.IMAGE_FORMAT.JPEG.
                getImageFormat())){
            if(!StringUtils.equals(imageFormat, Constants.RemoteControl.IMAGE_FORMAT.PNG.
                    getImageFormat())){
                if(!StringUtils.equals(imageFormat, Constants.RemoteControl.IMAGE_FORMAT.WEBP.
                        getImageFormat())){
                    AppLogger.info(TAG, "Image Format not supported: " +
                            imageFormat);
                    String message = context.getResources().getString(R.string.msg_image_format_not_supported);
                    ErrorInfo errorInfo = ErrorCatalog.getInstance().imageFormatNotSupportedError;
                    if (!StringUtils.equalsIgnoreCase(null, errorInfo.message) && errorInfo.message
                            .contains(message)) {

                    } else {
                        errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().imageFormatNotSupportedError,
                                message);
                    }
                    sendAcknowledgement = true;

                    /**
                     * setting the
                     * sendAcknowledgement as true so that ACK with failure status can be sent to server
                     */

                    unregisterStatusReceiver();
                    throw new EmailException(permissionDenyReason, errorInfo);
                }
            }
        }

        /*** Send remote control permission request to user differently for Corporate and BYOD */
        String deviceOwnership = new DeviceStatusPrefs(context).getDeviceOwnership();

        // Only this ownership value shows the activity popup with the server-supplied reason.
        // Every other value starts RemoteViewingIntentService instead.
        if (StringUtils.equals(deviceOwnership, EMPLOYEE_OWNED)) {
            AppLogger.info(TAG, "Device is EMPLOYEE_OWNED, showing BYOD permission popup to user");

            Intent remoteViewingBYODIntent = new Intent(context, RemoteControlPermissionPopUp.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            remoteViewingBYODIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String message = String.format(context.getResources().getString(R.string.msg_reason_remote_viewing_request), remoteControlPayload.getRemoteControlReason());
            remoteViewingBYODIntent.putExtra("remote_control_reason", message);

            context.startActivity(remoteViewingBYODIntent);
        } else {
            AppLogger.info(TAG, "Device is CORPORATE_OWNED, showing Screen capture permission popup to user");

            Intent remoteViewingIntentService = new Intent(context, RemoteViewingIntentService.class);
            context.startService(remoteViewingIntentService);
        }



        // Waits with no timeout until the receiver has recorded the answer. An interrupt is only logged,
        // and the checks below run with whatever the fields hold.
        try {
            synchronized (remoteViewerMutex) {
                AppLogger.info(TAG, "RemoteViewerMutex waiting....");
                while (!statusReceived) {
                    remoteViewerMutex.wait();
                }
            }
        } catch (InterruptedException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }

        /**
         * starting the screen capture session only if permission is given
         * by the user
         */

        if (sendAcknowledgement) {
            // Without the acknowledgement flag, neither accept nor deny is acted on, and the
            // method falls through to return false.
            if (remoteViewingStatus) {
                AppLogger.info(TAG, "User has given the permission for remote viewing, starting session.");
                return true;
            } else {
                AppLogger.info(TAG, "User has denied the permission, " +
                        "sending command response as failure");
                ErrorInfo errorInfo = ErrorCatalog.getInstance().remoteViewDeniedError;
                // Same duplicate-text check as above, applied to the deny reason.
                if (!StringUtils.equalsIgnoreCase(null, errorInfo.message) && errorInfo.message
                        .contains(permissionDenyReason)) {

                } else {
                    errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().remoteViewDeniedError,
                            permissionDenyReason);
                }
                throw new ViewingException(permissionDenyReason,
                        errorInfo);
            }
        }
        // Here acknowledgeToServer sends nothing, since sendAcknowledgement is false.
        return false;

    }

    /**
     * Unregisters the status receiver when the command ends before the prompt.
     */
    private void unregisterStatusReceiver() {
        try {
            context.unregisterReceiver(screenCaptureReceiver);
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the remote control payload from the command arguments
     */
    private RemoteControlPayload getRemoteControlPayload(HashMap<String, Object> commandArguments) {
        // Each cast fixes the value type expected for its key. A value of another type throws
        // ClassCastException.
        RemoteControlPayload remoteControlPayload = new RemoteControlPayload();
        remoteControlPayload.setCommandUUID(commandUUID);
        remoteControlPayload.setImageQuality(PListParserHelper.toInt((NSNumber) commandArguments.get("ImageQuality")));
        remoteControlPayload.setUseEncryption(PListParserHelper.toInt((NSNumber) commandArguments.get("UseEncryption")));
        remoteControlPayload.setScheduledTime(PListParserHelper.toStringOrEmpty((NSString) commandArguments.get("ScheduledDateTime")));
        remoteControlPayload.setRemoteControlReason(PListParserHelper.toStringOrEmpty((NSString) commandArguments.get("RemoteControlReason")));
        // the server url arrives Base64 encoded
        byte[] serverUrlBytes = Base64.decode(PListParserHelper.dataToString((NSData) commandArguments.get("ServerUrl"))
                .getBytes(), Base64.NO_WRAP);
        // Decoded bytes become a string in the platform default charset, which is UTF-8 on
        // Android.
        remoteControlPayload.setServerUrl(new String(serverUrlBytes));
        remoteControlPayload.setImageFormat(PListParserHelper.toStringOrEmpty((NSString) commandArguments.get("ImageFormat")));
        return remoteControlPayload;
    }

    /**
     * Sends only when a failure path or the receiver has set sendAcknowledgement.
     */
    @Override
    protected final void acknowledgeToServer(String serviceUrl, String responseXml) {
        /**
         * sending the acknowledgement to server based on flag only
         */
        if (sendAcknowledgement) {
            AppLogger.debug(TAG, "Sending ACK to server for Screen capture command " + "with UDID [" + super
                    .commandUuid + "]");
            AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
        }

    }
}
