/*
 * Reacts to a request naming an app package by undoing the configuration the agent set up for that
 * app. The package name from the intent is mapped to a number through MainApplication's packageIds
 * table. Each known number triggers its own teardown: disabling kiosk mode, removing mail accounts
 * of the first active profile, or telling a companion app by handler call or broadcast that its
 * profile is gone.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.AccountCommands;
import com.fennovo.android.agent.handler.ContentMgtProfileHandler;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.handler.MtmProfileHandler;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ClearApplicationConfigurationIntentService extends IntentService {

	private static final String TAG =ClearApplicationConfigurationIntentService.class.getSimpleName();

	public ClearApplicationConfigurationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Without the PackageName extra, nothing happens beyond a debug log.
		if (intent.hasExtra("PackageName")) {
			String packageName = intent.getStringExtra("PackageName");
			// equalsIgnoreCase with null is true only for a null name, so this check rejects null
			// but lets an empty string through to the lookup.
			if (!StringUtils.equalsIgnoreCase(packageName, null)) {
				AppLogger.debug(TAG, "Need to clear application data of app: " + packageName);
				// Packages absent from the map give null and are treated as not managed. Known
				// packages map to the ids 1 to 7 handled below, and any other id falls to the
				// default, which does nothing.
				Integer serverPackageId = MainApplication.getInstance().packageIds.get(packageName);
				if (serverPackageId != null) {
					switch (serverPackageId) {
						case 1:
							// KIOSK
							AppLogger.debug(TAG, "Clearing app data of KIOSK app");
							new KioskHandler(MainApplication.getInstance()).disableKiosk();
							break;
						case 2:
							// 1M SYNC
							AppLogger.debug(TAG, "Clearing app data of 1M Sync app");
							List<ProfilePayloadHeader> activeProfilesList = DatabaseManager
									.getInstance(this).getActiveProfiles();
							if (activeProfilesList.isEmpty()) {
								break;
							}
							// Only the first active profile is used. With no active profile,
							// nothing is removed.
							List<ExchangeEmailAccount> exchangeAccountList = DatabaseManager
									.getInstance(this).getExchangeAccountsForProfile(activeProfilesList.get(0));
							for (ExchangeEmailAccount exchangeAccount : exchangeAccountList) {
								try {
									CommonUtils.removeExchangeAccount(this, exchangeAccount.getParcelableForOneMSync());
								} catch (MdmException e1) {
									AppLogger.error(TAG, e1.getMessage(), e1);
								}
							}
							break;
						case 3:
							// 1M APP
							AppLogger.debug(TAG, "Clearing app data of 1M app");
							List<ProfilePayloadHeader> activeProfilesList1 = DatabaseManager
									.getInstance(this).getActiveProfiles();
							// As in case 2, only the first active profile's plain mail accounts
							// are removed, and none are removed when there is no active profile.
							if (activeProfilesList1.isEmpty()) {
								break;
							}
							List<SimpleEmailAccount> emailAccountList = DatabaseManager
									.getInstance(this).getSimpleEmailAccountsForProfile(activeProfilesList1.get(0));
							// A failed removal is logged and the loop continues with the next
							// account, so one failure does not leave the rest in place.
							for (SimpleEmailAccount emailAccount : emailAccountList) {
								try {
									CommonUtils.removeEmailAccount(this, emailAccount.getParcelableForEmailConfig());
								} catch (MdmException e1) {
									AppLogger.error(TAG, e1.getMessage(), e1);
								}
							}
							break;
						case 4:
							// CONTENT MGT
							AppLogger.debug(TAG, "Clearing app data of KIOSK app");
							new ContentMgtProfileHandler(this).notifyProfileRemoved();
							break;
						case 5:
							// AV
							AppLogger.debug(TAG, "Clearing app data of KIOSK app");
							new MtmProfileHandler(this).sendProfileRemovalResponse("fennovo.intent.action.1M_AV_REMOVE_PROFILE");
							break;
						case 6:
							// ONEM DAV SYNC
							AppLogger.debug(TAG, "Clearing app data of KIOSK app");
							new AccountCommands(MainApplication.getInstance()).broadcastToDavSync("fennovo.intent.action.1M_DAV_REMOVE_PROFILE");
							break;
						case 7:
							// SECURE BROWSER
							AppLogger.debug(TAG, "Clearing app data of KIOSK app");
							Intent secureBrowserIntent = new Intent("fennovo.android.intent.action.1M_BROWSER_REMOVE_PROFILE");
							// Passing a permission limits delivery to receivers that hold it.
							sendBroadcast(secureBrowserIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
							break;
						default:
							break;
					}
				} else {
					AppLogger.debug(TAG, "App is not an enterprise app: " + packageName);
				}
			} else {
				AppLogger.debug(TAG, "Package name can't be null");
			}
		} else {
			AppLogger.debug(TAG, "Service intent does not contain package name");
		}
	}

}
