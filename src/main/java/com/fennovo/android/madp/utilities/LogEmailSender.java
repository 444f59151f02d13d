/*
 * Gathers diagnostic files into a single zip at a caller-given path: a fresh logcat dump, a copy
 * of the system ANR trace, ANR-tagged files from the app's external files directory, and every
 * rolling generation of the app log files named in EmailContent. Nothing here sends an email; the
 * caller receives the zip File, or null on failure. All collection runs while holding the
 * AppLogger class lock. Each helper logs its own failures and returns null, so one missing source
 * does not stop the others from being zipped.
 */
package com.fennovo.android.madp.utilities;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This handles support email logs
 * 
 * 
 */
public class LogEmailSender {

	private static final String TAG = LogEmailSender.class.getSimpleName();
	

	private static String EMAIL_BODY = null;
	private static String ANR_ONEM_LOG_TAG = "anr_onem_%s";

	private static final String SUPPORT_EMAIL = "";	
	private static final String SYSTEM_ANR_LOG_FILE_PATH = "/data/anr/traces.txt";
	private final static String ANR_LOG_FILE_NAME = "anr_log.txt";
	private final static String SYSTEM_LOG_FILE_NAME = "system_log.txt";

	/**
	 * Callback notified before and after the zip file is created
	 * 
	 */
	public static interface SendCallback {
		void doPrepare();

		void doPost();
	}

	public static final class EmailContent {
		public String recipient;
		public String subject;
		public String body;
		public Pair<String, String> header;
		public String attachmentName;
		public List<String> logFileNames;
	}

	/**
	 * attachmentName, not content.attachmentName, becomes the zip path; content must be non-null,
	 * or the resulting exception is caught and null is returned.
	 */
	public static File sendEmailLogs(Context ctx, String attachmentName,
			EmailContent content, SendCallback callback) {
		File attachment = null;
		// Holding this lock serializes concurrent calls here with any other code that synchronizes
		// on AppLogger.class.
		synchronized (AppLogger.class) {
			AppLogger.info(TAG, "Sending email logs");
			try {
				List<File> otherAttachments = new ArrayList<File>();
				File systemLog = captureSystemLog(ctx);
				if (systemLog != null) {
					otherAttachments.add(systemLog);
				}
				File systemAnrLog = copySystemAnrLog(ctx);
				if (systemAnrLog != null) {
					otherAttachments.add(systemAnrLog);
				}
				File[] anrLogs = findAnrLogFiles(ctx);
				if (anrLogs != null && anrLogs.length > 0) {
					for (int i = 0; i < anrLogs.length; i++) {
						otherAttachments.add(anrLogs[i]);
					}
				}
				attachment = createZip(otherAttachments,
						content.logFileNames, attachmentName, callback);
				// A null zip is thrown so that it reaches the same error log as the other
				// failures; attachment stays null.
				if (attachment == null) {
					throw new Exception("zip file was null");
				}				
			} catch (Exception e) {
				AppLogger.error(TAG, "Failed sending logs", e);
			}
		}
		return attachment;
	}

	/**
	 * Find ANR log files in the app's external files directory.
	 */
	private static File[] findAnrLogFiles(final Context ctx) {
		File[] list = null;
		try {
			File dir = ctx.getExternalFilesDir(null);
			if (dir != null) {
				if (dir.exists() && dir.isDirectory()) {
					// The filter tests the whole path for the tag string exactly as stored,
					// without formatting it; listFiles returns null on an I/O error.
					list = dir.listFiles(new FileFilter() {

						@Override
						public boolean accept(File path) {
							String name = path.getPath();
							return name.contains(ANR_ONEM_LOG_TAG);
						}
					});
				}
			}
		} catch (Exception e) {
			AppLogger.error(TAG, e);
		}
		return list;
	}

	/**
	 * Copy system ANR logs
	 */
	@SuppressWarnings("resource")
	private static File copySystemAnrLog(Context ctx) {
		File copy = null;
		File src = null;		
		FileChannel in = null;
		FileChannel out = null;
		try {
			copy = new File(ctx.getExternalFilesDir(null), ANR_LOG_FILE_NAME);
			// The old copy is deleted first so that a stale trace is never attached when the
			// source is gone or the copy fails.
			if (copy.exists()) {
				copy.delete();
			}
			src = new File(SYSTEM_ANR_LOG_FILE_PATH);
			if (!src.exists()) {
				AppLogger.debug(TAG, "ANR logs not found");				
				return null;
			} else {
				if (!copy.createNewFile()) {
					return null;
				}
			}
			try {
				in = new FileInputStream(src).getChannel();
				out = new FileOutputStream(copy).getChannel();
				// Copies in.size() bytes from position 0 of the source into the new file.
				out.transferFrom(in, 0, in.size());
			} catch (Exception e) {
				throw e;
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			// An empty copy is treated like a missing trace.
			if (copy.length() > 0) {
				return copy;
			} else {
				AppLogger.debug(TAG, "ANR logs not found");				
				return null;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, e);
			copy = null;
		}
		return copy;
	}

	/**
	 * This captures the System log at debug level or above.
	 */
	private static File captureSystemLog(Context ctx) {
		File systemLogs = null;
		try {			
			systemLogs = new File(ctx.getExternalFilesDir(null), SYSTEM_LOG_FILE_NAME);
			if (systemLogs.exists()) {
				systemLogs.delete();
			}
			// logcat with -d dumps the current buffer and exits, writing entries at debug level or
			// above with timestamps to the file given by -f.
			if (systemLogs.createNewFile()) {
				// Creates another process to execute log collection
				java.lang.Process p = new ProcessBuilder("logcat", "-v",
						"time", "-d", "-f", systemLogs.getAbsolutePath(), "*:D").start();
				// Blocks until logcat exits, so the file is complete before its length is checked
				// and it is zipped.
				p.waitFor();
			}
			if (!systemLogs.exists() || systemLogs.length() == 0) {
				systemLogs = null;
			}
		} catch (Exception e) {
			AppLogger.error(TAG, e);
			systemLogs = null;
		}
		return systemLogs;
	}
	
	/**
	 * Returns null when the path is null or anything throws; doPrepare runs before any writing,
	 * and doPost runs in finally whenever the path is non-null.
	 */
	private static File createZip(List<File> otherAttachments,
			List<String> applicationLogFileNames, String destinationZipFileNameWithPath,
			SendCallback callback) {
		File zipFile = null;
		ZipOutputStream zipOutputStream = null;
		try {
			if (destinationZipFileNameWithPath != null) {
				if (callback != null) {
					callback.doPrepare();
				}
				Log.d(TAG, "getZip()");
				zipFile = new File(destinationZipFileNameWithPath);
				// The delete ensures the zip holds only entries from this run.
				zipFile.delete();
				FileOutputStream outputStream = new FileOutputStream(zipFile);
				zipOutputStream = new ZipOutputStream(
						outputStream);

				if (applicationLogFileNames != null && applicationLogFileNames.size() > 0) {
					int maxRollingFileCount = AppLogger
							.getMaxRollingFileCount();
					for (String logfileName : applicationLogFileNames) {
						// For "app.log" with a rolling count of 3, this tries "app.log",
						// "app.log.1" and "app.log.2", skipping files that do not exist.
						for (int i = 0; i < maxRollingFileCount; i++) {
							StringBuilder filePath = new StringBuilder();
							filePath.append(logfileName);
							if (i > 0) {
								filePath.append(".");
								filePath.append(String.valueOf(i));
							}
							File logFile = new File(filePath.toString());
							if (logFile.exists()) {
								// Entries are named by file name only, so a repeated name makes
								// putNextEntry fail; writeZipEntry logs that and the zip keeps its
								// other entries.
								writeZipEntry(zipOutputStream, new FileInputStream(logFile), logFile.getName());
							}
						}
					}
				} else {
					AppLogger.info(TAG, "applicationLogFilenames is null or empty");				
				}

				if (otherAttachments.size() > 0) {
					for (File otherFile : otherAttachments) {
						if (otherFile != null && otherFile.exists()) {
							writeZipEntry(zipOutputStream, new FileInputStream(otherFile), otherFile.getName());
						}
					}
				} else {
					AppLogger.info(TAG, "otherLogFiles is null or empty");				
				}
				zipOutputStream.close();
			} else {
				AppLogger.error(TAG, "Destination zip file name with path is null");				
				Log.e(TAG, "Destination zip file name with path is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to create zip file", e);
			zipFile = null;
		} finally {
			if (zipOutputStream != null) {
				try {
					zipOutputStream.close();
				} catch (Exception e) {
					Log.e(TAG, "Failed to close zip file", e);
				}
			}
			if (destinationZipFileNameWithPath != null && callback != null) {
				callback.doPost();
			}
		}
		return zipFile;
	}

	/**
	 * Copies the stream into one entry through a 4096-byte buffer. Errors are logged, not
	 * rethrown, and the input stream is closed in every case.
	 */
	private static void writeZipEntry(ZipOutputStream zipOutputStream,
			InputStream inputStream, String outputFileName) {
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					inputStream);
			byte[] bufferedInput = new byte[4096];
			int read = -1;
			ZipEntry zipEntry = new ZipEntry(outputFileName);
			zipOutputStream.putNextEntry(zipEntry);
			while ((read = bufferedInputStream.read(bufferedInput, 0, 4096)) != -1) {
				zipOutputStream.write(bufferedInput, 0, read);
			}
			zipOutputStream.closeEntry();
		}catch (Exception e) {
			Log.e(TAG, "Failed to write to zip file", e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				Log.e(TAG, "Failed to close input file", e);
			}
		}
	}

}
