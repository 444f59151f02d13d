package com.fennovo.android.agent.ui.settings.corporate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.WIFINetworkPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiListDetailsTest {

    @Test
    public void listsTheNetworksOfTheActiveProfilesOnly() throws Exception {
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        ProfilePayloadHeader active = new ProfilePayloadHeader();
        active.setProfileStatus(1);
        database.insertProfile(active);
        ProfilePayloadHeader removed = new ProfilePayloadHeader();
        removed.setProfileStatus(0);
        database.insertProfile(removed);
        WIFINetworkPayload office = new WIFINetworkPayload();
        office.setStrSSID("Office");
        office.setPayloadHeader(active);
        database.insertWifiNetwork(office);
        WIFINetworkPayload old = new WIFINetworkPayload();
        old.setStrSSID("OldOffice");
        old.setPayloadHeader(removed);
        database.insertWifiNetwork(old);

        WifiListDetails screen = Robolectric.buildActivity(WifiListDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiListDetails.class)).setup().get();
        ListView list = screen.findViewById(R.id.corporate_wifi_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Office", ((TextView) row.findViewById(R.id.device_settings_lbl)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.corporate_wifi_empty_list_view).getVisibility());
    }
}
