/*
 * Shows the location-tracking schedule of the first active profile when the TrackingType extra is
 * "DeviceLocation", ignoring case. A LoadScheduleTask reads the profile's first tracking payload
 * from DatabaseManager in the background while a progress dialog is shown. When it finishes, a
 * weekly pattern lists the days it names, a daily pattern lists all seven days, and any other
 * pattern shows a sync-interval line instead of the list. onDestroy cancels the task and dismisses
 * its dialog.
 */
package com.fennovo.android.agent.ui.info;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

public class TrackingScheduleDetailsActivity extends FennoVoBaseActivity {

	public static final String DEVICE_LOCATION = "DeviceLocation";

	public static final String TRACKING_TYPE = "TrackingType";

	/**
	 * Compared ignoring case with the payload's recurrence pattern; DAILY is used the same way.
	 */
	private static final String RECUR_EVERY_WEEK_ON = "RecurEveryWeekOn";

	private static final String TAG = TrackingScheduleDetailsActivity.class
			.getSimpleName();

	private static final String DAILY = "Daily";

	private LocationScheduleAdapter scheduleAdapter = null;

	private ListView scheduleList = null;

	private TextView trackingOffText = null;

	/**
	 * Every row for the daily pattern, which names no days.
	 */
	private String[] weekDays = null;

	private String trackingType = null;

	private LoadScheduleTask loadScheduleTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_schedule_details);
		initComponents();
	}

	@Override
	public void initComponents() {
		scheduleList = (ListView) findViewById(R.id.schedule_list);
		
		trackingOffText = (TextView) findViewById(R.id.tracking_off_text);
		
		weekDays = new String[]{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

		// equalsIgnoreCase returns false for a null argument, so a missing extra starts no task
		// and leaves the text at its layout default.
		if (DEVICE_LOCATION.equalsIgnoreCase(getIntent().getStringExtra(TRACKING_TYPE))) {
			trackingOffText.setText(R.string.uses_loctn_tracking_off);
			loadScheduleTask = new LoadScheduleTask();
			loadScheduleTask.execute();
		}

	}

	@Override
	public void addListener() {
		
	}

	@Override
	protected void onDestroy() {
		if (loadScheduleTask != null) {
			// With cancel, AsyncTask skips onPostExecute, so the dialog must be dismissed here;
			// false lets a running database read finish.
			loadScheduleTask.cancel(false);
			if ((loadScheduleTask.progressDialog != null)
					&& loadScheduleTask.progressDialog.isShowing()) {
				loadScheduleTask.progressDialog.dismiss();
			}
			loadScheduleTask = null;
		}
		super.onDestroy();
	}
	
	private final class LoadScheduleTask extends
			AsyncTask<Void, Integer, LocationTrackingPayload> {

		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(
					TrackingScheduleDetailsActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.msg_getting_location_data));
			progressDialog.show();
		}

		@Override
		protected LocationTrackingPayload doInBackground(Void... params) {
			LocationTrackingPayload locationTrackingPayload = null;

			// Only the first active profile and its first tracking payload are used.
			final List<ProfilePayloadHeader> activeProfiles = DatabaseManager
					.getInstance(MainApplication.getInstance()).getActiveProfiles();

			// A null or empty result at either step makes the task return null.
			if ((activeProfiles != null) && (activeProfiles.size() > 0)) {
				final List<LocationTrackingPayload> locationTrackingPayloads = DatabaseManager
						.getInstance(TrackingScheduleDetailsActivity.this)
						.getLocationTrackingForProfile(activeProfiles.get(0));

				if ((locationTrackingPayloads != null)
						&& (locationTrackingPayloads.size() > 0)) {
					locationTrackingPayload = locationTrackingPayloads.get(0);
				}
			}

			return locationTrackingPayload;
		}

		@Override
		protected void onPostExecute(
				LocationTrackingPayload locationTrackingPayload) {
			super.onPostExecute(locationTrackingPayload);
			
			progressDialog.dismiss();
			String startTimeText = null;
			String endTimeText = null;
			
			if (locationTrackingPayload != null) {
				
				AppLogger.info(
						TAG,
						"Active location tracking data found. Setting location tracking schedule data");
				
				// Weekly: the comma-separated recurrence days become the rows, each showing the
				// same start and end times.
				if (RECUR_EVERY_WEEK_ON
						.equalsIgnoreCase(locationTrackingPayload
								.getLocationTrackingRecurrencePattern())) {
					trackingOffText.setVisibility(View.GONE);
					
					final String[] recurDays = CommonUtils
							.splitByComma(locationTrackingPayload
									.getLocationTrackingRecurrenceDays());
					startTimeText = CommonUtils
							.formatTimeOfDay(locationTrackingPayload
									.getLocationTrackingStartTimeInMillis());
					endTimeText = CommonUtils
							.formatTimeOfDay(locationTrackingPayload
									.getLocationTrackingEndTimeinMillis());

					scheduleAdapter = new LocationScheduleAdapter(
							TrackingScheduleDetailsActivity.this, recurDays,
							startTimeText, endTimeText);
					scheduleList.setAdapter(scheduleAdapter);
				} else if (DAILY.equalsIgnoreCase(locationTrackingPayload
						.getLocationTrackingRecurrencePattern())) {
					// Daily: the same times are shown against all seven names in weekDays.
					trackingOffText.setVisibility(View.GONE);
					startTimeText = CommonUtils
							.formatTimeOfDay(locationTrackingPayload
									.getLocationTrackingStartTimeInMillis());
					endTimeText = CommonUtils
							.formatTimeOfDay(locationTrackingPayload
									.getLocationTrackingEndTimeinMillis());

					scheduleAdapter = new LocationScheduleAdapter(
							TrackingScheduleDetailsActivity.this, weekDays,
							startTimeText, endTimeText);
					scheduleList.setAdapter(scheduleAdapter);
				}
				
				else {
					AppLogger
							.info(TAG, "No recurrence pattern found");
					// Distance and Time types differ only in the unit: a Time value of 15 reads as
					// the sync text followed by "15 minute(s)".
					if ("Distance".equalsIgnoreCase(locationTrackingPayload
							.getLocationTrackingType())) {
						trackingOffText
								.setText(getResources().getString(
										R.string.location_sync_text)
										+ " "
										+ Long.valueOf(locationTrackingPayload
												.getLocationTrackingValue())
										+ " KM");
					} else if ("Time".equalsIgnoreCase(locationTrackingPayload
							.getLocationTrackingType())) {
						trackingOffText.setText(getResources().getString(
								R.string.location_sync_text)
								+ " "
								+ Long.valueOf(locationTrackingPayload
										.getLocationTrackingValue())
								+ " minute(s)");
					} else {
						// The text keeps the message set in initComponents and is still made
						// visible.
						AppLogger.error(
								TAG,
								"Invalid location tracking type");
					}
					trackingOffText.setVisibility(View.VISIBLE);
				}
			} else {
				AppLogger
						.info(TAG,
								"No active location tracking data found");
				// With no payload the off message from initComponents is shown and the list stays
				// empty.
				trackingOffText.setVisibility(View.VISIBLE);
			}
		}
	}
}
