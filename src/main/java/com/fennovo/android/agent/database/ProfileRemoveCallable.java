/*
 * Deletes a profile row, then the browser profiles and the deleteMtmPayloads entries keyed by its
 * identifier, as a Callable whose result is null.
 */
package com.fennovo.android.agent.database;

import com.fennovo.android.agent.model.ProfilePayloadHeader;

import java.util.concurrent.Callable;

public final class ProfileRemoveCallable implements Callable {

	final DatabaseManager databaseManager;

	final ProfilePayloadHeader header;

	public ProfileRemoveCallable(final DatabaseManager databaseManager, final ProfilePayloadHeader header) {
		this.databaseManager = databaseManager;
		this.header = header;
	}

	/**
	 * The steps run in the order written. If one throws, the later deletes do not run and the
	 * exception reaches whoever calls call.
	 */
	@Override
	public final Object call() throws Exception {

		// remove profile object
		databaseManager.databaseHelper.getProfileDao().delete(header);

		// remove associated browser profiles
		databaseManager.deleteBrowserProfilesForMainProfile(header.getIdentifier());

		//delete mutliple payloads
		databaseManager.deleteMtmPayloads(header.getIdentifier());
		// always return null
		return null;

	}

}
