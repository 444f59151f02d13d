package com.fennovo.android.agent.filewatch;

import android.os.FileObserver;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;

/**
 * The <code>ExternalStorageObserver</code> class is used to notify the agent on any file system changes at the assigned folder location
 * 
 * 
 */
public class ExternalStorageObserver extends FileObserver {

	private static final String TAG = ExternalStorageObserver.class.getSimpleName();

	/**
	 * This Constructor creates a ExternalStorageObserver instance for observing the event within the folder corresponding to given path.
	 * 
	 * @param path
	 */
	public ExternalStorageObserver(String path) {
		super(path);

	}

	@Override
	public void onEvent(int event, String path) {
		// FileObserver passes a bitmask, so each flag is tested with a bitwise AND. Delete events
		// only drop the table entry.
		if ((event & FileObserver.DELETE) != 0 || (event & FileObserver.DELETE_SELF) != 0) {
			AppLogger.debug(TAG, "Delete event received. Updating tables");

			removeManagedDownload(path);

		} else if ((event & FileObserver.MOVED_TO) != 0 || (event & FileObserver.MOVE_SELF) != 0 || (event & FileObserver.MOVED_FROM) != 0) {
			AppLogger.debug(TAG, "Moved_to event received. Updating tables");
			File file = new File(ApplicationInstaller.EXTERNAL_STORAGE_LOCATION + path);
			file.delete();

			removeManagedDownload(path);
		}

	}

	/**
	 * Removes an entry from managed applications table if a managed download is deleted.
	 * 
	 * @param path
	 */
	private static void removeManagedDownload(String path) {
		// The event path is relative to the watched folder, so it is appended to
		// EXTERNAL_STORAGE_LOCATION to match the stored path. No separator is inserted: "app.apk"
		// becomes EXTERNAL_STORAGE_LOCATION + "app.apk".
		String filePath = ApplicationInstaller.EXTERNAL_STORAGE_LOCATION + path;
		// The id is read before the row is deleted and is used only for the log line.
		long id = DatabaseManager.getInstance(MainApplication.getInstance()).getDownloadIdByFilePath(filePath);
		AppLogger.debug(TAG, "Removed application download id:" + id + "from managed application table.");
		DatabaseManager.getInstance(MainApplication.getInstance()).deleteDownloadByFilePath(filePath);

	}

	@Override
	protected void finalize() {
		AppLogger.error(TAG, "File observer object is garbage collected");
		super.finalize();
	}

}
