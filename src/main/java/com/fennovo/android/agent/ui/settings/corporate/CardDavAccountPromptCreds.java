/*
 * Collects a username and password for one CardDAV payload and hands the account to the device's
 * sync app; the payload is chosen by the account_id extra that start puts on the launching intent.
 * onCreate reads the id; initComponents then loads the payload from DatabaseManager and prefills
 * its username, and addListener wires up the configure button, the watchers that clear field
 * errors and the show-password toggle. On a valid submit, the username is written back to the
 * payload in the database, the encrypted password goes to AgentPreferences,
 * CommonUtils.launchDavSync is called with the id and the activity finishes. When the sync package
 * is missing, a non-cancelable dialog with the support email is shown instead, and its OK button
 * finishes the activity.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.ipc.util.AesCrypto;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class CardDavAccountPromptCreds extends FennoVoBaseActivity {

	private EditText usernameField, passwordField;
	private TextView headerView;
	private CheckBox showPasswordBox;
	private Button configureButton;
	private AgentPreferences credentialStore;
	private DeviceStatusPrefs profileInfo;
	private DatabaseManager database;
	/**
	 * Kept as a field so the dialog's own OK listener can dismiss it.
	 */
	AlertDialog alertDialog;
	/**
	 * Stays -1 when the intent has no account_id extra; that value is then passed to the database
	 * lookup and to launchDavSync.
	 */
	private int accountId = -1;
	/**
	 * Package that isPackageInstalled checks before any input is accepted.
	 */
	public static final String DAVSYNC_PACKAGE_NAME = "com.fennovo.android.davsync";
	private static final String TAG = "CardDavAccountPromptCreds";
	private CardDavPayload payload = null;
	public static final String ACCOUNT_ID = "account_id";
	public static final String IS_CALDAV = "is_calDav";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setContentView(R.layout.caldav_prompt_credentials);
		accountId = getIntent().getIntExtra(ACCOUNT_ID, -1);
		AppLogger.debug(TAG, "CardDavAccountPromptCreds ACCOUNT ID"
				+ String.valueOf(accountId));
		// initComponents must run before addListener, because the listeners are attached to the
		// views it looks up.
		initComponents();
		addListener();
	}

	@Override
	public void initComponents() {

		usernameField = (EditText) findViewById(R.id.edt_username);
		passwordField = (EditText) findViewById(R.id.edt_password);
		configureButton = (Button) findViewById(R.id.btn_configure_account);
		showPasswordBox = (CheckBox) findViewById(R.id.chb_show_password);
		headerView = (TextView) findViewById(R.id.configurations_layout_header);
		headerView.setText("Configure CardDAV");
		credentialStore = new AgentPreferences(this);
		profileInfo = new DeviceStatusPrefs(this);
		database = DatabaseManager.getInstance(this);
		// A null result leaves the username field empty and is only logged.
		payload = database.getCardDavById(accountId);
		// If payload found for account Id
		if (payload != null) {
			// If username from payload is not empty
			if (StringUtils.isNotEmpty(payload.getUserName())) {
				// Set username in the field
				usernameField.setText(payload.getUserName());
			}
		} else {
			AppLogger.debug(
					TAG,
					"No cardDav account found for this id [" + accountId
							+ "], in database.");
		}
		// When the username is prefilled, focus moves to the password so the user can type it
		// straight away.
		if (!TextUtils.isEmpty(usernameField.getText())) {
			passwordField.requestFocus();
		}
	}

	@Override
	public void addListener() {

		configureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean isValidationError = false;
				// The installation check comes first, so nothing is validated or saved while the
				// sync app is absent.
				if (isPackageInstalled(DAVSYNC_PACKAGE_NAME)) {
					// Both fields are checked separately, so each empty field shows its own error
					// from the same click.
					if (TextUtils.isEmpty(usernameField.getText())) {
						usernameField.setError(getResources().getString(
								R.string.account_usr_empty_msg));
						isValidationError = true;
					}
					if (TextUtils.isEmpty(passwordField.getText())) {
						passwordField.setError(getResources().getString(
								R.string.account_pwd_empty_msg));
						isValidationError = true;
					}
					if (!isValidationError) {
						// The sync app takes the username from the payload, so the one entered
						// here is saved there.
						if (payload != null) {
							payload.setUserName(usernameField.getText().toString());
							database.updateCardDav(payload);
						}
						try {
							// The password is saved encrypted with AesCrypto into
							// AgentPreferences. An encryption exception is logged and the flow
							// continues.
							credentialStore.setAccountPassword(AesCrypto
									.encryptString(passwordField.getText()
											.toString()));
						} catch (Exception e) {
							AppLogger.error(TAG,
									"Exception while encrypting password: "
											+ e.getMessage(), e);
						}
						try {
							CommonUtils.launchDavSync(
									CardDavAccountPromptCreds.this, accountId,
									false);
						} catch (MdmException e) {
							AppLogger.error(TAG, e.getMessage(), e);
						}
						// Reached even when encryption or launchDavSync failed, since both
						// exceptions are only logged.
						finish();
					}
				} else {
					// The support email from DeviceStatusPrefs is passed as the format argument
					// for the alert_dialog_msg resource.
					String alertMsg = String.format(
							getResources().getString(R.string.alert_dialog_msg),
							profileInfo.getSupportEmail());
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CardDavAccountPromptCreds.this);
					builder.setTitle("Acme Alert");
					builder.setMessage(alertMsg);
					// Non-cancelable, so Back cannot dismiss it; the OK button is the only way
					// out, and it also closes the activity.
					builder.setCancelable(false);

					builder.setPositiveButton(
							getResources().getString(
									R.string.admin_msg_btn_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									alertDialog.dismiss();
									finish();
								}
							});

					// Each click builds a new dialog and replaces the field with it.
					alertDialog = builder.create();
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}

				}
			}
		});

		usernameField.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Clears a validation error as soon as the field has text again; until then the
				// error stays visible.
				if (s != null && s.length() > 0
						&& usernameField.getError() != null) {
					usernameField.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable e) {

			}

		});
		passwordField.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Same rule for the password field: its error is cleared once it has text.
				if (s != null && s.length() > 0
						&& passwordField.getError() != null) {
					passwordField.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable e) {

			}

		});
		showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecked masks the text using the password variation; checked switches to
				// normal text so the password can be read.
				if (!isChecked) {
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

					// move the cursor to the end of the password
					passwordField.setSelection(passwordField.getText()
							.length());
				} else {
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_NORMAL);

					// move the cursor to the end of the password
					passwordField.setSelection(passwordField.getText()
							.length());
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Entry point for callers: builds an explicit intent carrying the payload id under ACCOUNT_ID,
	 * which onCreate reads back.
	 */
	public static void start(Context context, int accountId){
		Intent intent = new Intent(context, CardDavAccountPromptCreds.class);
		intent.putExtra(ACCOUNT_ID, accountId);
		context.startActivity(intent);
	}

	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getApplicationContext().getPackageManager();
		// Starts as installed; only a NameNotFoundException from getPackageInfo sets it to false.
		boolean status = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, packagename
					+ " Application does not found.");
			status = false;
		}
		return status;

	}
}
