package com.fennovo.android.agent.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.EnrollmentScreens;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.policy.TaggedString;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.ui.ProgressDialogActivity;
import com.fennovo.android.agent.ui.Splash;
import com.fennovo.mdm.MdmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class FennoVoSupportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void sendLogsBuildsTheLogMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class,
                new Intent(app, FennoVoSupport.class)).setup().get();
        assertTrue(((TextView) support.findViewById(R.id.txt_app_version)).getText().toString().startsWith("Version "));

        support.findViewById(R.id.button_send_logs).performClick();
        Intent chooser = null;
        long end = System.currentTimeMillis() + 30000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("1Mobility - "));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(attachments.isEmpty());
        assertEquals("com.fennovo.android.agent.fileprovider", attachments.get(0).getAuthority());
    }

    @Test
    public void deenrollWithAnIssuedKeyUnenrollsTheDeviceAndAWrongKeyChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File mdm = folder.newFolder("mdm");
        MdmServer server = new MdmServer(0, mdm).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            EnrollmentScreens.enroll(server.enrollmentUrl());
            String keys = new String(Files.readAllBytes(new File(mdm, "keys.txt").toPath()), "UTF-8");
            String key = keys.substring(keys.indexOf("DeviceAgentKeys=") + 16, keys.indexOf(','));
            FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class, new Intent(app, FennoVoSupport.class)).setup().get();

            deenroll(support, "");
            assertEquals(app.getString(R.string.text_security_token_can_not_be_empty), ShadowToast.getTextOfLatestToast());
            deenroll(support, "12345678");
            assertEquals(app.getString(R.string.error_invalid_token), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertTrue(new AgentPreferences(app).isDeviceEnrolledOnServer());

            deenroll(support, key);
            // the progress screen shows until the wipe sends its dismiss
            EnrollmentScreens.started(ProgressDialogActivity.class.getName());
            EnrollmentScreens.waitFor("the de-enrollment", () -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG".equals(i.getAction()))
                    && !server.requestsTo("/devicedata").isEmpty());
            String keyUse = server.requestsTo("/devicedata").get(0).body;
            assertTrue(keyUse, keyUse.contains(Base64.getEncoder().encodeToString(key.getBytes("UTF-8"))) && keyUse.contains("De-enrollment"));
            assertFalse(new AgentPreferences(app).prefs.contains("device_enrolled_on_server") || new AgentPreferences(app).prefs.contains("dc_url"));
            assertFalse(app.getSystemService(DevicePolicyManager.class).isAdminActive(new DeviceCommands(app).adminComponent));
            assertTrue(DatabaseManager.getInstance(app).getActiveDeviceKeys().isEmpty());
            Robolectric.buildActivity(Splash.class).setup();
            EnrollmentScreens.started("com.fennovo.android.agent.EnrollmentStartActivity");
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void postingLogsWithAnIssuedKeyBringsANewKeyFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File mdm = folder.newFolder("mdm");
        MdmServer server = new MdmServer(0, mdm).start();
        try {
            EnrollmentScreens.grantSystemSettings();
            EnrollmentScreens.enroll(server.enrollmentUrl());
            File keysFile = new File(mdm, "keys.txt");
            String keys = new String(Files.readAllBytes(keysFile.toPath()), "UTF-8");
            String key = keys.substring(keys.indexOf("DeviceAgentKeys=") + 16, keys.indexOf(','));
            FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class, new Intent(app, FennoVoSupport.class)).setup().get();

            support.findViewById(R.id.button_post_logs).performClick();
            String title = app.getString(R.string.text_enter_security_token);
            EnrollmentScreens.waitFor("the token dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(key);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // the server's new keys are the database's active keys, and keys.txt lists them
            DatabaseManager database = DatabaseManager.getInstance(app);
            EnrollmentScreens.waitFor("a new key", () -> database.getActiveDeviceKeys().stream().anyMatch(k -> !keys.contains(k.getKey())));
            String newKey = database.getActiveDeviceKeys().stream().filter(k -> !keys.contains(k.getKey())).findFirst().get().getKey();
            assertTrue(new String(Files.readAllBytes(keysFile.toPath()), "UTF-8").contains(newKey));
            // the agent asks for keys until five are active, and then stops
            EnrollmentScreens.waitFor("five active keys", () -> database.getActiveDeviceKeys().size() >= 5);
            EnrollmentScreens.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingARowWithAllLogsTickedKeepsTheRowsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class,
                new Intent(app, FennoVoSupport.class)).setup().get();
        support.findViewById(R.id.all_logs_check_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = support.findViewById(R.id.apps_list);
        assertEquals(1, apps.getChildCount());

        // the agent's own row, which stays ticked
        apps.getChildAt(0).performClick();
        apps.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, apps.getAdapter().getCount());
        assertTrue(((CheckBox) apps.getChildAt(0).findViewById(R.id.app_checkBox)).isChecked());
    }

    @Test
    public void tappingARecycledRowSelectsTheAppItNowShows() {
        Application app = RuntimeEnvironment.getApplication();
        FennoVoSupport support = Robolectric.buildActivity(FennoVoSupport.class,
                new Intent(app, FennoVoSupport.class)).setup().get();
        ListView apps = support.findViewById(R.id.apps_list);
        @SuppressWarnings("unchecked")
        ArrayAdapter<TaggedString> adapter = (ArrayAdapter<TaggedString>) apps.getAdapter();
        adapter.add(new TaggedString("com.fennovo.android.mtm", false));
        adapter.add(new TaggedString("com.fennovo.android.docs", false));

        // the list hands the mtm row back to show docs, and the user taps it
        View row = adapter.getView(1, null, apps);
        adapter.getView(2, row, apps).performClick();
        assertEquals(Arrays.asList("com.fennovo.android.docs"), ReflectionHelpers.getField(support, "selectedApps"));
    }

    /** Support's De-enroll, then this token typed into its dialog and OK. */
    private static void deenroll(FennoVoSupport support, String token) {
        support.findViewById(R.id.deenroll_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(token);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
