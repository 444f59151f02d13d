/*
 * Resumes every download the download manager holds in the user-paused state when the resume
 * action arrives, and attaches a notification listener named after each download. The action
 * listener is registered with BaseReceiver on initialize and removed on uninitialize. The handler
 * is built with the ACTIVATED agent state.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.utils.DownloadNotificationListener;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.contract.DownloadsContract;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.util.List;

/**
 * The Class DownloadResumeIntentService.
 */
public class DownloadResumeIntentService extends BaseIntentHandler {
	
	/** The Constant TAG. */
	private static final String TAG = DownloadResumeIntentService.class.getSimpleName();
	
	/** The Constant ACTION_RESUME_DOWNLOAD. */
	public static final String ACTION_RESUME_DOWNLOAD = "com.fennovo.android.agent.ACTION_RESUME_DOWNLOAD";

	/**
	 * Instantiates a new download resume intent service.
	 */
	public DownloadResumeIntentService() {
		
		super(TAG, AgentState.ACTIVATED);
	}

	@Override
	protected void onInitialize() {
		
		AppLogger.info(TAG, "onInitialise called");
		BaseReceiver.registerListener(ACTION_RESUME_DOWNLOAD, getClass());
	}

	@Override
	protected void onIntent(Intent intent) {
		
		AppLogger.info(TAG, "onIntent called");
		
		DownloadManager downloadManager = DownloadManager.getInstance();
		
		// The query uses the ordinal of USER_PAUSED, so reordering the DownloadState constants
		// would change which downloads match.
		List<DownloadInfo> pausedDownloads = 
				downloadManager.getByStatus(DownloadsContract.DownloadState.USER_PAUSED.ordinal());
		
		for (DownloadInfo downloadInfo : pausedDownloads) {
			
			AppLogger.info(TAG, "Calling resume download for id: " + downloadInfo.getId());
			// Resume is called before the listener is added for the same id; an empty list does
			// nothing.
			downloadManager.resume(downloadInfo.getId());
			downloadManager.addListener(downloadInfo.getId(), new DownloadNotificationListener(downloadInfo.getDisplayName()));
		}
	}

	@Override
	protected void onUninitialize() {
		
		AppLogger.info(TAG, "onUninitialise called");
		BaseReceiver.unregisterListener(ACTION_RESUME_DOWNLOAD, getClass());
	}

}
