package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.receivers.SecureLauncherStatusReceiver;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

/**
 * On Samsung devices, carries the kiosk app's reported kiosk mode into the device's own (EDM)
 * kiosk settings, built from the active profile's kiosk payload.
 */
public class SamsungKioskIntentService extends IntentService {

    private static final String TAG = "SamsungKioskIntentService";

    public SamsungKioskIntentService() {
        super("SamsungKioskIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean kioskMode = intent.getBooleanExtra(SecureLauncherStatusReceiver.INTENT_EXTRA_KIOSK_MODE, false);
        DatabaseManager database = DatabaseManager.getInstance(this);
        List<ProfilePayloadHeader> profiles = database.getActiveProfiles();
        if (profiles != null && profiles.size() > 0) {
            List<KioskPayload> kioskPayloads = database.getKioskPayloads(profiles.get(0));
            if (kioskPayloads != null && kioskPayloads.size() > 0) {
                try {
                    new KioskHandler(this).applySamsungKiosk(CommonUtils.buildSamsungKiosk(kioskMode, kioskPayloads.get(0)));
                } catch (AppException e) {
                    AppLogger.error(TAG, "Failed to apply kiosk mode " + kioskMode, e);
                }
                return;
            }
        }
        AppLogger.debug(TAG, "No kiosk payload in active profile");
    }
}
