/*
 * Enrollment screen where the user picks a device ownership type and, when required, enters a
 * phone number; OK then starts EnrollmentHelper.DeviceMetadataTask. initComponents reads the
 * intent extras and sets the title, phone label and notes according to whether the type is DEFAULT
 * or USER_PROMPT. addListener must run after it, because the listeners use those fields. A static
 * reference to the live instance lets finishActivity close the screen from elsewhere.
 * HighlightOnTouchListener tints the image buttons while they are pressed.
 */
package com.fennovo.android.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.support.FennoVoSupport;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceOwnershipActivity extends FennoVoBaseActivity {
	private final static String TAG = "DeviceOwnershipActivity";
	private ImageButton okButton;
	private ImageButton supportButton;
	private Spinner ownershipSpinner;
	private TextView ownershipCaption;
	private TextView pageTitle;
	private TextView phoneNumberLabel;
	private EditText phoneEditText;
	private TextView notesText;
	/**
	 * Holds the last instance that ran initComponents; finishActivity reads it and onDestroy
	 * clears it.
	 */
	private static Activity activity;
	/**
	 * Compared case-insensitively against the DEFAULT and USER_PROMPT types; any other value
	 * leaves the title, label and notes as the layout sets them and keeps the spinner enabled.
	 */
	private String ownershipType;
	private String redirectUrl;
	/**
	 * When true, an empty or invalid number blocks submission; when false, only a non-empty
	 * invalid number does.
	 */
	private boolean phoneRequired;
	/**
	 * Reset on each OK tap and refilled from the text field.
	 */
	private String phoneNumber;
	private ArrayList<String> notes;
	/**
	 * Filled from the Devie_Ownership_Name_ID_Map extra; initComponents iterates it
	 * unconditionally to fill the spinner, so it must be present on every launch.
	 */
	private HashMap<String, String> ownershipNameIdMap;
	private DeviceStatusPrefs deviceStatusPrefs;
	// When set, the page title shows step two instead of step three
	public static boolean isUserAutoCreated=false;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		initComponents();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference in its own
		// initComponents; clearing it only on a match keeps that newer one reachable.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The OK button's enabled state stands for "no handshake running"; while it is disabled,
		// Back is ignored and only logged.
		if (okButton.isEnabled()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceOwnershipActivity.this);
			dialog.setMessage(getResources().getString(R.string.onem_alert_msg));
			dialog.setPositiveButton(getResources().getString(R.string.text_yes_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Yes closes the screen; the empty No listener just lets the dialog
							// dismiss.
							finish();
						}
					});
			dialog.setNegativeButton(getResources().getString(R.string.text_no_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.setInverseBackgroundForced(true);
			dialog.create().show();
		} else {
			AppLogger.debug(TAG, "Handshake is in progress");
		}
	}

	@Override
	public void initComponents() {
		// Stored first, so finishActivity can reach this instance from here on.
		activity = this;

		setContentView(R.layout.activity_enrollment_step2);
		deviceStatusPrefs = new DeviceStatusPrefs(this);
		okButton = (ImageButton) findViewById(R.id.enrollment_ok);
		okButton.setOnTouchListener(new HighlightOnTouchListener(okButton));
		supportButton = (ImageButton) findViewById(R.id.btn_support);
		supportButton.setOnTouchListener(new HighlightOnTouchListener(supportButton));
		ownershipSpinner = (Spinner) findViewById(R.id.spinner_device_ownership);
		ownershipCaption = (TextView) findViewById(R.id.device_ownership_caption);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		phoneNumberLabel = (TextView) findViewById(R.id.phoneNumberText);
		pageTitle = (TextView) findViewById(R.id.device_ownership_page_title);
		notesText = (TextView) findViewById(R.id.phonenumber_details_notes);
		Intent intent = getIntent();
		// Each extra is read only if present, so a missing one keeps the field's default: null, or
		// false for phoneRequired.
		if (intent.hasExtra("Devie_Ownership_Name_ID_Map")) {
			ownershipNameIdMap = (HashMap<String, String>) intent.getSerializableExtra("Devie_Ownership_Name_ID_Map");
		}
		if (intent.hasExtra("Redirect_URL")) {
			redirectUrl = intent.getStringExtra("Redirect_URL");
		}
		if (intent.hasExtra("DeviceOwnershipType")) {
			ownershipType = intent.getStringExtra("DeviceOwnershipType");
		}
		if (intent.hasExtra("PhoneStatus")) {
			phoneRequired = intent.getBooleanExtra("PhoneStatus", false);
		}
		if (intent.hasExtra("Notes")) {
			notes = intent.getStringArrayListExtra("Notes");
		}



		// In the DEFAULT branch the spinner and its caption are disabled so the ownership cannot
		// be changed; USER_PROMPT leaves them enabled.
		if (Constants.DEVICE_OWNERSHIP_TYPE.DEFAULT.getType().equalsIgnoreCase(ownershipType)) {
			AppLogger.debug(TAG, "DeviceOwnershiptype is " + ownershipType);
			if (!phoneRequired) {
				phoneEditText.setHint(getResources().getString(R.string.phonenumber_edittext_hint));
			} else {
				// The red asterisk covers only the two appended characters: start is 12, the
				// length of "Phone Number", and end is 14; 0xFFFF0000 is opaque red.
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("Phone Number");
				int start = builder.length();
				builder.append(" *");
				int end = builder.length();

				builder.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phoneNumberLabel.setText(builder);
			}
			if(isUserAutoCreated){
			pageTitle.setText(String.format(getResources().getString(R.string.title_device_ownership_page_default),getResources().getString(R.string.numeric_two)));
			}else
				pageTitle.setText(String.format(getResources().getString(R.string.title_device_ownership_page_default),getResources().getString(R.string.numeric_three)));
			ownershipSpinner.setEnabled(false);
			ownershipCaption.setEnabled(false);
			if (notes.isEmpty()) {
				AppLogger.debug(TAG, "Server notes is empty");
			} else {
				// Only the first server note is shown; any later entries are not displayed.
				notesText.setText(notes.get(0));
			}
		} else if (Constants.DEVICE_OWNERSHIP_TYPE.USER_PROMPT.getType().equalsIgnoreCase(ownershipType)) {
			AppLogger.debug(TAG, "DeviceOwnershiptype is " + ownershipType);

			if (!phoneRequired) {
				phoneEditText.setHint(getResources().getString(R.string.phonenumber_edittext_hint));
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("Phone Number");
				int start = builder.length();
				builder.append(" *");
				int end = builder.length();

				builder.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phoneNumberLabel.setText(builder);
			}
			if(isUserAutoCreated){
				pageTitle.setText(String.format(getResources().getString(R.string.title_device_ownership_page_userprompt),getResources().getString(R.string.numeric_two)));
			} else
			pageTitle.setText(String.format(getResources().getString(R.string.title_device_ownership_page_userprompt),getResources().getString(R.string.numeric_three)));
			if (notes.isEmpty()) {
				AppLogger.debug(TAG, "Server notes is empty");
			} else {

				AppLogger.debug(TAG, "Notes " + notes.get(0));

				notesText.setText(notes.get(0));
			}

		}


		// The spinner lists the ownership display names
		List<String> deviceOwnershipNameList = new ArrayList<String>();

		// Names appear in the map's iteration order, which HashMap does not define.
		for (Map.Entry<String, String> entry : ownershipNameIdMap.entrySet()) {
			deviceOwnershipNameList.add(entry.getKey());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(DeviceOwnershipActivity.this, R.layout.custom_spinner_layout, deviceOwnershipNameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ownershipSpinner.setAdapter(adapter);

	}

	/**
	 * Checks run in order and only the first failure is toasted: empty, then the pattern (an
	 * optional leading + then digits only), then length 3 or less, then length 21 or more. For
	 * example, "+12" passes the pattern but fails the minimum because the + counts, and 20
	 * characters is the longest accepted.
	 */
	public final boolean validatePhoneNumber(String phoneNumber) {
		boolean isValid = true;
		if (phoneNumber.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.mandatory), Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (!phoneNumber.matches("^[+]?[0-9]*$")) {
			Toast.makeText(this, getResources().getString(R.string.phone_validation_message), Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (phoneNumber.length() <= 3) {
			Toast.makeText(this, getResources().getString(R.string.phonenumber_min_char), Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (phoneNumber.length() >= 21) {
			Toast.makeText(this, getResources().getString(R.string.phonenumber_max_char), Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void addListener() {

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NOTE: here ownershipNameIdMap contains DisplayName,ID pairs
				String deviceOwnershipName = String.valueOf(ownershipSpinner.getSelectedItem());
				String deviceOwnershipId = ownershipNameIdMap.get(deviceOwnershipName);
				phoneNumber = null;
				// The name is saved to prefs before validation, so it is stored even when the
				// number is rejected and no task starts.
				deviceStatusPrefs.setDeviceOwnership(deviceOwnershipName);
				if (phoneRequired) {
					phoneNumber = phoneEditText.getText().toString();
					if (validatePhoneNumber(phoneNumber)) {
						// The task receives the selected display name, its mapped ID, the redirect
						// URL and the number as typed.
						new EnrollmentHelper.DeviceMetadataTask(DeviceOwnershipActivity.this, deviceOwnershipName, deviceOwnershipId, redirectUrl, phoneNumber).execute();
					}
				} else {
					phoneNumber = phoneEditText.getText().toString();
					// When the number is optional, an empty field is submitted as the empty string
					// without validation.
					if (phoneNumber.isEmpty()) {
						new EnrollmentHelper.DeviceMetadataTask(DeviceOwnershipActivity.this, deviceOwnershipName, deviceOwnershipId, redirectUrl, phoneNumber).execute();
					} else {
						if (validatePhoneNumber(phoneNumber)) {
							new EnrollmentHelper.DeviceMetadataTask(DeviceOwnershipActivity.this, deviceOwnershipName, deviceOwnershipId, redirectUrl, phoneNumber).execute();
						} 
					}
					
				}
			}
		});

		supportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeviceOwnershipActivity.this, FennoVoSupport.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Finishes the currently shown instance of this activity, if any.
	 */
	public static void finishActivity() {
		// Does nothing when no instance is alive, for example after onDestroy has cleared the
		// reference.
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * The field v is the view that gets recolored, regardless of the view passed to onTouch.
	 */
	public final class HighlightOnTouchListener implements View.OnTouchListener {
		ImageView v;
		/**
		 * Both colors use the same grey (185, 185, 185); only alpha differs: 0x00 is fully
		 * transparent when released, and 0x9B (155 of 255) when pressed.
		 */
		private final int normalColor = Color.argb(0x00, 185, 185, 185);
		private final int pressedColor = Color.argb(0x9B, 185, 185, 185);

		public HighlightOnTouchListener(ImageView button) {
			this.v = button;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (this.v != null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					this.v.setBackgroundColor(pressedColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					this.v.setBackgroundColor(normalColor);
				}
			}

			// Returning false leaves the event unconsumed, so the button's click listener still
			// fires.
			return false;
		}
	}
}
