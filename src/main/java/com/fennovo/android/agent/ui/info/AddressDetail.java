package com.fennovo.android.agent.ui.info;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

/**
 *
 *This Screen will shown when user want to  details of a recent address .
 */
public class AddressDetail extends FennoVoBaseActivity {

    private TextView locNumberText;

    private static final String TAG = "AddressDetail";
    private Bundle extras;
    private TextView fullAddressText;
    private TextView longitudeText;
    private TextView latitudeText;
    private TextView timestampText;
    private TextView distanceText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail);
        initComponents();
        // Assumes the launching intent carries extras; without them the calls below throw
        // NullPointerException.
        extras = getIntent().getExtras();

        // To get Selected Location Address
        String address = extras.getString("selected_address") == null ? getString(R.string.address_unknown) : extras.getString("selected_address");

        fullAddressText.setText(address);
        AppLogger.verbose(TAG, "Selected Address : " + address);

        //Setting TextView based on the address
        String[] temp = address.split(",");

        if (temp[0] != null) {
            locNumberText.setText(temp[0]);
        }

        // getDouble returns 0.0 for a missing key and the result is autoboxed, so a missing
        // coordinate shows as 0.0 and the null checks never apply.
        Double selected_lat = extras.getDouble("selected_latitude");
        selected_lat = selected_lat == null ? 0 : selected_lat;

        Double selected_lng = extras.getDouble("selected_longitude");
        selected_lng = selected_lng == null ? 0 : selected_lng;

        latitudeText.setText(Double.toString(selected_lat));
        longitudeText.setText(Double.toString(selected_lng));
        String timestamp = extras.getString("selected_timstamp");
        timestamp = timestamp == null ? "" : timestamp;
        timestampText.setText(timestamp);

        // For Calculating Distance
        if (extras.containsKey("CurrentLatitude") && extras.containsKey("CurrentLongitude")) {

            Double current_lat = getIntent().getExtras().getDouble("CurrentLatitude");
            Double current_lng = getIntent().getExtras().getDouble("CurrentLongitude");
            Location selectedLocation = new Location("");
            Location currentLocation = new Location("");
            selectedLocation.setLatitude(selected_lat);
            selectedLocation.setLongitude(selected_lng);
            currentLocation.setLatitude(current_lat);
            currentLocation.setLongitude(current_lng);

            //Getting Distance In Meter
            float distanceInMeters = currentLocation.distanceTo(selectedLocation);
            String distanceStr = "";

            // A zero distance leaves the field unchanged. Above 1000 m it is shown in km with two
            // decimals: 1534.2 m gives "1.53 km", while exactly 1000 gives "1000.00 m".
            // String.format uses the default locale, so the decimal separator may be a comma.
            if (distanceInMeters == 0) {
                distanceStr = "";
            } else if (distanceInMeters > 1000) { //Change to Kilometer
                distanceStr = String.format("%.2f", (float) ((distanceInMeters) * (0.001))) + " km";
            } else {//Distance in Meter
                distanceStr = (String.format("%.2f", distanceInMeters)) + " m";
            }

            if (distanceStr != null && !distanceStr.equalsIgnoreCase("")) {
                distanceText.setText(distanceStr);
            }
        } else {
            AppLogger.debug(TAG, "Cannot determine distane as we dont have currnet location");
        }

    }

    /**
     *Initialize all view Components
     */

    @Override
    public void initComponents() {
        locNumberText = (TextView) findViewById(R.id.txt_loc_no);
        fullAddressText = (TextView) findViewById(R.id.txt_full_address);
        latitudeText = (TextView) findViewById(R.id.txt_address_lattitute);
        longitudeText = (TextView) findViewById(R.id.txt_address_longitude);
        timestampText = (TextView) findViewById(R.id.txt_address_timestamp);
        distanceText = (TextView) findViewById(R.id.txt_dist);

    }

    /**
     *Add Listener to View Components
     */

    @Override
    public void addListener() {
    }

    /**
     * Only the Up/home item is handled; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean isHandled = false;
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                isHandled = true;
                break;

        }


        return isHandled;
    }
}
