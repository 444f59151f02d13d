package com.fennovo.android.madp.logging;

import android.util.Log;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncLogWriter implements Runnable {

	private static final String ANDROID_LOG_TAG = AsyncLogWriter.class.getSimpleName();

	public static final Object CLOSE_MARKER = new Object();

	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>(100);

	private final RollingLogFile writer;

	volatile boolean running;

	/**
	 * 
	 * @param path
	 *            path of the log file to write to
	 */
	public AsyncLogWriter(String path) {
		this.writer = new RollingLogFile(path);
	}

	/**
	 * Implementation of the {@link Runnable} interface. Writes queued messages until stopped; the close marker
	 * deletes the log files.
	 */
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		running = true;

		Object message = null;
		while (running) {
			try {
				message = queue.take();
				if (CLOSE_MARKER == message) {
					deleteOldLogs();
					continue;
				}
			} catch (InterruptedException e) {
				Log.e(ANDROID_LOG_TAG, "Unexpected interruption", e);
				message = null;
			}

			if (null != message) {
				String log = (String) message;
				writer.write(log);
			}
		}

		message = null;
		while ((message = queue.poll()) != null) {
			if (CLOSE_MARKER == message) {
				deleteOldLogs();
				message = null;
			} else {
				String log = (String) message;
				writer.write(log);
			}
		}

		writer.close();
	}

	/**
	 * 
	 * @param log
	 *            message to be enqueued to writer
	 */
	public final void enqueue(String log) {
		boolean clearedInterrupt = Thread.currentThread().isInterrupted();
		if (clearedInterrupt) {
			Thread.interrupted();
		}

		try {
			queue.put(log);
		} catch (InterruptedException e) {
			Log.e(ANDROID_LOG_TAG, "Unexpected interruption", e);
		}

		if (clearedInterrupt) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Closes the file and deletes all rolled log files
	 */
	private void deleteOldLogs() {
		RollingLogFile writer = this.writer;
		writer.close();

		for (int i = 0; i < RollingLogFile.MAX_ROLLING_LOG_FILE_COUNT; i++) {
			String name = RollingLogFile.fileNameForIndex(writer.path, i);
			new File(name).delete();
		}

		Log.i("RollingLogFile", "Deleted log files : " + writer.path);
	}
}
