/*
 * Passes only the URL to a static handler call, ignores the identifier, and always returns false.
 */
package com.fennovo.android.agent.appinstall;

import com.fennovo.android.agent.handler.HtcManager;

public final class HtcEdmManager implements EdmManager {

	@Override
	public final boolean installApp(String appUrl, String appIdentifier) {

		HtcManager.installApp(appUrl);

		return false;

	}

}
