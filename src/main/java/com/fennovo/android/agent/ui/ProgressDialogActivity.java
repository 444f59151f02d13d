/*
 * Shows a progress dialog that cannot be cancelled, with its message from the
 * "ProgressDialogMessage" extra. A broadcast with the ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG
 * action dismisses the dialog and finishes the activity. The receiver is registered on the first
 * onResume and unregistered in onDestroy.
 */
package com.fennovo.android.agent.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class ProgressDialogActivity extends FennoVoBaseActivity{
	private static final String TAG = ProgressDialogActivity.class.getSimpleName();
	private ProgressDialog progressDialog = null;
	/**
	 * Set after the first onResume, so later resumes neither register the receiver again nor
	 * create a second dialog.
	 */
	private boolean dialogShown = false; 
	public static final String PROGRESS_DIALOG_MESSAGE = "ProgressDialogMessage";
	public static final String ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG = "ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG";
	
	BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				finish();
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		
		//checking progress dialog is shown or not
		// if it is shown we will not start progress dialog. 
		if(!dialogShown){
			AppLogger.debug(TAG, "Deenrollment is in progress. Registering receiver and showing progress dialog.");
			//creating filter for receiver
			IntentFilter intentFilter = new IntentFilter(ONE_MOBILITY_ACTION_DISMISS_PROGRESS_DIALOG);
			
			//Register dismissReceiver.
			registerReceiver(dismissReceiver,intentFilter);
			progressDialog = new ProgressDialog(ProgressDialogActivity.this);
			String message = getIntent().getStringExtra(ProgressDialogActivity.PROGRESS_DIALOG_MESSAGE);
			// True only when the extra is missing or null, since a non-null string never equals
			// null.
			if(StringUtils.equalsIgnoreCase(message, null)){
				message = "";
			}
			showProgress(message);
			dialogShown = true;
		}else if(!progressDialog.isShowing()){
			AppLogger.debug(TAG, "Deenrollment has completed befor showing progress dialog. Launching launcher activity of agent.");
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			// Throws IllegalArgumentException if the receiver was never registered, for example
			// when onResume did not run; the exception is logged and ignored.
			unregisterReceiver(dismissReceiver);
		} catch (IllegalArgumentException e) {
			AppLogger.error(TAG, e.toString());
		}
		super.onDestroy();
	}


	private void showProgress(String message){
		progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	public void initComponents() {
	}

	@Override
	public void addListener() {
	}

}
