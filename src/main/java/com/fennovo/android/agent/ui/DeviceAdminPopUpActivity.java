/*
 * Shows the device admin password-expired message with a single OK button. OK records that the
 * popup was started, starts PasscodeIntentService with the ACTION_PASSWORD_EXPIRED action and
 * finishes the activity. The back key does nothing here, so OK is the exit this screen offers.
 */
package com.fennovo.android.agent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.PasscodeIntentService;

public class DeviceAdminPopUpActivity extends FennoVoBaseActivity {

	public static final String TAG = DeviceAdminPopUpActivity.class
			.getSimpleName();
	private Button okButton;
	private TextView messageText;

	@Override
	public void addListener() {
		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			public final void onClick(View v) {

				AgentPreferences agentpreferences = new AgentPreferences(
						getApplicationContext());
				// The flag is set before the service is started.
				agentpreferences.setAdminPopUpActivityStarted(true);
				Intent intent = new Intent(DeviceAdminPopUpActivity.this,
						PasscodeIntentService.class);
				intent.setAction("com.fennovo.agent.ACTION_PASSWORD_EXPIRED");
				startService(intent);
				finish();
			}
		});
	}

	@Override
	public void initComponents() {
		okButton = (Button) findViewById(R.id.service_btn_ok);
		messageText = (TextView) findViewById(R.id.service_popup_text);
		messageText.setText(getString(R.string.admin_device_pwd_exp_msg));
	}

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.servicepopup);
		initComponents();
		addListener();
	}

	/**
	 * Left empty so the back key cannot dismiss the popup.
	 */
	public void onBackPressed() {
	}

	protected void onResume() {
		super.onResume();
		// Views and the listener are looked up and set again on every resume, including right
		// after onCreate.
		initComponents();
		addListener();
	}
}
