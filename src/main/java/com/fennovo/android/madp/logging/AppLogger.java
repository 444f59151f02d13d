/*
 * Sends log messages to Android's console log and, after startFileLogging, to background file
 * writers. The level-based calls all go through log(). It drops messages below mLogLevel, formats
 * "thread | tag | message" plus any throwable chain into a pooled StringBuilder, prints that under
 * the shared TAG, and queues a timestamped copy for the main file writer. logX and logUpgrade skip
 * the level check and the console, and write only to their own files. All state is static; file
 * output runs from startFileLogging until stopFileLogging, and both are synchronized on the class.
 */
package com.fennovo.android.madp.logging;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLogger {

	/**
	 * These match android.util.Log's priority numbers, so log() can pass a level straight to
	 * Log.println and test it in its switch.
	 */
	public final static int VERBOSE_LOG_LEVEL = 2;
	public final static int DEBUG_LOG_LEVEL = 3;
	public final static int INFO_LOG_LEVEL = 4;
	public final static int WARN_LOG_LEVEL = 5;
	public final static int ERROR_LOG_LEVEL = 6;
	public final static int ASSERT_LOG_LEVEL = 7;

	public static final int LOG_EVENT_UNCAUGHT_EXCEPTION = 1;
	public static final int LOG_EVENT_REMOVE_CORP_CONTROL_EVENT = 2;
	public static final int LOG_EVENT_REG_FAILED_ERROR = 3;
	public static final int LOG_EVENT_ADMIN_DISABLED = 4;
	public static final int LOG_EVENT_APP_SHUTDOWN = 5;
	public static final int LOG_EVENT_APP_STARTUP = 6;
	public static final int LOG_APP_RESET_EVENT = 7;
	public static final int LOG_EVENT_BAD_INTENT_HANDLING = 8;

	/**
	 * Console lines always use this tag; the tag passed to each call ends up inside the message
	 * text.
	 */
	private static String TAG = AppLogger.class.getSimpleName();

	private static AsyncLogWriter mLogFileWriter;
	private static AsyncLogWriter mXLogFileWriter;
	private static AsyncLogWriter mUpgradeLogFileWriter;
	private static AsyncLogWriter mStatsLogFileWriter;

	/**
	 * volatile, so log() on any thread sees the flags and level set elsewhere without taking the
	 * class lock.
	 */
	private static volatile boolean mWriteToFile = false;
	private static volatile boolean mWriteToConsole = true;

	private static volatile int mLogLevel = INFO_LOG_LEVEL;

	public static final String LOG_DATE_FORMAT = "MM-dd-yyyy HH:mm:ss.SSS";
	/**
	 * SimpleDateFormat is not thread-safe, which is why currentTimestamp locks on it.
	 */
	private static final SimpleDateFormat sDateFormatter = new SimpleDateFormat(LOG_DATE_FORMAT, Locale.US);

	private static final StringBuilderPool mStringObjectPool = new StringBuilderPool();

	/** Sets the tag the console log lines are written under */
	public static void setAppName(String tag) {
		TAG = tag;
	}

	/** Puts the logger back to its defaults: console output on, INFO level */
	public static void initialize() {
		// File logging is left as it is; only the console flag and the level reset.
		mWriteToConsole = true;
		mLogLevel = INFO_LOG_LEVEL;
	}

	/** Gives the logger the application's context, whose memory state it logs at start */
	public static void setContext(Context context) {
		// Logs the memory figures right away through info(), so they appear at the default INFO
		// level.
		logMemoryInfo(context);
	}

	public static void setLogFiles(String path, String xLogPath, String upgradeLogPath, String statsFilePath) {
		startFileLogging(path, xLogPath, upgradeLogPath, statsFilePath);
	}

	public static void setLoggingEnabled(boolean enabled) {
		setDebugLogging(enabled);
	}

	/**
	 * Start writing log statements to file
	 * 
	 * @param path debug log file path
	 * @param xLogPath XLog file path
	 * @param upgradeLogPath app upgrade log file path
	 * @param statsFilePath stats log file path, may be null
	 */
	public static synchronized void startFileLogging(String path, String xLogPath, String upgradeLogPath,
			String statsFilePath) {
		// Without this guard, a second call would start a second set of writer threads on the same
		// files.
		if (mWriteToFile) {
			error(TAG, "Already started file logging, doing nothing");
			return;
		}

		// The writers are assigned before mWriteToFile turns true, so log() never finds the flag
		// set while a writer is still null.
		mLogFileWriter = new AsyncLogWriter(path);
		mXLogFileWriter = new AsyncLogWriter(xLogPath);
		mUpgradeLogFileWriter = new AsyncLogWriter(upgradeLogPath);

		Thread logWriterThread = new Thread(mLogFileWriter);
		logWriterThread.setName("OneMLogFileWriter");
		logWriterThread.start();

		logWriterThread = new Thread(mXLogFileWriter);
		logWriterThread.setName("OneMLogFileWriter-X");
		logWriterThread.start();

		logWriterThread = new Thread(mUpgradeLogFileWriter);
		logWriterThread.setName("OneMLogFileWriter-AppUpgrade");
		logWriterThread.start();

		// The stats writer is optional; with a null path, stopFileLogging's null check skips it.
		if (null != statsFilePath) {
			mStatsLogFileWriter = new AsyncLogWriter(statsFilePath);
			logWriterThread = new Thread(mStatsLogFileWriter);
			logWriterThread.setName("OneMLogFileWriter-Stats");
			logWriterThread.start();
		}

		mWriteToFile = true;
	}

	/**
	 * Stop writing log statements to file
	 */
	public static synchronized void stopFileLogging() {
		if (!mWriteToFile) {
			error(TAG, "Already stopped file logging, doing nothing");
			return;
		}

		// A writer thread checks running only at the top of its loop, so one blocked in
		// queue.take() stops after the next queued message, then drains the rest and closes its
		// file.
		mLogFileWriter.running = false;
		mXLogFileWriter.running = false;
		mUpgradeLogFileWriter.running = false;
		// The stats writer only exists when a stats path was given
		if (mStatsLogFileWriter != null) {
			mStatsLogFileWriter.running = false;
		}

		// From here on, log(), logX and logUpgrade stop queueing file output.
		mWriteToFile = false;
	}

	public static int getMaxRollingFileCount() {
		return RollingLogFile.getLogFileCount();
	}

	public static void resetRollingFileCount() {
		// Sets RollingLogFile's count to 5, one more than its starting value of 4.
		RollingLogFile.resetLogFileCount();
	}

	public static boolean isDebugEnabled() {
		// True at VERBOSE or DEBUG level; for example, mLogLevel 3 gives true and 4 gives false.
		return mLogLevel <= DEBUG_LOG_LEVEL;
	}

	/**
	 * Writes a message, and the throwable's stack traces if given, to the console and the log file.
	 */
	private static void log(int level, String tag, String message, Throwable t) {

		// Don't waste time if the log level is not suitable
		if (level < mLogLevel) {
			// For example, debug() passes level 3; with mLogLevel at 4, 3 < 4, so the message is
			// dropped before any formatting.
			return;
		}

		StringBuilder msg = mStringObjectPool.acquire();

		// A throwable-only call logs the thread and tag with an empty message part.
		if (null == message) {
			msg.append(Thread.currentThread().getName()).append(" | ").append(tag).append(" | ");
		} else {
			msg.append(Thread.currentThread().getName()).append(" | ").append(tag).append(" | ").append(message);
		}

		if (t != null) {
			msg.append("\r\n").append(t).append("\r\n");
			// Walks the cause chain, writing each throwable's message and stack frames, with
			// "Caused by: " before each cause.
			Throwable tt = t;
			do {
				msg.append(System.getProperty("line.separator")).append(tt.getMessage());

				StackTraceElement[] elements = tt.getStackTrace();
				int length = elements.length;
				for (int index = 0; index < length; ++index) {
					msg.append(System.getProperty("line.separator")).append("\t\t")
							.append(elements[index].toString());
				}

				tt = tt.getCause();
				if (null != tt) {
					msg.append(System.getProperty("line.separator")).append("Caused by: ");
				}
			} while (tt != null);
		}

		if (mWriteToConsole) {
			Log.println(level, TAG, msg.toString());
		}

		if (mWriteToFile) {
			char levelChar;
			// Maps Log priorities to one-letter codes; any level outside the listed ones is
			// written as 'D'.
			switch (level) {
				case Log.ASSERT:
					levelChar = 'A';
					break;
				case Log.ERROR:
					levelChar = 'E';
					break;
				case Log.WARN:
					levelChar = 'W';
					break;
				case Log.INFO:
					levelChar = 'I';
					break;
				case Log.VERBOSE:
					levelChar = 'V';
					break;
				case Log.DEBUG:
				default:
					levelChar = 'D';
			}

			// Each insert goes at index 0, so they run in reverse to produce "timestamp | E |
			// thread | tag | message\r\n".
			msg.insert(0, " | ");
			msg.insert(0, levelChar);
			msg.insert(0, " | ");
			msg.insert(0, currentTimestamp());
			msg.append("\r\n");

			// AsyncLogWriter.enqueue uses put on a 100-entry queue, so the logging thread blocks
			// while the queue is full.
			mLogFileWriter.enqueue(msg.toString());
		}

		/*
		 * Return the StringBuilder instance to the pool
		 */
		mStringObjectPool.release(msg);
	}

	private static String currentTimestamp() {
		synchronized (sDateFormatter) {
			return sDateFormatter.format(new Date(System.currentTimeMillis()));
		}
	}

	public static void debug(String tag, String message) {
		log(Log.DEBUG, tag, message, null);
	}

	public static void debug(String tag, Throwable t) {
		log(Log.DEBUG, tag, null, t);
	}

	public static void debug(String tag, String message, Throwable t) {
		log(Log.DEBUG, tag, message, t);
	}

	public static void verbose(String tag, String message) {
		log(Log.VERBOSE, tag, message, null);
	}

	public static void verbose(String tag, String message, Throwable t) {
		log(Log.VERBOSE, tag, message, t);
	}

	public static void info(String tag, String message) {
		log(Log.INFO, tag, message, null);
	}

	public static void info(String tag, String message, Throwable t) {
		log(Log.INFO, tag, message, t);
	}

	public static void error(String tag, String message) {
		log(Log.ERROR, tag, message, null);
	}

	public static void error(String tag, Throwable t) {
		log(Log.ERROR, tag, null, t);
	}

	public static void error(String tag, String message, Throwable t) {
		log(Log.ERROR, tag, message, t);
	}

	public static void warn(String tag, String message) {
		log(Log.WARN, tag, message, null);
	}

	public static void warn(String tag, Throwable t) {
		log(Log.WARN, tag, null, t);
	}

	public static void warn(String tag, String message, Throwable t) {
		log(Log.WARN, tag, message, t);
	}

	/**
	 * Writes a message to the X log file.
	 * 
	 * @param tag log tag
	 * @param message message to be logged
	 */
	public static void logX(String tag, String message) {
		// No level check and no console output here; when file logging is off, the builder is
		// filled and simply released.
		StringBuilder logBuilder = mStringObjectPool.acquire();
		logBuilder.append(Thread.currentThread().getName()).append(" | ").append(tag).append(" | ").append(message);
		String logString = logBuilder.toString();

		if (mWriteToFile) {
			StringBuilder fileLogBuilder = mStringObjectPool.acquire();
			fileLogBuilder.append(currentTimestamp());
			fileLogBuilder.append(" | ");
			fileLogBuilder.append(logString);
			fileLogBuilder.append("\r\n");

			// Goes to the X writer, not the main log file.
			mXLogFileWriter.enqueue(fileLogBuilder.toString());
			mStringObjectPool.release(fileLogBuilder);
		}

		mStringObjectPool.release(logBuilder);
	}

	/**
	 * Logs Messages related to App upgrades
	 */
	public static void logUpgrade(String tag, String message) {
		StringBuilder logBuilder = mStringObjectPool.acquire();
		logBuilder.append(Thread.currentThread().getName()).append(" | ").append(tag).append(" | ").append(message);
		String logString = logBuilder.toString();

		if (mWriteToFile) {
			StringBuilder fileLogBuilder = mStringObjectPool.acquire();
			fileLogBuilder.append(currentTimestamp());
			fileLogBuilder.append(" | ");
			fileLogBuilder.append(logString);
			fileLogBuilder.append("\r\n");

			// Written only to the upgrade log file.
			mUpgradeLogFileWriter.enqueue(fileLogBuilder.toString());
			mStringObjectPool.release(fileLogBuilder);
		}

		mStringObjectPool.release(logBuilder);
	}

	/**
	 * Writes device and heap memory info to the application log
	 * 
	 * @param ctx context used to get the activity manager
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void logMemoryInfo(Context ctx) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Bytes to whole megabytes by integer division; for example, 3221225472 / 1048576 gives
		// 3072.
		long availableMegs = mi.availMem / 1048576L;
		long threshMegs = mi.threshold / 1048576L;
		long maxHeap = Runtime.getRuntime().maxMemory() / 1048576L;
		// MemoryInfo.totalMem exists only from Jelly Bean on, so the device-memory line is skipped
		// on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			long totMegs = mi.totalMem / 1048576L;
			info(TAG, "Device memory: " + totMegs + " MB");
		}

		info(TAG, "Free memory: " + availableMegs + " MB");
		info(TAG, "Threshold limit: " + threshMegs + " MB");
		info(TAG, "InLowMemory: " + mi.lowMemory);
		info(TAG, "Heap limit: " + maxHeap + " MB");
	}

	/**
	 * Sets the minimum log level
	 * 
	 * @param enabled true : turns ON debug logging; false : otherwise
	 */
	public static void setDebugLogging(boolean enabled) {
		// Switches only between DEBUG (3) and INFO (4), so verbose() output, at level 2, is always
		// filtered out.
		if (enabled) {
			mLogLevel = DEBUG_LOG_LEVEL;
		} else {
			mLogLevel = INFO_LOG_LEVEL;
		}
	}

}
