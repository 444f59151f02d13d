/*
 * Installs an app by sending a broadcast to a receiver in a package named after the manufacturer,
 * and limits delivery with a permission string. When the stored secure status is on and the
 * identifier matches the kiosk package, kiosk mode is switched off through KioskHandler before the
 * broadcast goes out. context must be set by EdmFactory before installApp runs, because
 * preferences, the kiosk handler and the broadcast all use it.
 */
package com.fennovo.android.agent.appinstall;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.SamsungKIOSK;

final class SamsungEdmManager implements EdmManager {

	private static final String TAG = "SamsungManager";

	/**
	 * Package-private so EdmFactory can assign it after construction. It has no default and must
	 * be non-null before installApp is called.
	 */
	Context context;
	
	@Override
	public final boolean installApp(String appUrl, String identifier) {

		AppLogger.info(TAG, "Installing app using Samsung EDM: " + identifier);

		boolean isRunning = new DeviceStatusPrefs(context).isSecureStatus();
		if (isRunning) {
			AppLogger.info(TAG, "kiosk is active");
			// The identifier is dereferenced only while the secure status is on, so a null
			// identifier throws here only in that state.
			if (identifier.equalsIgnoreCase("com.fennovo.onemkiosk")) {
				AppLogger.info(TAG, "Sending intent to SAFE to disable kiosk mode");
				// false is the first argument, given with an empty KioskPayload, and enableKiosk
				// then applies the resulting config.
				SamsungKIOSK safeConfig = CommonUtils.buildKioskConfig(false, new KioskPayload());
				KioskHandler handler = new KioskHandler(context);
				handler.enableKiosk(safeConfig);
			}
		}

		Intent intent = new Intent();
		intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
		String manufacturer = CommonUtils.getManufacturer();
		// For example, a manufacturer of "samsung" targets package
		// com.fennovo.android.samsung, class
		// com.fennovo.android.samsung.receiver.ProfileReceiver. With a null manufacturer the
		// intent carries only its action.
		if (manufacturer != null) {
			intent.setClassName("com.fennovo.android" + "." + manufacturer,
					"com.fennovo.android" + "." + manufacturer + ".receiver.ProfileReceiver");
			AppLogger.debug(TAG, "package: com.fennovo.android" + "." + manufacturer + " class: "
					+ "com.fennovo.android" + "." + manufacturer + ".receiver.ProfileReceiver");
		} else {
			AppLogger.debug(TAG, "Manufacturer is null");

		}

		intent.putExtra("msg_type", "install_app");
		// A null URL is sent as an empty string, so the extra is present in every broadcast.
		intent.putExtra("downlaod_path", appUrl != null ? appUrl : "");
		// Only receivers that hold the named permission get this broadcast. Nothing waits for a
		// result, and false is returned either way.
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");

		return false;

	}

}
