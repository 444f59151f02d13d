/*
 * Shows the device's location tracking status, current city and total data usage, and opens detail
 * screens when their rows are clicked. onActivityCreated reads the first active profile from the
 * database to decide which rows respond to clicks, then fills in the data usage. onResume checks
 * location permission and then calls startLocationUpdates, whose listener takes the first fix from
 * GPS or network into the static deviceCurrentLocation, unregisters itself and starts
 * LocationCityTask. That task reverse-geocodes the fix off the main thread, then stores the city
 * in the location's extras and shows it. The static appContext must be set in onActivityCreated
 * before any task runs, because resolveCityName builds its Geocoder from it.
 */
package com.fennovo.android.agent.ui.info;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.ui.info.details.DeviceLocationDetails;
import com.fennovo.android.agent.ui.info.details.UsageInfoDetails;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UsageInfo extends Fragment
{

	/**
	 * Static so the static resolveCityName can reach it from the background thread; set once per
	 * onActivityCreated.
	 */
	static Context appContext = null;
	private TextView dataUsageText, locationStatusText;
	private ProgressBar locationProgressBar;
	private TableRow dataUsageRow;
	private TableRow currentLocationRow;
	/**
	 * Filled from string resources on every onActivityCreated, so they are only valid after the
	 * first one has run.
	 */
	private static String LOCATION_NOT_BEING_TRACKED;
	private static String LOCATION_TRACKING_OFF;
	private static String CALLS_NOT_BEING_RECORDED;
	private static final String GPS_OFF = "GPS is off";
	private static final String TAG = "UsageInfo";
	private AlertDialog permissionDialog;

	private static final int SECONDS_IN_MINUTE = 60;//--60 seconds in a minute
	private DatabaseManager database;

	private LocationListener locationListener;
	private TableRow lastLocationRow, schedulerRow;
	private LocationManager locationManager;
	private TextView currentLocationText;
	/**
	 * Static, so a fix outlives this fragment instance and is reused by later ones; its extras
	 * carry the resolved city under the key "CurrentCity".
	 */
	static Location deviceCurrentLocation = null;
	protected String currentCity;

	/**
	 * attachToRoot is false because the fragment machinery adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.uses_information, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		LOCATION_NOT_BEING_TRACKED = getResources().getString(R.string.uses_loctn_info_not_tracked);
		LOCATION_TRACKING_OFF = getResources().getString(R.string.uses_loctn_tracking_off);

		// Views are found through the activity, which works here because the fragment's view is
		// already attached when onActivityCreated runs.
		currentLocationText = (TextView) getActivity().findViewById(R.id.uses_loctn_info_crnt_txt_view);
		locationStatusText = (TextView) getActivity().findViewById(R.id.uses_loctn_info_ten_txt_view);

		dataUsageText = (TextView) getActivity().findViewById(R.id.uses_telicm_info_data);
		locationProgressBar = (ProgressBar) getActivity().findViewById(R.id.locationTrackerProgressBar);
		dataUsageRow = (TableRow) getActivity().findViewById(R.id.uses_telicm_info_data_tr);
		currentLocationRow = (TableRow) getActivity().findViewById(R.id.uses_cr_loctn_tr);
		lastLocationRow = (TableRow) getActivity().findViewById(R.id.uses_last_loctn_tr);
		schedulerRow = (TableRow) getActivity().findViewById(R.id.location_scheduler_row);
		appContext = getActivity().getApplicationContext();
		database = DatabaseManager.getInstance(appContext);

		schedulerRow.setOnClickListener(new View.OnClickListener () {
			public final void onClick(View view) {
				Intent intent = new Intent(appContext, TrackingScheduleDetailsActivity.class);
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("TrackingType", "DeviceLocation");
				appContext.startActivity(intent);
			}
		});

		// get the location tracking info
		List<ProfilePayloadHeader> activeProfiles = database.getActiveProfiles();
		// Only the first active profile, and below only its first location tracking payload,
		// decides the row behaviour; with none, the status says not tracked and only data usage is
		// filled in.
		if (activeProfiles != null && activeProfiles.size() > 0)
		{
			ProfilePayloadHeader profilePayloadHeader = activeProfiles.get(0);
			if (profilePayloadHeader.getmLocationTrackingPayload() != null && profilePayloadHeader.getmLocationTrackingPayload().size() > 0)
			{

				LocationTrackingPayload locationTrackingPayload = profilePayloadHeader.getmLocationTrackingPayload().get(0);

				currentLocationRow.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View view)
					{
						int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

						if (code == ConnectionResult.SUCCESS)
						{
							// Until a fix has arrived the click does nothing, with no message to
							// the user.
							if (UsageInfo.deviceCurrentLocation != null)
							{
								AppLogger.debug(TAG, "Device lat :" + UsageInfo.deviceCurrentLocation.getLatitude() + " Long :" + UsageInfo.deviceCurrentLocation.getLongitude());
								Intent currentLocation = new Intent(getActivity().getApplicationContext(), DeviceLocationDetails.class);
								currentLocation.putExtra("action", "show_current_location");
								currentLocation.putExtra("CurrentLatitude", UsageInfo.deviceCurrentLocation.getLatitude());
								currentLocation.putExtra("CurrentLongitude", UsageInfo.deviceCurrentLocation.getLongitude());
								if (UsageInfo.deviceCurrentLocation.getExtras() != null)
								{
									if (UsageInfo.deviceCurrentLocation.getExtras().containsKey("CurrentCity"))
									{
										currentLocation.putExtra("CurrentCity", UsageInfo.deviceCurrentLocation.getExtras().getString("CurrentCity"));
									}
								}
								startActivity(currentLocation);
							}
						}
						else
						{
							showPlayServicesError(code);
						}
					}
				});

				// The last-locations row responds only when tracking is on and the database
				// already holds recent locations; otherwise it is made non-clickable.
				if (locationTrackingPayload.isTrackLocationDetails() && database.getRecentLocations().size() > 0)
				{
					lastLocationRow.setClickable(true);
					lastLocationRow.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public final void onClick(View view)
						{
							int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

							if (code == ConnectionResult.SUCCESS)
							{
								Intent lastKnownLocations = new Intent(getActivity().getApplicationContext(), DeviceLocationDetails.class);
								lastKnownLocations.putExtra("action", "show_last_locations");
								if (UsageInfo.deviceCurrentLocation != null)
								{
									lastKnownLocations.putExtra("CurrentLatitude", UsageInfo.deviceCurrentLocation.getLatitude());
									lastKnownLocations.putExtra("CurrentLongitude", UsageInfo.deviceCurrentLocation.getLongitude());
								}
								startActivity(lastKnownLocations);
							}
							else
							{
								showPlayServicesError(code);
							}


						}
					});
				}
				else
				{
					lastLocationRow.setClickable(false);
				}

				currentCity = "";

				// Only the GPS provider is checked here; with GPS off the text reads "GPS is off",
				// though a network fix arriving later through startLocationUpdates overwrites it
				// via the task.
				if (Settings.Secure.isLocationProviderEnabled(getActivity().getContentResolver(), LocationManager.GPS_PROVIDER))
				{
					if (UsageInfo.deviceCurrentLocation == null)
					{
						// Runs only when there is no stored fix, so resolveCityName returns an
						// empty string and onPostExecute takes the "Unable to determine city"
						// branch, briefly showing the progress bar and then clearing the text.
						new LocationCityTask(UsageInfo.deviceCurrentLocation).execute();
					}
				}
				else
				{
					currentCity = GPS_OFF;
					currentLocationText.setText(currentCity);
				}

				// When tracking is on, the status text is left as the layout set it.
				if (!locationTrackingPayload.isTrackLocationDetails())
				{
					locationStatusText.setText(LOCATION_NOT_BEING_TRACKED);
				}

				updateDataUsage();
			}
			else
			{
				locationStatusText.setText(LOCATION_NOT_BEING_TRACKED);
				AppLogger.error(TAG, "got null location tracking payload");
				updateDataUsage();
			}

		}
		else
		{
			locationStatusText.setText(LOCATION_NOT_BEING_TRACKED);
			AppLogger.error(TAG, "got null active profile");
			updateDataUsage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Before Marshmallow, location permission is granted at install time, so updates start
		// without a runtime check.
		if (CommonUtils.isMarshmallowOrLater()) {
			if (CommonUtils.hasLocationPermissions()) {
				startLocationUpdates();
			} else {
				AppLogger.debug(TAG, "requesting location permission");
				requestLocationPermission();
			}
		} else {
			startLocationUpdates();
		}
	}

	private void requestLocationPermission() {
		if (!CommonUtils.hasLocationPermissions()) {

			// Both rationale checks are false before any request has been made and after a denial
			// with "don't ask again", so in either case the dialog that sends the user to this
			// app's settings page is shown instead of the system prompt.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
				final AlertDialog.Builder builder =
						new AlertDialog.Builder(getContext());

				builder.setTitle(getResources().getString(R.string.title_permission_popup));

				View customLayout = getActivity().getLayoutInflater().inflate(R.layout.alert_box_layout, null);
				TextView message = customLayout.findViewById(R.id.message);
				message.setText(R.string.error_permission_navigate_to_settings);
				builder.setView(customLayout);
				// Not cancelable, so the only way out is the OK button that opens the settings
				// page.
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
				@Override
				public void onClick(@NonNull DialogInterface dialog,
						int which) {
					CommonUtils.addExcusedApps();
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromParts("package", MainApplication.getInstance().getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
				}
			});
				permissionDialog = builder.create();
				if (permissionDialog != null) {
					if (!permissionDialog.isShowing()) {
						permissionDialog.show();
					}
				}
				AppLogger.debug(TAG, "User has denied to show permission request.");
			} else {
				CommonUtils.addExcusedApps();
				// Request code 1002 is the value onRequestPermissionsResult matches on.
				ActivityCompat.requestPermissions(getActivity(), Constants.Permissions.LOCATION_PERMISSION, 1002);
			}
		} else {
			CommonUtils.removeExcusedApps();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 1002) {
			AppLogger.info(TAG, "Received response for location permissions request.");

			// We have requested multiple location permissions, so all of them need to be
			// checked.
			if (CommonUtils.allPermissionsGranted(grantResults)) {
				// All Permissions are granted.
				CommonUtils.removeExcusedApps();
				startLocationUpdates();
			} else {
				requestLocationPermission();
				AppLogger.info(TAG, "Location permissions was not granted.");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected final void showPlayServicesError(int errorCode) {
		// The dialog is shown only when one is returned for this error code.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 0);
		if (dialog != null)
		{
			dialog.show();
		}
	}

	private void startLocationUpdates() {
		this.locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Any earlier listener is unregistered first, so repeated onResume calls do not leave
		// several listeners registered at once.
		if (this.locationListener != null)
		{
			this.locationManager.removeUpdates(this.locationListener);
		}
		this.locationListener = new LocationListener()
		{
			@Override
			public final void onStatusChanged(String provider, int status, Bundle extras)
			{

			}

			@Override
			public final void onProviderEnabled(String provider)
			{

			}

			@Override
			public final void onProviderDisabled(String provider)
			{

			}

			@Override
			public final void onLocationChanged(Location location)
			{

				// The new fix replaces the static one, dropping any city stored in the old fix's
				// extras until the task adds the new city.
				UsageInfo.deviceCurrentLocation = location;
				new LocationCityTask(UsageInfo.deviceCurrentLocation).execute();

				// The listener is one-shot: the first fix from either provider ends updates, so
				// only one geocoding task starts per registration.
				locationManager.removeUpdates(this);
				AppLogger.verbose(TAG, "Location updates removed");

			}
		};

		// A provider whose check throws is treated as disabled; if neither is enabled, no updates
		// are requested and the city text is not refreshed.
		boolean gps_enabled = false;
		boolean network_enabled = false;
		try
		{
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception ex)
		{
		}
		try
		{
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception ex)
		{
		}

		if (gps_enabled)
		{
			// A minimum time and distance of 0 ask for a fix as soon as the provider has one.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.locationListener);

		}
		if (network_enabled)
		{
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this.locationListener);
		}
	}

	/**
	 * Not static, so it writes the fragment's currentCity and views directly: the background step
	 * sets currentCity and onPostExecute reads it on the main thread.
	 */
	final class LocationCityTask extends AsyncTask<Void, Void, Void> {

		Location location;

		public LocationCityTask(Location location) {
			this.location = location;

		}

		@Override
		protected final Void doInBackground(Void... parms)
		{
			currentCity = resolveCityName();
			return null;
		}

		@Override
		protected final void onPostExecute(Void result)
		{
			if (!CommonUtils.isNullOrBlank(currentCity))
			{
				Bundle bundle ;
				// An existing extras bundle is reused so that its other keys are kept alongside
				// the city.
				if (UsageInfo.deviceCurrentLocation.getExtras() == null)
				{
					bundle = new Bundle();
				}
				else
				{
					bundle = UsageInfo.deviceCurrentLocation.getExtras();
				}
				bundle.putString("CurrentCity", currentCity);
				UsageInfo.deviceCurrentLocation.setExtras(bundle);
			}
			else
			{
				AppLogger.info(TAG, "Unable to determine city");
			}

			locationProgressBar.setVisibility(View.GONE);
			// Shows the result even when it is blank, which clears any earlier text.
			currentLocationText.setText(currentCity);
			super.onPostExecute(result);

		}

		@Override
		protected final void onPreExecute()
		{
			locationProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}
	}


	private static String resolveCityName()
	{
		// Uses the static appContext, so onActivityCreated must have run first.
		Geocoder sGeocoder = new Geocoder(appContext, Locale.getDefault());
		String city = "";
		try
		{
			if (UsageInfo.deviceCurrentLocation != null)
			{
				// Asks for at most one address, and the locality of the first result is taken as
				// the city.
				List<Address> currentAddress = sGeocoder.getFromLocation(UsageInfo.deviceCurrentLocation.getLatitude(), UsageInfo.deviceCurrentLocation.getLongitude(), 1);
				if (currentAddress.size() > 0) {
					city = currentAddress.get(0).getLocality();
				}
			}

		}
		catch (IOException e)
		{
			// An IOException from the geocoder is only logged, leaving the empty string as the
			// result, so onPostExecute reports that no city could be found.
			AppLogger.error(TAG, e.getMessage());
		}

		return city;
	}

	/** Shows the total number of bytes received and transmitted and opens
	 * the usage details when the row is clicked.
	 */

	private void updateDataUsage() {
		long received = TrafficStats.getTotalRxBytes();
		long transmitted = TrafficStats.getTotalTxBytes();
		// Each total can be UNSUPPORTED on devices without these counters; the sum is shown only
		// when both are available, e.g. 1,500,000 received plus 500,000 transmitted gives
		// 2,000,000 bytes for formatByteSize.
		if (received != TrafficStats.UNSUPPORTED && transmitted != TrafficStats.UNSUPPORTED) {
			long bytes = received + transmitted;
			String size = CommonUtils.formatByteSize(bytes);
			dataUsageText.setText(size);
		}
		else
		{
			dataUsageText.setText(getResources().getString(R.string.usageinfo_unsupported_msg));
		}

		// The click listener is set in every branch of onActivityCreated, because this method is
		// called from each of them.
		dataUsageRow.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				Intent intent = new Intent(getActivity().getApplicationContext(), UsageInfoDetails.class);
				startActivity(intent);
			}
		});

	}

	public void onDestroy()
	{

		// The one-shot listener stays registered if no fix ever arrived, so it is removed here to
		// stop callbacks into a destroyed fragment.
		if (this.locationManager != null && this.locationListener != null)
		{
			this.locationManager.removeUpdates(this.locationListener);
		}


		super.onDestroy();
	}


}
