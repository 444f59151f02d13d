/*
 * Maps a download type string, ignoring case, to a strategy: "1Mobility" gives FennoVoDownloader
 * and "Native" gives NativeDownloadManager. Any other value, including null, returns null, so
 * callers must check the result.
 */
package com.fennovo.android.agent.download;

public class DownloadManagerFactory {
	@SuppressWarnings("unused")
	private static final String TAG = DownloadManagerFactory.class.getSimpleName();
	private static DownloadManagerFactory downloadManagerFactory = null;

	public static final String NATIVE = "Native";
	public static final String ONE_MOBILITY = "1Mobility";

	private DownloadManagerFactory() {

	}

	/**
	 * Each call builds a new instance and overwrites the static field with it.
	 */
	public static final DownloadManagerFactory create() {
		downloadManagerFactory = new DownloadManagerFactory();
		return downloadManagerFactory;
	}

	public static DownloadStrategy createForType(String downloadType) {
		DownloadStrategy downloadStrategy = null;
		if (ONE_MOBILITY.equalsIgnoreCase(downloadType)) {
			downloadStrategy = new FennoVoDownloader();
		} else if (NATIVE.equalsIgnoreCase(downloadType)) {
			downloadStrategy = new NativeDownloadManager();
		}
		return downloadStrategy;

	}
}
