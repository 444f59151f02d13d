/*
 * Picks a dialog title and message from the intent action, AGENT_END_OF_LIFE or
 * AGENT_UPDATE_AVAILABLE, and shows a dialog with update and cancel buttons that cannot be
 * dismissed otherwise. Update opens this agent's page in the store app. When DeviceStatusPrefs
 * reports secure status, it first passes the Play Store package to CommonUtils.addExcuseApps.
 * Cancel closes the dialog. Both buttons finish the activity, so it lasts only as long as the
 * dialog.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * This Activity will show an alert for
 * 'End of Life' notification
 * and
 * 'Update available' notification
 */
public class AgentUpdateAlertActivity extends Activity {

	private AlertDialog.Builder alertBuilder;
	private String title = null;
	private String message = null;
	
	private static final String TAG = "AgentUpdateAlert";
	
	DeviceStatusPrefs appPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String action = getIntent().getAction();
		
		AppLogger.debug(TAG, "action received: "+action);
		
		appPreferences = new DeviceStatusPrefs(AgentUpdateAlertActivity.this);
		
		// StringUtils.equals accepts null, so an intent with no action falls to the unknown branch
		// instead of throwing.
		if(StringUtils.equals("AGENT_END_OF_LIFE", action)) {
			
			title = getResources().getString(R.string.end_of_life_alert_title);
			message = getResources().getString(R.string.end_of_life_alert_msg);
			
		} else if(StringUtils.equals("AGENT_UPDATE_AVAILABLE", action)) {
			
			title = getResources().getString(R.string.agent_update_available_title);
			message = getResources().getString(R.string.agent_update_available_msg);
			
		} else {
			
			// On this path title and message stay null, and the dialog is still built and shown
			// with them.
			AppLogger.debug(TAG, "Unknown action received.");
		}
		
		String alertTitle = title;
		String alertMessage = message;
		String positiveText = getResources().getString(R.string.admin_msg_btn_update);
		String negativeText = getResources().getString(R.string.admin_msg_btn_cancel);
		
		alertBuilder = new AlertDialog.Builder(AgentUpdateAlertActivity.this);
		alertBuilder.setTitle(alertTitle);
		alertBuilder.setMessage(alertMessage);
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				
				//Add play store to excuse list before launching agent update app
				if (appPreferences.isSecureStatus()){
					String playStorePackage = "com.android.vending";
					ArrayList<String> packages = new ArrayList<String>();
					packages.add(playStorePackage);
					MainApplication mainApplication = MainApplication.getInstance();
					CommonUtils.addExcuseApps(mainApplication, packages, false);
				}
				
				// A market: URI opens the details page in the installed store app.
				String playStorePath = "market://details?id=com.fennovo.android.agent";
				Intent playStoreIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(playStorePath));
				// setFlags replaces all flags, so addFlags must follow it. NO_HISTORY and
				// CLEAR_WHEN_TASK_RESET keep the store screen from staying in the history stack.
				playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				
				startActivity(playStoreIntent);
				
				finish();
			}
		});
		alertBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.cancel();
				finish();
			}
		});
		// The builder creates and shows the dialog in one call; no reference to it is kept.
		alertBuilder.show();
	}

	
}
