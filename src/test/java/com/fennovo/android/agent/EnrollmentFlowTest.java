package com.fennovo.android.agent;

import static com.fennovo.android.agent.EnrollmentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.HeartbeatIntentService;
import com.fennovo.mdm.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user enrolls the device against the MDM stand-in, screen by screen, then the agent talks to it. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MdmServer server;

    @Before
    public void startServer() throws Exception {
        server = new MdmServer(0, folder.newFolder("mdm")).start();
        EnrollmentScreens.grantSystemSettings();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void userEnrollsAndReachesTheMainScreenThenHeartbeatRunsAQueuedCommand() throws Exception {
        EnrollmentScreens.enroll(server.enrollmentUrl());
        assertTrue(new AgentPreferences(RuntimeEnvironment.getApplication()).isDeviceEnrolledOnServer());
        assertEquals(1, server.requestsTo("/androidenroll").size());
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
    }
}
