package com.fennovo.android.agent;

import static com.fennovo.android.agent.EnrollmentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.services.HeartbeatIntentService;
import com.fennovo.android.agent.services.UploadIntentService;
import com.fennovo.android.agent.utils.DeviceKeyManager;
import com.fennovo.mdm.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A user enrolls the device against the MDM stand-in, screen by screen, then the agent talks to it. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();
    private MdmServer server;

    @Before
    public void startServer() throws Exception {
        server = new MdmServer(0, folder.newFolder("mdm")).start();
        EnrollmentScreens.grantSystemSettings();
    }

    @After
    public void stopServer() throws InterruptedException {
        try {
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void userEnrollsAndReachesTheMainScreenThenHeartbeatRunsAQueuedCommand() throws Exception {
        // CA on: the device key pair, its CSR signed by the server
        EnrollmentHandshakeActivity handshakeScreen = EnrollmentScreens.enroll(server.enrollmentUrl());
        assertEquals(R.drawable.tick, shadowOf(handshakeScreen.findViewById(R.id.csr_status).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tick, shadowOf(handshakeScreen.findViewById(R.id.cert_status).getBackground()).getCreatedFromResId());
        assertEquals(1, server.requestsTo("/certificate").size());
        assertTrue(DeviceKeyManager.hasKeys());
        assertTrue("kept for the signed requests after a restart", new AgentPreferences(RuntimeEnvironment.getApplication()).isCaEnabled());
        assertTrue(new AgentPreferences(RuntimeEnvironment.getApplication()).isDeviceEnrolledOnServer());
        assertEquals(1, server.requestsTo("/androidenroll").size());
        String agentKey = new String(Files.readAllBytes(new File(folder.getRoot(), "mdm/keys.txt").toPath())).replaceAll("(?s).*DeviceAgentKeys=(\\w+).*", "$1");
        assertNotNull(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDeviceKey(agentKey));
        waitFor("the device's status", () -> new DeviceStatusPrefs(RuntimeEnvironment.getApplication()).isEnrolled());
        waitFor("the TokenUpdate", () -> server.requestsTo("/enrollmentresponse").size() == 1);
        assertTrue(server.requestsTo("/enrollmentresponse").get(0).body.contains("<string>TokenUpdate</string>"));

        // the heartbeat brings the queued command, which runs and is acknowledged
        server.queueCommand("001", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>RequestType</key><string>DeviceLock</string><key>CommandUUID</key><string>cmd-001</string></dict></plist>");
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), HeartbeatIntentService.class)
                .setAction(HeartbeatIntentService.ACTION_SYNCH_INTENT));
        waitFor("the heartbeat", () -> server.requestsTo("/heartbeat").size() == 1);
        assertEquals("ACTIONS_SYNCH_REQUEST", server.requestsTo("/heartbeat").get(0).form.get("RequestType"));
        waitFor("the acknowledgement", () -> !server.acks.isEmpty());
        assertTrue(server.acks.get(0).contains("<string>cmd-001</string>"));
        assertTrue(server.acks.get(0).contains("<string>Acknowledged</string>"));

        // a SIM change on the enrolled device is uploaded
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UploadIntentService.class)
                .setAction(UploadIntentService.UPLOAD_IN_NW_INTENT));
        waitFor("the SIM change upload", () -> server.requestsTo("/devicedata").stream().anyMatch(r -> r.body.contains("SIMChange")));
    }
}
