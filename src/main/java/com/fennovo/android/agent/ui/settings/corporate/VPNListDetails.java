/*
 * Screen that lists the VPN payloads of every active profile and lets the user reconfigure one
 * from its row button. loadVpnList fills the vpnList field, which both the first bind in
 * initComponents and VpnListLoadTask read. initComponents and addListener run from onResume, so
 * the list is reloaded and the listener reattached each time the screen returns to the foreground.
 * The refresh button reloads on a background thread while a progress bar shows. A row tap finds
 * the payload by the id tagged on its button and passes it to VpnHandler, which either installs or
 * launches the Junos client for Junos payloads or configures the VPN for other types, and a toast
 * then reports the outcome.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ProfileException;
import com.fennovo.android.agent.handler.VpnHandler;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides list of network settings configured for VPN and alows
 * user to reconfigure any setting if needed.
 */
public class VPNListDetails extends FennoVoBaseActivity {
    /**
     * Application context set in onCreate, used by the row click handler for VpnHandler and its
     * toasts.
     */
    private Context context;

    private List<VPNNetworkPayload> vpnList;
    private TextView emptyView;
    private ListView listView;
    private ImageButton refreshButton;
    private ProgressBar progressBar;
    private final String junosLabel = "VPN (Junos)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Only the layout is set here, because views are found and filled in onResume, which
        // follows.
        setContentView(R.layout.corporate_vpn_list_details);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list is read from the database again
        // each time the screen comes back.
        initComponents();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh_vpn_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_refresh_vpn_list);
        listView = (ListView) findViewById(R.id.corporate_vpn_list_view);
        emptyView = (TextView) findViewById(R.id.corporate_vpn_empty_list_view);
        // This load runs on the main thread, while the refresh button runs the same load through
        // VpnListLoadTask off it.
        loadVpnList();
        // vpnList is empty when the load found no active profiles, which shows the empty
        // view.
        if (vpnList != null && vpnList.size() > 0) {
            AppLogger.debug("vpnListdetail", "VpnList is not empty size: " + vpnList.size());
            VpnListAdapter vpnListAdapter = new VpnListAdapter(getApplicationContext(), vpnList);
            listView.setAdapter(vpnListAdapter);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            AppLogger.debug("vpnListdetail", "VpnList is empty.");
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per tap, since an AsyncTask instance can be executed only
                // once.
                VpnListLoadTask vpnListLoadTask = new VpnListLoadTask();
                vpnListLoadTask.execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home item is handled, by finishing, and other items return false.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
        }
        return handled;
    }

    /**
     * this method fetches all active vpn networks from database
     */
    protected final void loadVpnList() {
        DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
        List<ProfilePayloadHeader> activeProfiles = dbm.getActiveProfiles();
        // Built in a local list and assigned at the end, so vpnList is swapped only for a finished
        // list and is never null after a load.
        List<VPNNetworkPayload> loaded = new ArrayList<VPNNetworkPayload>();
        if (activeProfiles != null && activeProfiles.size() > 0) {
            for (ProfilePayloadHeader profile : activeProfiles) {
                List<VPNNetworkPayload> vpns = dbm.getVpnNetworksForProfile(profile.getId());
                if (vpns != null && vpns.size() > 0) {
                    // Payloads from all active profiles are appended in profile order, and
                    // profiles with a null or empty list add nothing.
                    loaded.addAll(vpns);
                }
            }
        } else {
            AppLogger.info("", "No Active Profiles found ");
        }
        vpnList = loaded;
    }

    /**
     * This is the list Adapter for the ListView.
     */
    public final class VpnListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private List<VPNNetworkPayload> vpnList;

        public VpnListAdapter(Context c, List<VPNNetworkPayload> vpnList) {
            context = c;
            inflater = LayoutInflater.from(c);
            this.vpnList = vpnList;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return vpnList != null ? vpnList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return vpnList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VpnRowViewHolder holder;

            // The holder is built only for new rows, and a recycled row takes its holder back from
            // its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.corp_list_inner_layout, null);
                holder = new VpnRowViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.actionButton = (Button) convertView.findViewById(R.id.inner_layout_btn);
                convertView.setTag(holder);

            } else {
                holder = (VpnRowViewHolder) convertView.getTag();
                holder.nameText = (TextView) convertView.findViewById(R.id.inner_layout_txt);
                holder.actionButton = (Button) convertView.findViewById(R.id.inner_layout_btn);

            }

            String vpnLabel = vpnList.get(position).getDisplayName();
            holder.nameText.setText(vpnLabel);
            // The payload id is stored as the button's tag and parsed back on click; for example,
            // id 7 is tagged, read back as "7", parsed to 7 and matched against getId.
            holder.actionButton.setTag(vpnList.get(position).getId());

            // A new listener is set on every bind, so a recycled button always acts on the row it
            // currently shows.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the activity's application context rather than the adapter's own
                    // context.
                    VpnHandler vpnHandler = new VpnHandler(VPNListDetails.this.context);
                    // Searches the activity's vpnList rather than the adapter's list, and keeps
                    // going after a match, so every payload with that id is handled.
                    for (int i = 0; i < VPNListDetails.this.vpnList.size(); i++) {
                        if (VPNListDetails.this.vpnList.get(i).getId() == Integer.parseInt(view.getTag().toString())) {

                            VPNNetworkPayload pulse = VPNListDetails.this.vpnList.get(i);
                            try {
                                //If network payload is of type JunOS
                                if ("Junos".equals(pulse.getType())) {
                                    // Junos payloads go to the Junos client, which is installed
                                    // first if its package is not in InstalledAppCache and
                                    // launched with the payload otherwise.
                                    if (!InstalledAppCache.getInstance().containsPackage("net.juniper.junos.pulse.android")) {
                                        vpnHandler.installJunosClient(VPNListDetails.this.vpnList.get(i));
                                    } else {
                                        vpnHandler.launchJunosClient(VPNListDetails.this.vpnList.get(i));
                                    }
                                } else {
                                    // Locale.US keeps the lowercase conversion independent of the
                                    // device's locale.
                                    if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("unknown")) {
                                        // Devices reporting an unknown manufacturer get extra handling first
                                        vpnHandler.applyUnknownManufacturerFix(pulse);
                                    }
                                    // Runs for every non-Junos payload, after the extra step on
                                    // devices where it applies.
                                    vpnHandler.configureVpn(pulse);
                                }
                                // Reached only when the chosen handler call returned without a
                                // ProfileException, and shows the resource message followed by the
                                // display name.
                                Toast.makeText(VPNListDetails.this.context, getResources().getString(R.string.corp_settings_reconfigure_toast_msg) + " " + pulse.getDisplayName(), Toast.LENGTH_LONG).show();
                            } catch (ProfileException pex) {
                                // Only ProfileException is caught here, so other exceptions from
                                // VpnHandler leave the handler.
                                Toast.makeText(VPNListDetails.this.context, getResources().getString(R.string.corp_settings_reconfigure_error_toast_msg) + " " + pulse.getDisplayName(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * This starts the VPN list activity
     *
     * @param context
     */
    public static void start(Context context) {
        // Starts the screen with a plain intent carrying no extras or flags.
        Intent myIntent = new Intent(context, VPNListDetails.class);
        context.startActivity(myIntent);
    }

    /**
     * container holds elements for inflating list items.
     ***/
    private final class VpnRowViewHolder {
        TextView nameText;
        Button actionButton;
    }

    /**
     * Refresh work runs in three steps: the progress bar shows on the main thread, the database
     * load runs on a worker thread, and then the list or the empty view is rebuilt on the main
     * thread.
     */
    final class VpnListLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaces the vpnList field from the worker thread, and views are touched only
            // afterwards in onPostExecute.
            loadVpnList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
            // Same binding as initComponents, applied to the reloaded list.
            if (vpnList != null && vpnList.size() > 0) {
                VpnListAdapter vpnListAdapter = new VpnListAdapter(getApplicationContext(), vpnList);
                listView.setAdapter(vpnListAdapter);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
