package com.fennovo.android.agent.database;

import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;

import java.util.concurrent.Callable;

/**
 * Removes an app-wrap profile and its passcodes, restrictions and SSO payloads, all matched on
 * profile_id.
 */
public final class ProfileDeleteCallable implements Callable {

	final DatabaseManager databaseManager;

	final AppWrapProfilePayloadHeader header;

	public ProfileDeleteCallable(final DatabaseManager databaseManager, final AppWrapProfilePayloadHeader header) {
		this.databaseManager = databaseManager;
		this.header = header;
	}

	/**
	 * Children are matched on the numeric id as text, for example id 42 becomes "42". The header
	 * is deleted first, so a later failure leaves the remaining children in place.
	 */
	@Override
	public final Object call() throws Exception {

		// remove profile object
		databaseManager.databaseHelper.getAppWrapProfileDao().delete(header);
		//remove all appwarp profile related passcodes
		databaseManager.deleteAppWrapPasscodes("profile_id", String.valueOf(header.getId()));
		//remove all appwarp profile related restrictions
		databaseManager.deleteAppWrapRestrictionsByField("profile_id", String.valueOf(header.getId()));
		//remove all appwarp profile related ssos
		databaseManager.deleteAppWrapSsoPayloads("profile_id", String.valueOf(header.getId()));
		// always return null
		return null;

	}

}
