/*
 * Supplies fixed download settings: three parallel downloads, no roaming or Wi-Fi limit, a retry
 * limit of zero, and a size limit of zero, which the service treats as no size filter.
 */
package com.fennovo.android.madp.downloads.config;

public final class DefaultDownloadConfig implements DownloadConfig {
    @Override public final int getMaxParallelDownloads() { return 3; }

    @Override public final boolean disallowDownloadsWhenRoaming() { return false; }

    @Override public final boolean allowDownloadsOnlyOnWifi() { return false; }

    @Override public final int getMaxRetryCount() { return 0; }

    @Override public final long getMaxDownloadableFileSize() { return 0L; }
}
