/*
 * Decides once per process which EdmManager implementation installs apps, and exposes it through
 * the public edmManager field. getInstance builds the singleton under the class lock, stores the
 * application object, then calls selectManager, so edmManager is set before any caller receives
 * the instance. Selection checks the boolean flag first, then the manufacturer string, then a
 * status number read from AgentPreferences. Every case that matches nothing falls back to
 * VanillaEdmManager.
 */
package com.fennovo.android.agent.appinstall;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class EdmFactory {

	private static final String TAG = "EDMFactory";
	private static EdmFactory instance;
	private MainApplication app;
	private boolean htcDevice = false;

	private EdmFactory() {

	}

	public static EdmFactory getInstance() {
		synchronized (EdmFactory.class) {
			if (instance == null) {
				instance = new EdmFactory();
				// app must be assigned before selectManager runs, because selectManager builds its
				// preferences from instance.app and passes app to the vendor manager.
				instance.app = MainApplication.getInstance();
				instance.selectManager();
			}
			return instance;
		}
	}

	private synchronized void selectManager() {

		AgentPreferences sharedPrefs = new AgentPreferences(instance.app);
		/** create desired manager */
		String manufacturer = CommonUtils.getManufacturer();

		if (htcDevice) {

			AppLogger.info(TAG, "### SPECIAL HTC CASE ###");
			edmManager = new HtcEdmManager();
			return;
		}
		// contains is case-sensitive, so only a lower-case literal match sends a device down these
		// branches.
		if (manufacturer == null || manufacturer.contains("unknown")) {
			AppLogger.info(TAG, "Unable to get manufacturer, treating this device as vanila");
			edmManager = new VanillaEdmManager();
			return;
		} else {
			if (manufacturer.contains("samsung")) {

				boolean edmCapable;
				
					// A stored status of 1 or less counts as not capable: 2 selects the vendor
					// manager, while 0 or 1 selects VanillaEdmManager.
					edmCapable = !((sharedPrefs.getSafeDeviceStatus() <= 1));
					AppLogger.info(TAG, "Device is Samsung safe");
			
					if (edmCapable) {
					AppLogger.info(TAG, "Device is edm capable, initializing Samsung Manager");
					edmManager = new SamsungEdmManager();
					SamsungEdmManager mgr = (SamsungEdmManager) edmManager;
					// The vendor manager takes no constructor argument, so its context is injected
					// here, and installApp needs it to be non-null.
					mgr.context = app;
				} else {
					AppLogger.info(TAG, "Device is not edm capable, initializing Vanila Manager");
					edmManager = new VanillaEdmManager();
				}
			} else {
				AppLogger.info(TAG, "The device manufacturer is " + manufacturer
						+ ", treating this device as vanila");
				edmManager = new VanillaEdmManager();
				return;
			}
		}
	}

	public EdmManager edmManager;
}
