/*
 * Lists up to ten recently tracked device locations from DatabaseManager, each row showing an
 * address and a formatted tracking time. onCreate loads the locations and binds the anonymous
 * adapter through initComponents. It then reads optional current coordinates from the intent and
 * fills the header from the first active profile's first tracking payload. Tapping a row opens
 * DeviceLocationDetails with that location and the current coordinates.
 */
package com.fennovo.android.agent.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.ui.info.details.DeviceLocationDetails;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

/**
 * This class is used to display the list of recently tracked location
 * of the device in a list view.
 */
public class LocationList extends FennoVoBaseActivity {

    private static final String TAG = "LocationList";

    private ListView listView;
    private TextView headerView;
    private List<RecentLocation> locations;
    private DatabaseManager mDatabase;
    /**
     * Stay 0.0 unless the starting intent carries both CurrentLatitude and CurrentLongitude; they
     * are forwarded unchanged to each details screen.
     */
    private Double currentLatitude = 0.0;
    private Double currentLongitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list);

        // The list is loaded only here, before initComponents, because setting the adapter leads
        // to getCount and getView reading locations.
        mDatabase = DatabaseManager.getInstance(this.getApplicationContext());
        locations = mDatabase.getRecentLocations();


        if (locations.size() > 0) {

            for (RecentLocation location : locations) {

                AppLogger.debug(TAG, "Address :" + location.getAddress());
            }
        } else {

            AppLogger.debug(TAG, "Couldn't show locations. Location list is empty");
        }

        // Must run before the header is set below, since it assigns headerView.
        initComponents();

        // With no active profile this stays null and the null check below handles it.
        List<ProfilePayloadHeader> activeProfiles = DatabaseManager.getInstance(this).getActiveProfiles();
        ProfilePayloadHeader profilePayloadHeader = activeProfiles.isEmpty() ? null : activeProfiles.get(0);

        // Both keys are required; with only one present the coordinates stay at 0.0.
        if (getIntent().getExtras().containsKey("CurrentLatitude") && getIntent().getExtras().containsKey("CurrentLongitude")) {

            currentLatitude = getIntent().getExtras().getDouble("CurrentLatitude");
            currentLongitude = getIntent().getExtras().getDouble("CurrentLongitude");
        }

        //Check for the Profile for tracking
        if (profilePayloadHeader != null) {

            // Only the first tracking payload of the profile decides the header text.
            final LocationTrackingPayload mLocationTrackingPayload = profilePayloadHeader.getmLocationTrackingPayload().get(0);

            if ("Distance".equalsIgnoreCase(mLocationTrackingPayload.getLocationTrackingType())) {

                AppLogger.debug(TAG, "Distance Location tracker for [ " + Long.valueOf(mLocationTrackingPayload.getLocationTrackingValue()) + "KM] is being started");

                // For the Distance type with a tracking value 5, the header reads the
                // location_sync_text string followed by 5 KM. A type other than Distance or Time
                // leaves the header unchanged.
                headerView.setText(getApplicationContext().getResources().getString(R.string.location_sync_text) + " " +
                        Long.valueOf(mLocationTrackingPayload.getLocationTrackingValue()) + " KM");

            } else if ("Time".equalsIgnoreCase(mLocationTrackingPayload.getLocationTrackingType())) {

                AppLogger.debug(TAG, "Time Location tracker for [ " + Long.valueOf(mLocationTrackingPayload.getLocationTrackingValue()) + "minutes] is being started");

                headerView.setText(getApplicationContext().getResources().getString(R.string.location_sync_text) + " " +
                        Long.valueOf(mLocationTrackingPayload.getLocationTrackingValue()) + " minute(s)");
            }
        } else {

            AppLogger.error(TAG, "Received null active profile");
        }
    }

    @Override
    public void initComponents() {

        headerView = (TextView) findViewById(R.id.txt_header);
        listView = (ListView) findViewById(R.id.location_list_view);
        // The adapter field is built during construction, before onCreate, so it already exists
        // here; its row data comes from locations.
        listView.setAdapter(adapter);
        listView.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void addListener() {

    }

    BaseAdapter adapter = new BaseAdapter() {


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Captured as final for the click listener, which looks the location up again when the
            // row is tapped.
            final int pos = position;
            View v = convertView;
            // Recycled rows are reused and inflated only when the list passes no view. Text and
            // listener are reset on every call so no stale row data remains.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.location_list_row, parent, false);
            }

            TextView textAddress = (TextView) v.findViewById(R.id.txt_main_address);
            // A null address shows the address_unknown string; a null tracking time below shows
            // text_view_blank.
            textAddress.setText(locations.get(position).getAddress() == null ? getString(R.string.address_unknown) : locations.get(position).getAddress());

            TextView textTimeStamp = (TextView) v.findViewById(R.id.txt_time);
            if (locations.get(position).getTrackedWhen() != null) {
                // The stored time is parsed as a millisecond string by DateChecksumUtils and then
                // formatted for display.
                textTimeStamp.setText(DateChecksumUtils.formatUiDate(DateChecksumUtils.parseMillisString(locations.get(position).getTrackedWhen())));
            } else {

                textTimeStamp.setText(getResources().getString(R.string.text_view_blank));
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), DeviceLocationDetails.class);
                    intent.putExtra("action", "show_seleted_location");
                    intent.putExtra("selected_address", locations.get(pos).getAddress());
                    intent.putExtra("selected_latitude", locations.get(pos).getLatitude());
                    intent.putExtra("selected_longitude", locations.get(pos).getLongitude());
                    // The timestamp extra is sent only when a time is recorded; otherwise the
                    // details screen gets no selected_timstamp key.
                    if (locations.get(pos).getTrackedWhen() != null) {
                        intent.putExtra("selected_timstamp", DateChecksumUtils.formatUiDate(DateChecksumUtils.parseMillisString(locations.get(pos).getTrackedWhen())));
                    }
                    intent.putExtra("CurrentLatitude", currentLatitude);
                    intent.putExtra("CurrentLongitude", currentLongitude);
                    startActivity(intent);

                }
            });

            return v;
        }

        @Override
        public long getItemId(int position) {

            // Rows are bound straight from locations by position, so the item and id methods carry
            // no data.
            return 0;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public int getCount() {

            AppLogger.debug(TAG, "Location size :" + locations.size());

            int count;

            //Show at most 10 locations
            if (locations.size() <= 10) {
                // Caps the rows at ten: with 14 stored locations only positions 0 to 9 are shown,
                // and getView is never asked for index 10 or higher.
                count = locations.size();
            } else {
                count = 10;
            }
            return count;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // Only the home button is handled, closing the screen; any other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }
}
