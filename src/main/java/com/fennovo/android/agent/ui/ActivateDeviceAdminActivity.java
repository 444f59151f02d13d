/*
 * Checks on each resume whether the DeviceAdmin receiver is an active device administrator. If it
 * is not, a dialog that cannot be dismissed offers OK, which opens the system screen for adding a
 * device admin. If admin is already active, the activity closes at once. onPause calls
 * scheduleAdminRequest on MainApplication, while onResume and a successful result both call
 * cancelAdminRequest.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Prompts the user to activate the app as device admin if it is not active yet.
 */
public class ActivateDeviceAdminActivity extends Activity {

	public static final String TAG = ActivateDeviceAdminActivity.class.getSimpleName();

	private DevicePolicyManager devicePolicyManager = null;

	private AlertDialog.Builder alertBuilder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info(TAG, "#### onCreate called");

		// Fetched once here; onResume uses it on every pass.
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.info(TAG, "#### onResume called");
		MainApplication.getInstance().cancelAdminRequest();

		
		ComponentName adminComponent = new ComponentName(this, DeviceAdmin.class);
		
		// Checked in onResume rather than onCreate, so coming back from the system admin screen
		// re-evaluates the state.
		if(!devicePolicyManager.isAdminActive(adminComponent)) {
			
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("You need to activate 1Mobility as device admin. To do so press OK button.");
			// Not cancelable, so back or an outside tap cannot close it; OK is its only button.
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int id) {
					AppLogger.info(TAG, "#### Enabling Device Admin");
					ComponentName adminComponent = new ComponentName(ActivateDeviceAdminActivity.this, DeviceAdmin.class);
					Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
					intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Additional text explaining why this needs to be added.");
					// Request code 100 is the code onActivityResult matches below.
					startActivityForResult(intent, 100);
					finish();
				}
			});
			AlertDialog deviceAdminAlert = alertBuilder.create();
			
			AppLogger.info(TAG,"#### Showing alert dialog to enable 1Mobility Admin");
			
			deviceAdminAlert.show();
				
		} else {
			
			AppLogger.info(TAG, "#### 1Mobility is already set as device admin");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100: {
				// On success the admin request is cancelled again and the screen closes; any other
				// result only logs.
				if (resultCode == Activity.RESULT_OK) {
					AppLogger.info(TAG, "#### Admin Enabled Successfully!");
					MainApplication.getInstance().cancelAdminRequest();
					finish();
				} else {
					AppLogger.info(TAG, "#### Admin enable FAILED!");
				}
				break;
			}
			default: {
				// Other request codes go to the default Activity handling.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppLogger.info(TAG, "#### onDestroy called");
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppLogger.info(TAG, "#### onPause called");
		MainApplication.getInstance().scheduleAdminRequest();
	}
}
