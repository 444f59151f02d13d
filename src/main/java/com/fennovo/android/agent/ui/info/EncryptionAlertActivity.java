/*
 * Prompts the user to encrypt either internal storage or the SD card, depending on which flag
 * AgentPreferences holds. Internal storage wins when both flags are set, and with neither set the
 * activity finishes at once. The button has two paths. When DeviceInfoUtility reports the safe
 * flag, it broadcasts a passcode message to a manufacturer-specific receiver; otherwise it opens
 * the platform encryption screen. Either way it then sets the static isDestroyedFromThis flag and
 * finishes.
 */
package com.fennovo.android.agent.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfoUtility;
import com.fennovo.android.madp.logging.AppLogger;

public class EncryptionAlertActivity extends Activity {

	private static final String TAG = "EncryptionAlertActivity";
	private Button encryptButton;
	private TextView storageMsgView,storageMsgDetailView,sdCardMsgView;
	/**
	 * Read both when the layout is chosen and again on each button press, so the click follows the
	 * preferences current at that moment.
	 */
	AgentPreferences encryptionStatus;
	/**
	 * Static, so it outlives this instance; set to true just before the activity finishes itself
	 * from the button.
	 */
	static boolean isDestroyedFromThis = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encryption_alert);

		encryptionStatus = new AgentPreferences(EncryptionAlertActivity.this);

		encryptButton = (Button) findViewById(R.id.btnEncrypt);
		storageMsgView = (TextView) findViewById(R.id.txtEncryptMsg1);
		storageMsgDetailView = (TextView) findViewById(R.id.txtEncryptMsg2);
		sdCardMsgView = (TextView) findViewById(R.id.txtEncryptSDCardMsg);

		// Each branch shows only the message views that match its button label and hides the other
		// set.
		if(encryptionStatus.getStorageEncryption()){
			AppLogger.debug(TAG, "Enabling UI for Storage Encryption");
			encryptButton.setText(getResources().getString(R.string.btn_encryptdevice));
			storageMsgView.setVisibility(View.VISIBLE);
			storageMsgDetailView.setVisibility(View.VISIBLE);
			sdCardMsgView.setVisibility(View.GONE);
		}
		else if(encryptionStatus.getSdcardEncryption()){
			AppLogger.debug(TAG, "Enabling UI for SD Card Encryption");
			encryptButton.setText(getResources().getString(R.string.btn_encryptsdcard));
			storageMsgView.setVisibility(View.GONE);
			storageMsgDetailView.setVisibility(View.GONE);
			sdCardMsgView.setVisibility(View.VISIBLE);
		}
		else {
			AppLogger.debug(TAG, "No need to show custom encryption popup, finishing activity");
			this.finish();
		}

		encryptButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DeviceInfoUtility deviceInfo = new DeviceInfoUtility(EncryptionAlertActivity.this);

				// The payload carries exactly one of the two encryption flags, which are read back
				// into the intent extras below.
				if(deviceInfo.isSafeFlagSet()){
					AppLogger.debug(TAG, "Showing the Encryption PopUp for SAFE Devices");
					PasscodePayload passcodePayload = new PasscodePayload();
					if (encryptionStatus.getStorageEncryption()) {
						passcodePayload.setStorageEncryption(true);
						passcodePayload.setSDStorageEncryption(false);
					}
					else if (encryptionStatus.getSdcardEncryption()) {
						passcodePayload.setStorageEncryption(false);
						passcodePayload.setSDStorageEncryption(true);
					}

					AppLogger.debug(TAG, "Sending Intent to SAFE Application for encryption");
					Intent iIntent = new Intent();
					iIntent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
					String manufacturer = CommonUtils.getManufacturer();
					if (manufacturer != null) {
						// The target component is derived from the manufacturer string: for a
						// manufacturer value abc it is package com.fennovo.android.abc with class
						// com.fennovo.android.abc.receiver.ProfileReceiver. Without a manufacturer
						// the broadcast carries only its action.
						iIntent.setClassName("com.fennovo.android." + manufacturer,
								"com.fennovo.android." + manufacturer + ".receiver.ProfileReceiver");
						AppLogger.debug(TAG, "package: " + "com.fennovo.android." + manufacturer
								+ " class: " + "com.fennovo.android." + manufacturer
								+ ".receiver.ProfileReceiver");
					}
					else {
						AppLogger.debug(TAG, "Manufacturer is null");
					}
					String messageType = "msg_passcode";
					String invokeAction = "action_add";
					iIntent.putExtra("msg_type", messageType);
					iIntent.putExtra("action_on_msg", invokeAction);
					iIntent.putExtra("force_pwd_popup", false);
					iIntent.putExtra("encrypt-decrypt_sdcard", passcodePayload.isSDStorageEncryption());
					iIntent.putExtra("encrypt-decrypt_storage", passcodePayload.isStorageEncryption());
					// The second argument is a receiver permission: only receivers holding
					// com.fennovo.admin.SECURE_ENTERPRISE get the broadcast.
					sendBroadcast(iIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
				} 

				else {
					//Open the built-in device encryption screen
					Intent encryption = new Intent(android.app.admin.DevicePolicyManager.ACTION_START_ENCRYPTION);
					// FLAG_ACTIVITY_NEW_TASK starts the encryption screen in a task separate from
					// this activity, which finishes right after.
					encryption.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(encryption);
				}

				//Mark that this activity was closed after the encryption request
				isDestroyedFromThis = true;
				EncryptionAlertActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppLogger.debug(TAG, "======OnDestroy======");
		super.onDestroy();
	}
}
