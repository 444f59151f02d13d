package com.fennovo.android.agent.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.mdm.MdmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
}
