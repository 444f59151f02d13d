package com.fennovo.android.agent.command.executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.security.KeyChain;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.AcknowledgeServerHelper;
import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.handler.InstallCertificateUI;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.DeviceDeenrollmentIntentService;
import com.fennovo.android.agent.services.DownloadManagerPostProcessingIntentService;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.services.PollIntentService;
import com.fennovo.android.agent.ui.AdminMessage;
import com.fennovo.android.agent.ui.ProgressDialogActivity;
import com.fennovo.android.agent.ui.Splash;
import com.fennovo.android.agent.ui.buzzer.FennoVoBuzzer;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.ui.message.AdminMessageList;
import com.fennovo.android.agent.widget.AdminMessagesListView;
import com.fennovo.mdm.MdmServer;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A server reply carrying a command runs through CommandExecuter; the command's answer is posted
 * back to the server (the MDM stand-in on localhost), whose reply carries the next command.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandExecuterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private MdmServer server;
    private Application app;
    private String dcUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MdmServer(0, folder.newFolder("mdm")).start();
        dcUrl = server.enrollmentUrl().replace("/enroll", "/dc");
        AgentPreferences prefs = new AgentPreferences(app);
        // An enrolled device: the server URL and the EAS device id enrollment stores.
        prefs.prefs.edit().putString("dc_url", dcUrl).putBoolean("device_enrolled_on_server", true).commit();
        DatabaseManager.getInstance(app).setUserProfileValue("EAS_EMAIL_DEVICEID", "eas-1");
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new DeviceCommands(app).adminComponent);
        // The agent version and battery state the device information reads.
        PackageInfo agent = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        agent.versionName = "1.0";
        // The signature the installed-application list reads, as a signed install has.
        agent.signatures = new Signature[] {new Signature("0a0b0c")};
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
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
    public void queriesLockAndUnknownCommandsAreAnswered() throws Exception {
        HashMap<String, Object> restrictions = new HashMap<String, Object>();
        restrictions.put("AllowCamera", false);
        restrictions.put("AllowClipboard", true);
        new RestrictionHandler(app).applyRestrictions(restrictions);
        ManagedApplication managed = new ManagedApplication();
        managed.setBundleIdentifier("com.example.app");
        managed.setStatus("Managed");
        DatabaseManager.getInstance(app).insertManagedApplication(managed);
        server.queueCommand("1", command("DeviceInformation", "c-info", ""));
        server.queueCommand("2", command("DeviceLock", "c-lock", ""));
        server.queueCommand("3", command("FlyToTheMoon", "c-unknown", ""));
        String[] queries = {"InstalledApplicationList", "ProfileList", "ManagedApplicationList", "AFWRestrictions", "Restrictions"};
        for (int i = 0; i < queries.length; i++) {
            server.queueCommand("4" + i, command(queries[i], "c-query" + i, ""));
        }
        List<String> acks = wakeUp(3 + queries.length);

        assertTrue(acks.get(0), acks.get(0).contains("c-info") && acks.get(0).contains("OSVersion"));
        assertAcknowledged(acks.get(1), "c-lock");
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertTrue(acks.get(2), acks.get(2).contains("c-unknown") && acks.get(2).contains("<string>Error</string>")
                && acks.get(2).contains("<integer>200001</integer>"));
        // Each query answers with its own list plist.
        for (int i = 0; i < queries.length; i++) {
            String ack = acks.get(3 + i);
            assertTrue(ack, ack.contains("c-query" + i) && !ack.contains("<string>Error</string>"));
        }
        // ManagedApplicationList holds each managed app by its bundle identifier.
        NSDictionary managedApps = (NSDictionary) ((NSDictionary) PropertyListParser.parse(acks.get(5).getBytes("UTF-8"))).get("ManagedApplicationList");
        assertEquals("Managed", ((NSDictionary) managedApps.get("com.example.app")).get("Status").toString());
        // Restrictions lists what the device restricts, and what it allows.
        assertTrue(acks.get(7), acks.get(7).contains("<key>GlobalRestrictions</key>") && acks.get(7).contains("<key>AllowCamera</key><false")
                && acks.get(7).contains("<key>AllowClipboard</key><true"));
    }

    @Test
    public void selectiveWipeRemovesProfilesAndEraseDeviceWipes() throws Exception {
        server.queueCommand("1", command("InstallProfile", "c-install",
                "<key>Payload</key><string>" + Base64.encodeToString(PROFILE.getBytes("UTF-8"), Base64.NO_WRAP) + "</string>"));
        server.queueCommand("2", command("SelectiveWipe", "c-selective", ""));
        server.queueCommand("3", command("EraseDevice", "c-erase", ""));
        List<String> acks = wakeUp(3);

        assertAcknowledged(acks.get(1), "c-selective");
        assertTrue(DatabaseManager.getInstance(app).findProfiles("PayloadIdentifier", "com.example.profile").isEmpty());
        assertAcknowledged(acks.get(2), "c-erase");
        assertEquals(1, shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).getWipeCalledTimes());
    }

    @Test
    public void deviceDeenrolledIsAcknowledgedAndUnenrollsTheDevice() throws Exception {
        // started as the agent starts it on an enrolled device
        app.startService(new Intent(app, DeviceDeenrollmentIntentService.class).setAction("ON_AGENT_INITIALIZE"));
        server.queueCommand("1", command("DeviceDeenrolled", "c-deenroll", ""));
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(app, dcUrl, BaseCommand.wakeupNotification("udid", "NSY"), "test");
        // the progress screen shows until the wipe sends its dismiss
        EnrollmentScreens.started(ProgressDialogActivity.class.getName());
        EnrollmentScreens.waitFor("the de-enrollment", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG".equals(i.getAction())));

        assertAcknowledged(server.acks.get(0), "c-deenroll");
        assertFalse(new AgentPreferences(app).prefs.contains("device_enrolled_on_server") || new AgentPreferences(app).prefs.contains("dc_url"));
        assertFalse(((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new DeviceCommands(app).adminComponent));
        assertNull(DatabaseManager.getInstance(app).getUserProfileByKey("EAS_EMAIL_DEVICEID"));
        Robolectric.buildActivity(Splash.class).setup();
        EnrollmentScreens.started("com.fennovo.android.agent.EnrollmentStartActivity");
    }

    @Test
    public void installedProfileIsStoredAndAppliedAndRemoveProfileUndoesIt() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        DeviceCommands device = new DeviceCommands(app);
        server.queueCommand("1", command("InstallProfile", "c-install",
                "<key>Payload</key><string>" + Base64.encodeToString(PROFILE.getBytes("UTF-8"), Base64.NO_WRAP) + "</string>"));
        assertAcknowledged(wakeUp(1).get(0), "c-install");

        assertFalse(DatabaseManager.getInstance(app).findProfiles("PayloadIdentifier", "com.example.profile").isEmpty());
        assertEquals(6, dpm.getPasswordMinimumLength(device.adminComponent));
        assertTrue(hasNetwork("CorpNet"));
        server.queueCommand("2", command("ProfileList", "c-list", ""));
        String list = wakeUp(2).get(1);
        assertTrue(list, list.contains("<key>PayloadRemovalDisallowed</key><false"));

        server.queueCommand("3", command("RemoveProfile", "c-remove", "<key>Identifier</key><string>com.example.profile</string>"));
        assertAcknowledged(wakeUp(3).get(2), "c-remove");

        assertTrue(DatabaseManager.getInstance(app).findProfiles("PayloadIdentifier", "com.example.profile").isEmpty());
        assertFalse(dpm.getPasswordMinimumLength(device.adminComponent) == 6);
        assertFalse(hasNetwork("CorpNet"));
    }

    @Test
    public void enterpriseWifiWithoutAPasswordInstallsItsCertificate() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate identity = certificate("CN=Example User", keys);
        // EAP-TLS: the identity certificate alone, and no WPAEnterprisePassword.
        InstallCertificateUI screen = installEnterpriseWifi(credential("cert-identity", "", pkcs12(identity, keys, "")),
                "<key>IdentityCertificateUUID</key><string>cert-identity</string>");

        Intent install = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertArrayEquals(identity.getEncoded(), install.getByteArrayExtra(KeyChain.EXTRA_CERTIFICATE));
        // Once it is installed the network is added with its EAP method and user.
        shadowOf(screen).receiveResult(install, Activity.RESULT_OK, null);
        WifiConfiguration network = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().stream()
                .filter(n -> "\"CorpEAP\"".equals(n.SSID)).findFirst().get();
        assertEquals(WifiEnterpriseConfig.Eap.TLS, network.enterpriseConfig.getEapMethod());
        assertEquals("user", network.enterpriseConfig.getIdentity());
    }

    @Test
    public void changePasscodeSetsItAndClearPasscodeClearsIt() throws Exception {
        ShadowDevicePolicyManager dpm = shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        server.queueCommand("1", command("ChangePasscode", "c-change", "<key>Passcode</key><string>4711</string>"));
        assertAcknowledged(wakeUp(1).get(0), "c-change");
        assertEquals("4711", dpm.getLastSetPassword());

        server.queueCommand("2", command("ClearPasscode", "c-clear", ""));
        assertAcknowledged(wakeUp(2).get(1), "c-clear");
        assertEquals("", dpm.getLastSetPassword());
    }

    @Test
    public void deviceOwnerSetsDateTimeToAutoUpdateAndReportsIt() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(new DeviceCommands(app).adminComponent);
        HashMap<String, Object> restrictions = new HashMap<String, Object>();
        restrictions.put("SetDeviceDateTimeToAutoUpdate", true);
        new RestrictionHandler(app).applyRestrictions(restrictions);
        assertTrue(dpm.getAutoTimeRequired());

        server.queueCommand("1", command("AFWRestrictions", "c-afw", ""));
        String ack = wakeUp(1).get(0);
        assertTrue(ack, ack.contains("<key>SetDeviceDateTimeToAutoUpdate</key><true"));
    }

    @Test
    public void failuresAreAnsweredWithTheirError() throws Exception {
        server.queueCommand("1", command("InstallProfile", "c-empty", ""));
        server.queueCommand("2", command("RemoveProfile", "c-noid", ""));
        server.queueCommand("3", command("InstallApplication", "c-noapp", "<key>ApplicationType</key><string>Public</string>"));
        server.queueCommand("4", command("DeviceLock", "c-lock", ""));
        // A threat management profile without its PayloadContent, twice.
        String mtm = "<key>Payload</key><string>" + Base64.encodeToString(("<dict><key>PayloadIdentifier</key><string>com.example.mtm</string>"
                + "<key>PayloadVersion</key><integer>1</integer></dict>").getBytes("UTF-8"), Base64.NO_WRAP) + "</string>";
        server.queueCommand("5", command("InstallThreatManagementProfile", "c-mtm1", mtm));
        server.queueCommand("6", command("InstallThreatManagementProfile", "c-mtm2", mtm));
        List<String> acks = wakeUp(6);

        // No payload: the install is refused as invalid input; no identifier: the removal is refused; no
        // ApplicationID: the app install fails, and the next command still runs.
        assertTrue(acks.get(0), acks.get(0).contains("<string>Error</string>") && acks.get(0).contains("<integer>4006</integer>"));
        assertTrue(acks.get(1), acks.get(1).contains("c-noid") && acks.get(1).contains("<string>Error</string>"));
        assertTrue(acks.get(2), acks.get(2).contains("c-noapp") && acks.get(2).contains("<string>Error</string>")
                && acks.get(2).contains("<integer>160000</integer>"));
        assertAcknowledged(acks.get(3), "c-lock");
        // The unparsed profile is refused each time, with the same message the first time and the second.
        for (int i = 4; i < 6; i++) {
            assertTrue(acks.get(i), acks.get(i).contains("c-mtm") && acks.get(i).contains("<integer>4000</integer>")
                    && acks.get(i).contains("<string>Cannot parse profile, Failed to parse Mtm Profile xml</string>"));
        }
    }

    @Test
    @Config(qualifiers = "ru")
    public void aDeviceInRussianAnswersTheServer() throws Exception {
        // The signed request's Date header stays an English HTTP date whatever the device language.
        server.queueCommand("1", command("DeviceLock", "c-lock", ""));
        assertAcknowledged(wakeUp(1).get(0), "c-lock");
    }

    @Test
    public void lockWithoutActiveAdminIsAnError() throws Exception {
        ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .removeActiveAdmin(new DeviceCommands(app).adminComponent);
        server.queueCommand("1", command("DeviceLock", "c-lock", ""));
        String ack = wakeUp(1).get(0);

        assertTrue(ack, ack.contains("c-lock") && ack.contains("<string>Error</string>"));
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    @Test
    public void locateWithBuzzerMessageShowsTheBuzzerAndRepeatsIt() throws Exception {
        server.queueCommand("1", command("LocateDevice", "c-locate", "<key>Message</key><data>"
                + Base64.encodeToString("1Mobility Buzzer|3|60|Find me please".getBytes("UTF-8"), Base64.NO_WRAP) + "</data>"));
        assertAcknowledged(wakeUp(1).get(0), "c-locate");

        Intent buzzer = shadowOf(app).getNextStartedActivity();
        assertEquals(FennoVoBuzzer.class.getName(), buzzer.getComponent().getClassName());
        assertEquals("3", buzzer.getStringExtra("no_of_sound"));
        assertEquals("60", buzzer.getStringExtra("time_interval"));
        assertEquals("Find me please", buzzer.getStringExtra("locator_message"));
        assertEquals(60000, alarmFor(FennoVoBuzzer.class).getIntervalMs());
    }

    @Test
    public void locateAgainWithoutAMessageRepeatsTheBuzzerWithTheNewCount() throws Exception {
        server.queueCommand("1", command("LocateDevice", "c-locate", "<key>Message</key><data>"
                + Base64.encodeToString("1Mobility Buzzer|3|60|Find me please".getBytes("UTF-8"), Base64.NO_WRAP) + "</data>"));
        server.queueCommand("2", command("LocateDevice", "c-again", "<key>Message</key><data>"
                + Base64.encodeToString("1Mobility Buzzer|2|30|".getBytes("UTF-8"), Base64.NO_WRAP) + "</data>"));
        assertAcknowledged(wakeUp(2).get(1), "c-again");

        Intent repeat = shadowOf(alarmFor(FennoVoBuzzer.class).operation).getSavedIntent();
        assertEquals("2", repeat.getStringExtra("no_of_sound"));
        assertEquals("30", repeat.getStringExtra("time_interval"));
    }

    @Test
    public void updateCommunicationModeStoresItAndPollsAtItsInterval() throws Exception {
        server.queueCommand("1", command("UpdateCommunicationMode", "c-mode",
                "<key>CommunicationMode</key><string>Offline</string><key>OfflineInterval</key><integer>30</integer>"));
        String ack = wakeUp(1).get(0);

        assertTrue(ack, ack.contains("c-mode") && ack.contains("<key>UpdateCommunicationModeResponse</key><string>Offline</string>"));
        DatabaseManager database = DatabaseManager.getInstance(app);
        assertEquals("Offline", database.getUserProfileValue("CommunicationMode"));
        assertEquals("30", database.getUserProfileValue("OfflineInterval"));
        assertEquals(30 * 60 * 1000, alarmFor(PollIntentService.class).getTriggerAtMs() - System.currentTimeMillis(), 60000);
    }

    @Test
    public void sentMessageShowsItsPopUpAndIsListedOnTheMessagesScreen() throws Exception {
        server.queueCommand("1", command("SendMessage", "c-message", "<key>Message</key><string>Meeting at ten</string>"));
        assertAcknowledged(wakeUp(1).get(0), "c-message");

        AdminMessage popUp = EnrollmentScreens.launch(EnrollmentScreens.started(AdminMessage.class.getName()));
        assertEquals("Meeting at ten", ((TextView) popUp.findViewById(R.id.adminMsgText)).getText().toString());
        popUp.findViewById(R.id.adminMsgOkBtn).performClick();
        assertTrue(popUp.isFinishing());

        AdminMessageList screen = Robolectric.buildActivity(AdminMessageList.class).setup().get();
        AdminMessagesListView list = screen.findViewById(R.id.admin_message_list_view);
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Meeting at ten", ((TextView) row.findViewById(R.id.admin_msg_tv)).getText().toString());
    }

    @Test
    public void enterpriseAppPushIsStoredFetchedAndPromptedForInstall() throws Exception {
        byte[] apk = "an enterprise apk".getBytes("UTF-8");
        HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        files.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            server.queueCommand("1", command("InstallApplication", "c-push", "<key>ApplicationType</key><string>Enterprise</string>"
                    + "<key>ApplicationID</key><string>com.example.app</string><key>ApplicationName</key><string>Example</string>"
                    + "<key>ApplicationVersionCode</key><integer>2</integer><key>DownloadManager</key><string>1Mobility</string>"
                    + "<key>ManifestURL</key><string>http://localhost:" + files.getAddress().getPort() + "/app.apk</string>"
                    + "<key>IsWrappedApp</key><true/>"));
            assertAcknowledged(wakeUp(1).get(0), "c-push");
            assertTrue(DatabaseManager.getInstance(app).getApplicationInfo("com.example.app").get(0).isWrapApp());

            // The fetched APK's post-processing shows the install prompt.
            Intent post = null;
            for (long end = System.currentTimeMillis() + 20000; post == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null && started.getComponent().getClassName().equals(DownloadManagerPostProcessingIntentService.class.getName())) {
                    post = started;
                }
            }
            assertTrue("The APK was not fetched", post != null);
            Robolectric.buildIntentService(DownloadManagerPostProcessingIntentService.class, post).handleIntent();
            Intent prompt = shadowOf(app).getNextStartedActivity();
            assertEquals(AlertInfoActivity.class.getName(), prompt.getComponent().getClassName());
            assertArrayEquals(apk, Files.readAllBytes(new File(prompt.getStringExtra("ManifestURL")).toPath()));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void deletingATimeFenceThatIsNotAppliedCancelsItsApplyAlarm() throws Exception {
        String fence = "<dict><key>PayloadType</key><string>com.android.geofence.managed</string>"
                + "<key>PayloadIdentifier</key><string>com.example.fence.time</string><key>PayloadUUID</key><string>f-2</string>"
                + "<key>PayloadVersion</key><integer>1</integer><key>GeoFenceName</key><string>Office hours</string>"
                + "<key>GeoFenceType</key><string>Time Based</string><key>GeoFencePriority</key><string>1</string>"
                + "<key>StartTime</key><string>09:00:00</string><key>EndTime</key><string>17:00:00</string>"
                + "<key>UniqueID</key><string>7</string><key>RecurrencePattern</key><string>Daily</string></dict>";
        String profile = PROFILE.replace("<string>p-1</string>", "<string>f-1</string>")
                .replace("<key>PayloadContent</key><array>", "<key>PayloadContent</key><array>" + fence);
        server.queueCommand("1", command("InstallProfile", "c-fence",
                "<key>Payload</key><string>" + Base64.encodeToString(profile.getBytes("UTF-8"), Base64.NO_WRAP) + "</string>"));
        server.queueCommand("2", command("DeleteGeofence", "c-delete", "<key>Payload</key><string>"
                + Base64.encodeToString("<dict><key>GeoFenceUUID</key><string>f-2</string></dict>".getBytes("UTF-8"), Base64.NO_WRAP) + "</string>"));
        List<String> acks = wakeUp(2);

        assertAcknowledged(acks.get(1), "c-delete");
        // No fence is applied on this device, so the deleted fence's pending apply alarm goes.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertFalse("apply_fence".equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
        }
    }

    private static final String PROFILE = "<dict>"
            + "<key>PayloadDisplayName</key><string>Corporate</string>"
            + "<key>PayloadIdentifier</key><string>com.example.profile</string>"
            + "<key>PayloadType</key><string>Configuration</string>"
            + "<key>PayloadUUID</key><string>p-1</string>"
            + "<key>PayloadVersion</key><integer>1</integer>"
            + "<key>PayloadRemovalDisallowed</key><false/>"
            + "<key>PayloadContent</key><array>"
            + "<dict><key>PayloadType</key><string>com.android.mobiledevice.passwordpolicy</string>"
            + "<key>PayloadIdentifier</key><string>com.example.profile.passcode</string>"
            + "<key>PayloadUUID</key><string>p-2</string><key>PayloadVersion</key><integer>1</integer>"
            + "<key>PasscodeType</key><string>numeric</string><key>minLength</key><integer>6</integer></dict>"
            + "<dict><key>PayloadType</key><string>com.android.wifi.managed</string>"
            + "<key>PayloadIdentifier</key><string>com.example.profile.wifi</string>"
            + "<key>PayloadUUID</key><string>p-3</string><key>PayloadVersion</key><integer>1</integer>"
            + "<key>SSID_STR</key><string>CorpNet</string><key>EncryptionType</key><string>WPA</string>"
            + "<key>Password</key><string>secret123</string><key>ProxyType</key><string>None</string></dict>"
            + "</array></dict>";

    private static X509Certificate certificate(String subject, KeyPair keys) throws Exception {
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(subject),
                BigInteger.ONE, now, new Date(now.getTime() + 86400000L), new X500Name(subject), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** A PKCS#12 file holding the certificate (and its key, when given). */
    private static byte[] pkcs12(X509Certificate certificate, KeyPair keys, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        if (keys != null) {
            store.setKeyEntry("user", keys.getPrivate(), password.toCharArray(), new Certificate[] {certificate});
        } else {
            store.setCertificateEntry("root", certificate);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    private static String credential(String uuid, String password, byte[] content) {
        return "<dict><key>PayloadType</key><string>com.android.credential.managed</string>"
                + "<key>PayloadUUID</key><string>" + uuid + "</string><key>PayloadVersion</key><integer>1</integer>"
                + "<key>PayloadCertificateFileName</key><string>" + uuid + ".p12</string><key>Password</key><string>" + password + "</string>"
                + "<key>PayloadContent</key><data>" + Base64.encodeToString(content, Base64.NO_WRAP) + "</data></dict>";
    }

    /** Installs a profile with the credentials and an enterprise wifi with the keys given; returns the certificate screen it starts. */
    private InstallCertificateUI installEnterpriseWifi(String credentials, String wifiKeys) throws Exception {
        String profile = "<dict><key>PayloadDisplayName</key><string>Corporate EAP</string>"
                + "<key>PayloadIdentifier</key><string>com.example.eap</string><key>PayloadType</key><string>Configuration</string>"
                + "<key>PayloadUUID</key><string>e-1</string><key>PayloadVersion</key><integer>1</integer>"
                + "<key>PayloadRemovalDisallowed</key><false/><key>PayloadContent</key><array>" + credentials
                + "<dict><key>PayloadType</key><string>com.android.wifi.managed</string>"
                + "<key>PayloadIdentifier</key><string>com.example.eap.wifi</string>"
                + "<key>PayloadUUID</key><string>e-2</string><key>PayloadVersion</key><integer>1</integer>"
                + "<key>SSID_STR</key><string>CorpEAP</string><key>EncryptionType</key><string>WPA/WPA2 Enterprise</string>"
                + "<key>WPAEnterpriseSFAType</key><string>TLS</string><key>WPAEnterpriseUsername</key><string>user</string>"
                + wifiKeys + "<key>ProxyType</key><string>None</string></dict>"
                + "</array></dict>";
        server.queueCommand("1", command("InstallProfile", "c-eap",
                "<key>Payload</key><string>" + Base64.encodeToString(profile.getBytes("UTF-8"), Base64.NO_WRAP) + "</string>"));
        assertAcknowledged(wakeUp(1).get(0), "c-eap");
        return EnrollmentScreens.launch(EnrollmentScreens.started(InstallCertificateUI.class.getName()));
    }

    private static String command(String requestType, String uuid, String arguments) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>RequestType</key><string>" + requestType + "</string>"
                + "<key>CommandUUID</key><string>" + uuid + "</string>" + arguments + "</dict></plist>";
    }

    /** Posts the Idle wake-up the way the agent does and waits for the server to record n answers. */
    private List<String> wakeUp(int n) throws InterruptedException {
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(app, dcUrl,
                BaseCommand.wakeupNotification("udid", "NSY"), "test");
        long end = System.currentTimeMillis() + 20000;
        while (server.acks.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.acks.toString(), n, server.acks.size());
        return server.acks;
    }

    /** The alarm set to start the given component. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> component) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(component.getName())) {
                return alarm;
            }
        }
        throw new AssertionError("No alarm for " + component.getName());
    }

    private static void assertAcknowledged(String ack, String uuid) {
        assertTrue(ack, ack.contains(uuid) && ack.contains("<string>Acknowledged</string>"));
    }

    private boolean hasNetwork(String ssid) {
        List<WifiConfiguration> networks = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                if (network.SSID != null && network.SSID.replace("\"", "").equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
