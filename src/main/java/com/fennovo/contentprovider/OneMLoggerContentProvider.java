/*
 * Serves support log bundles to other apps through a content provider: openFile zips the
 * application's four log files into the external files directory and returns a descriptor on the
 * zip, and delete removes a bundle by name. LogZipCallback wraps the packaging: doPrepare stops
 * file logging and doPost restarts it on the same four paths that openFile lists. Query, insert,
 * update and getType do nothing and return null or 0.
 */
package com.fennovo.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.utilities.LogEmailSender;
import com.fennovo.application.AbstractMainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class OneMLoggerContentProvider extends ContentProvider {
    private static final String TAG = OneMLoggerContentProvider.class.getSimpleName();
    /**
     * Prefix of every log file name: the main and X logs add the app name after it, while the
     * upgrade and stats logs use it alone.
     */
    public static final String SOLUTION_NAME = "1Mobility_";

    /**
     * Passed to LogEmailSender.sendEmailLogs. The four paths in doPost must match the ones
     * openFile puts in logFileNames, or logging resumes into different files than the ones that
     * were packaged.
     */
    private final class LogZipCallback implements LogEmailSender.SendCallback {
        @Override
        public final void doPrepare() {
            AppLogger.stopFileLogging();
        }

        @Override
        public final void doPost() {
            String appName = SOLUTION_NAME + AbstractMainApplication.getInstance().getAppName();
            // The log folder is "logs" beside the files directory, inside its parent: a files dir
            // of /data/data/pkg/files gives /data/data/pkg/logs/1Mobility_<app>_logs.txt. The
            // arguments go in the order main, X, upgrade, stats.
            AppLogger.startFileLogging(AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + appName
                    + "_logs.txt",
                    AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + appName
                            + "X_logs.txt",
                    AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME
                            + "upgrade_logs.txt",
                    AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME
                            + "stats_logs.logs.txt");
        }
    }

    @Override
    public boolean onCreate() {
        // There is no state to set up: every method reads the application singleton on each call.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Matches the URI's last path segment against the entries of the external files directory
        // and returns how many were deleted. It returns 0 when that directory is null or nothing
        // matches.
        AppLogger.info(TAG,"Deleting logs zip file for autority "+uri.getAuthority());
        Context context = AbstractMainApplication.getInstance();
        String filename = uri.getLastPathSegment();
        File dir = context.getExternalFilesDir(null);
        int deletedCount = 0;
        if(dir != null)
        {
            File files[] = dir.listFiles();
            // Names are compared exactly, with case. Entries that don't match are only logged. For
            // example, a URI ending in support.zip touches only support.zip and yields 1 if
            // File.delete succeeds.
            for(File file: files)
            {
                if(filename.equals(file.getName()))
                {
                    //Log Zip Found
                    boolean isDeleted = file.delete();
                    if (isDeleted) {
                        deletedCount++;
                    }
                    String msg = isDeleted ? file.getName() + " is deleted." : file.getName() + " is NOT deleted.";
                    AppLogger.info(TAG,msg);;
                }
                else
                {
                    AppLogger.info(TAG,file.getName() + " NO need to delete file");
                }
            }
        }
        else
        {
            AppLogger.info(TAG,"Got null directory while deleting logs zip file");
        }
        // At most 1, because names are unique within one directory.
        return deletedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Updates are ignored and always report zero rows.
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = null;
        String filename = uri.getLastPathSegment();
        // Rejects a null name or one holding a separator or NUL character, so the name stays a
        // single segment and the paths built from it stay inside the external files directory.
        if (filename == null || filename.indexOf(File.separatorChar) >= 0 || filename.indexOf('/') >= 0
                || filename.indexOf('\0') >= 0) {
            throw new FileNotFoundException("Invalid file name: " + filename);
        }
        String appName = SOLUTION_NAME + AbstractMainApplication.getInstance().getAppName();
        String logPath = AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + appName
                + "_logs.txt";
        String xLogPath = AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + appName
                + "X_logs.txt";

        String upgradeLogPath = AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME
                + "upgrade_logs.txt";

        String statsLogPath = AbstractMainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + SOLUTION_NAME
                + "stats_logs.logs.txt";
        String message = "Creating " + filename + " logs zip file ";
        AppLogger.info(TAG, message);;

        // The zip is described by attachmentName, header and logFileNames. Recipient, subject and
        // body are fixed strings.
        LogEmailSender.EmailContent emailContent = new LogEmailSender.EmailContent();
        emailContent.recipient = "Unknown";
        emailContent.subject = "Unknown";
        emailContent.header = AbstractMainApplication.getInstance().getVersionInfo();
        emailContent.attachmentName = AbstractMainApplication.getInstance().getExternalFilesDir(null) + File.separator + filename;
        emailContent.body = "Support Email";

        // The same order as the startFileLogging arguments in LogZipCallback.doPost.
        List<String> list = new ArrayList<String>();
        list.add(logPath);
        list.add(xLogPath);
        list.add(upgradeLogPath);
        list.add(statsLogPath);
        emailContent.logFileNames = list;

        // The same path as attachmentName. sendEmailLogs receives the callback that pauses logging
        // and returns the File that is then opened.
        String filePath = AbstractMainApplication.getInstance().getExternalFilesDir(null) + File.separator + filename;
        f = LogEmailSender.sendEmailLogs(AbstractMainApplication.getInstance(), filePath, emailContent, new LogZipCallback());

        // The mode argument is not consulted: the descriptor is always opened read-write.
        return ParcelFileDescriptor
                .open(f, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
