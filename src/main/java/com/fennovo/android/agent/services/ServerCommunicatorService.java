package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.command.RegistrationIdUpdateCommand;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Tells the server and the companion apps about changes of the agent's own state: a new push
 * registration id (reported with the old one to server_regid_update_url), the EDM admin becoming
 * removable, and the device being unenrolled.
 */
public class ServerCommunicatorService extends IntentService {

    private static final String TAG = "ServerCommunicatorService";
    private static final String ACTION_REG_ID_UPDATE = "com.fennovo.agent.ACTION_REG_ID_UPDATE";
    private static final String SECURE_ENTERPRISE = "com.fennovo.admin.SECURE_ENTERPRISE";

    public ServerCommunicatorService() {
        super("ServerCommunicatorService");
    }

    public static void sendRegIdUpdate(Context context, String oldRegId, String newRegId) {
        Intent intent = new Intent(context, ServerCommunicatorService.class);
        intent.setAction(ACTION_REG_ID_UPDATE);
        intent.putExtra("RegistrationID", oldRegId);
        intent.putExtra("UpdatedRegistrationID", newRegId);
        context.startService(intent);
    }

    /**
     * Lets the vendor EDM app give up its device admin, the reverse of what enrollment asks.
     */
    public static void setEdmAdminRemovable(Context context) {
        Intent intent = new Intent("fennovo.intent.action.SET_EDM_ADMIN_REMOVAL_STATE");
        intent.putExtra("boolean_msg", true);
        String manufacturer = CommonUtils.getManufacturer();
        if (manufacturer != null) {
            intent.setClassName("com.fennovo.android." + manufacturer,
                    "com.fennovo.android." + manufacturer + ".receiver.EDMStatusReceiver");
        }
        context.sendBroadcast(intent, SECURE_ENTERPRISE);
    }

    /**
     * Tells the wrapped apps that the device has left management.
     */
    public static void notifyDeviceUnenrolled(Context context) {
        AppLogger.debug(TAG, "Notifying apps of de-enrollment");
        context.sendBroadcast(new Intent("fennovo.android.intent.action.DE_ENROLL"), SECURE_ENTERPRISE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_REG_ID_UPDATE.equals(intent.getAction())) {
            AppLogger.info(TAG, "Sending registration id update to server");
            new RegistrationIdUpdateCommand(this, null, intent.getStringExtra("RegistrationID"),
                    intent.getStringExtra("UpdatedRegistrationID")).execute(null);
        }
    }
}
