/*
 * Shows device locations on a map in one of three modes chosen by the "action" intent extra: a
 * single current position, the recent locations stored in the database, or one selected location.
 * onCreate reads the extras and asks for the map asynchronously. onMapReady later builds markers
 * through createMarker, records each marker's source location in markerLocations and moves the
 * camera. Tapping a marker's info window goes through MarkerClickListener, which looks the marker
 * up in that map and opens the address detail screen, while MarkerInfoAdapter draws the window
 * itself. The recent-locations text opens the location list with the current coordinates.
 */
package com.fennovo.android.agent.ui.info.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.ui.info.AddressDetail;
import com.fennovo.android.agent.ui.info.LocationList;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceLocationDetails extends FragmentActivity implements OnMapReadyCallback {

    private static final String TAG = "DeviceLocationDetails";
    /**
     * Links each marker on the map to the location it was built from, so the info-window click can
     * recover the address, coordinates and tracked time. It is only created inside the three
     * recognised action branches of onMapReady.
     */
    private Map<Marker, RecentLocation> markerLocations;
    private GoogleMap googleMap;
    /**
     * Mode string from the MSG_KEY extra, compared case-insensitively against the three SHOW_
     * constants.
     */
    private String action;
    /**
     * Stays 0 when the extras carry no coordinate, because Bundle.getDouble falls back to 0.0. The
     * info-window click treats a zero value as not supplied.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;
    private DatabaseManager locationDatabase;
    /**
     * Camera target set in onMapReady. It stays null when no marker could be created, and then the
     * camera is not moved.
     */
    private LatLng focusPosition;
    private TextView lastLocationText;
    /**
     * Intent extra keys and action values. Senders must use these exact strings for the extras to
     * be found, though action values match regardless of case.
     */
    public final static String MSG_KEY = "action";
    public static final String SHOW_LAST_LOCATIONS = "show_last_locations";
    public static final String SHOW_CURRENT_LOCATION = "show_current_location";
    public static final String SHOW_SELECTED_LOCATION = "show_seleted_location";
    public static final String CURRENT_LATTITUDE = "CurrentLatitude";
    public static final String CURRENT_LONGITUDE = "CurrentLongitude";
    public static final String SELECTED_LATITUDE = "selected_latitude";
    public static final String SELECTED_LONGITUDE = "selected_longitude";
    public static final String SELECTED_ADDRESS = "selected_address";
    public static final String SELECTED_TIMESTAMP = "selected_timstamp";
    public static final String CURRENT_CITY = "CurrentCity";

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_location_layout);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so all marker and camera work waits for that
        // callback.
        mapFragment.getMapAsync(this);
        lastLocationText = (TextView) findViewById(R.id.txt_last10_location);
        final Intent receivedIntent = getIntent();
        action = receivedIntent.getStringExtra(MSG_KEY);
        currentLatitude = getIntent().getExtras().getDouble(CURRENT_LATTITUDE);
        currentLongitude = getIntent().getExtras().getDouble(CURRENT_LONGITUDE);
        locationDatabase = DatabaseManager.getInstance(getApplicationContext());
        focusPosition = null;
        // Opens LocationList with the current coordinates. onMapReady hides this text in the
        // current and selected modes, so only the recent-locations mode leaves it tappable.
        lastLocationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent locationListIntent = new Intent(getApplicationContext(), LocationList.class);
                locationListIntent.putExtra(CURRENT_LATTITUDE, currentLatitude);
                locationListIntent.putExtra(CURRENT_LONGITUDE, currentLongitude);
                startActivity(locationListIntent);
            }
        });
    }

    /**
     * Returns null, and adds nothing to the map, when the location or either coordinate is null.
     * Otherwise it adds a marker titled with the address, or with the address_unknown string when
     * the address is null. Every marker made here therefore has a non-null title for
     * MarkerInfoAdapter to split.
     */
    private Marker createMarker(final RecentLocation location) {
        Marker markerHandle = null;
        if (location != null) {
            final Double lat = location.getLatitude();
            final Double longitude = location.getLongitude();

            if ((lat != null) && (longitude != null)) {
                String address = null;
                if (location.getAddress() == null) {
                    address = getString(R.string.address_unknown);
                } else {
                    address = location.getAddress();
                }
                AppLogger.verbose(TAG, "Address: " + address);
                markerHandle = googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title(address));
            } else {
                AppLogger.info(TAG, "Lat and/or Long are null");
            }
        } else {
            AppLogger.info(TAG, "Unable to create Marker for null location");
        }
        return markerHandle;
    }

    @Override
    public void onMapReady(GoogleMap googleMapHandle) {
        googleMap = googleMapHandle;
        if (SHOW_CURRENT_LOCATION.equalsIgnoreCase(action)) {
            final RecentLocation current = new RecentLocation();
            current.setLatitude(currentLatitude);
            current.setLongitude(currentLongitude);
            // The CURRENT_CITY extra becomes the address, so the marker title is the city name, or
            // the address_unknown text when that extra is absent.
            current.setAddress(getIntent().getExtras().getString(CURRENT_CITY));
            // Single-location modes hide the link to the location list.
            lastLocationText.setVisibility(View.GONE);
            Marker markerHandle = createMarker(current);
            markerLocations = new HashMap<Marker, RecentLocation>();
            if (markerHandle != null) {
                focusPosition = markerHandle.getPosition(); // Get Location for the current location.
                markerLocations.put(markerHandle, current); // add this location to this marker.
                googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
                googleMap.setOnInfoWindowClickListener(new MarkerClickListener());
            } else {
                AppLogger.info(TAG, "Not setting info window as marker is null");
            }
        } else {
            if (SHOW_LAST_LOCATIONS.equalsIgnoreCase(action)) {
                List<RecentLocation> recentLocations = locationDatabase.getRecentLocations();
                markerLocations = new HashMap<Marker, RecentLocation>();
                // The click listener is registered before the loop, whether or not any marker ends
                // up added.
                googleMap.setOnInfoWindowClickListener(new MarkerClickListener());
                if (recentLocations.size() > 0) {
                    for (final RecentLocation location : recentLocations) {
                        Marker markerHandle = createMarker(location);
                        if (markerHandle != null) {
                            markerLocations.put(markerHandle, location); // add this location to this marker.
                            // Each successful marker installs a new adapter that replaces the
                            // previous one. They all behave alike, since the adapter reads only
                            // the marker it is given.
                            googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
                            // Keeps the first marker created as the focus. With three stored
                            // locations where the first has a null latitude, the camera centres on
                            // the second.
                            focusPosition = (focusPosition == null) ? markerHandle.getPosition() : focusPosition;
                        } else {
                            AppLogger.info(TAG, "Not setting info window as marker is null");
                        }
                    }
                } else {
                    AppLogger.debug(TAG, "Couldn't show locations. Location list is empty");
                }
            } else {
                if (SHOW_SELECTED_LOCATION.equalsIgnoreCase(action)) {
                    final RecentLocation selectedLocation = new RecentLocation();
                    selectedLocation.setLatitude(getIntent().getExtras().getDouble(SELECTED_LATITUDE));
                    selectedLocation.setLongitude(getIntent().getExtras().getDouble(SELECTED_LONGITUDE));
                    selectedLocation.setAddress(getIntent().getExtras().getString(SELECTED_ADDRESS));

                    // The timestamp arrives as UI-formatted text. It is parsed to a Date and
                    // stored as a milliseconds string, which MarkerClickListener later turns back
                    // into UI text with parseMillisString and formatUiDate.
                    final String timestamp = getIntent().getExtras().getString(SELECTED_TIMESTAMP);
                    lastLocationText.setVisibility(View.GONE);

                    try {
                        final Date trackedDate = DateChecksumUtils.parseUiDate(timestamp);
                        AppLogger.debug(TAG, "Location Tracked Time : " + trackedDate);
                        selectedLocation.setTrackedWhen(String.valueOf(trackedDate.getTime()));
                    } catch (ParseException pe) {
                        AppLogger.error(TAG, pe.getMessage());
                    }

                    Marker markerHandle = createMarker(selectedLocation);
                    markerLocations = new HashMap<Marker, RecentLocation>();
                    if (markerHandle != null) {
                        focusPosition = markerHandle.getPosition();
                        markerLocations.put(markerHandle, selectedLocation);
                        googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
                        googleMap.setOnInfoWindowClickListener(new MarkerClickListener());
                    } else {
                        AppLogger.info(TAG, "Not setting info window as marker is null");
                    }
                } else {
                    AppLogger.debug(TAG, "Couldn't show locations. Unexpected Action [" + action + " found.");
                }
            }
        }
        // Jumps straight to zoom 15 on the focus, then animates out to zoom 10 over 2000 ms, so
        // the view widens around the marker. Nothing moves when focusPosition is null.
        if (focusPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(focusPosition, 15));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
    }

    /**
     * Looks up the tapped marker in markerLocations and opens AddressDetail with its address and
     * coordinates. When the location has a tracked time, that time is reformatted for display and
     * sent too. A marker with no entry opens nothing.
     */
    private final class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick(Marker marker) {
            RecentLocation location = markerLocations.get(marker);
            Intent intent = new Intent(getApplicationContext(), AddressDetail.class);
            if (location != null) {
                intent.putExtra(SELECTED_ADDRESS, location.getAddress());
                intent.putExtra(SELECTED_LATITUDE, location.getLatitude());
                intent.putExtra(SELECTED_LONGITUDE, location.getLongitude());
                if (location.getTrackedWhen() != null) {
                    intent.putExtra(SELECTED_TIMESTAMP, DateChecksumUtils.formatUiDate(DateChecksumUtils.parseMillisString(location.getTrackedWhen())));
                }
                // Current coordinates are passed only when both are non-zero, with zero standing
                // for "not supplied". A current position of latitude 0 and longitude 12.5 is
                // therefore not sent.
                if ((currentLatitude != 0) && (currentLongitude != 0)) {
                    intent.putExtra(CURRENT_LATTITUDE, currentLatitude);
                    intent.putExtra(CURRENT_LONGITUDE, currentLongitude);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Supplies a whole custom info window, using one view inflated at construction and refilled
     * for each marker it is asked about.
     */
    private final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private final View infoView;

        public MarkerInfoAdapter() {
            infoView = getLayoutInflater().inflate(R.layout.marker_text, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Not used while getInfoWindow returns a view, which it does on every call.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            String title = marker.getTitle();
            // Shows only the text before the first comma, so the title "12 Harbour Road,
            // Northtown" becomes "12 Harbour Road". A title with no comma is shown whole.
            String infoTxt = title.split(",")[0];
            final TextView infoTV = (TextView) infoView.findViewById(R.id.txtInfoWindowTitle);
            if (infoTxt != null) {
                SpannableString infoTxtTitle = new SpannableString(infoTxt);
                // Colours the whole title black by spanning from 0 to its length.
                infoTxtTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, infoTxtTitle.length(), 0);
                infoTV.setText(infoTxtTitle);
                infoTV.setSelected(true);
            } else {
                infoTV.setText(getResources().getString(R.string.usageinfo_unkonwn_address_msg));
            }
            return infoView;
        }
    }
}
