/*
 * Contract for starting a file download on behalf of a package.
 */
package com.fennovo.android.agent.download;

import com.fennovo.android.madp.downloads.info.DownloadInfo;

public interface DownloadStrategy {

	void doDownload(DownloadInfo downloadInfo, String packageName);
}
