package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.afw.policy.locktask.KioskModeActivity;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.SamsungKIOSK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Puts the device into kiosk mode and takes it out again. A kiosk payload goes to the kiosk app
 * when it is installed; otherwise, on a device or profile owner, the agent's own lock task kiosk
 * runs it. Samsung kiosks go through the SAFE plugin.
 */
public final class KioskHandler {
    private static final String TAG = "KioskHandler";
    private static final String KIOSK_PACKAGE = "com.fennovo.onemkiosk";
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    public Context context;
    public AgentPreferences preferences;

    public KioskHandler(Context context) {
        this.context = context;
        this.preferences = new AgentPreferences(context);
    }

    /**
     * Stores the payload and applies it.
     */
    public final void configureKiosk(KioskPayload payload) throws AppException {
        storeKioskPayload(payload);
        applyKiosk(payload);
    }

    /**
     * Applies the kiosk payload of the active profile again, e.g. once the kiosk app asks for it,
     * is installed, or the Settings window opens or closes.
     */
    public final void applyPendingKiosk() throws AppException {
        List<ProfilePayloadHeader> profiles = DatabaseManager.getInstance(context).getActiveProfiles();
        if (profiles == null || profiles.isEmpty()) {
            AppLogger.info(TAG, "No active profile, no kiosk to apply");
            return;
        }
        List<KioskPayload> payloads = DatabaseManager.getInstance(context).getKioskPayloads(profiles.get(0));
        if (payloads == null || payloads.isEmpty()) {
            AppLogger.info(TAG, "Active profile has no kiosk payload");
            return;
        }
        KioskPayload payload = payloads.get(0);
        // While the device settings window is open, Settings is part of the kiosk.
        if (preferences.getEnableDeviceSettingsInterval() != 0L && preferences.getSettingsEnabledTime() != 0L) {
            addSettingsToKiosk(payload);
        }
        applyKiosk(payload);
    }

    private void applyKiosk(KioskPayload payload) {
        if (CommonUtils.isPackageInstalled(context, KIOSK_PACKAGE)) {
            AppLogger.debug(TAG, "Sending kiosk payload to the kiosk app");
            CommonUtils.sendKioskPayload(context, "msg_kiosk", "enable_kiosk", payload);
        } else if (CommonUtils.isProfileOrDeviceOwner(context)) {
            AppLogger.debug(TAG, "Kiosk app not installed, starting lock task kiosk");
            CommonUtils.enableKioskMode(context);
        } else {
            AppLogger.info(TAG, "Kiosk app not installed yet, kiosk stays pending");
        }
    }

    /**
     * Adds the Settings app to the payload's allowed and shown apps, once.
     */
    public final void addSettingsToKiosk(KioskPayload payload) {
        Gson gson = new Gson();
        ArrayList<String> identifiers = toList(gson, payload.getAppIdentifier());
        if (identifiers.contains(SETTINGS_PACKAGE)) {
            return;
        }
        identifiers.add(SETTINGS_PACKAGE);
        payload.setAppIdentifier(gson.toJson(identifiers));
        payload.setAppName(add(gson, payload.getAppName(), "Settings"));
        payload.setAppCategory(add(gson, payload.getAppCategory(), "Business"));
        payload.setAppIdentifierForKiosk(add(gson, payload.getAppIdentifierForKiosk(), SETTINGS_PACKAGE));
        payload.setAppNameForKiosk(add(gson, payload.getAppNameForKiosk(), "Settings"));
        payload.setOriginalAppNameForKiosk(add(gson, payload.getOriginalAppNameForKiosk(), "Settings"));
        payload.setAppCategoryForKiosk(add(gson, payload.getAppCategoryForKiosk(), "Business"));
    }

    public final void addSettingsApp(KioskPayload payload) {
        addSettingsToKiosk(payload);
    }

    private static String add(Gson gson, String json, String value) {
        ArrayList<String> list = toList(gson, json);
        list.add(value);
        return gson.toJson(list);
    }

    private static ArrayList<String> toList(Gson gson, String json) {
        ArrayList<String> list = StringUtils.isEmpty(json) ? null
                : gson.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * Saves the payload: a stored one is updated, a new one inserted.
     */
    public final void storeKioskPayload(KioskPayload payload) {
        if (payload.getId() > 0) {
            DatabaseManager.getInstance(context).updateKioskPayload(payload);
        } else {
            DatabaseManager.getInstance(context).insertKioskPayload(payload);
        }
    }

    /**
     * Turns a Samsung kiosk on or off through the SAFE plugin.
     */
    public final void enableKiosk(SamsungKIOSK config) {
        AppLogger.debug(TAG, "Sending kiosk configuration to SAFE");
        CommonUtils.sendMessageToSafe(context, "msg_kiosk", "enable_kiosk_mode", config);
    }

    public final void applySamsungKiosk(SamsungKIOSK config) throws AppException {
        enableKiosk(config);
    }

    /**
     * Leaves kiosk mode: tells the kiosk app, and ends the lock task kiosk when it runs.
     */
    public final void disableKiosk() {
        if (CommonUtils.isPackageInstalled(context, KIOSK_PACKAGE)) {
            CommonUtils.sendKioskMessage(context, "msg_kiosk", "disable_kiosk");
        }
        if (new DeviceStatusPrefs(context).isLocktaskModeStatus()) {
            Intent intent = new Intent(context, KioskModeActivity.class);
            intent.setAction("Disable_Kiosk");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
