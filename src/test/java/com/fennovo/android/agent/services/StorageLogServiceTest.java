package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.receivers.LocalIntentReceiverTest;
import com.fennovo.android.agent.receivers.StorageChangeReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Storage change: an unmounted SD card reaches StorageChangeReceiver, StorageLogService logs it,
 * and with storage logs enabled its upload message is queued.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageLogServiceTest {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void unmountedStorageQueuesItsStorageLog() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DatabaseManager database = DatabaseManager.getInstance(app);
        AnalyticsConfiguration storageLogs = new AnalyticsConfiguration();
        storageLogs.setConfigurationName("StorageLogs");
        storageLogs.setValue(true);
        database.insertAnalyticsConfiguration(storageLogs);
        int before = queued(database);
        while (shadowOf(app).getNextStartedService() != null) {
        }

        // The system's broadcast carries the volume as a file: URI, which Robolectric's manifest
        // filters (actions only) would not match, so it is handed to the receiver as delivered.
        new StorageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/1234-5678")));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("StorageLogService started", started);
        assertEquals(StorageLogService.class.getName(), started.getComponent().getClassName());
        LocalIntentReceiverTest.handle(Robolectric.buildIntentService(StorageLogService.class, started).create().get(), started);

        assertEquals(before + 1, queued(database));
    }

    private static int queued(DatabaseManager database) {
        int count = 0;
        for (UploadMessage message : database.getUploadMessages()) {
            if ("StorageLogsModule".equals(message.getModule())) {
                count++;
            }
        }
        return count;
    }
}
