/*
 * Receives the outcome of each step of one download, with one method per outcome such as progress,
 * pause or an HTTP error. It also supplies the ConnectionFactory from which the download task
 * builds the post-processor it runs once a download that needs one finishes.
 */
package com.fennovo.android.madp.downloads.service;

import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.info.DownloadInfo;

public interface DownloadListener {

    ConnectionFactory getPostProcessorFactory();

    void onDownloadStarted(DownloadInfo downloadInfo);

    void onDownloadProgress(DownloadInfo downloadInfo);

    void onDownloadComplete(DownloadInfo downloadInfo);

    void onDownloadPaused(DownloadInfo downloadInfo);

    void onDownloadCancelled(DownloadInfo downloadInfo);

    void onDownloadInterrupted(DownloadInfo downloadInfo);

    void onHttpError(DownloadInfo downloadInfo, int responseCode, String message);

    void onDownloadFailed(DownloadInfo downloadInfo);

    void onDownloadCannotBeResumed(DownloadInfo downloadInfo);

    void onDownloadStorageError(DownloadInfo downloadInfo);

    void onDownloadUnauthorized(DownloadInfo downloadInfo);

    void onException(DownloadInfo downloadInfo, Exception ex);

    void onDownloadStartPostProcessing(DownloadInfo info);
}
