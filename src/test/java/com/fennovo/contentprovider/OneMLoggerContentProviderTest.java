package com.fennovo.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fennovo.android.madp.logging.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Another app asks the agent's logger provider for a log zip, then deletes it. */
@RunWith(RobolectricTestRunner.class)
public class OneMLoggerContentProviderTest {

    private static final String AUTHORITY = "com.fennovo.android.agent.onemlogger";

    @Test
    public void logZipIsServedFromTheFilesDirAndDeleted() throws Exception {
        OneMLoggerContentProvider provider =
                Robolectric.setupContentProvider(OneMLoggerContentProvider.class, AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File upgradeLog = new File(app.getFilesDir().getParentFile(), "logs/1Mobility_upgrade_logs.txt");
        AppLogger.logUpgrade("ProviderTest", "upgrade line");
        for (int i = 0; i < 200 && !upgradeLog.exists(); i++) {
            Thread.sleep(25);
        }

        Uri uri = Uri.parse("content://" + AUTHORITY + "/1M_Test_Logs.zip");
        Set<String> entries = new HashSet<>();
        ParcelFileDescriptor pfd = provider.openFile(uri, "r");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pfd.getFileDescriptor()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("1Mobility_upgrade_logs.txt"));
        File served = new File(app.getExternalFilesDir(null), "1M_Test_Logs.zip");
        assertTrue(served.exists());

        assertEquals(1, provider.delete(uri, null, null));
        assertFalse(served.exists());

        try {
            provider.openFile(Uri.parse("content://" + AUTHORITY + "/..%2Fsecret.zip"), "r");
            fail("a name with a path separator was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
