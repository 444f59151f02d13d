/*
 * Displays a dialog with a title and the intent's "message" extra that cannot be cancelled; its OK
 * button closes the activity. The title comes from EXTRA_ALERT_DIALOG_TITLE when present,
 * otherwise from a string resource. It is fixed once in onCreate, while the dialog is rebuilt on
 * every onResume.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fennovo.android.agent.R;

/**
 * This Activity pops up an AlertDialog with a title and a message
 */

public class AlertActivity extends Activity implements
		DialogInterface.OnClickListener {
	public static final String EXTRA_ALERT_DIALOG_TITLE = "EXTRA_ALERT_DIALOG_TITLE";
	private AlertDialog.Builder alertBuilder;
	private String title = null;
	private AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertBuilder = new AlertDialog.Builder(AlertActivity.this);
		if (getIntent().hasExtra(EXTRA_ALERT_DIALOG_TITLE)) {
			title = getIntent().getStringExtra(EXTRA_ALERT_DIALOG_TITLE);
		} else {
			title = getResources().getString(R.string.fennovo_alert);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(getIntent().getStringExtra(
				"message"));
		alertBuilder.setPositiveButton(
				getResources().getString(R.string.admin_msg_btn_ok),
				AlertActivity.this);
		alertBuilder.setCancelable(false);
		// Dismissing the earlier dialog keeps repeated resumes from stacking dialogs on top of
		// each other.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = alertBuilder.show();
	}

	/**
	 * Registered as the positive button listener, so pressing OK closes the activity.
	 */
	public void onClick(DialogInterface dialog, int id) {
		AlertActivity.this.finish();
	}
}
