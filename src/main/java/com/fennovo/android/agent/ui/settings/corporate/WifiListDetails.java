package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
        listView.setAdapter(new WifiListAdapter(getApplicationContext(), networks));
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

    public final class WifiListAdapter extends BaseAdapter {
        private List<WIFINetworkPayload> networks;
        private LayoutInflater inflater;

        public WifiListAdapter(Context context, List<WIFINetworkPayload> list) {
            super();
            inflater = LayoutInflater.from(context);
            networks = list;
        }

        @Override
        public final int getCount() {
            return networks.size();
        }

        @Override
        public final Object getItem(int position) {
            return networks.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.email_account_settings_lv_row, null);
            }
            ((TextView) convertView.findViewById(R.id.device_settings_lbl)).setText(networks.get(position).getStrSSID());
            return convertView;
        }
    }
}
