package com.fennovo.android.agent.ui.settings.corporate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.services.FreshDatabase;
import com.fennovo.android.agent.ui.ContentManagementDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorporateSettingsTest {
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void everyRowOpensItsList() {
        CorporateSettings hub = Robolectric.buildActivity(CorporateSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), CorporateSettings.class)).setup().get();
        int[] rows = {R.id.corporate_email_table, R.id.corporate_managed_app_table, R.id.corporate_vpn_table,
                R.id.corporate_geofence_table, R.id.corporate_wifi_table, R.id.caldav_table, R.id.carddav_table,
                R.id.kiosk_table, R.id.mtm_table, R.id.content_management_table};
        Class<?>[] screens = {ProfileSettings.class, ManagedAppListDetails.class, VPNListDetails.class,
                GeoFenceListAdapter.class, WifiListDetails.class, CalDavListDetails.class, CardDavListDetails.class,
                KioskDetails.class, MtmDetails.class, ContentManagementDetails.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) screens[i];
            Robolectric.buildActivity(type, next).setup();
        }
    }

    @Test
    public void theUsernameEnteredOnTheDavPromptsIsWhatTheSyncAppGets() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo davSync = new PackageInfo();
        davSync.packageName = CardDavAccountPromptCreds.DAVSYNC_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(davSync);
        DatabaseManager database = DatabaseManager.getInstance(app);
        int cardDav = database.insertCardDav(new CardDavPayload()).getId();
        int calDav = database.insertCalDav(new CalDavPayload()).getId();

        configure(CardDavAccountPromptCreds.class, cardDav, "jdoe");
        configure(CalDavAccountPromptCreds.class, calDav, "asmith");
        assertEquals("jdoe", database.getCardDavById(cardDav).getUserName());
        assertEquals("asmith", database.getCalDavById(calDav).getUserName());
    }

    /** The DAV prompt for this account, with this username and a password typed in, and Configure. */
    private static void configure(Class<? extends Activity> prompt, int accountId, String username) {
        Activity screen = Robolectric.buildActivity(prompt, new Intent(RuntimeEnvironment.getApplication(), prompt)
                .putExtra(CardDavAccountPromptCreds.ACCOUNT_ID, accountId)).setup().get();
        ((EditText) screen.findViewById(R.id.edt_username)).setText(username);
        ((EditText) screen.findViewById(R.id.edt_password)).setText("secret");
        screen.findViewById(R.id.btn_configure_account).performClick();
    }
}
