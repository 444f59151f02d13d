package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.LockedContainerActivity;
import com.fennovo.android.agent.ui.info.AppBlockerActivity;
import com.fennovo.android.agent.ui.info.RestrictedAppAlertActivity;
import com.fennovo.mdm.MdmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * App blocker: on an enrolled device the blocker watches the app in the foreground and shows its
 * block screen for an app the server's compliance list (fetched on its AppComplianceUpdate command) blacklists, and not
 * for other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBlockerServiceV1Test {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static final String BLACKLISTED = "com.example.game";
    private static final String ALLOWED = "com.example.notes";
    // an app the installed-app cache has not listed yet
    private static final String UNCACHED = "com.example.mail";

    @Test
    public void blacklistedAppInForegroundGetsTheBlockScreen() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        new DeviceStatusPrefs(app).setDeviceStatus("Enrolled");
        AgentPreferences preferences = new AgentPreferences(app);
        preferences.setDeviceEnrolledOnServer(true);
        // the server's list, fetched on its AppComplianceUpdate command
        MdmServer server = new MdmServer(0, folder.newFolder("mdm")).start();
        Files.write(new File(folder.getRoot(), "mdm/appscompliance.xml").toPath(), ("<XML><AppsCompliance><dict><ComplianceType>Blacklisted"
                + "</ComplianceType><BundleIdentifier>" + BLACKLISTED + "</BundleIdentifier><AppName>Game</AppName></dict></AppsCompliance></XML>").getBytes());
        preferences.prefs.edit().putString("dc_url", server.enrollmentUrl().replace("/enroll", "/dc")).commit();
        new CommandExecuter(app).execute("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>RequestType</key>"
                + "<string>AppComplianceUpdate</string><key>CommandUUID</key><string>c-apps</string></dict></plist>");
        EnrollmentScreens.waitFor("the compliance list", () -> preferences.getAppComplianceXml().contains(BLACKLISTED));
        EnrollmentScreens.settle();
        server.stop();
        install(app, BLACKLISTED);
        install(app, ALLOWED);
        inForeground(app, ALLOWED);

        ServiceController<AppBlockerServiceV1> blocker = Robolectric.buildService(AppBlockerServiceV1.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertNull("no block screen for an allowed app", awaitBlockScreen(app, 1500));

            inForeground(app, BLACKLISTED);
            Intent blockScreen = awaitBlockScreen(app, 5000);
            assertNotNull("block screen shown", blockScreen);
            assertEquals(BLACKLISTED, blockScreen.getStringExtra(AppBlockerServiceV1.APP_PACKAGE_NAME));
            assertEquals(AppBlockerServiceV1.BLACKLISTED, blockScreen.getStringExtra(AppBlockerServiceV1.APPLICATION_FLAG));
        } finally {
            new DeviceStatusPrefs(app).setDeviceStatus("");
            blocker.destroy();
        }
    }

    @Test
    public void olderBlockerKeepsWatchingWhileTheSystemListsNoTaskAndBlocksTheBlacklistedAppOnceInFront() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        new AgentPreferences(app).setAppComplianceXml("<XML><AppsCompliance><dict><ComplianceType>Blacklisted</ComplianceType><BundleIdentifier>"
                + BLACKLISTED + "</BundleIdentifier><AppName>Game</AppName></dict></AppsCompliance></XML>");
        install(app, BLACKLISTED);
        // the system lists none of the other apps' tasks at first
        ServiceController<AppBlockerService> blocker = Robolectric.buildService(AppBlockerService.class).create().startCommand(0, 1);
        try {
            assertNull("no block screen while no task is listed", awaitBlockScreen(app, 1500));

            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(BLACKLISTED, BLACKLISTED + ".Main");
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
            Intent blockScreen = awaitBlockScreen(app, 5000);
            assertNotNull("block screen shown", blockScreen);
            assertEquals(BLACKLISTED, blockScreen.getStringExtra(AppBlockerService.APP_PACKAGE_NAME));
        } finally {
            blocker.destroy();
        }
    }

    @Test
    public void okOnTheRestrictedAppAlertStopsTheRestrictedApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        install(app, BLACKLISTED);
        // the alert as the blocker's process watcher starts it for a restricted app running in the background
        Intent alert = new Intent(app, RestrictedAppAlertActivity.class);
        // the watcher also lists a running app the installed-app cache has not listed yet
        alert.putExtra(AppBlockerServiceV1.APP_PACKAGE_NAME, new ArrayList<String>(Arrays.asList(UNCACHED, BLACKLISTED)));
        alert.putExtra(AppBlockerServiceV1.APPLICATION_FLAG, AppBlockerServiceV1.RESTRICTED);
        alert.putExtra(AppBlockerServiceV1.CONNECTED_WIFI, "Office");
        ActivityController<RestrictedAppAlertActivity> controller = Robolectric.buildActivity(RestrictedAppAlertActivity.class, alert).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation recreates the alert, which stays in front
        RestrictedAppAlertActivity screen = controller.recreate().get();
        assertNull("no home screen on a rotation", shadowOf(app).getNextStartedActivity());

        screen.findViewById(R.id.btnRestrictedOk).performClick();
        assertEquals(BLACKLISTED, shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        EnrollmentScreens.settle();
    }

    @Test
    public void lockedContainerShowsItsScreenForAManagedAppNotYetInTheAppCache() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        new AgentPreferences(app).setContainerLocked(true);
        ManagedApplication managed = new ManagedApplication();
        managed.setBundleIdentifier(UNCACHED);
        managed.setStatus("Managed");
        DatabaseManager.getInstance(app).insertManagedApplication(managed);
        inForeground(app, UNCACHED);

        ServiceController<AppBlockerServiceV1> blocker = Robolectric.buildService(AppBlockerServiceV1.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Intent lockScreen = awaitScreen(app, LockedContainerActivity.class, 5000);
            assertNotNull("locked container screen shown", lockScreen);
            assertEquals(UNCACHED, lockScreen.getStringExtra(AppBlockerServiceV1.APP_PACKAGE_NAME));
        } finally {
            blocker.destroy();
        }
    }

    private static void install(MainApplication app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        InstalledAppCache.getInstance().addPackage(packageName);
    }

    private static void inForeground(MainApplication app, String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = packageName;
        process.pkgList = new String[] {packageName};
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static Intent awaitBlockScreen(MainApplication app, long millis) throws InterruptedException {
        return awaitScreen(app, AppBlockerActivity.class, millis);
    }

    private static Intent awaitScreen(MainApplication app, Class<?> screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null
                        && screen.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
