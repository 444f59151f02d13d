/*
 * Screen that lists the "Time Based" fences of every active profile, showing each fence's name,
 * time zone, start and end time and recurrence, and highlighting the fence whose UUID equals the
 * geofence id kept in AgentPreferences. The fences field is the shared state: loadFences rebuilds
 * it from the database, updateView binds it to the list or to the empty view, and the adapter
 * reads it row by row. When the adapter draws the highlighted fence, it also reveals the removal
 * header button. A refresh tap and a KEY_ACTION_UPDATE_UI broadcast both run loadFences and then
 * updateView, and the tap may also start FenceService or a device key request. The receiver is
 * registered in initComponents and unregistered in onDestroy.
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
import com.fennovo.android.agent.plistparser.ProfilePayloadParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FenceService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class displays list of time based geofence
 */
public class TimeBasedGeofence extends FennoVoBaseActivity {
    /*
 * Logging TAG
 */
    private static final String TAG = "TimeBasedGeofence";

    private TextView emptyView;
    private ListView listView;
    /**
     * Set to the application context in onCreate and used for the toast, the database, the adapter
     * and starting FenceService.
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
        setContentView(R.layout.corporate_geofence_timebased);
        // initComponents must run before addListener, because the listeners are attached to
        // refreshButton and headerButton, which are only looked up there.
        initComponents();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration made when onCreate calls initComponents.
        unregisterReceiver(refreshReceiver);
    }


    @Override
    public void initComponents() {
        listView = (ListView) findViewById(R.id.corporate_geofence_timebased_list_view);
        emptyView = (TextView) findViewById(R.id.corporate_geofence_timebased_empty_list_view);
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh_geofence);
        headerButton = (Button) findViewById(R.id.time_list_header_btn);
        // Starts hidden, and only getView makes it visible again, when it draws the row of the
        // stored fence.
        headerButton.setVisibility(View.GONE);
        fenceStore = new AgentPreferences(MainApplication.getInstance());
        // refreshReceiver is a field initializer, so it already exists by the time onCreate
        // reaches this call.
        registerReceiver(refreshReceiver, new IntentFilter(Constants.KEY_ACTION_UPDATE_UI));
        // Loads before the first updateView so the screen opens with the database's current
        // fences.
        loadFences();
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home item is handled, by closing the screen, and any other item
        // returns false.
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

                // fences is null only when loadFences found no active profiles; then neither the
                // service nor the key request is started, and updateView shows the empty view.
                if (fences != null) {
                    // Check whether a device key is available
                    List<DeviceKeys> deviceKeys = DatabaseManager.getInstance(context).getActiveDeviceKeys();
                    // An active device key must exist before a fence is applied, and without one a
                    // key request is started instead of the service call.
                    if (deviceKeys != null && deviceKeys.size() > 0) {
                        AppLogger.debug(TAG, "Found activation key in database, checking fence to apply");
                        // With active profiles but no time based fences the list is empty, so
                        // nothing is sent to FenceService.
                        if (fences != null && fences.size() > 0) {
                            // Ask FenceService to check and apply a fence
                            AppLogger.debug(TAG, "Sending an intent to FenceService to check and apply fence");
                            // The service is addressed by class, and the CHECK_AND_APPLY_FENCE
                            // action plus the "user refresh" source extra tell it what this
                            // request is.
                            Intent intent = new Intent(context, FenceService.class);
                            intent.putExtra("Geofence_source", "user refresh");
                            intent.setAction("CHECK_AND_APPLY_FENCE");
                            context.startService(intent);
                        }
                    } else {
                        AppLogger.info(TAG, "No Active key found in the database, checking internet connection");
                        // Started with the shared fenceStore, whether or not the time based list
                        // is empty.
                        new CommonUtils.DeviceKeyRequestTask(context, fenceStore).execute();
                    }
                }
                // Redraws from the freshly loaded list at once, without waiting for the service or
                // the key request; the receiver reloads again whenever a KEY_ACTION_UPDATE_UI
                // broadcast arrives.
                updateView();
            }
        });

        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pass this context
                CommonUtils.showGeofenceRemovalDialog(TimeBasedGeofence.this);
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
            // A receiver registered without a handler runs onReceive on the main thread, so it can
            // touch the views directly.
            loadFences();
            updateView();
        }
    };

    /**
     * this method fetches the time based fences of all active profiles from database
     */
    protected final void loadFences() {
        DatabaseManager dbm = DatabaseManager.getInstance(context);
        List<ProfilePayloadHeader> activeProfiles = dbm.getActiveProfiles();
        // Reset to null first, so afterwards null means no active profiles, while an empty list
        // means active profiles exist but none has a time based fence.
        fences = null;
        if (activeProfiles != null && activeProfiles.size() > 0) {
            fences = new ArrayList<GeoLocationFence>();
            for (ProfilePayloadHeader profile : activeProfiles) {
                // Fences from all active profiles are merged in profile order, and a profile with
                // a null or empty list adds nothing.
                List<GeoLocationFence> geofences = dbm.getGeoFencesForProfile(profile.getId());
                if (geofences != null && geofences.size() > 0) {
                    for (GeoLocationFence geofence : geofences) {
                        // Exact, case-sensitive match on the type string; for example, across two
                        // profiles holding fences typed "Time Based", "Wi-Fi Based" and "Time
                        // Based", two are kept.
                        if (geofence.getFenceType().equals("Time Based")) {
                            fences.add(geofence);
                        }
                    }
                }
            }
        } else {
            AppLogger.info(TAG, "No Active Profiles found on device");
        }
    }


    /**
     * This method updates the list view.
     * If List is empty it provides a text view to the user saying No Geofences..
     */
    private void updateView() {
        // Hidden before every rebind, and getView turns it back on only if it draws the stored
        // fence's row.
        headerButton.setVisibility(View.GONE);
        if (fences != null && fences.size() > 0) {
            // A fresh adapter over the current fences list replaces the previous one on each
            // update.
            TimeFenceAdapter adapter = new TimeFenceAdapter(context, fences);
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
    public final class TimeFenceAdapter extends BaseAdapter {
        private List<GeoLocationFence> fences;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Holds the passed list itself, and since loadFences builds a new list each time, an
         * adapter keeps showing its own list until updateView replaces it.
         */
        public TimeFenceAdapter(Context c, List<GeoLocationFence> geoFences) {
            context = c;
            inflater = LayoutInflater.from(c);
            fences = geoFences;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return fences != null ? fences.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fences.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeFenceViewHolder holder;

            // Row views are inflated and looked up only for new rows, and recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.time_geofence_list_row, null);
                holder = new TimeFenceViewHolder();
                holder.geofenceName = (TextView) convertView.findViewById(R.id.geofenceName);
                holder.timeZone = (TextView) convertView.findViewById(R.id.timeZone);
                holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
                holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
                holder.recurrence = (TextView) convertView.findViewById(R.id.recurrencePattern);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.time_fence_frm_layout);
                // The layout's own background is captured once so a recycled row can be set back
                // to it.
                holder.defaultBackground = holder.rowLayout.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (TimeFenceViewHolder) convertView.getTag();
            }

            String fenceName = fences.get(position).getFenceName();
            holder.geofenceName.setText(fenceName);
            holder.timeZone.setText(fences.get(position).getTimeZone());
            holder.startTime.setText(fences.get(position).getStartTime());
            holder.endTime.setText(fences.get(position).getEndTime());

            // Daily shows the pattern, weekly recurrence shows the recurrence days
            String recurrence = fences.get(position).getRecurrencePattern();
            // Both comparisons are null safe; a null recurrence, or one that is neither daily nor
            // weekly, clears the text here.
            if (StringUtils.equalsIgnoreCase(recurrence, ProfilePayloadParser.TagValue.GeofenceLocation.RECURRENCE.DAILY.getName())) {
                // Daily rows show the stored pattern value itself, in its original case.
                holder.recurrence.setText(fences.get(position).getRecurrencePattern());
            } else if (StringUtils.equalsIgnoreCase(recurrence, ProfilePayloadParser.TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                // Weekly rows show the stored days string instead of the pattern.
                String days = fences.get(position).getRecurrenceDays();
                holder.recurrence.setText(days);
            } else {
                holder.recurrence.setText("");
            }

            // set backgroud color and hide show remove header button
            if (StringUtils.equals(fences.get(position).getFenceUUID(), fenceStore.getGeofenceId())) {
                // StringUtils.equals is null safe and treats two nulls as equal; the matching row
                // gets the highlight colour and makes the remove header button visible.
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.recommended_apps_text_bgcolor));
                headerButton.setVisibility(View.VISIBLE);
            } else {
                // Resets the background because a recycled view may still carry the highlight from
                // the row it showed before.
                holder.rowLayout.setBackgroundDrawable(holder.defaultBackground);
            }
            return convertView;
        }
    }

    /*
   * container holds elements for inflating list items.
   ***/
    private final class TimeFenceViewHolder {
        TextView geofenceName;
        TextView timeZone;
        TextView startTime;
        TextView endTime;
        TextView recurrence;
        RelativeLayout rowLayout;
        Drawable defaultBackground;
    }
}
