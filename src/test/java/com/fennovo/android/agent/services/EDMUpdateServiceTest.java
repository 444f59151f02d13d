package com.fennovo.android.agent.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.ui.ServicePopUpActivity;
import com.fennovo.android.agent.utils.helper.AppDownloadHelper;
import com.fennovo.mdm.MdmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EDMUpdateServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void theServersEdmInstallerIsDownloadedAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File mdm = folder.newFolder("mdm");
        byte[] installer = {'P', 'K', 3, 4, 1, 2};
        Files.write(new File(mdm, "edm.apk").toPath(), installer);
        MdmServer server = new MdmServer(0, mdm).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            EnrollmentScreens.enroll(server.enrollmentUrl());
            // as the boot restore starts it
            EDMUpdateService.startEdmUpdate(app);
            Intent started;
            while (!EDMUpdateService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
            }
            Robolectric.buildService(EDMUpdateService.class, started).create().startCommand(0, 1);

            Intent install = EnrollmentScreens.started(ServicePopUpActivity.class.getName());
            assertArrayEquals(installer, Files.readAllBytes(new File(install.getStringExtra(EDMUpdateService.FILE_NAME)).toPath()));
            // A download the server answers with an error status gives no installer.
            assertNull(new AppDownloadHelper(app).downloadApp("edm", server.enrollmentUrl().replace("/enroll", "/gone.apk"), true));
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }
}
