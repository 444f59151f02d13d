/*
 * Screen that lists the "Wi-Fi Based" fences of every active profile by name and SSID,
 * highlighting the one whose UUID matches the geofence id stored in AgentPreferences. loadFences
 * fills the shared fences field, and updateView binds it to the list or shows the empty view. When
 * the adapter's getView draws the highlighted fence, it reveals the removal header button. A
 * refresh tap and a KEY_ACTION_UPDATE_UI broadcast both reload and rebind, and the tap may also
 * ask FenceService to check and apply a fence or, with no active device key, start a device key
 * request. The receiver is registered during onCreate and unregistered in onDestroy.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FenceService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class displays list of Wi-Fi based geofence
 */
public class WifiBasedGeofence extends FennoVoBaseActivity {
    /*
     * Logging TAG
     */
    private static final String TAG = "WifiBasedGeofence";

    /*
     * ListView to display the list of fence
     */
    private ListView listView;
    /*
     * TextView to show the fence list is empty
     */
    private TextView emptyView;
    /**
     * Application context set in onCreate, used for the toast, the database, the key request and
     * starting FenceService.
     */
    private Context context;
    /*
     * containes list of fences
     */
    private ArrayList<GeoLocationFence> fences;
    /*
     * Preference storage
     */
    private AgentPreferences fenceStore;
    /*
     * Button for refresh
     */
    private ImageButton refreshButton;
    /*
     * header button
     */
    private Button headerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.corporate_geofence_wifibased);
        // Must come before addListener, because the buttons the listeners attach to are looked up
        // in initComponents.
        initComponents();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the one registration made when onCreate calls initComponents.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void initComponents() {
        listView = (ListView) findViewById(R.id.corporate_geofence_wifibased_list_view);
        emptyView = (TextView) findViewById(R.id.corporate_geofence_wifibased_empty_list_view);
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh_geofence);
        headerButton = (Button) findViewById(R.id.wifi_list_header_btn);
        // Kept hidden until getView draws the row of the stored fence.
        headerButton.setVisibility(View.GONE);
        fenceStore = new AgentPreferences(MainApplication.getInstance());
        // The receiver is a field initializer, so it is already built when this runs.
        registerReceiver(refreshReceiver, new IntentFilter(Constants.KEY_ACTION_UPDATE_UI));
        loadFences();
        updateView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, by finishing, so every other item reports false.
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

    @Override
    public void addListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show toast
                Toast.makeText(context, context.getString(R.string.msg_refresh_btn), Toast.LENGTH_LONG).show();
                // check list for current Geofence
                loadFences();

                // A null list means no active profiles were found, and in that case nothing is
                // started and only the view is refreshed.
                if (fences != null) {
                    // Check whether a device key is available
                    List<DeviceKeys> deviceKeys = DatabaseManager.getInstance(context).getActiveDeviceKeys();

                    // Without an active device key the fence check is skipped and a key request is
                    // started instead.
                    if (deviceKeys != null && deviceKeys.size() > 0) {
                        AppLogger.debug(TAG, "Found activation key in database, checking fence to apply");
                        // Active profiles with no Wi-Fi based fences give an empty list, so
                        // FenceService is not asked.
                        if (fences != null && fences.size() > 0) {
                            // Ask FenceService to check and apply a fence
                            AppLogger.debug(TAG, "Sending an intent to FenceService to check and apply fence");
                            Intent intent = new Intent(context, FenceService.class);
                            intent.putExtra("Geofence_source", "user refresh");
                            intent.setAction("CHECK_AND_APPLY_FENCE");
                            context.startService(intent);
                        }
                    } else {
                        AppLogger.info(TAG, "No Active key found in the database, checking internet connection");
                        // Started with the shared fenceStore, even when the Wi-Fi based list is
                        // empty.
                        new CommonUtils.DeviceKeyRequestTask(context, fenceStore).execute();
                    }
                }
                // Rebinds from the freshly loaded list immediately, while later updates arrive
                // through the KEY_ACTION_UPDATE_UI receiver.
                updateView();
            }
        });
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pass this context
                CommonUtils.showGeofenceRemovalDialog(WifiBasedGeofence.this);
            }
        });
    }

    /*
   * Refreshes the list when the UI update broadcast arrives
   */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //reload fences and update list view
            AppLogger.debug(TAG, "broadcast received to refresh UI");
            // A receiver registered without a handler runs onReceive on the main thread, so the
            // views can be updated here.
            loadFences();
            updateView();
        }
    };

    /**
     * This method updates the list view.
     * If List is empty it provides a text view to the user saying No Fences..
     */
    private void updateView() {
        // Reset on every rebind, and only a drawn row matching the stored geofence id shows it
        // again.
        headerButton.setVisibility(View.GONE);
        if (fences != null && fences.size() > 0) {
            // Each update builds a new adapter over the current fences list.
            WifiFenceAdapter adapter = new WifiFenceAdapter(getApplicationContext(), fences);
            listView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * This is the list Adapter for the ListView.
     */
    public final class WifiFenceAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<GeoLocationFence> fences;

        /**
         * Keeps the given list itself, and since each loadFences builds a new list, the adapter
         * shows its own list until updateView replaces it.
         */
        public WifiFenceAdapter(Context c, List<GeoLocationFence> geoFences) {
            context = c;
            inflater = LayoutInflater.from(c);
            fences = geoFences;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return fences != null ? fences.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fences.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiFenceViewHolder holder;

            // Row views are inflated and found only for new rows, while recycled rows reuse the
            // holder kept in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wifi_geofence_list_row, null);
                holder = new WifiFenceViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.geofenceName);
                holder.ssidText = (TextView) convertView.findViewById(R.id.wifiSSID);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.wifi_fence_frm_layout);
                // The layout's own background is saved once so a recycled row can have it
                // restored.
                holder.defaultBackground = holder.rowLayout.getBackground();
                convertView.setTag(holder);

            } else {
                holder = (WifiFenceViewHolder) convertView.getTag();
            }

            String fenceName = fences.get(position).getFenceName();
            holder.nameText.setText(fenceName);
            // The SSID is shown exactly as stored on the fence.
            holder.ssidText.setText(fences.get(position).getFenceSsid());
            // set backgroud color and hide show remove header button
            if (StringUtils.equals(fences.get(position).getFenceUUID(), fenceStore.getGeofenceId())) {
                // StringUtils.equals is null safe and counts two nulls as equal; a match gets the
                // highlight colour and reveals the remove header button.
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.recommended_apps_text_bgcolor));
                headerButton.setVisibility(View.VISIBLE);
            } else {
                // Restores the saved background because a recycled view may still show the
                // highlight from an earlier row.
                holder.rowLayout.setBackgroundDrawable(holder.defaultBackground);
            }
            return convertView;
        }
    }

    /**
     * this method fetches the Wi-Fi based fences of all active profiles from database
     */
    protected final void loadFences() {
        DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
        List<ProfilePayloadHeader> activeProfiles = dbm.getActiveProfiles();
        // Null afterwards means no active profiles, while an empty list means profiles exist
        // without Wi-Fi based fences.
        fences = null;
        if (activeProfiles != null && activeProfiles.size() > 0) {
            fences = new ArrayList<GeoLocationFence>();
            for (ProfilePayloadHeader profile : activeProfiles) {
                // Fences from all active profiles are merged in profile order, skipping null or
                // empty results.
                List<GeoLocationFence> geofences = dbm.getGeoFencesForProfile(profile.getId());
                if (geofences != null && geofences.size() > 0) {
                    for (GeoLocationFence geofence : geofences) {
                        // Exact, case-sensitive type match; for example, across two profiles
                        // holding "Wi-Fi Based", "Time Based" and "Wi-Fi Based" fences, two are
                        // kept.
                        if (geofence.getFenceType().equals("Wi-Fi Based")) {
                            fences.add(geofence);
                        }
                    }
                }
            }
        } else {
            AppLogger.info(TAG, "No Active Profiles found on device");
        }
    }

    /*
     * container holds elements for inflating list items.
     * */
    private final class WifiFenceViewHolder {
        TextView nameText;
        TextView ssidText;
        RelativeLayout rowLayout;
        Drawable defaultBackground;
    }
}
