/*
 * Holds one download's settings and progress in memory. It is built either by the public
 * constructor for a new request or by fromCursor from a stored row whose columns are named in
 * DownloadColumns. Most fields are public and are read or written directly. displayName is private
 * and is reached through getDisplayName, and toString gives a one-line summary.
 */
package com.fennovo.android.madp.downloads.info;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadColumns;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;

public class DownloadInfo {

	private static final String TAG = DownloadInfo.class.getSimpleName();

	/**
	 * Only fromCursor sets id; the public constructor leaves it 0 for a download not yet stored.
	 */
	public long id;
	public String url;
	public String filePath;
	public boolean wifiOnly;
	public boolean disallowOnRoaming;
	public DownloadState state;
	public long scheduledTime;
	public long totalBytes;
	public long completedBytes;
	private String displayName;
	public int resourceIcon;
	public boolean encryptWhileDownloading;
	public int retryCount;
	public String encryptionKey;
	public String initializationVector;
	public String errorMessage;
	public boolean showInSettings;
	public String sourceTag;
	public int connectionType;
	public String[] connectionParams;
	public boolean needsPostProcessing;
	public String postProcessorTag;
	public boolean supportsResume;
	public long nextRetryTime;

	/**
	 * Builds a new download with these defaults: NOT_STARTED, no bytes or retries, no encryption,
	 * no network limits, resume supported and the stock icon. id, scheduledTime, totalBytes and
	 * the key, vector and error fields keep Java defaults.
	 */
	public DownloadInfo(final String url, final String filePath, final String displayName, final boolean showInSettings, final String sourceTag,
						final int connectionType, final String[] downloadParams, final boolean needsPostProcessing, final String postProcessorTag) {
		this.url = url;
		this.filePath = filePath;
		this.displayName = displayName;
		encryptWhileDownloading = false;
		wifiOnly = false;
		disallowOnRoaming = false;
		this.showInSettings = showInSettings;
		this.sourceTag = sourceTag;
		resourceIcon = R.drawable.android_stock_icon;
		completedBytes = 0;
		retryCount = 0;
		state = DownloadState.NOT_STARTED;
		this.connectionType = connectionType;
		connectionParams = downloadParams;
		this.needsPostProcessing = needsPostProcessing;
		this.postProcessorTag = postProcessorTag;
		supportsResume = true;
		nextRetryTime = 0L;
	}

	/**
	 * Used only by fromCursor, which then fills every field from the row.
	 */
	private DownloadInfo() {
		// Empty constructor
	}

	public static DownloadInfo fromCursor(final Cursor cursor) {

		final DownloadInfo info = new DownloadInfo();

		// Reads the cursor's current row, so the caller must position it first. Every column named
		// here must be in the projection, since getColumnIndex returns -1 for a missing one.
		info.id = cursor.getLong(cursor.getColumnIndex(DownloadColumns._ID));
		info.url = cursor.getString(cursor.getColumnIndex(DownloadColumns.URL));
		info.filePath = cursor.getString(cursor.getColumnIndex(DownloadColumns.FILE_PATH));
		// STATE is decoded as an ordinal of DownloadState, so 2 gives NOT_STARTED, and any value
		// outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		info.state = DownloadState.values()[cursor.getInt(cursor.getColumnIndex(DownloadColumns.STATE))];
		info.scheduledTime = cursor.getLong(cursor.getColumnIndex(DownloadColumns.SCHEDULED_TIME));
		// Booleans are stored as integers and only 1 reads as true; 0, 2 or any other value reads
		// as false.
		info.wifiOnly = cursor.getInt(cursor.getColumnIndex(DownloadColumns.WIFI_ONLY)) == 1 ? true : false;
		info.disallowOnRoaming = cursor.getInt(cursor.getColumnIndex(DownloadColumns.DISALLOW_ON_ROAMING)) == 1 ? true : false;
		info.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadColumns.TOTAL_BYTES));
		info.completedBytes = cursor.getLong(cursor.getColumnIndex(DownloadColumns.COMPLETED_BYTES));
		info.displayName = cursor.getString(cursor.getColumnIndex(DownloadColumns.DISPLAY_NAME));
		info.resourceIcon = cursor.getInt(cursor.getColumnIndex(DownloadColumns.RESOURCE_ICON));
		info.encryptWhileDownloading = cursor.getInt(cursor.getColumnIndex(DownloadColumns.ENCRYPT_WHILE_DOWNLOADING)) == 1 ? true : false;
		info.retryCount = cursor.getInt(cursor.getColumnIndex(DownloadColumns.RETRY_COUNT));
		info.encryptionKey = cursor.getString(cursor.getColumnIndex(DownloadColumns.ENCRYPTION_KEY));
		info.initializationVector = cursor.getString(cursor.getColumnIndex(DownloadColumns.INITIALIZATION_VECTOR));
		info.errorMessage = cursor.getString(cursor.getColumnIndex(DownloadColumns.ERROR_MESSAGE));
		info.showInSettings = cursor.getInt(cursor.getColumnIndex(DownloadColumns.SHOW_IN_SETTINGS)) == 1 ? true : false;
		info.sourceTag = cursor.getString(cursor.getColumnIndex(DownloadColumns.SOURCE_TAG));
		info.connectionType = cursor.getInt(cursor.getColumnIndex(DownloadColumns.CONNECTION_TYPE));
		// CONNECTION_PARAMS holds a JSON array of strings. For example, ["a","b"] becomes a
		// two-element String[], the shape that ApacheHttpConnection.initWithParams reads as a
		// username and password.
		info.connectionParams = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(DownloadColumns.CONNECTION_PARAMS)), String[].class);
		info.needsPostProcessing = cursor.getInt(cursor.getColumnIndex(DownloadColumns.NEEDS_POST_PROCESSING)) == 1 ? true : false;
		info.supportsResume = cursor.getInt(cursor.getColumnIndex(DownloadColumns.SUPPORTS_RESUME)) == 1 ? true : false;
		info.nextRetryTime = cursor.getLong(cursor.getColumnIndex(DownloadColumns.NEXT_RETRY_TIME));
		info.postProcessorTag = cursor.getString(cursor.getColumnIndex(DownloadColumns.POST_PROCESSOR_TAG));

		return info;
	}

	public final long getCompletedBytes() {
		return completedBytes;
	}

	public final String getDisplayName() {
		// A null or empty name comes back as "", while toString prints the raw field, which may
		// read null.
		return TextUtils.isEmpty(displayName) ? "" : displayName;
	}

	public final long getId() {
		return id;
	}

	public final String getPostProcessorTag() {
		return postProcessorTag;
	}

	public final DownloadState getState() {
		return state;
	}

	public final long getTotalBytes() {
		return totalBytes;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isSupportsResume() {
		return supportsResume;
	}

	@Override
	public String toString() {
		// Joins a subset of fields with ", ". state.name() needs state to be set, and both
		// construction paths set it.
		final StringBuilder sb = new StringBuilder();
		sb.append("ID: ").append(id).append(", ");
		sb.append("URL: ").append(url).append(", ");
		sb.append("FilePath: ").append(filePath).append(", ");
		sb.append("DisplayName: ").append(displayName).append(", ");
		sb.append("State: ").append(state.name()).append(", ");
		sb.append("Completed Bytes: ").append(completedBytes).append(", ");
		sb.append("Total Bytes: ").append(totalBytes).append(", ");
		sb.append("Connection type: ").append(connectionType).append(", ");
		sb.append("Needs post processing: ").append(needsPostProcessing).append(", ");
		sb.append("Supports Resume: ").append(supportsResume).append(", ");
		sb.append("Retry count: ").append(retryCount).append(", ");
		sb.append("Next retry time: ").append(nextRetryTime);
		return sb.toString();
	}
}
