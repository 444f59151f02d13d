package com.fennovo.android.madp.downloads.contract;

import android.provider.BaseColumns;

/**
 * Column names, state values and the projection used to read download rows.
 */
public final class DownloadsContract {

    /**
     * DownloadInfo.fromCursor reads STATE back by ordinal. Reordering, removing or inserting
     * constants therefore changes what existing stored values mean, so new constants go at the
     * end.
     */
    public enum DownloadState {
        COMPLETE,
        FAILED,
        NOT_STARTED,
        ONGOING,
        POST_DOWNLOAD_PROCESSING,
        USER_CANCELLED,
        USER_PAUSED,
        WAITING,
        WAITING_FOR_NETWORK
    }

    /**
     * Column names of the downloads table, with _ID inherited from BaseColumns.
     * DownloadInfo.fromCursor reads the boolean columns as int, treating only 1 as true.
     */
    public interface DownloadColumns extends BaseColumns {
        /**
         * URL of download file location
         */
        public static final String URL = "URL";
        /**
         * Local file path for completed download.
         */
        public static final String FILE_PATH = "FILE_PATH";
        /**
         * {@link DownloadState} value for download.
         */
        public static final String STATE = "STATE";
        /**
         * Timestamp when the transaction should be taken up.
         */
        public static final String SCHEDULED_TIME = "SCHEDULED_TIME";
        /**
         * Decides whether the download should be taken only when the device is
         * on wifi.
         */
        public static final String WIFI_ONLY = "WIFI_ONLY";
        /**
         * Decides whether the download should be taken only when the device is
         * on Home network.
         */
        public static final String DISALLOW_ON_ROAMING = "DISALLOW_ON_ROAMING";
        /**
         * Total bytes in entire download process.
         */
        public static final String TOTAL_BYTES = "TOTAL_BYTES";
        /**
         * Total bytes downloaded till now.
         */
        public static final String COMPLETED_BYTES = "COMPLETED_BYTES";
        /**
         * Name to display for download in Downloads UI
         */
        public static final String DISPLAY_NAME = "DISPLAY_NAME";
        /**
         * Resource and drawable ID to display in download item row in UI
         */
        public static final String RESOURCE_ICON = "RESOURCE_ICON";
        /**
         * Whether the file should be encrypted while downloading.
         */
        public static final String ENCRYPT_WHILE_DOWNLOADING = "ENCRYPT_WHILE_DOWNLOADING";
        /**
         * Number of times the download failed. Default is 0
         */
        public static final String RETRY_COUNT = "RETRY_COUNT";
        /**
         * Encryption key value for this item.
         */
        public static final String ENCRYPTION_KEY = "ENCRYPTION_KEY";
        /**
         * Initialization vector used for encryption.
         */
        public static final String INITIALIZATION_VECTOR = "INITIALIZATION_VECTOR";
        /**
         * Error reason for failed downloads
         */
        public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
        /**
         * Whether the download item should be shown in settings screen.
         */
        public static final String SHOW_IN_SETTINGS = "SHOW_IN_SETTINGS";
        /**
         * Tag for the downloaded item.
         */
        public static final String SOURCE_TAG = "SOURCE_TAG";
        /**
         * Defines the connection property for making the connection and
         * streaming data.
         */
        public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

        /**
         * Stores a JSON string representation to the params to be given to the specific connection type.
         */
        public static final String CONNECTION_PARAMS = "CONNECTION_PARAMS";

        /**
         * Defines if the downloaded file needs any post processing.
         */
        public static final String NEEDS_POST_PROCESSING = "NEEDS_POST_PROCESSING";
        /**
         * Tag of the post processor for this download.
         */
        public static final String POST_PROCESSOR_TAG = "POST_PROCESSOR_TAG";
        /**
         * Defines if the downloaded file supports resume-on-failure
         */
        public static final String SUPPORTS_RESUME = "SUPPORTS_RESUME";
        /**
         * Field to store the timestamp for upcoming retry
         */
        public static final String NEXT_RETRY_TIME = "NEXT_RETRY_TIME";


    }

    /**
     * Implements DownloadColumns only so the column constants can be used unqualified.
     */
    public static final class DownloadProjection implements DownloadColumns {

        /**
         * Lists every DownloadColumns column. fromCursor looks columns up by name, so order does
         * not matter to it. A column left out makes getColumnIndex return -1 for that name.
         */
        public static final String[] COMPLETE_PROJECTION = { DownloadColumns._ID,
            DownloadColumns.URL,
            DownloadColumns.FILE_PATH,
            DownloadColumns.STATE,
            DownloadColumns.SCHEDULED_TIME,
            DownloadColumns.WIFI_ONLY,
            DownloadColumns.DISALLOW_ON_ROAMING,
            DownloadColumns.TOTAL_BYTES,
            DownloadColumns.COMPLETED_BYTES,
            DownloadColumns.DISPLAY_NAME,
            DownloadColumns.RESOURCE_ICON,
            DownloadColumns.ENCRYPT_WHILE_DOWNLOADING,
            DownloadColumns.RETRY_COUNT,
            DownloadColumns.ENCRYPTION_KEY,
            DownloadColumns.ERROR_MESSAGE,
            DownloadColumns.SHOW_IN_SETTINGS,
            DownloadColumns.SOURCE_TAG,
            DownloadColumns.CONNECTION_TYPE,
            DownloadColumns.CONNECTION_PARAMS,
            DownloadColumns.NEEDS_POST_PROCESSING,
            DownloadColumns.SUPPORTS_RESUME,
            DownloadColumns.NEXT_RETRY_TIME,
            DownloadColumns.POST_PROCESSOR_TAG,
            DownloadColumns.INITIALIZATION_VECTOR };
    }
}
