/*
 * Supplies the download library with processors for enterprise APK downloads. Each processor looks
 * up the managed application named by the post-processing tag and starts the agent's
 * post-processing intent service when that application's download manager is 1Mobility. Other
 * download types are reported as unhandled by returning false from process(). Each processor
 * captures the url, tag and type it was created with.
 */
package com.fennovo.android.agent.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.callback.Processor;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class DownloadPostProcessorFactory extends ConnectionFactory {
    public static final String DOWNLOAD_FILE_URL = "DOWNLOAD_FILE_URL";
    public static final String DOWNLOAD_FILE_PATH = "DOWNLOAD_FILE_PATH";
    
    private static final String TAG = DownloadPostProcessorFactory.class.getSimpleName();
    
    public DownloadPostProcessorFactory() {   
    }
    
    @Override
    public final Processor createProcessor(final String url, final String postProcessingTag,
            final String downloadType) {
        return new Processor() {
            @Override
            public final boolean process() {
                AppLogger.debug(TAG, "### " + url + ", " + postProcessingTag + ", " + downloadType);
                boolean processed = true;
                // StringUtils.equalsIgnoreCase is null-safe, so a null download type simply falls
                // to the false branch.
                if (StringUtils.equalsIgnoreCase("Enterprise_APK", downloadType)) {
                    DatabaseManager mDatabase = DatabaseManager.getInstance(MainApplication
                            .getAppInstance());
                    // A tag of 0 skips the lookup and the service start but still counts as
                    // processed.
                    if (StringUtils.equalsIgnoreCase(postProcessingTag, "0")) {
                        AppLogger.error(TAG,
                                "Received post processing tag as 0. Apk install popup will not be triggered");
                    } else {
                        // The tag is used as the managed application's database id; a null or
                        // non-numeric tag makes Integer.parseInt throw NumberFormatException out
                        // of process().
                        String managedAppId = postProcessingTag;
                        ManagedApplication app = mDatabase
                                .getManagedApplicationById(Integer
                                        .parseInt(managedAppId));
                      
                        if ((app != null) && ("1Mobility".equalsIgnoreCase(app.getDownloadManangerName()))){
                            AppLogger.debug(TAG, "Starting DownloadManagerPostProcessingIntentService for application: " + app.getBundleIdentifier());
                            Intent cIntent = new Intent();
                            // An explicit component built from the app's own package name and the
                            // service class name as a string, so renaming that service class
                            // requires updating this string.
                            cIntent.setComponent(new ComponentName(MainApplication.getAppInstance().getPackageName(),
                                    "com.fennovo.android.agent.services.DownloadManagerPostProcessingIntentService"));
                            cIntent.putExtra("DownloadId", app.getDownloadId());
                            MainApplication.getAppInstance().startService(cIntent);
                        }

                        else {
                            AppLogger.debug(TAG, "The primary key " + postProcessingTag + " not present in managed application table or download manager type is not 1Mobility");
                        }
                    }

                } else {
                    processed = false;
                }
                // True for every Enterprise_APK download, whether or not the service was started.
                return processed;
            }
        };
    }
}
