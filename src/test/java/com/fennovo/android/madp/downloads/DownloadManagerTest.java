package com.fennovo.android.madp.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.util.Base64;

import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.android.madp.downloads.callback.HttpUrlConnection;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.error.DownloadException;
import com.fennovo.android.madp.downloads.provider.DownloadsProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A download enqueued through DownloadManager and fetched by its DownloadService thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final byte[] BODY = new byte[20000];

    private HttpServer server;
    private String baseUrl;
    private File dir;
    private final CountDownLatch fetched = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.bin", exchange -> {
            fetched.countDown();
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Robolectric.setupContentProvider(DownloadsProvider.class, "com.fennovo.android.madp.downloads");
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "downloads");
        DownloadManager.init(app, new ConnectionTypes(), new ConnectionFactory());
        DownloadManager.getInstance().startService();
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().stopService(false);
        server.stop(0);
    }

    @Test
    public void enqueuedDownloadIsFetchedToItsFileAndReported() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        File target = new File(dir, "file.bin");
        long id = manager.enqueueResumable(baseUrl + "/file.bin", target.getAbsolutePath(), "File", "test",
                new HttpUrlConnection(), null);
        assertTrue(id > 0);
        assertEquals(DownloadState.NOT_STARTED, manager.getStatus(id));

        RecordingListener listener = new RecordingListener();
        manager.addListener(id, listener);
        manager.enqueue(id);

        assertTrue("download did not finish", listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("complete", listener.outcome);
        assertEquals(BODY.length, listener.lastProgress);
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        assertEquals(DownloadState.COMPLETE, manager.getStatus(id));
        assertEquals(BODY.length, manager.getById(id).getCompletedBytes());
        assertEquals(BODY.length, manager.getById(id).getTotalBytes());

        // The same URL and path cannot be enqueued again while the first row stands.
        try {
            manager.enqueueResumable(baseUrl + "/file.bin", target.getAbsolutePath(), "File", "test",
                    new HttpUrlConnection(), null);
            fail("second enqueue of the same download was accepted");
        } catch (DownloadException e) {
            assertEquals(id, e.getCode());
        }
    }

    @Test
    public void missingFileFailsWithoutRetry() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        File target = new File(dir, "missing.bin");
        long id = manager.enqueueResumable(baseUrl + "/missing.bin", target.getAbsolutePath(), "Missing", "test",
                new HttpUrlConnection(), null);
        RecordingListener listener = new RecordingListener();
        manager.addListener(id, listener);
        manager.enqueue(id);

        assertTrue("download did not end", listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("failed", listener.outcome);
        assertEquals(DownloadState.FAILED, manager.getStatus(id));
    }

    @Test
    public void unwritableFolderIsAStorageErrorAndNothingIsFetched() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // A plain file stands where the target's folder should be, so the folder cannot be made.
        File notAFolder = new File(dir.getParentFile(), "notAFolder");
        assertTrue(notAFolder.createNewFile());
        long id = manager.enqueueResumable(baseUrl + "/file.bin", new File(notAFolder, "file.bin").getAbsolutePath(),
                "File", "test", new HttpUrlConnection(), null);
        RecordingListener listener = new RecordingListener();
        manager.addListener(id, listener);
        manager.enqueue(id);

        assertTrue("download did not end", listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("storageError", listener.outcome);
        assertFalse("the file was fetched after the storage error", fetched.await(2, TimeUnit.SECONDS));
        assertEquals(DownloadState.FAILED, manager.getStatus(id));
    }

    @Test
    public void encryptedDownloadToAFullDiskReportsTheWriteError() throws Exception {
        // /dev/full opens like a file but fails every write, as a full disk does.
        RecordingListener listener = downloadEncrypted("/dev/full", new ContentValues());

        assertNotNull("the write error was not reported", listener.httpErrorReason);
        assertFalse("closing the stream after the write error threw", listener.exception.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void encryptedDownloadWithAKeyTheCipherRefusesFails() throws Exception {
        ContentValues values = new ContentValues();
        // A stored 10-byte key: AES takes 16, 24 or 32.
        values.put("ENCRYPTION_KEY", Base64.encodeToString(new byte[10], Base64.DEFAULT));
        values.put("INITIALIZATION_VECTOR", Base64.encodeToString(new byte[16], Base64.DEFAULT));
        RecordingListener listener = downloadEncrypted(new File(dir, "file.bin").getAbsolutePath(), values);

        assertNotNull("the cipher error was not reported", listener.httpErrorReason);
    }

    /** Downloads file.bin to the path with encryption on and these row values; it must fail. */
    private RecordingListener downloadEncrypted(String path, ContentValues values) throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        long id = manager.enqueueResumable(baseUrl + "/file.bin", path, "File", "test", new HttpUrlConnection(), null);
        values.put("ENCRYPT_WHILE_DOWNLOADING", 1);
        manager.updateRow(values, id);
        RecordingListener listener = new RecordingListener();
        manager.addListener(id, listener);
        manager.enqueue(id);

        assertTrue("download did not end", listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("failed", listener.outcome);
        return listener;
    }

    /** Records how a download ends, as the app's DownloadListener implementations see it. */
    private static final class RecordingListener implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String outcome;
        volatile long lastProgress;
        volatile String httpErrorReason;
        final CountDownLatch exception = new CountDownLatch(1);

        private void end(String what) {
            outcome = what;
            done.countDown();
        }

        @Override public void onDownloadComplete(long downloadId) { end("complete"); }
        @Override public void onDownloadFailed(long downloadId) { end("failed"); }
        @Override public void onDownloadPending(long downloadId) { }
        @Override public void onDownloadProgress(long downloadId, long progress, long total) { lastProgress = progress; }
        @Override public void onDownloadCancelled(long downloadId) { end("cancelled"); }
        @Override public void onDownloadPaused(long downloadId) { end("paused"); }
        @Override public void onDownloadException(long downloadId, Exception e) { exception.countDown(); }
        @Override public void onDownloadRetry(long downloadId, long retry) { }
        @Override public void onDownloadResumeFailed(long downloadId) { end("resumeFailed"); }
        @Override public void onDownloadStorageError(long downloadId) { end("storageError"); }
        @Override public void onDownloadHttpError(long downloadId, int statusCode, String reason) { httpErrorReason = reason; }
        @Override public void onDownloadStartPostProcessing(long downloadId) { }
    }
}
