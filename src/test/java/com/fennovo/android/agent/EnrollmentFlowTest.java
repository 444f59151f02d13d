package com.fennovo.android.agent;

import static com.fennovo.android.agent.EnrollmentScreens.launch;
import static com.fennovo.android.agent.EnrollmentScreens.started;
import static com.fennovo.android.agent.EnrollmentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.HeartbeatIntentService;
import com.fennovo.android.agent.ui.AcceptTermsActivity;
import com.fennovo.android.agent.ui.EulaTaskActivity;
import com.fennovo.android.agent.ui.ServerUrlInputActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
        // start screen: the terms first
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EnrollmentStartActivity.class);
        EnrollmentStartActivity startScreen = launch(start);
        Intent terms = started(AcceptTermsActivity.class.getName());
        AcceptTermsActivity termsScreen = launch(terms);
        termsScreen.findViewById(R.id.accept_button).performClick();
        assertTrue(termsScreen.isFinishing());
        shadowOf(startScreen).receiveResult(terms, Activity.RESULT_OK, null);
        startScreen.findViewById(R.id.enrollment_ok).performClick();

        // the server URL, typed as a user does
        Intent urlIntent = started(ServerUrlInputActivity.class.getName());
        ServerUrlInputActivity urlScreen = launch(urlIntent);
        ((EditText) urlScreen.findViewById(R.id.server_url)).setText(server.enrollmentUrl());
        urlScreen.findViewById(R.id.enrollment_ok).performClick();

        // sign in
        Intent login = started(NewEnrollmentActivity.class.getName());
        NewEnrollmentActivity loginScreen = launch(login);
        shadowOf(loginScreen).setCurrentFocus(loginScreen.findViewById(R.id.email));
        ((EditText) loginScreen.findViewById(R.id.email)).setText("user@example.com");
        ((EditText) loginScreen.findViewById(R.id.password)).setText("secret");
        loginScreen.findViewById(R.id.enrollment_ok).performClick();

        // the EULA, accepted in its dialog
        Intent eula = started(EulaTaskActivity.class.getName());
        EulaTaskActivity eulaScreen = launch(eula);
        String accept = eulaScreen.getString(R.string.enroll_eula_accept_btn);
        waitFor("the EULA dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && accept.equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // ownership
        Intent ownership = started(DeviceOwnershipActivity.class.getName());
        DeviceOwnershipActivity ownershipScreen = launch(ownership);
        ((Spinner) ownershipScreen.findViewById(R.id.spinner_device_ownership)).setSelection(0);
        ownershipScreen.findViewById(R.id.enrollment_ok).performClick();

        // handshake and enrollment, then the main screen
        Intent handshake = started(EnrollmentHandshakeActivity.class.getName());
        launch(handshake);
        started("com.fennovo.android.agent.FennoVoMainActivity");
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
