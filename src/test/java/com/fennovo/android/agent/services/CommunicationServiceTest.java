package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.command.InstallAppWrapProfileCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.OneMBrowserProfile;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.AppWrapReceiver;
import com.fennovo.android.agent.receivers.OneMBrowserReceiver;
import com.fennovo.android.agent.utils.helper.BrowserLogUploader;
import com.fennovo.android.appwrapper.lib.message.AppWrapPasscode;
import com.fennovo.android.appwrapper.lib.message.AppWrapRestriction;
import com.fennovo.mdm.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Companion apps' requests reach CommunicationService through the agent's receivers, as the system
 * delivers them, and are answered by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private MdmServer server;
    private File mdmFolder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mdmFolder = folder.newFolder("mdm");
        server = new MdmServer(0, mdmFolder).start();
        new AgentPreferences(app).prefs.edit().putString("dc_url", server.enrollmentUrl().replace("/enroll", "/dc")).commit();
        shadowOf(app).grantPermissions("com.fennovo.admin.SECURE_ENTERPRISE");
    }

    @After
    public void tearDown() throws InterruptedException {
        try {
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrappedAppGetsItsStoredPasscodeAndRestrictions() {
        new InstallAppWrapProfileCommand(app, "c-wrap").execute(Base64.encodeToString((
                "<dict><key>PayloadIdentifier</key><string>com.example.wrap</string><key>PayloadType</key><string>AppWrap</string>"
                + "<key>PayloadUUID</key><string>w-1</string><key>PayloadVersion</key><integer>1</integer><key>PayloadContent</key><array>"
                + "<dict><key>PayloadType</key><string>com.android.mobiledevice.appwrapping.passwordpolicy</string>"
                + "<key>AuthenticationType</key><string>Passcode</string><key>minLength</key><integer>6</integer></dict>"
                + "<dict><key>PayloadType</key><string>com.android.appwrapping.applicationaccess</string><key>AllowCamera</key><false/></dict>"
                + "</array></dict>").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Intent response = wrappedAppAsksForItsProfile();
        assertEquals("com.example.wrapped", response.getPackage());
        assertEquals(6, ((AppWrapPasscode) response.getParcelableExtra("app_wrap_passocde")).getMinLength());
        assertFalse(((AppWrapRestriction) response.getParcelableExtra("app_wrap_restrictions")).isAllowCamera());
    }

    @Test
    public void wrappedAppGetsTheWifiRuleOfTheUpdatedProfile() {
        for (String allowWifi : new String[] { "3", "0" }) {
            new InstallAppWrapProfileCommand(app, "c-wrap-" + allowWifi).execute(Base64.encodeToString((
                    "<dict><key>PayloadIdentifier</key><string>com.example.wrap</string><key>PayloadType</key><string>AppWrap</string>"
                    + "<key>PayloadUUID</key><string>w-1</string><key>PayloadVersion</key><integer>1</integer><key>PayloadContent</key><array>"
                    + "<dict><key>PayloadType</key><string>com.android.appwrapping.applicationaccess</string>"
                    + "<key>AllowWifi</key><integer>" + allowWifi + "</integer></dict>"
                    + "</array></dict>").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        Intent response = wrappedAppAsksForItsProfile();
        assertEquals(0, ((AppWrapRestriction) response.getParcelableExtra("app_wrap_restrictions")).getAllowWiFiFlag());
    }

    @Test
    public void wrappedAppLoginIsTrueWithTheEnrollmentPasswordAndFalseWithTheServersMessageOtherwise() throws Exception {
        EnrollmentScreens.grantSystemSettings();
        EnrollmentScreens.enroll(server.enrollmentUrl());
        Intent granted = login("secret");
        assertTrue(granted.getBooleanExtra("authentication_result", false));
        assertEquals("com.example.wrapped", granted.getStringExtra("request_package"));

        Intent refused = login("guess");
        assertFalse(refused.getBooleanExtra("authentication_result", true));
        assertEquals("Invalid username or password.", refused.getStringExtra("authentication_msg"));
    }

    /** The wrapped app's login with the enrolled user's name and this password; the agent's answer, once it came. */
    private Intent login(String password) throws InterruptedException {
        String action = "fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_RESPONSE";
        shadowOf(app).clearBroadcastIntents();
        handle(new AppWrapReceiver(), new Intent("fennovo.appwrapping.intent.action.SERVER_AUTHENTICATION_REQUEST")
                .putExtra("username", "user@example.com").putExtra("passcode", password).putExtra("request_package", "com.example.wrapped"));
        EnrollmentScreens.waitFor("the login's answer", () -> broadcast(action) != null);
        return broadcast(action);
    }

    @Test
    public void browserGetsTheServedProfileStoredWithItsTimeAndErrorOnABadOne() throws Exception {
        File served = new File(mdmFolder, "browserprofile.plist");
        Files.write(served.toPath(), "<dict><key>PayloadIdentifier</key>".getBytes(StandardCharsets.UTF_8));
        handle(new OneMBrowserReceiver(), new Intent("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST"));
        Intent error = awaitBrowserResponse();
        assertEquals("fail", error.getStringExtra("Status"));
        assertEquals("Failed to parse 1M-Browser Profile xml", error.getStringExtra("Message"));

        Files.write(served.toPath(), ("<dict><key>PayloadIdentifier</key><string>com.example.browser</string>"
                + "<key>PayloadType</key><string>com.android.securebrowser</string><key>PayloadUUID</key><string>b-1</string>"
                + "<key>PayloadVersion</key><integer>1</integer><key>AssociatedMainProfileIdentifier</key><string>com.example.profile</string>"
                + "<key>PayloadContent</key><array><dict><key>PayloadType</key><string>com.android.securebrowser.mode.managed</string>"
                + "<key>BrowserMode</key><string>Whitelist</string></dict></array></dict>").getBytes(StandardCharsets.UTF_8));
        handle(new OneMBrowserReceiver(), new Intent("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST"));
        Intent response = awaitBrowserResponse();

        assertEquals("success", response.getStringExtra("Status"));
        List<OneMBrowserProfile> stored = DatabaseManager.getInstance(app).findBrowserProfiles("com.example.profile");
        assertEquals(1, stored.size());
        assertEquals("Whitelist", stored.get(0).getBrowserMode());
        assertEquals(stored.get(0).getWhenInstalled().getTime(), response.getLongExtra("UpdatedAt", 0));
    }

    @Test
    public void browserModeAfterTheGeneralPayloadIsStoredToo() throws Exception {
        Files.write(new File(mdmFolder, "browserprofile.plist").toPath(), ("<dict><key>PayloadIdentifier</key><string>com.example.browser</string>"
                + "<key>PayloadType</key><string>com.android.securebrowser</string><key>PayloadUUID</key><string>b-2</string>"
                + "<key>PayloadVersion</key><integer>1</integer><key>AssociatedMainProfileIdentifier</key><string>com.example.profile</string>"
                + "<key>PayloadContent</key><array><dict><key>PayloadType</key><string>com.android.securebrowser.general.managed</string></dict>"
                + "<dict><key>PayloadType</key><string>com.android.securebrowser.mode.managed</string>"
                + "<key>BrowserMode</key><string>Whitelist</string></dict></array></dict>").getBytes(StandardCharsets.UTF_8));
        handle(new OneMBrowserReceiver(), new Intent("fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_REQUEST"));

        assertEquals("success", awaitBrowserResponse().getStringExtra("Status"));
        assertEquals("Whitelist", DatabaseManager.getInstance(app).findBrowserProfiles("com.example.profile").get(0).getBrowserMode());
    }

    @Test
    public void visitedDomainsGoOutInTheNextBrowserLogUpload() {
        handle(new OneMBrowserReceiver(), new Intent("fennovo.onembrowser.intent.action.ONEM_BROWSER_VISITED_DOMAINS_RESPONSE")
                .putExtra("VisitedDomains", "[{\"domain\":\"example.com\",\"dateTime\":\"2026-12-16 10:00:00\"},"
                        + "{\"domain\":\"example.org\",\"dateTime\":\"2026-12-16 10:05:00\"}]"));

        BrowserLogUploader.uploadBrowserLogs();

        StringBuilder uploads = new StringBuilder();
        for (UploadMessage message : DatabaseManager.getInstance(app).getUploadMessages()) {
            if ("BrowserLog".equals(message.getMessageType())) {
                uploads.append(message.getMessageData());
            }
        }
        assertTrue(uploads.toString(), uploads.toString().contains("example.com") && uploads.toString().contains("example.org"));
        assertTrue(DatabaseManager.getInstance(app).getVisitedDomains().isEmpty());
    }

    /** Delivers the request to the receiver and runs the CommunicationService it starts. */
    private void handle(BroadcastReceiver receiver, Intent request) {
        receiver.onReceive(app, request);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!CommunicationService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(CommunicationService.class, started).create().get().onHandleIntent(started);
    }

    private Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** The browser's answer, sent once the server's reply has come back; consumed. */
    private Intent awaitBrowserResponse() throws InterruptedException {
        String action = "fennovo.onembrowser.intent.action.ONEM_BROWSER_PROFILE_RESPONSE";
        long end = System.currentTimeMillis() + 20000;
        while (broadcast(action) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent response = broadcast(action);
        assertNotNull(response);
        shadowOf(app).clearBroadcastIntents();
        return response;
    }

    /** The wrapped app of profile com.example.wrap, managed, asks for its profile; the agent's answer. */
    private Intent wrappedAppAsksForItsProfile() {
        ManagedApplication wrapped = new ManagedApplication();
        wrapped.setBundleIdentifier("com.example.wrapped");
        wrapped.setStatus("MANAGED");
        wrapped.setWrapApp(true);
        wrapped.setWrapAppProfileIdentifier("com.example.wrap");
        DatabaseManager.getInstance(app).insertManagedApplication(wrapped);

        handle(new AppWrapReceiver(), new Intent("fennovo.appwrapping.intent.action.APP_WRAPPING_PROFILE_REQUEST")
                .putExtra("request_package", "com.example.wrapped"));

        return broadcast("fennovo.appwrapping.intent.action.APP_WRAPPING_PROFILE_RESPONSE");
    }
}
