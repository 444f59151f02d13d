/*
 * Defines the download settings: parallel download cap, roaming and Wi-Fi rules, retry limit and
 * maximum file size.
 */
package com.fennovo.android.madp.downloads.config;

public interface DownloadConfig {
    int getMaxParallelDownloads();

    boolean disallowDownloadsWhenRoaming();

    boolean allowDownloadsOnlyOnWifi();

    int getMaxRetryCount();

    long getMaxDownloadableFileSize();
}
