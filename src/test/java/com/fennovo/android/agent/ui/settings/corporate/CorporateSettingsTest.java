package com.fennovo.android.agent.ui.settings.corporate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.ui.ContentManagementDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorporateSettingsTest {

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
}
