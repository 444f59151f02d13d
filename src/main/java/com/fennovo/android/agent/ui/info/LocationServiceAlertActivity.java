/*
 * Shows a non-cancelable dialog asking the user to turn on location services. The positive button
 * opens the location source settings. Both buttons schedule a DeviceLocationServiceCheck intent
 * through IntentUtils 15 seconds later and then finish the activity.
 */
package com.fennovo.android.agent.ui.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.services.DeviceLocationServiceCheck;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;

public class LocationServiceAlertActivity extends FennoVoBaseActivity {

	private static final String TAG = "LocationServiceAlertActivity";
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_info);
		
		// initComponents builds and shows the dialog itself; addListener is empty, as every
		// handler is attached to the builder.
		initComponents();
		addListener();
	}

	@Override
	public void initComponents() {

		String title = getResources().getString(R.string.loc_service_alert_title);
		String message = getResources().getString(R.string.loc_service_alert_msg);
		String positive = getResources().getString(R.string.btn__loc_settings);
		String negative = getResources().getString(R.string.admin_msg_btn_cancel);

		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// Not cancelable, so a back press or an outside touch does not dismiss it; the user has to
		// pick one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				Toast.makeText(getApplicationContext(), "Location Services disabled!!!", Toast.LENGTH_SHORT).show();
				Intent settingIntentLoc = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivity(settingIntentLoc);

				//Schedule a check of the device location service in 15 seconds
				Intent intentQueueReq = new Intent(MainApplication.getInstance(),DeviceLocationServiceCheck.class);
				intentQueueReq.setAction("Check_Device_Location_Service");
				IntentUtils.scheduleIntentAlarm(MainApplication.getInstance(),15000L,intentQueueReq,66666);

				LocationServiceAlertActivity.this.finish();
			}
		});

		builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				AppLogger.debug(TAG,"Dialog Cancelled");

				// Uses the same check intent, action and 15000 ms delay as the positive button, so
				// either choice leads to one later service check.
				Intent intentQueueReq = new Intent(MainApplication.getInstance(),DeviceLocationServiceCheck.class);
				intentQueueReq.setAction("Check_Device_Location_Service");
				IntentUtils.scheduleIntentAlarm(MainApplication.getInstance(),15000L,intentQueueReq,66666);

				LocationServiceAlertActivity.this.finish();
			}
		});

		// show() creates the dialog from the builder settings made up to this point.
		builder.show();

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				AppLogger.debug(TAG, "Dialog Cancelled");

				LocationServiceAlertActivity.this.finish();
			}
		});
	}

	@Override
	public void addListener() {
	}
}
