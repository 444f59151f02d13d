package com.fennovo.android.agent.ui.settings.corporate;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.WIFINetworkPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the SSIDs of the Wi-Fi networks that the active profiles install, re-read on every resume.
 */
public class WifiListDetails extends FennoVoBaseActivity {

    private TextView emptyView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_wifi_list_details);
    }

    @Override
    public void initComponents() {
        listView = (ListView) findViewById(R.id.corporate_wifi_list_view);
        emptyView = (TextView) findViewById(R.id.corporate_wifi_empty_list_view);

        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        List<WIFINetworkPayload> networks = new ArrayList<WIFINetworkPayload>();
        List<ProfilePayloadHeader> profiles = dbManager.getActiveProfiles();
        if (profiles != null) {
            for (ProfilePayloadHeader head : profiles) {
                List<WIFINetworkPayload> list = dbManager.getWifiNetworksForProfile(head);
                if (list != null) {
                    networks.addAll(list);
                }
            }
        }
        listView.setAdapter(new LabelListAdapter<WIFINetworkPayload>(getApplicationContext(), networks) {
            @Override
            String getLabel(WIFINetworkPayload network) {
                return network.getStrSSID();
            }
        });
        emptyView.setVisibility(networks.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(networks.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initComponents();
    }

    @Override
    public void addListener() {

    }
}
