/*
 * Pairs a version number with an upgrade step run on a SQLCipher database and an ORMLite
 * connection.
 */
package com.fennovo.android.agent.database;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public interface IUpgradeHelper {

	int getVersion();
	
	void runUpgrade(final SQLiteDatabase db, final ConnectionSource cs) throws Exception;
	
}
