/*
 * Runs one download on a worker thread. It first checks the pause, cancel and interrupt flags,
 * then connects with a Range header when bytes already exist, and uses the response code to decide
 * whether to stream the body, report that the download cannot be resumed, or report an error. The
 * body is copied in chunks to a plain or encrypting file stream. State changes are usually written
 * into the shared DownloadInfo and its database row through DownloadManager.updateRow before the
 * matching DownloadListener callback fires. Other threads stop a running copy by setting the
 * volatile flags, which are read between chunks, and a finished stream is checked against the
 * expected length before it is completed or handed to post-processing.
 */
package com.fennovo.android.madp.downloads.service;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;

import com.fennovo.android.madp.dlpsdk.encrypt.EncryptingOutputStream;
import com.fennovo.android.madp.dlpsdk.encrypt.model.EncryptionInfo;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.callback.Connection;
import com.fennovo.android.madp.downloads.contract.DownloadsContract;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.crypto.AesEcbCipher;
import com.fennovo.util.KeyDerivation;
import com.fennovo.util.StorageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;

public class DownloadTask implements Runnable {

    private final static String TAG = DownloadTask.class.getSimpleName();
    /**
     * Set from another thread to stop the copy; run checks it before connecting and transferData
     * checks it after each chunk, and volatile makes the write visible at the next check.
     */
    public volatile boolean paused;
    private final DownloadInfo downloadInfo;
    private final Connection connection;
    private final DownloadListener listener;
    /**
     * Reused for every row update; each update clears it first so columns put for an earlier
     * update are not written again.
     */
    private final ContentValues values;
    /**
     * Checked before paused and interrupted, so when several flags are set cancellation wins, then
     * pause, then interruption.
     */
    volatile boolean cancelled;
    /**
     * Becomes true only when the read loop reaches end of input; a pause, cancel, interrupt or
     * read error leaves it false, and both closeStream and the completion check in downloadContent
     * depend on that.
     */
    private volatile boolean streamEnded;
    /**
     * Read only when interrupted is set, to record WAITING_FOR_NETWORK instead of NOT_STARTED.
     */
    volatile boolean waitingForNetwork;
    volatile boolean interrupted;


    public DownloadTask(DownloadInfo downloadInfo, Connection connection, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.connection = connection;
        this.listener = listener;
        this.values = new ContentValues();
    }

    /**
     * Flushes first so buffered bytes reach the file. An EncryptingOutputStream whose input did
     * not reach its end is finished with false instead of closed, while any other stream,
     * including an encrypting one after a full read, is closed. IOExceptions here are ignored.
     */
    private void closeStream(OutputStream outputStream) {
        try {
            outputStream.flush();
            if (outputStream instanceof EncryptingOutputStream && !streamEnded) {
                ((EncryptingOutputStream) outputStream).finish(false);
            } else if (outputStream instanceof EncryptingOutputStream && !streamEnded) {
                ((EncryptingOutputStream) outputStream).finish(false);
            } else {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Runs the processor built by the listener's factory from the file path, post-processor tag
     * and source tag. Only success moves the state to COMPLETE and persists it; on failure the
     * state is left as POST_DOWNLOAD_PROCESSING in both callers, so a later run goes straight back
     * here.
     */
    private void postProcess() {
        listener.onDownloadStartPostProcessing(downloadInfo);
        if (listener.getPostProcessorFactory().createProcessor(downloadInfo.filePath, downloadInfo.postProcessorTag, downloadInfo.sourceTag).process()) {
            AppLogger.info(TAG, "Post processing successful. Completed download " + downloadInfo);
            downloadInfo.state = DownloadsContract.DownloadState.COMPLETE;
            values.clear();
            values.put("STATE", downloadInfo.state.ordinal());
            DownloadManager.getInstance().updateRow(values, downloadInfo.id);
            listener.onDownloadComplete(downloadInfo);
        } else {
            AppLogger.error(TAG, "Post processing failed for " + downloadInfo);
            listener.onDownloadFailed(downloadInfo);
        }
    }

    /**
     * True when the file has no parent, the parent is already a directory, or mkdirs creates it; a
     * failed mkdirs or any exception gives false, which run reports as a storage error.
     */
    private boolean ensureParentDirectory() {
        try {
            File file = new File(downloadInfo.filePath);
            File parentDir = file.getParentFile();
            boolean dirExists = parentDir == null || parentDir.isDirectory() || parentDir.mkdirs();
            return dirExists;
        } catch (Exception e) {
            AppLogger.debug(TAG, e);
            return false;

        }
    }


    /**
     * Streams the already-connected response body into the file, then decides the outcome.
     * IOExceptions reaching this catch come from opening the input or output stream, since
     * transferData handles its own; they reset the state to NOT_STARTED and are reported as HTTP
     * 500.
     */
    private void downloadContent() {
        InputStream inputStream = null;
        OutputStream fileStream = null;
        boolean alreadyExists = false;
        try {
            inputStream = connection.getInputStream();

            // When DownloadInfo already holds a key, that key and its IV are reused, so a resumed
            // download continues with the same cipher settings.
            if (downloadInfo.encryptWhileDownloading) {
                AppLogger.debug(TAG, "Using onem secure stream");
                String encryKey = downloadInfo.encryptionKey;
                String iVal = downloadInfo.initializationVector;;
                if (TextUtils.isEmpty(encryKey)) {
                    // A new key and a random IV one AES block long are Base64-encoded, kept in
                    // DownloadInfo and written to the row before any byte is written, so a later
                    // resume finds them.
                    byte[] key = KeyDerivation.generateKey();
                    byte[] iv = new byte[AesEcbCipher.AES_BLOCK_SIZE];
                    new SecureRandom().nextBytes(iv);
                    encryKey = Base64.encodeToString(key, Base64.DEFAULT);
                    iVal = Base64.encodeToString(iv, Base64.DEFAULT);
                    downloadInfo.encryptionKey = encryKey;
                    downloadInfo.initializationVector = iVal;

                    values.clear();
                    values.put("ENCRYPTION_KEY", encryKey);
                    values.put("INITIALIZATION_VECTOR", iVal);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                } else {
                    // This flag is the append argument below: a first encrypted run with no key
                    // opens the file without append and replaces any earlier content, while a run
                    // that finds a stored key appends after the bytes already written.
                    alreadyExists = true;
                }
                fileStream = new EncryptingOutputStream(new FileOutputStream(downloadInfo.filePath, alreadyExists), downloadInfo.filePath, (int) downloadInfo.id, new EncryptionInfo(encryKey, 0, EncryptionInfo.CipherMode.AES_256_CBC_PCKS7, iVal));
            } else {
                AppLogger.debug(TAG, "Using regular file stream");
                // Plain files are always opened for append, so resumed bytes follow those already
                // on disk, matching the Range offset sent by run.
                fileStream = new FileOutputStream(downloadInfo.filePath, true);
            }
            transferData(inputStream, fileStream);
        } catch (IOException e) {
            AppLogger.error(TAG, "on Http Error:" + HttpURLConnection.HTTP_INTERNAL_ERROR, e);
            // The reset state and error text are persisted before onHttpError, so the row already
            // shows the failure when the listener runs.
            downloadInfo.state = DownloadsContract.DownloadState.NOT_STARTED;
            downloadInfo.errorMessage = e.getMessage();
            values.clear();
            values.put("STATE", downloadInfo.state.ordinal());
            values.put("ERROR_MESSAGE", downloadInfo.errorMessage);
            DownloadManager.getInstance().updateRow(values, downloadInfo.id);
            listener.onHttpError(downloadInfo, HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage());
        } finally {
            //update completed bytes
            values.clear();
            // Runs on every exit, including pause, cancel and errors, so the row holds the byte
            // count reached before the streams are closed.
            values.put("COMPLETED_BYTES", downloadInfo.completedBytes);
            DownloadManager.getInstance().updateRow(values, downloadInfo.id);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileStream != null) {
                closeStream(fileStream);
            }
        }

        // streamEnded stays false after a pause, cancel, interrupt or error, so none of the
        // completion work below runs in those cases.
        if (streamEnded) {
            // A totalBytes of -1 marks an unknown length and skips this check. Example: totalBytes
            // 5000 with a stream that ended at 4800 reports failure, with retryCount raised to the
            // queue's maximum.
            if (downloadInfo.totalBytes != -1 && downloadInfo.completedBytes != downloadInfo.totalBytes) {
                AppLogger.error(TAG, "Size mismatch after stream end " + downloadInfo);
                downloadInfo.retryCount = DownloadManager.getInstance().queue.getMaxRetryCount();
                listener.onDownloadFailed(downloadInfo);
            } else {
                AppLogger.info(TAG, "Completed download " + downloadInfo);
                // POST_DOWNLOAD_PROCESSING is persisted before postProcess runs, so if processing
                // does not finish, run sees that state next time and skips the download.
                if (downloadInfo.needsPostProcessing) {
                    downloadInfo.state = DownloadsContract.DownloadState.POST_DOWNLOAD_PROCESSING;
                } else {
                    downloadInfo.state = DownloadsContract.DownloadState.COMPLETE;
                }
                values.clear();
                values.put("STATE", downloadInfo.state.ordinal());
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                if (downloadInfo.needsPostProcessing) {
                    postProcess();
                } else {
                    listener.onDownloadComplete(downloadInfo);
                }
            }
        }
    }

    private void transferData(InputStream inputStream, OutputStream fileStream) {
        // Each chunk is written, counted and only then checked against the flags, so a stop takes
        // effect after the current chunk and the count includes it. Example: completedBytes 8192
        // and a read of 4000 give 12192.
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                fileStream.write(buffer, 0, len);
                long downloadedBytes = downloadInfo.completedBytes + len;
                AppLogger.debug(TAG, "Downloaded " + downloadedBytes + " of total:" + downloadInfo.totalBytes);
                downloadInfo.completedBytes = downloadedBytes;

                // Per-chunk progress reaches the row only while DownloadManager reports running;
                // the finally block in downloadContent writes the final count in either case.
                if (DownloadManager.getInstance().running) {
                    values.clear();
                    values.put("COMPLETED_BYTES", downloadInfo.completedBytes);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                }

                listener.onDownloadProgress(downloadInfo);

                // The cancel update omits COMPLETED_BYTES; the finally block in downloadContent
                // writes it afterward.
                if (cancelled) {
                    AppLogger.info(TAG, "Download cancelled by user " + downloadInfo);
                    downloadInfo.state = DownloadsContract.DownloadState.USER_CANCELLED;
                    values.clear();
                    values.put("STATE", downloadInfo.state.ordinal());
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                    listener.onDownloadCancelled(downloadInfo);
                    return;
                } else if (paused) {
                    AppLogger.info(TAG, "Download paused by user " + downloadInfo);
                    downloadInfo.state = DownloadsContract.DownloadState.USER_PAUSED;
                    values.clear();
                    values.put("COMPLETED_BYTES", downloadInfo.completedBytes);
                    values.put("STATE", downloadInfo.state.ordinal());
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                    listener.onDownloadPaused(downloadInfo);
                    return;
                } else if (interrupted) {
                    AppLogger.info(TAG, "Download is interrupted " + downloadInfo);
                    if (waitingForNetwork) {
                        downloadInfo.state = DownloadsContract.DownloadState.WAITING_FOR_NETWORK;
                    } else {
                        downloadInfo.state = DownloadsContract.DownloadState.NOT_STARTED;
                    }
                    values.clear();
                    values.put("STATE", downloadInfo.state.ordinal());
                    values.put("COMPLETED_BYTES", downloadInfo.completedBytes);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                    listener.onDownloadInterrupted(downloadInfo);
                    return;
                }
            }
            this.streamEnded = true;
        } catch (IOException e) {
            // A truncated response is recognised by its exact message and marked FAILED; any other
            // read or write error resets the state to NOT_STARTED and is reported as HTTP 500 with
            // the exception text.
            if ("unexpected end of stream".equals(e.getMessage())) {
                AppLogger.error(TAG, "error");
                values.clear();
                values.put("STATE", DownloadsContract.DownloadState.FAILED.ordinal());
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                downloadInfo.state = DownloadsContract.DownloadState.FAILED;
                listener.onDownloadFailed(downloadInfo);
            } else {
                AppLogger.error(TAG, "on Http Error:" + HttpURLConnection.HTTP_INTERNAL_ERROR, e);
                downloadInfo.state = DownloadsContract.DownloadState.NOT_STARTED;
                downloadInfo.errorMessage = e.getMessage();
                values.clear();
                values.put("STATE", downloadInfo.state.ordinal());
                values.put("ERROR_MESSAGE", downloadInfo.errorMessage);
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                listener.onHttpError(downloadInfo, HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName(TAG);
        try {
            // The flags are checked before any network work, so a task stopped before it runs ends
            // without connecting; each branch records the state, notifies the listener and
            // disconnects.
            if (cancelled) {
                AppLogger.info(TAG, "Download cancelled by user " + downloadInfo);
                downloadInfo.state = DownloadsContract.DownloadState.USER_CANCELLED;
                values.clear();
                values.put("STATE", downloadInfo.state.ordinal());
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                listener.onDownloadCancelled(downloadInfo);
                try {
                    connection.disconnect();
                } catch (IOException e) {
                    AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                }
                return;
            }
            if (paused) {
                AppLogger.info(TAG, "Download paused by user " + downloadInfo);
                downloadInfo.state = DownloadsContract.DownloadState.USER_PAUSED;
                values.clear();
                values.put("COMPLETED_BYTES", downloadInfo.completedBytes);
                values.put("STATE", downloadInfo.state.ordinal());
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                listener.onDownloadPaused(downloadInfo);
                try {
                    connection.disconnect();
                } catch (IOException e) {
                    AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                }
                return;
            }
            if (interrupted) {
                AppLogger.info(TAG, "Download interrupted " + downloadInfo);
                if (waitingForNetwork) {
                    downloadInfo.state = DownloadsContract.DownloadState.WAITING_FOR_NETWORK;
                } else {
                    downloadInfo.state = DownloadsContract.DownloadState.NOT_STARTED;
                }
                values.clear();
                values.put("STATE", downloadInfo.state.ordinal());
                DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                listener.onDownloadInterrupted(downloadInfo);
                try {
                    connection.disconnect();
                } catch (IOException e) {
                    AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                }
                return;
            }
            // With no stored URL, the connection's request URL is saved into DownloadInfo and the
            // row when it is non-empty, but this run still reports failure and returns without
            // connecting.
            if (TextUtils.isEmpty(downloadInfo.url)) {
                String encryptedDownloadUrl = connection.getRequestUrl();
                if (!TextUtils.isEmpty(encryptedDownloadUrl)) {
                    downloadInfo.url = encryptedDownloadUrl;
                    values.clear();
                    values.put("URL", encryptedDownloadUrl);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                }
                AppLogger.error(TAG, "Fetching download URL failed");
                listener.onDownloadFailed(downloadInfo);
                try {
                    connection.disconnect();
                } catch (IOException e) {
                    AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                }
                return;
            }

            // A download whose bytes finished but whose post-processing did not is resumed here
            // without reconnecting.
            if (downloadInfo.state == DownloadsContract.DownloadState.POST_DOWNLOAD_PROCESSING) {
                postProcess();
                return;
            }

            if (!ensureParentDirectory()) {
                listener.onDownloadStorageError(downloadInfo);
                return;
            }
            connection.setInstanceFollowRedirects(connection.shouldFollowRedirects());
            // Identity encoding asks the server not to compress the body, so Content-Length and
            // Range offsets refer to the same bytes that are counted into completedBytes.
            connection.addRequestProperty("Accept-Encoding", "identity");
            // Example: completedBytes 1024 sends Range bytes=1024-, asking for everything from
            // offset 1024 on.
            if (downloadInfo.completedBytes > 0) {
                AppLogger.debug(TAG, "Adding range header: bytes=" + downloadInfo.completedBytes + "-");
                connection.addRequestProperty("Range", "bytes=" + downloadInfo.completedBytes + "-");
            }

            AppLogger.debug(TAG, "Trying connection to " + downloadInfo.url);
            connection.connect();
            AppLogger.debug(TAG, "Connection established with " + downloadInfo.url);

            int httpResponseCode = connection.getResponseCode();
            AppLogger.debug(TAG, "Response Code received " + httpResponseCode);
            // Response codes not listed here leave the switch with no callback or state change,
            // and are only disconnected.
            switch (httpResponseCode) {
                // A 206 answers a range request. With completedBytes 0 no Range header was sent,
                // so the download is reported as not resumable and no body is read.
                case HttpURLConnection.HTTP_PARTIAL:
                    if (downloadInfo.completedBytes == 0) {
                        AppLogger.error(TAG, "Download cannot be resumed " + downloadInfo);
                        listener.onDownloadCannotBeResumed(downloadInfo);
                    } else {
                        AppLogger.info(TAG, "Resuming download " + downloadInfo);
                        downloadInfo.state = DownloadsContract.DownloadState.ONGOING;
                        values.clear();
                        values.put("STATE", downloadInfo.state.ordinal());
                        DownloadManager.getInstance().updateRow(values, downloadInfo.id);

                        listener.onDownloadStarted(downloadInfo);

                        downloadContent();
                    }
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;

                case HttpURLConnection.HTTP_OK:
                    long bytes = downloadInfo.completedBytes;
                    AppLogger.error(TAG, "Completes Bytes: " + bytes);
                    if (downloadInfo.completedBytes > 0) { // a resume was requested, but the server ignored the range and sent the whole content
                        AppLogger.error(TAG, "Download cannot be resumed " + downloadInfo);
                        listener.onDownloadCannotBeResumed(downloadInfo);
                    } else {
                        AppLogger.error(TAG, "Starting download");

                        downloadInfo.state = DownloadsContract.DownloadState.ONGOING;
                        values.clear();
                        values.put("STATE", downloadInfo.state.ordinal());
                        DownloadManager.getInstance().updateRow(values, downloadInfo.id);

                        // The length comes from Content-Length only when no Transfer-Encoding
                        // header is present; otherwise, or when the header is missing or not a
                        // number, totalBytes is -1. Example: Content-Length 5000 with no
                        // Transfer-Encoding gives 5000, while Transfer-Encoding chunked gives -1.
                        String encoding = connection.getHeaderField("Transfer-Encoding");
                        if (encoding == null) {
                            String contentLengthHeader = connection.getHeaderField("Content-Length");
                            if (contentLengthHeader == null) {
                                downloadInfo.totalBytes = -1;
                            } else {
                                try {
                                    downloadInfo.totalBytes = Long.parseLong(contentLengthHeader);
                                } catch (Exception e) {
                                    downloadInfo.totalBytes = -1;
                                }
                            }
                        } else {
                            AppLogger.info(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
                            downloadInfo.totalBytes = -1;
                        }

                        values.clear();
                        values.put("TOTAL_BYTES", downloadInfo.totalBytes);
                        DownloadManager.getInstance().updateRow(values, downloadInfo.id);

                        boolean isChunkedEncoding = "chunked".equalsIgnoreCase(encoding);

                        // An unknown length without chunked encoding is reported as not resumable,
                        // yet the body is still downloaded below; chunked transfers and known
                        // lengths are reported as started.
                        if (downloadInfo.totalBytes == -1 && !isChunkedEncoding) {
                            listener.onDownloadCannotBeResumed(downloadInfo);
                        } else {
                            listener.onDownloadStarted(downloadInfo);
                        }

                        downloadContent();
                    }

                    // Runs after either branch, so the stored count follows the file on disk.
                    // Example: completedBytes 3000 with a 2500-byte file sets completedBytes to
                    // 2500 and persists it.
                    try {
                        File file = new File(downloadInfo.filePath);
                        if (file.length() != downloadInfo.completedBytes) {
                            AppLogger.error(TAG, "Size mismatch between file size (" + file.length() + ") and completed bytes (" + downloadInfo.completedBytes + "). Reconciling.");
                            downloadInfo.completedBytes = file.length();
                            values.clear();
                            values.put("COMPLETED_BYTES", file.length());
                            DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                        }
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;

                // The listener is called before the error message is set and persisted, so it sees
                // the previous errorMessage, and no state change is made here.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    AppLogger.error(TAG, "Download unauthorized " + downloadInfo);
                    listener.onDownloadUnauthorized(downloadInfo);
                    AppLogger.error(TAG, "on Http Error:" + HttpURLConnection.HTTP_INTERNAL_ERROR + " " + downloadInfo + " responseCode: " + httpResponseCode);
                    downloadInfo.errorMessage = "Http Error:" + HttpURLConnection.HTTP_INTERNAL_ERROR;
                    values.clear();
                    values.put("ERROR_MESSAGE", downloadInfo.errorMessage);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;

                // The message is set before onDownloadFailed so the listener sees it, and it is
                // written to the row afterward.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    AppLogger.error(TAG, "Download failed with 404 error for download: " + downloadInfo);
                    downloadInfo.errorMessage = "Http Error:" + HttpURLConnection.HTTP_NOT_FOUND;
                    listener.onDownloadFailed(downloadInfo);
                    values.clear();
                    values.put("ERROR_MESSAGE", downloadInfo.errorMessage);
                    DownloadManager.getInstance().updateRow(values, downloadInfo.id);
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;

                // A 416 means the requested range lies outside the resource, so the saved offset
                // cannot be used.
                case 416: // requested range not satisfiable
                    AppLogger.error(TAG, "Download cannot be resumed. Request range unsatisfied" + downloadInfo);
                    listener.onDownloadCannotBeResumed(downloadInfo);
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;

                default:
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        AppLogger.debug(TAG, "Connection disconnect exception: ", e);
                    }
                    break;
            }

        } catch (Exception e) {

            // Any exception not handled above, including failures to connect, to read the response
            // code, or thrown by a listener callback, resets the state to NOT_STARTED, stores its
            // message and is passed to onException.
            AppLogger.error(TAG, "On exception for Download: " + downloadInfo, e);
            downloadInfo.state = DownloadsContract.DownloadState.NOT_STARTED;
            downloadInfo.errorMessage = e.getMessage();
            values.clear();
            values.put("STATE", downloadInfo.state.ordinal());
            values.put("ERROR_MESSAGE", downloadInfo.errorMessage);
            DownloadManager.getInstance().updateRow(values, downloadInfo.id);
            listener.onException(downloadInfo, e);
            try {
                connection.disconnect();
            } catch (IOException ex) {
                AppLogger.debug(TAG, "Connection disconnect exception: ", ex);
            }
        }


    }
}
