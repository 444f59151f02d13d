package com.fennovo.android.agent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to do the initial enrollment of the device with the cloud.
 */
public final class EnrollmentHelper {

	private static final String RESPONSE_FAIL = "failure";

	/**
	 * Constructs Http POST request and also process returned response. This
	 * task needs details for enrollment like phone number and ownership.
	 */
	public static final class DeviceMetadataTask extends
			AsyncTask<Object, Object, Object> {

		String ownershipName;
		String ownershipId;
		String endpointUrl;
		String phoneNumber;
		Context context;
		ProgressDialog progressDialog;

		/**
		 * Constructor used by clients code while initiating enrolment of the
		 * device with the cloud services.
		 * @param context context used for dialogs and the next activity
		 * @param ownershipName owner name for the device
		 * @param ownershipId identification number for the owner
		 * @param endpointUrl end point url where the enrollment data should be
		 *            sent
		 * @param phNumber phone number of the device
		 */
		public DeviceMetadataTask(final Context context,
				final String ownershipName, final String ownershipId,
				final String endpointUrl, final String phNumber) {

			super();

			this.ownershipName = ownershipName;
			this.ownershipId = ownershipId;
			this.endpointUrl = endpointUrl;
			phoneNumber = phNumber;
			this.context = context;

			// The dialog is built here, so the task must be created with a context that can show
			// dialogs.
			progressDialog = new ProgressDialog(this.context);

			progressDialog.setTitle(this.context.getResources().getString(
					R.string.please_wait_msg));
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setMessage("Getting device information...");
			// Not cancelable, so the user cannot dismiss it while the request runs.
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Before we initiate the background thread to do network operation
			// we show the progress bar
			progressDialog.show();
		}

		/**
		 * Runs off the UI thread. The params are ignored; the fields set in the constructor are
		 * used instead.
		 */
		@Override
		protected Object doInBackground(final Object... params) {
			// Fetch the device meta data from the network server
			return fetchDeviceMetadata();
		}

		@Override
		protected void onPostExecute(final Object result) {

			// Null when the request failed, or when the body could not be read or was empty.
			String deviceMetadata = (String) result;

			super.onPostExecute(deviceMetadata);

			// Dismiss the enrollment dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (deviceMetadata != null && deviceMetadata.length() > 0) {
				// Start the device handshake activity with the metadata got
				// from the server
				AppLogger
						.info(TAG,
								"Got response as Device Metadata, starting the EnrollmentHandshakeActivity");

				Intent intent = new Intent(context,
						EnrollmentHandshakeActivity.class);

				// Set before the activity starts, so it finds the handshake pending.
				EnrollmentHandshakeActivity.isHandshakePending = true;
				intent.putExtra("Device_Metadata",
						deviceMetadata);

				context.startActivity(intent);

				// Close the ownership activity
				DeviceOwnershipActivity.finishActivity();
			} else {

				AppLogger
						.info(TAG,
								"Response is null while getting devce metadata, showing error dialog");

				// Every failure ends in this same dialog. The OK button only closes it.
				final String missingParameterMessage = context.getResources()
						.getString(R.string.invalid_parameters_provided);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
						.setMessage(missingParameterMessage)
						.setTitle(
								context.getResources().getString(
										R.string.fennovo_alert))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(false)
						.setPositiveButton(
								context.getResources().getString(
										R.string.admin_msg_btn_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										// do nothing
									}
								});
				alertDialogBuilder.show();

			}
		}

		// Constructs HTTP post request with device metadata for device
		// enrollment and returns cloud response to the callers.
		private String fetchDeviceMetadata() {

			String response = null;

			// Adding the URL parameters need to be used for Enrollment
			Map<String, String> keyValues = new HashMap<String, String>();
			// These keys are the form field names sent in the POST body.
			keyValues.put("DeviceOwnershipName",
					ownershipName);
			keyValues.put("DeviceOwnershipID", ownershipId);
			keyValues.put("DevicePhoneNumber",
					phoneNumber);

			// Making Http POST call of the device enrollment
			Response httpResponse = null;

			// Initializing Http client object
			new EnrollmentHttpClient(
					new AgentPreferences(context).isSelfSignedCertificate());

			httpResponse = EnrollmentHttpClient.postForm(endpointUrl, keyValues);

			// A null response means the request could not be made, and null is returned.
			if (httpResponse != null) {
				try {
					// Read failures are only logged and leave the response null.
					response = EnrollmentHttpClient.getResponseBody(httpResponse);
					// An empty or failure response is treated as no response
					if (StringUtils.isEmpty(response)
							|| RESPONSE_FAIL.equalsIgnoreCase(response.trim())) {
						response = null;
					}
				} catch (IllegalStateException exception) {
					AppLogger.error(TAG, exception.getMessage());
				} catch (IOException exception) {
					AppLogger.error(TAG, exception.getMessage());
				}
			} else {
				AppLogger.info(TAG,
						"Http response is null, can not proceed further");
			}

			return response;
		}
	}

	// Tag for logging
	protected static final String TAG = "EnrollmentHelper";
}
