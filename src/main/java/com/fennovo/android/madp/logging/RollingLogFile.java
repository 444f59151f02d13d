package com.fennovo.android.madp.logging;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class RollingLogFile {

	private static final long MAX_LOG_SIZE = (1024 * 1024) * 2;

	public static final int MAX_ROLLING_LOG_FILE_COUNT = 15;

	private static int sLogFileCount = 4;

	private static final String TAG = "RollingLogFile";

	/**
	 * Path to log file
	 */
	String path;

	/**
	 * <code>true</code> when the file could not be opened; stops further open attempts until closed
	 */
	private boolean disabled;

	private FileOutputStream stream;

	public RollingLogFile(String path) {
		this.path = path;
	}

	/**
	 * Gets the log file name for the given index.
	 *
	 * @param path log file path
	 * @param index index of the rolled file, 0 for the current one
	 * @return log file name for the given index
	 */
	public static String fileNameForIndex(String path, int index) {
		return path + (index > 0 ? "." + String.valueOf(index) : "");
	}

	/**
	 * Roll logs files
	 */
	private void rotateFiles() {
		File logFile;

		// Delete the extra log file
		logFile = new File(fileNameForIndex(path, sLogFileCount - 1));
		logFile.delete();

		for (int n = sLogFileCount - 2; n >= 0; --n) {
			logFile = new File(fileNameForIndex(path, n));
			logFile.renameTo(new File(fileNameForIndex(path, n + 1)));
		}
	}

	/**
	 * Closes the RollingLogFile instance.
	 */
	public final void close() {
		Log.d(TAG, "close()");
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException exception) {
				Log.e(TAG, "Error closing file", exception);
			}
		}
		disabled = false;
		stream = null;
	}

	public final void write(String message) {
		while (!disabled) {
			File file = new File(path);

			file.getParentFile().mkdirs();

			if (file.exists() && file.length() > MAX_LOG_SIZE) {
				Log.d(TAG, "Log file exceeds maximum size");
				close();
				rotateFiles();
			} else {
				if (stream == null) {
					try {
						// Made owner-only once a file is opened, under a lock the writers of this folder
						// share: each setting drops the owner's bits for a moment.
						synchronized (RollingLogFile.class) {
							stream = new FileOutputStream(path, true);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								file.getParentFile().setReadable(false, false);
								file.getParentFile().setReadable(true, true);
								file.getParentFile().setExecutable(false, false);
								file.getParentFile().setExecutable(true, true);
								file.setReadable(false, false);
								file.setReadable(true, true);
							}
						}
					} catch (FileNotFoundException exception) {
						Log.e(TAG, "Failed to open log file " + exception.getMessage());
						disabled = true;
						stream = null;
					}
				}
				break;
			}
		}

		if (stream == null) {
			return;
		}

		try {
			stream.write(message.getBytes());
			stream.flush();
		} catch (IOException exception) {
			Log.e(TAG, "Failed writing log message", exception);
			close();
		}
	}

	public static int getLogFileCount() {
		return sLogFileCount;
	}

	public static void resetLogFileCount() {
		sLogFileCount = 5;
	}

}
