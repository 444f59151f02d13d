/*
 * Handles Firebase Cloud Messaging callbacks for the agent. An incoming data message is routed by
 * its "action" entry. A wake-up action posts a wakeup notification for this device to the stored
 * device communication URL through the shared RequestQueue, and a non-null response body is passed
 * to CommandExecuter as a string; an admin message is only logged. Deleted-message and send-error
 * callbacks become display-message broadcasts through FcmBroadcaster. A refreshed token is
 * reported to the server only when the device is enrolled, the token differs from the stored id
 * and the stored communication mode is not offline.
 */
package com.fennovo.android.agent.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.fcm.FcmBroadcaster;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;

public class FennoVoFirebaseMessagingService extends FirebaseMessagingService {

    static final String TAG = FennoVoFirebaseMessagingService.class.getSimpleName();
    /**
     * Stored communication-mode value that onNewToken rewrites to the FCM mode value before it
     * reports a new token.
     */
    private static final String GCM = "GCM";
    /**
     * Created afresh on each onMessageReceived call; the response callback reads this field when
     * the reply arrives, not a copy taken when the request was built.
     */
    AgentPreferences agentPrefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppLogger.info(TAG, "messageReceived");
        Map<String, String> map = remoteMessage.getData();
        // Only the data payload is read; a missing or empty "action" (null and "" both count as
        // empty for StringUtils) skips all handling after the log line.
        String action = map.get("action");
        AppLogger.info(TAG, "FCM Wakeup, action [" + (StringUtils.isEmpty(action) ? "not found" : action) + "]");
        agentPrefs = new AgentPreferences(this);

        if (StringUtils.isNotEmpty(action)) {
            // Actions are matched ignoring case; admin messages are only logged, and any action
            // other than these two has no effect.
            if ("Admin Message".equalsIgnoreCase(action)) { //TODO: do we need to do anything for the different kinds of notifications?
                AppLogger.info(TAG, "Action is admin message");
            } else if ("WakeUp Device".equalsIgnoreCase(action)) {
                AppLogger.info(TAG, "Action is wakeup");
                String dcUrl = agentPrefs.getDcUrl();
                // When the stored URL equals "NSY", which the log calls the default string, there
                // is no address for the wakeup notification, so handling stops here.
                if ("NSY".equalsIgnoreCase(dcUrl)) {
                    AppLogger.info(TAG, "Got default string for device communication URL");
                    return;
                }

                RequestQueue requestQueue = RequestQueue.getInstance();
                String udid = DeviceInfo.getUdid(this);
                String fcm = agentPrefs.getFcmRegistrationId();
                // The body identifies this device by its UDID and the FCM registration id
                // currently stored in preferences, not by anything carried in the message.
                String requestBody = FennoVoCommand.wakeupNotification(udid, fcm);
                String requestTag = getClass().getName();
                AppLogger.info(TAG, "Creating default base request for FCM wakeupNotification");
                // Appending the current millisecond time to the class name gives wake-ups sent at
                // different moments different tags; the request is a POST to the device
                // communication URL.
                HttpRequest httpRequest = HttpRequest.create(requestTag + System.currentTimeMillis(), dcUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new LoggingCallback() {
                    @Override
                    public void dataReceived(final String requestTag, final byte[] data, final Map<String, String> headers) {

                        // A null tag is logged as an error, and a tag of "failure", ignoring case
                        // and surrounding spaces, is treated as a failed request with nothing else
                        // done.
                        if (requestTag != null) {
                            if ("failure".equalsIgnoreCase(requestTag.trim())) {
                                AppLogger.debug(TAG, "Failed");
                            } else {
                                AppLogger.verbose(TAG, "Response for " + requestTag + " is: " + requestTag);
                                // Response headers are applied to the preferences before the body
                                // is run, so any settings they carry are in place when the
                                // commands execute.
                                CommonUtils.processUpdateHeaders(headers, agentPrefs);
                                if (data != null) {
                                    AppLogger.info(TAG, "Received non null value in response to FCM wakeupNotification. Calling CommandExecuter ");
                                    CommandExecuter executer = new CommandExecuter(FennoVoFirebaseMessagingService.this);
                                    // The raw bytes are decoded with the platform default charset
                                    // before being handed to the executer.
                                    executer.execute(new String(data));
                                } else {
                                    AppLogger.info(TAG, "Received null value in response to FCM wakeupNotification");
                                }
                            }
                        } else {
                            AppLogger.error(TAG, "Response for " + requestTag + " is null");
                        }
                    }
                });
                httpRequest.requestTag = requestBody;
                httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
                // Enqueueing returns at once; the callback above runs when the queue delivers the
                // response, after onMessageReceived has returned.
                requestQueue.enqueue(httpRequest);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        AppLogger.info(TAG, "Received deleted messages notification");
        FcmBroadcaster.sendDisplayMessageBroadcast(this,
                getString(R.string.fcm_deleted), "NSY");

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        AppLogger.info(TAG, "onSendError called");
        FcmBroadcaster.sendDisplayMessageBroadcast(this,
                s, e.getMessage());
    }

    /**
     * Called when a new registration token is generated. Sends it to the
     * server if the device is enrolled and the token has changed.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AgentPreferences agentPrefs = new AgentPreferences(MainApplication.getInstance());
        if (agentPrefs.isDeviceEnrolledOnServer()) {
            // StringUtils.equals treats two nulls as equal, so a null token with no stored id also
            // counts as unchanged.
            if (!StringUtils.equals(token, agentPrefs.getFcmRegistrationId())) {
                AppLogger.info(TAG, "Updating Reg id to server");

                DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication
                        .getInstance());
                String oldMode = dbManager
                        .getUserProfileValue("CommunicationMode");
                // Only an offline mode, compared ignoring case, suppresses the report; a null mode
                // does not match it, so the update still goes out.
                if (!Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue()
                        .equalsIgnoreCase(oldMode)) {
                    AppLogger.info(TAG, "Communication mode: " + oldMode);
                    // A mode still stored as "GCM" is switched to the FCM value before reporting;
                    // other modes are left as they are.
                    if (StringUtils.equalsIgnoreCase(oldMode, GCM)) {
                        dbManager
                                .setUserProfileValue(
                                        "CommunicationMode",
                                        Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE
                                                .getValue());

                    }
                    // The previously stored id is read again here and sent along with the new
                    // token.
                    ServerCommunicatorService.sendRegIdUpdate(MainApplication.getInstance(),
                            agentPrefs.getFcmRegistrationId(), token);
                }
            } else {
                AppLogger.info(TAG, "New and existing registration id are same, no action taken");
            }
        } else {
            AppLogger.info(TAG, "Device is not enrolled on server so ignoring token refresh");
        }
    }
}
