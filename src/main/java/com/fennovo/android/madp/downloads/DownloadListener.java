/*
 * Callbacks for a download's lifecycle, each keyed by the download id: completion, failure,
 * pending, pause, cancel, retry, progress against a total, storage, HTTP and exception errors, a
 * failed resume and the start of post-processing.
 */
package com.fennovo.android.madp.downloads;

public interface DownloadListener
{
    void onDownloadComplete(long downloadId);

    void onDownloadFailed(long downloadId);

    void onDownloadPending(long downloadId);

    void onDownloadProgress(long downloadId, long progress, long total);

    void onDownloadCancelled(long downloadId);

    void onDownloadPaused(long downloadId);

    void onDownloadException(long downloadId, Exception exception);

    void onDownloadRetry(long downloadId,long retry);

    void onDownloadResumeFailed(long downloadId);

    void onDownloadStorageError(long downloadId);

    void onDownloadHttpError(long downloadId, int statusCode, String reason);

    void onDownloadStartPostProcessing(long downloadId);

}
