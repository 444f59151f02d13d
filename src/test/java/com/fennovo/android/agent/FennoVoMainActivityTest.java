package com.fennovo.android.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.TextView;

import com.fennovo.android.agent.ui.BookmarksActivity;
import com.fennovo.android.agent.ui.DownloadDetailsActivity;
import com.fennovo.android.agent.ui.info.InformationTabs;
import com.fennovo.android.agent.ui.legal.LegalListView;
import com.fennovo.android.agent.ui.message.AdminMessageList;
import com.fennovo.android.agent.ui.settings.Settings;
import com.fennovo.android.agent.ui.settings.corporate.CorporateSettings;
import com.fennovo.android.agent.ui.support.FennoVoSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FennoVoMainActivityTest {

    private static FennoVoMainActivity openMainScreen() {
        // Splash and EnrollmentHandshakeActivity start it by class with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FennoVoMainActivity.class);
        return Robolectric.buildActivity(FennoVoMainActivity.class, intent).setup().get();
    }

    /** Taps the row, checks which screen the main screen asks for, and opens that screen as the system would. */
    private static Activity tapAndOpen(Activity from, int rowId, Class<? extends Activity> expected) {
        from.findViewById(rowId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void everyRowOpensItsScreen() {
        FennoVoMainActivity main = openMainScreen();
        assertEquals("Compliance", ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.main_compliance_table)).getChildAt(0)).getText().toString());
        tapAndOpen(main, R.id.main_compliance_table, Settings.class);
        tapAndOpen(main, R.id.main_corporate_settings_table, CorporateSettings.class);
        tapAndOpen(main, R.id.main_messages_table, AdminMessageList.class);
        tapAndOpen(main, R.id.main_downloads_table, DownloadDetailsActivity.class);
        tapAndOpen(main, R.id.main_bookmarks_table, BookmarksActivity.class);
        tapAndOpen(main, R.id.main_support_table, FennoVoSupport.class);
        tapAndOpen(main, R.id.main_legal_table, LegalListView.class);
    }

    @Test
    public void informationShowsTheDevicesDetails() {
        // The system keeps the battery state as a sticky broadcast; the device tab reads it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity info = tapAndOpen(openMainScreen(), R.id.main_information_table, InformationTabs.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Build.MODEL, ((TextView) info.findViewById(R.id.gen_info_model)).getText().toString());
        assertEquals(Build.VERSION.RELEASE, ((TextView) info.findViewById(R.id.gen_info_version)).getText().toString());
        assertEquals("80%", ((TextView) info.findViewById(R.id.gen_info_battery)).getText().toString());
    }
}
