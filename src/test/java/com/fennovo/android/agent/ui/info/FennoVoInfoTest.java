package com.fennovo.android.agent.ui.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.mdm.MdmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FennoVoInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void syncShowsTheServerReachable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MdmServer server = new MdmServer(0, folder.newFolder("mdm")).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            EnrollmentScreens.enroll(server.enrollmentUrl());
            // as an earlier check that failed left it
            new DeviceStatusPrefs(app).setServerReachability(app.getString(R.string.not_reachable));
            InformationTabs info = Robolectric.buildActivity(InformationTabs.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView status = info.findViewById(R.id.one_m_server_status_txt_view);
            assertEquals("Not reachable", status.getText().toString());

            info.findViewById(R.id.img_btn_server_sync).performClick();
            EnrollmentScreens.waitFor("Reachable", () -> "Reachable".equals(status.getText().toString()));
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void syncFinishingAfterTheScreenClosesKeepsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MdmServer server = new MdmServer(0, folder.newFolder("mdm")).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            EnrollmentScreens.enroll(server.enrollmentUrl());
            DeviceStatusPrefs status = new DeviceStatusPrefs(app);
            status.setServerReachability(app.getString(R.string.not_reachable));
            ActivityController<InformationTabs> screen = Robolectric.buildActivity(InformationTabs.class).setup();
            shadowOf(Looper.getMainLooper()).idle();

            // the user taps sync and leaves before the check is over
            screen.get().findViewById(R.id.img_btn_server_sync).performClick();
            screen.pause().stop().destroy();
            EnrollmentScreens.settle();
            assertEquals(app.getString(R.string.reachable), status.sharedPreferences.getString("Server_Reachability", null));
        } finally {
            server.stop();
        }
    }
}
