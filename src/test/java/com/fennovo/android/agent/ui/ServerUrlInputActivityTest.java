package com.fennovo.android.agent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.mdm.MdmServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlInputActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void anEmptyUrlAndAServerErrorReplyShowTheirMessages() throws Exception {
        EnrollmentScreens.grantSystemSettings();
        ServerUrlInputActivity screen = Robolectric.buildActivity(ServerUrlInputActivity.class).setup().get();
        EditText url = screen.findViewById(R.id.server_url);
        screen.findViewById(R.id.enrollment_ok).performClick();
        assertEquals(screen.getString(R.string.server_url_empty_msg), String.valueOf(url.getError()));

        MdmServer server = new MdmServer(0, folder.newFolder()).start();
        try {
            url.setText(server.enrollmentUrl() + "/unknown");
            screen.findViewById(R.id.enrollment_ok).performClick();
            String error = screen.getString(R.string.server_url_response_error);
            EnrollmentScreens.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void theUsageAccessDialogComesBackWhenTheScreenIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<ServerUrlInputActivity> screen = Robolectric.buildActivity(ServerUrlInputActivity.class).setup();
        // a rotation
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("Setting required"));
    }

    @Test
    public void theUrlGoesOutAsTypedAndAnUnknownRequestTypeEndsInTheErrorDialog() throws Exception {
        EnrollmentScreens.grantSystemSettings();
        // a server whose paths are case-sensitive, answering the registration with a request type the agent does not know
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            String entries = "/Mdm/Enroll".equals(path) ? "<key>Status</key><string>success</string><key>RedirectURL</key><string>" + base
                    + "/Mdm/DeviceStatus</string><key>CommunicationMode</key><string>Offline</string>"
                    : "/Mdm/DeviceStatus".equals(path) ? "<key>RequestType</key><string>Unknown</string>" : null;
            if (entries == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, 0);
                try (GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + entries + "</dict></plist>").getBytes("UTF-8"));
                }
            }
            exchange.close();
        });
        server.start();
        try {
            ServerUrlInputActivity screen = Robolectric.buildActivity(ServerUrlInputActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.server_url)).setText(base + "/Mdm/Enroll");
            screen.findViewById(R.id.enrollment_ok).performClick();
            String error = screen.getString(R.string.server_url_response_error);
            EnrollmentScreens.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            assertEquals(Arrays.asList("/Mdm/Enroll", "/Mdm/DeviceStatus"), paths);
            assertFalse(((ProgressDialog) ReflectionHelpers.getField(screen, "progressDialog")).isShowing());
            // later requests keep checking the server's host name
            assertFalse(new AgentPreferences(screen).isSelfSignedCertificate());
            EnrollmentScreens.settle();
        } finally {
            server.stop(0);
        }
    }
}
