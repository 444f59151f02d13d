/*
 * Drives the EULA step of enrollment from a plist response handed over in the intent. onCreate
 * parses that response and takes one of three paths. If the EULA is already accepted, it stores
 * the EULA text and posts acceptance at once. If it is not accepted, it shows the EULA in a dialog
 * whose accept button posts acceptance and whose decline button asks for confirmation before
 * posting a refusal. Any other response shows an error dialog that closes the activity. Acceptance
 * is posted by OwnershipXmlTask. On a success status, it parses the ownership choices and notes
 * from the reply and hands them to DeviceOwnershipActivity. All paths share the progressDialog
 * built in initComponents.
 */
package com.fennovo.android.agent.ui;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSString;
import com.dd.plist.NSNumber;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennovo.android.agent.DeviceOwnershipActivity;
import com.fennovo.android.agent.EulaActivity;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.EulaUpdateCommand;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class EulaTaskActivity extends FennoVoBaseActivity {

	private static final String TAG = EulaTaskActivity.class.getSimpleName();
	/**
	 * Name of the intent extra holding the plist text that onCreate parses.
	 */
	public static final String RESPONSE = "Response";
	/**
	 * Compared without case against the Status value of the acceptance reply, so "SUCCESS" also
	 * counts as success.
	 */
	private static final String RESPONSE_SUCCESS = "success";
	private ProgressDialog progressDialog;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.fennovo.android.agent.FennoVoBaseActivity#
	 * onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String response = intent.getStringExtra(RESPONSE);
		// Must run before any branch below, because each branch reads progressDialog.
		initComponents();
		HashMap<String, Object> xmlMap = new HashMap<String, Object>();
		PListParserHelper pListParserHelper = new PListParserHelper();
		xmlMap = pListParserHelper.parseDictFromString(response);
		// The error branch is taken when EULAAccepted is missing or an error key is present.
		if (xmlMap.containsKey("EULAAccepted")
				&& !xmlMap.containsKey("error")) {
			if (pListParserHelper.isTrue((NSNumber) xmlMap.get("EULAAccepted"))) {
				if (xmlMap.containsKey("EULADescription")
						&& xmlMap.containsKey("EULAName")) {
					// The EULA is stored even when it was accepted earlier, so Eula.txt is written
					// on this path without the dialog being shown.
					String eulaString = buildEulaHtml(xmlMap);
					if (StringUtils.isNotEmpty(eulaString)) {
						saveEulaToSdCard(eulaString);
					} else {
						AppLogger
								.info(TAG,
										"Eula data is empty cannot write on SDCard");
					}
				} else {
					AppLogger.info(TAG,
							"Eula map is empty cannot write on SDCard");
				}
				AppLogger
						.debug(TAG,
								"Eula is accepted, Getting the DeviceOwnerShip xml");
				// The RedirectURL of the first response is the address the acceptance form is
				// posted to.
				String redirectUrl = pListParserHelper
						.toStringOrEmpty((NSString) xmlMap.get("RedirectURL"));
				OwnershipXmlTask ownershipXmlTask = new OwnershipXmlTask(redirectUrl);
				ownershipXmlTask.execute();
			} else {
				// The progress dialog is shown only in OwnershipXmlTask.onPreExecute, so it is
				// dismissed here only if it is showing.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppLogger
						.debug(TAG,
								"Eula is not accepted so displaying the EULA dialog");
				showEulaDialog(xmlMap);
			}
		} else {
			AppLogger
					.debug(TAG,
							"Xmlmap contains error key. showing error dialog");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			final String errorMessage = pListParserHelper
					.toStringOrEmpty((NSString) xmlMap.get("error"));
			AppLogger.debug(TAG, "Error message from server: " + errorMessage);
			showErrorDialog(errorMessage);
		}
	}

	@Override
	public void initComponents() {
		// The dialog is created here but not shown. It is non-cancelable, so the user cannot
		// dismiss it while the acceptance post is running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(
				R.string.eula_acceptance_task_in_progress));
	}

	/**
	 * Left empty; listeners are attached where each dialog is built.
	 */
	@Override
	public void addListener() {

	}

	/**
	 * This task is used to send the request to server after user accept eula
	 */
	private final class OwnershipXmlTask extends AsyncTask<Intent, Void, String> {
		/**
		 * Address the acceptance form is posted to, fixed when the task is created.
		 */
		String redirectUrl;

		public OwnershipXmlTask(String redirectUri) {
			redirectUrl = redirectUri;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Intent... params) {
			// The Intent parameters are ignored; the request uses only redirectUrl.
			return postEulaAcceptance();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null or empty result stands for a failed request, since postEulaAcceptance returns
			// null in every failure case.
			if (result != null && result.length() > 0) {
				PListParserHelper pListParserHelper = new PListParserHelper();
				HashMap<String, Object> xmlMap = pListParserHelper
						.parseDictFromString(result);
				String status = pListParserHelper.toStringOrEmpty((NSString) xmlMap.get("Status"));
				// PhoneStatus is read before the status check and is passed on only on success.
				boolean phoneNumberStatus = pListParserHelper
						.isTrue((NSNumber) xmlMap.get("PhoneStatus"));
				AppLogger.debug(TAG, "Phone Number Status " + String.valueOf(phoneNumberStatus));
				if (StringUtils.isNotEmpty(status)
						&& StringUtils.equalsIgnoreCase(status, RESPONSE_SUCCESS)) {
					final String redirectUrl = pListParserHelper
							.toStringOrEmpty(((NSString)xmlMap.get("RedirectURL")));
					final String deviceOwnershipType = pListParserHelper
							.toStringOrEmpty(((NSString)xmlMap.get("DeviceOwnershipType")));
					AppLogger.debug(TAG, "DeviceOwnerShip type from server: "
							+ deviceOwnershipType);
					/*
					 * Add all name and id to hash map and send it to
					 * DiviceOwnershipActivity
					 */
					final Map<String, String> deviceOwnershipNameIdMap = new HashMap<String, String>();
					final List<String> currentOwnnershipList = new ArrayList<String>();
					// The Notes are read inside this block, so they are collected only when a
					// DeviceOwnership array is present.
					if (pListParserHelper
							.ensureArray(((NSArray)xmlMap.get("DeviceOwnership"))) != null) {
						NSObject[] deviceOwnnershipDictArray = ((NSArray) xmlMap
								.get("DeviceOwnership")).getArray();
						if (deviceOwnnershipDictArray != null
								&& deviceOwnnershipDictArray.length > 0) {
							for (int nameIndex = 0; nameIndex < deviceOwnnershipDictArray.length; nameIndex++) {
								// Each element must be a dictionary with Name and ID strings.
								NSDictionary dict = ((NSDictionary) deviceOwnnershipDictArray[nameIndex]);
								String name = "";
								NSString nameDict = (NSString) dict.get("Name");
								if (StringUtils.isNotEmpty(nameDict.getContent())) {
									name = nameDict.getContent();
								}

								String id = "";
								NSString idDict = (NSString) dict.get("ID");
								if (StringUtils.isNotEmpty(idDict.getContent())) {
									id = idDict.getContent();
								}
								// Entries with an empty name or id are skipped, and a repeated
								// name keeps the id of its last entry.
								if (StringUtils.isNotEmpty(name)
										&& StringUtils.isNotEmpty(id)) {
									deviceOwnershipNameIdMap.put(name, id);
								}
							}
						} else {
							AppLogger.debug(TAG, "DeviceOwnnership array is empty");
						}
						if (pListParserHelper  .ensureArray((NSArray) xmlMap.get("Notes")) != null) {
							final NSObject[] phoneNumberNotesArray = ((NSArray) xmlMap
									.get("Notes")).getArray();
							for (final NSObject element : phoneNumberNotesArray) {
								// Note holds binary data. Taking its Base64 text and decoding it
								// again gives back the raw bytes, which become a String in the
								// platform default charset.
								final String note = ((NSData) ((NSDictionary) element)
										.get("Note")).getBase64EncodedData();
								AppLogger.debug(TAG, "Notes "
										+ new String(Base64.decode(note,
												Base64.DEFAULT)));
								currentOwnnershipList.add(new String(Base64
										.decode(note, Base64.DEFAULT)));
							}
						} else {
							AppLogger.debug(TAG, "Phone number Notes array is empty");
						}
					}

					// The casts are valid because the locals were created as a HashMap and an
					// ArrayList, the types these putExtra overloads need.
					final Intent nextActivityIntent = new Intent(
							EulaTaskActivity.this,
							DeviceOwnershipActivity.class);
					nextActivityIntent.putExtra("Devie_Ownership_Name_ID_Map",
							(HashMap<String, String>) deviceOwnershipNameIdMap);
					nextActivityIntent.putExtra("Redirect_URL", redirectUrl);
					nextActivityIntent.putExtra("DeviceOwnershipType",
							deviceOwnershipType);
					nextActivityIntent.putExtra("PhoneStatus", phoneNumberStatus);
					nextActivityIntent.putStringArrayListExtra("Notes",
							(ArrayList<String>) currentOwnnershipList);
					startActivity(nextActivityIntent);
					// Finishing removes this activity from the back stack once the ownership
					// screen starts.
					finish();
				} else {
					AppLogger.debug(TAG, "Getting failure while getting ownership xml showing error dialog");
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String errorMessage = pListParserHelper
							.toStringOrEmpty((NSString) xmlMap.get("error"));
					showErrorDialog(errorMessage);
				}
			} else {
				AppLogger
						.debug(TAG,
								"Response is null while getting ownership xml showing error dialog");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// With no usable reply there is no server error text, so a generic resource
				// message is shown.
				showErrorDialog(getResources().getString(
						R.string.invalid_parameters_provided));
			}
		}

		/**
		 * Posts the form EULAAccepted=true to redirectUrl and returns the response body. It
		 * returns null when there is no response, when the body is empty, or when reading the body
		 * throws IllegalStateException or IOException.
		 */
		private String postEulaAcceptance() {
			Response httpResponse;

			Map<String, String> params = new HashMap<String, String>();
			params.put("EULAAccepted", "true");
			// The client is constructed before the static calls, and the instance is not kept.
			new EnrollmentHttpClient(false);
			httpResponse = EnrollmentHttpClient.postForm(redirectUrl, params);
			if (httpResponse != null) {
				try {
					String responseData = EnrollmentHttpClient
							.getResponseBody(httpResponse);
					if (StringUtils.isNotEmpty(responseData)) {
						return responseData;
					} else {
						return null;
					}
				} catch (IllegalStateException e) {
					AppLogger.error(TAG, e.getMessage());
					return null;
				} catch (IOException e) {
					AppLogger.error(TAG, e.getMessage());
					return null;
				}
			} else {
				AppLogger.debug(TAG, "Http response is null post Login Data");
				return null;
			}
		}

	}

	/**
	 * Task to post the Eula cancel status to server
	 */
	final class EulaCancelTask extends AsyncTask<Intent, Void, String> {
		/**
		 * Posts EULAAccepted=false to cancelUrl and ignores the reply, so its result is always
		 * null. If the URL is empty, nothing is sent.
		 */
		String cancelUrl;

		public EulaCancelTask(String redirectUri) {
			cancelUrl = redirectUri;
		}

		@Override
		protected String doInBackground(Intent... params) {
			if (StringUtils.isNotEmpty(cancelUrl)) {
				Map<String, String> content = new HashMap<String, String>();
				content.put("EULAAccepted", "false");
				new EnrollmentHttpClient(false);
				Response cancelResponse = EnrollmentHttpClient.postForm(cancelUrl, content);
				if (cancelResponse != null) {
					// The body is never read, so the response is closed to release its connection.
					cancelResponse.close();
				}
				AppLogger.debug(TAG, "Eula cancel status send to server");
			} else {
				AppLogger
						.debug(TAG,
								"Cannot post cancel eula status to server Redirect URI is empty");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * build Eula html from EulaName and Desc
	 *
	 * @param xmlMap
	 *            - having eula name and desc
	 * @return eula in html format
	 */
	private static String buildEulaHtml(final HashMap<String, Object> xmlMap) {
		// Builds the EULA page as a header, the bold name title followed by EULAName, the bold
		// description title, and the decoded EULADescription. For example, a description holding
		// the Base64 of "<p>Terms</p>" is appended as that raw HTML. It returns null for a null or
		// empty map.
		if (xmlMap != null && xmlMap.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(EulaUpdateCommand.EULA_HEADER_STRING);
			sb.append("<br>");
			sb.append("<br>");
			sb.append("<b> " + EulaUpdateCommand.EULA_NAME_TITLE + "</b>");
			sb.append(
					PListParserHelper.toStringOrEmpty((NSString) xmlMap.get("EULAName")));
			sb.append("<br>");
			sb.append("<br>");
			sb.append("<b>" + EulaUpdateCommand.EULA_DESCRIPTION_TITLE
					+ "</b>");
			sb.append("<br>");
			byte[] eulaDesc = Base64.decode(
					PListParserHelper.toStringOrEmpty((NSString) xmlMap.get("EULADescription")),
					Base64.DEFAULT);
			// An empty or missing description decodes to zero bytes. The page then ends after the
			// description title, and a warning is logged.
			if (eulaDesc.length > 0) {
				sb.append(new String(eulaDesc));
			} else {
				AppLogger.warn(TAG, "Eula bytes size is 0");
			}
			return sb.toString();
		} else {
			AppLogger.info(TAG,
					"Eula map data is null or empty cannot write on SDCard");
			return null;
		}
	}

	/**
	 * present for writing the inputstr to eula location srtring folder
	 *
	 * @param inputStr
	 *            - inputdata
	 */
	private static void saveEulaToSdCard(String inputStr) {
		// Writes the text to Eula.txt under the EULA storage location, only while external storage
		// is mounted. The text is encoded with the platform default charset.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File eulaDirectory = new File(
					EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA);
			boolean isCreated = true;
			if (!eulaDirectory.exists()) {
				// mkdir creates only the last path level. If it fails, the file is not written and
				// the failure is only logged.
				isCreated = eulaDirectory.mkdir();
			}
			OutputStream fout = null;
			final byte[] buffer;
			buffer = inputStr.getBytes();
			InputStream inputStream = new ByteArrayInputStream(buffer);
			try {
				if (isCreated) {
					// FileOutputStream truncates an existing Eula.txt, so each call replaces the
					// earlier copy.
					fout = new FileOutputStream(new File(
							EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA
									+ File.separator
									+ "Eula.txt"));
					final byte[] bytes = new byte[1024];
					int i;
					// The in-memory bytes are copied through a 1024-byte buffer until read returns
					// -1.
					while ((i = inputStream.read(bytes)) != -1) {
						fout.write(bytes, 0, i);
					}
				} else {
					AppLogger.debug(TAG, "Folder on path "
							+ EulaActivity.EXTERNAL_STORAGE_LOCATION_EULA
							+ " not created");
				}
			} catch (final IOException e) {
				AppLogger.error(TAG, "Input output exception", e);
			} finally {
				// Both streams are closed in finally so the file handle is released even after a
				// write error.
				try {
					inputStream.close();
				} catch (final IOException e) {
					AppLogger.error(TAG, "Input output exception", e);
				}
				if (fout != null) {
					try {
						fout.close();
					} catch (final IOException e) {
						AppLogger.error(TAG, "Input output exception", e);
					}
				}
			}
		} else {
			AppLogger.debug(TAG, "SDCard not mounted");
		}
	}

	/**
	 * Show the eula dialog
	 *
	 * @param xmlMap
	 *            - data of EULA
	 */
	private void showEulaDialog(final HashMap<String, Object> xmlMap) {
		// Builds the non-cancelable EULA dialog around a WebView. It writes the same HTML to
		// Eula.txt, as in the accepted path of onCreate. The accept button starts
		// OwnershipXmlTask, and the decline button opens a confirmation dialog.
		AlertDialog.Builder eulaAlert = new AlertDialog.Builder(this);
		eulaAlert.setTitle("");
		eulaAlert.setIcon(R.drawable.app_logo);
		View view = this.getLayoutInflater()
				.inflate(R.layout.eula_popup, null);
		WebView webViewEULA = (WebView) view.findViewById(R.id.webView_eula);
		WebSettings mWebSetting = webViewEULA.getSettings();
		// SINGLE_COLUMN makes the WebView fit its content to the screen width.
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// For a null or empty map nothing is loaded into the WebView, and the dialog is still
		// shown.
		if (xmlMap != null && xmlMap.size() > 0) {
			if (xmlMap.containsKey("EULADescription")
					&& xmlMap.containsKey("EULAName")) {
				String eulaString = buildEulaHtml(xmlMap);
				if (StringUtils.isNotEmpty(eulaString)) {
					saveEulaToSdCard(eulaString);
					webViewEULA.loadData(eulaString, "text/html", "utf-8");
				} else {
					AppLogger.info(TAG,
							"Eula data is empty cannot write on SDCard");
					webViewEULA.loadData("", "text/html", "utf-8");
				}
			} else {
				webViewEULA.loadData("", "text/html", "utf-8");
			}
		} else {
			AppLogger
					.debug(TAG,
							"Response map is null or empty in showEulaDialog");
		}
		eulaAlert.setView(view);
		eulaAlert.setCancelable(false);
		/* Negative button is accept, Hence interchanging is done */
		eulaAlert.setNegativeButton(
				getResources().getString(R.string.enroll_eula_accept_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// RedirectURL is read when the button is clicked, from the same map the
						// dialog was built with.
						final String redirectUrl = PListParserHelper
								.toStringOrEmpty(((NSString)xmlMap.get("RedirectURL")));
						dialog.dismiss();
						OwnershipXmlTask ownershipXmlTask = new OwnershipXmlTask(redirectUrl);
						ownershipXmlTask.execute();
					}
				});

		/* Positive button is decline, hence interchanging is done */
		eulaAlert.setPositiveButton(
				getResources().getString(R.string.enroll_eula_decline_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Without a RedirectURL key, decline only dismisses the EULA dialog and no
						// confirmation is shown.
						if (xmlMap.containsKey("RedirectURL")) {
							AlertDialog.Builder enrollCancel = new AlertDialog.Builder(
									EulaTaskActivity.this);
							enrollCancel
									.setTitle(getResources().getString(
											R.string.enroll_failed));
							enrollCancel
									.setMessage(getResources().getString(
											R.string.enroll_eula_confirm_dialog_msg));
							enrollCancel.setCancelable(false);
							// On this confirmation dialog the positive button carries the "no"
							// label and confirms the refusal. It posts EULAAccepted=false in the
							// background, resets the HTTP client and finishes.
							enrollCancel
									.setPositiveButton(
											R.string.enroll_eula_confirm_no_btn,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (xmlMap != null	&& xmlMap.containsKey("RedirectURL")) {
														EulaCancelTask eulaCancelTask = new EulaCancelTask(
																PListParserHelper.toStringOrEmpty((NSString) xmlMap.get("RedirectURL")));
														eulaCancelTask.execute();
													}
													new EnrollmentHttpClient(false);
													EnrollmentHttpClient.resetHttpClient();
													finish();
												}
											});
							// The "yes" button returns to the EULA by building the dialog again,
							// which also rewrites Eula.txt.
							enrollCancel
									.setNegativeButton(
											R.string.enroll_eula_confirm_yes_btn,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													showEulaDialog(xmlMap);
												}
											});
							enrollCancel.create().show();
						}
						dialog.dismiss();
					}
				});
		eulaAlert.create().show();
	}

	/**
	 * Display to show the error message to user
	 *
	 * @param errorMessage
	 */
	private void showErrorDialog(final String errorMessage) {
		// The dialog cannot be cancelled, so OK is its only way out, and OK always finishes the
		// activity.
		new AlertDialog.Builder(this)
		.setMessage(errorMessage)
		.setTitle(getResources().getString(R.string.fennovo_alert))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setCancelable(false)
		.setPositiveButton(
				getResources().getString(R.string.admin_msg_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						EulaTaskActivity.this.finish();
					}
				}).show();
	}
}
