/*
 * Runs the enrollment handshake screen, which turns the device metadata passed in the launching
 * intent into a registered device. On resume it parses that metadata and, when CA mode is on,
 * chains CsrGenerationTask, CertificateFetchTask and HandshakeXmlTask; otherwise it marks the
 * first two steps done and starts at HandshakeXmlTask. RedirectStatusTask then fetches the
 * enrollment URL and, when the server also sends an EDM installer URL, the EDM app is downloaded,
 * installed through the OK button and checked by EdmStatusCheckTask and edmStatusReceiver.
 * EnrollmentTask posts to the enrollment URL, stores the server URLs and keys, and blocks its
 * worker thread on two static monitors until broadcast receivers signal them. Broadcast receivers
 * and tasks share the instance flags edmStatusReceived, edmAdminActive and handshakeInProgress,
 * and the static deviceStatusReceived and complianceReceived flags.
 */
package com.fennovo.android.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.command.base.BaseCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.HtcManager;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.services.AppComplianceService;
import com.fennovo.android.agent.services.CertificateUpdateIntentService;
import com.fennovo.android.agent.services.DeviceStatusIntentService;
import com.fennovo.android.agent.ui.support.FennoVoSupport;
import com.fennovo.android.agent.utils.ByteEncoder;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.DeviceKeyManager;
import com.fennovo.android.agent.utils.EncryptionHelper;
import com.fennovo.android.agent.utils.helper.AppDownloadHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Each AsyncTask here is an inner class, so it reads and writes the activity's fields directly; UI
 * callbacks (onPreExecute, onPostExecute) run on the main thread, while the doInBackground bodies
 * and the methods they call run on worker threads.
 */
public class EnrollmentHandshakeActivity extends FennoVoBaseActivity {

	private static final String TAG = "EnrollmentHandshakeActivity";

	/**
	 * Holds the Base64-decoded ELMKey from a non-CA handshake response;
	 * EnrollmentTask.onPreExecute and the OTED result of checkEdmStatus both reset it to null, so
	 * it only lives between the handshake and the start of enrollment.
	 */
	public static String ELM_KEY_VAL = null;
	/**
	 * Plist keys looked up in the decrypted enrollment response; the three URL keys must all be
	 * non-empty for enroll to treat the device as enrolled on the server.
	 */
	private static final String DEVICE_COMMUNICATION_URL = "AndroidResponseUrl";
	private static final String APPLICATION_URL = "AndroidApplicationUrl";
	private static final String REGID_UPDATE_URL = "AndroidRegistrationIdUpdateUrl";
	private static final String WEBCLIP_CONTENT_KEY = "WebClipsContent";
	public static final String DEVICE_AGENT_KEYS = "DeviceAgentKeys";
	private static final String ACCESS_KEY = "AccessKey";
	private static final String SECRET_KEY = "SecretKey";
	public static final String HEART_BEAT_SYNC_INTERVAL = "HeartBeatSyncInterval";

	public static final String DEVICE_KEY_VALUE = "KeyValue";
	public static final String DEVICE_DATA_SYNC_INTERVAL = "DeviceDataSyncInterval";
	/**
	 * Request code handed to CommonUtils.scheduleOfflinePoll when the communication mode is
	 * offline.
	 */
	public static final int UNIQUEID = 101;

	/**
	 * Monitor that enroll waits on after starting AppComplianceService; complianceReceiver sets
	 * complianceReceived and calls notifyAll on it.
	 */
	private static Object appComplianceXMLMutex = new Object();
	public static Object appDownloadMutex = new Object();
	/**
	 * Volatile because enroll replaces it with the device status callback before waiting, and
	 * deviceStatusReceiver must then lock and notify that same replacement object.
	 */
	private static volatile Object deviceStatusXMLMutex = new Object();
	/**
	 * Set by deviceStatusReceiver and read in enroll's wait loop; enroll resets it to false before
	 * sending its response plist.
	 */
	static boolean deviceStatusReceived = false;
	private static boolean complianceReceived = false;
	/**
	 * When true on resume, the handshake chain runs once and the flag is cleared, so any later
	 * resume takes the continueEnrollment path instead.
	 */
	public static boolean isHandshakePending = false;
	public static boolean isDeviceOwnershipDefault = false;
	private static final String KEY_ACTION_DEVICE_STATUS="com.fennovo.agent.DEVICE_STATUS";

	public static final String ENROLLMENT_URL = "enrollment_url";

	/**
	 * Read from the user profile table in initComponents and compared in enroll with the offline
	 * and FCM mode values.
	 */
	private String communicationMode;
	/**
	 * Offline polling period in minutes; enroll multiplies it by 60 000 to get the alarm interval
	 * in milliseconds.
	 */
	private int offlineInterval;
	/**
	 * True while a handshake task is running; onBackPressed and the home menu item do nothing
	 * while it is set, and every failure path clears it.
	 */
	private boolean handshakeInProgress = false;
	/**
	 * Both URLs come from the device metadata parsed in onResume and must be set before the
	 * certificate and handshake tasks post to them.
	 */
	private String certificateUrl = null;
	private String handshakeUrl = null;
	/**
	 * Filled from the server's error tag by fetchCertificate; the failure dialogs fall back to a
	 * generic string only when it is empty.
	 */
	private String errorText = null;
	/**
	 * Set by RedirectStatusTask from AndroidEnrollmentUrl; continueEnrollment and
	 * EdmStatusCheckTask refuse to enroll while it is null.
	 */
	private String enrollmentUrl = null;
	/**
	 * Written by edmStatusReceiver from the boolean_msg extra and by the vendor service branch of
	 * checkEdmStatus; enrollment through the EDM path needs it true together with
	 * edmStatusReceived.
	 */
	private boolean edmAdminActive=false;
	/**
	 * Overwritten by postAndReadResponse with the refresh URL of each enrollment response.
	 */
	private String redirectUri = null;

	// components to get
	private LinearLayout configuringLayout;
	private LinearLayout installEdmLayout;
	private ImageButton okButton;
	private ImageButton supportButton;
	/**
	 * Local path of the downloaded EDM package, set by EdmDownloadTask and opened by the OK
	 * button's install intent.
	 */
	protected String edmApkPath;
	private TextView titleText;
	private TextView csrStatusText;
	private TextView certStatusText;
	private TextView signStatusText;
	/**
	 * Filled only when the enrollment status is fail, and Base64-encoded into the error response
	 * plist by buildResponseXml.
	 */
	private String errorMessage = null;
	private ImageView csrStatusIcon;
	private ImageView certStatusIcon;
	private ImageView signStatusIcon;
	private ProgressBar csrProgress;
	private ProgressBar certProgress;
	private ProgressBar signProgress;
	private ScrollView scrollView;
	private DeviceStatusPrefs deviceStatusPrefs;
	private DatabaseManager settingsDatabase;
	private AgentPreferences agentPreferences;
	private AppDownloadHelper edmHelper;
	private String deviceIdentifier;
	/**
	 * Becomes true after any EDM broadcast is handled; checkEdmStatus polls it to know the EDM app
	 * has answered.
	 */
	private boolean edmStatusReceived = false;

	/**
	 * Keys of the encrypted handshake and enrollment plists; ELM_KEY_TAG is public so the same tag
	 * can be used outside this class.
	 */
	private static final String ENCROLLMENTXML = "EnrollmentXML";
	private static final String HANDSHAKE_XML = "HandshakeXML";
	private static final String API_KEY = "APIKey";
	private static final String IVKEY = "IVKey";
	public static final String ELM_KEY_TAG = "ELMKey";

	// Response Tags
	private static final String RESPONSE_STATUS = "AndroidResponseStatus";
	private static final String RESPONSE_FAIL = "failure";

	// Plist Node String Tag
	private static final String ENCRYPTEDKEY= "EncryptedKey";

	//Plist Data Tag
	private static final String PEM_FILE_DATA = "PEMFileData";

	/**
	 * Loaded from isSelfSignedCertificate in initComponents and passed to every
	 * EnrollmentHttpClient built in this class.
	 */
	private boolean useSecureTransport;
  /**
   * Capability values written into the device profile preferences; continueEnrollment enrolls
   * directly only when both stored values are 0 (MDM_NOT_CAPABLE).
   */
  public final static int MDM_NOT_CAPABLE = 0;
  public final static int MDM_CAPABLE = 2;

  /**
   * Registered in initComponents and unregistered in onDestroy; it wakes enroll's wait for
   * compliance data by setting the flag under the monitor before notifying, so a wakeup cannot be
   * lost.
   */
  private final BroadcastReceiver complianceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			AppLogger.debug(TAG, "Compliance data received");
			synchronized (appComplianceXMLMutex) {
				complianceReceived = true;
				appComplianceXMLMutex.notifyAll();
			}

		}
	};

	/**
	 * Layout must be set before initComponents, since initComponents looks up every view with
	 * findViewById.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollment_handshake);
		initComponents();// getting all the components reference
		addListener();
	}

	/**
	 * Chooses between starting the handshake (first resume after isHandshakePending was set) and
	 * continuing enrollment, then registers the EDM status receiver that onPause unregisters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = null;

		String deviceMetadata = null;

		// Clearing the flag first means a second resume, for example after returning from the EDM
		// installer, does not rerun the handshake.
		if (EnrollmentHandshakeActivity.isHandshakePending) {
			AppLogger.info(TAG, "On Resume, Handshake is pending, doing handhshake process");
			EnrollmentHandshakeActivity.isHandshakePending = false;

			intent = getIntent();
			// Without the Device_Metadata extra nothing starts and only a log line is written; an
			// empty extra is ignored silently.
			if (intent.hasExtra("Device_Metadata")) {
				deviceMetadata = intent.getStringExtra("Device_Metadata");

				if (deviceMetadata != null && deviceMetadata.length() > 0) {

					HashMap<String, Object> map = new HashMap<String, Object>();

					// Any dictionary that carries an error key is shown as an enrollment failure
					// instead of being used.
					map = PListParserHelper.parseDictFromString(deviceMetadata);
					if (!map.containsKey("error")) {
						// The identifier is saved to preferences here because buildResponseXml
						// later reads it from there, not from this field.
						deviceIdentifier = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("DeviceIdentifier"));
						agentPreferences.setDeviceIdentifier(deviceIdentifier);
						certificateUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("CertificateURL"));
						handshakeUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("HandshakeURL"));
						String enrollResponseUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("EnrollmentResponseUrl"));
						// The enrollment response URL is stored now and read back by enroll when
						// it posts the final status plist.
						deviceStatusPrefs.editor = deviceStatusPrefs.preferences.edit();
						deviceStatusPrefs.editor.putString("Enrollment_response_url", enrollResponseUrl);
						deviceStatusPrefs.editor.commit();

            // The CA flag is stored on the application singleton because later steps (handshake
            // signing, handshake decryption, the enrollment Validator and decryptXml) all read it
            // from there.
            final boolean caEnabled = PListParserHelper.isTrue((com.dd.plist.NSNumber) map.get("CAEnabled"));
						AppLogger.info(TAG, "CA enabled: " + caEnabled);
						MainApplication.getInstance().enabledFlag = caEnabled;
						agentPreferences.setCaEnabled(caEnabled);
						if (MainApplication.getInstance().enabledFlag) {
							AppLogger.info(TAG, "CA_Enabled: " + MainApplication.getInstance().enabledFlag + ", Generating the CSR");
							// CA mode needs a certificate first, so the map goes to
							// CsrGenerationTask, which stores the IDs and starts the rest of the
							// chain.
							new CsrGenerationTask(map).execute();
						} else {
							AppLogger.info(TAG, "CA_Enabled: " + MainApplication.getInstance().enabledFlag + ", Doing the handshake process");
	            // put values in database for handshake xml task
	            if (map.get("DeviceID") != null) {
	              final int deviceId = PListParserHelper.toInt((com.dd.plist.NSNumber) map.get("DeviceID"));
	              final int orgId = PListParserHelper.toInt((com.dd.plist.NSNumber) map.get("OrganizationID"));
	              final String orgName = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("OrganizationName"));
	              if (deviceId != 0 && orgId != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(orgName)) {
	                settingsDatabase.insertUserProfile("DeviceID", Integer.toString(deviceId));
	                settingsDatabase.insertUserProfile("OrganizationID", Integer.toString(orgId));
	                settingsDatabase.insertUserProfile("OrganizationName", orgName);
	              }
	            }
							// The CSR and certificate steps do not apply without CA, so both rows
							// are shown as done with ticks before the handshake starts.
							csrStatusText.setText(R.string.handshake_generate_csr);
							csrStatusText.setTypeface(null, Typeface.BOLD);
							csrStatusText.setTextColor(getResources().getColor(R.color.android_black));
							csrStatusIcon.setVisibility(View.VISIBLE);
							csrStatusIcon.setBackgroundResource(R.drawable.tick);
							certStatusText.setText(R.string.handshake_download_certificate);
							certStatusText.setTypeface(null, Typeface.BOLD);
							certStatusText.setTextColor(getResources().getColor(R.color.android_black));
							certStatusIcon.setVisibility(View.VISIBLE);
							certStatusIcon.setBackgroundResource(R.drawable.tick);
							new HandshakeXmlTask().execute();
						}
					} else {
						// The raw metadata string is passed so showEnrollmentError can read the
						// error entry itself.
						showEnrollmentError(deviceMetadata);
					}

				}
			} else {
				AppLogger.debug(TAG, "Intent is null, can not proceed");
			}
		} else {

			AppLogger.info(TAG, "On Resume, Handshake done, doing final enrollment");
			// for final handshake
			continueEnrollment();
		}

		// Registered on each resume and unregistered on each pause, so EDM broadcasts are only
		// handled while the screen is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("fennovo.intent.action.CHECK_EDM_ACTIVE_STATUS");
		intentFilter.addAction("fennovo.intent.action.ACTION_CHECK_EDM_VERSION");
		intentFilter.addAction("fennovo.intent.action.SET_EDM_ADMIN_REMOVAL_STATE");
		AppLogger.info(TAG, "Registering EDMAdminStatusReceiver....");
		registerReceiver(edmStatusReceiver, intentFilter);

	}

	/**
	 * Offers to leave only when managed provisioning is not allowed and no handshake task is
	 * running; otherwise Back is ignored.
	 */
	@Override
	public void onBackPressed() {
		boolean provisioningAllowed = ProvisioningChecks.isProvisioningAllowed(this, DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
		if (!provisioningAllowed && !handshakeInProgress) {
			AlertDialog.Builder exitAlertBuilder = new AlertDialog.Builder(this);
			exitAlertBuilder.setMessage(getResources().getString(R.string.onem_alert_msg));
			exitAlertBuilder.setPositiveButton(getResources().getString(R.string.text_yes_button), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// CLEAR_TOP brings back the existing enrollment screen and drops the screens
					// above it, and this activity finishes itself as well.
					Intent intent = new Intent(EnrollmentHandshakeActivity.this, NewEnrollmentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					dialog.dismiss();
					finish();
				}
			});
			exitAlertBuilder.setNegativeButton(getResources().getString(R.string.text_no_button), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});

			exitAlertBuilder.setInverseBackgroundForced(true);
			AlertDialog alert = exitAlertBuilder.create();
			alert.show();
		} else {
			AppLogger.info(TAG, "### Device Provisioning is in progress or Handshake s in progress, back button is disabled");
		}
	}

	/**
	 * Pairs with the registration at the end of onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(edmStatusReceiver);

	}

	/**
	 * Pairs with the two registrations in initComponents, which run once per activity instance
	 * from onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(complianceReceiver);
		unregisterReceiver(deviceStatusReceiver);

	}

	/**
	 * Home finishes the screen unless a handshake is running; true is returned for every item, so
	 * no item is passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			if (handshakeInProgress) {
				AppLogger.debug(TAG, "Handshake is in progress");
			} else {
				finish();
			}
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Registers the two long-lived receivers, looks up the views, creates the preference and
	 * database helpers, and loads the communication settings that enroll later needs.
	 */
	@Override
	public void initComponents() {
		// Reset per instance so EDM status from an earlier screen cannot count for this one.
		edmAdminActive=false;
		edmStatusReceived=false;

		// register compliance broadcast
		registerReceiver(complianceReceiver, new IntentFilter(
				"com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM"));

		//register device status broadcast
		registerReceiver(deviceStatusReceiver, new IntentFilter(KEY_ACTION_DEVICE_STATUS));

		// get all the components
		configuringLayout = (LinearLayout) findViewById(R.id.linearConfiguringDevice);
		installEdmLayout = (LinearLayout) findViewById(R.id.linearInstallEdm);
		// Starts in configuring mode; only a finished EDM download or the EANI status switches to
		// the install layout.
		setInstallLayoutVisible(false);
		okButton = (ImageButton) this.findViewById(R.id.btnOk);
		okButton.setOnTouchListener(new TouchHighlightListener(okButton));
		okButton.setVisibility(View.INVISIBLE);
		supportButton = (ImageButton) this.findViewById(R.id.btn_support);
		supportButton.setOnTouchListener(new TouchHighlightListener(supportButton));

		titleText = (TextView) findViewById(R.id.enrollment_handshake_page_title);
		csrStatusText = (TextView) findViewById(R.id.csr_status_text);
		certStatusText = (TextView) findViewById(R.id.cert_status_text);
		signStatusText = (TextView) findViewById(R.id.sign_status_text);
		csrStatusIcon = (ImageView) findViewById(R.id.csr_status);
		certStatusIcon = (ImageView) findViewById(R.id.cert_status);
		signStatusIcon = (ImageView) findViewById(R.id.sign_status);
		csrProgress = (ProgressBar) findViewById(R.id.handshake_retrieve_container3_progressbar);
		certProgress = (ProgressBar) findViewById(R.id.handshake_retrieve_container4_progressbar);
		signProgress = (ProgressBar) findViewById(R.id.handshake_retrieve_container5_progressbar);
		scrollView = (ScrollView) findViewById(R.id.handshakeScrollView);

		// The title shows the step number: three when the user was auto-created, four otherwise.
		if (DeviceOwnershipActivity.isUserAutoCreated) {
			titleText.setText(String.format(getResources().getString(R.string.title_configuring_your_device), 
					getResources().getString(R.string.numeric_three)));
		} else {
			titleText.setText(String.format(getResources().getString(R.string.title_configuring_your_device), 
					getResources().getString(R.string.numeric_four)));
		}

		deviceStatusPrefs = new DeviceStatusPrefs(this);
		agentPreferences = new AgentPreferences(this);
		settingsDatabase = DatabaseManager.getInstance(MainApplication.getInstance());
		edmHelper = new AppDownloadHelper(this);
		// clear any existing status
		csrStatusText.setTypeface(null, Typeface.NORMAL);
		certStatusText.setTypeface(null, Typeface.NORMAL);
		signStatusText.setTypeface(null, Typeface.NORMAL);
		csrStatusIcon.setVisibility(View.INVISIBLE);
		certStatusIcon.setVisibility(View.INVISIBLE);
		signStatusIcon.setVisibility(View.INVISIBLE);
		communicationMode = settingsDatabase.getUserProfileValue("CommunicationMode");
		// The stored OfflineInterval must be a decimal integer number of minutes; Integer.valueOf
		// throws NumberFormatException for null or other text, and nothing here catches it.
		offlineInterval = Integer.valueOf(settingsDatabase.getUserProfileValue("OfflineInterval"));
		useSecureTransport = agentPreferences.isSelfSignedCertificate();
	}

	/**
	 * The OK button either continues enrollment once the vendor package is an active device admin,
	 * or opens the package installer on the downloaded EDM file.
	 */
	@Override
	public void addListener() {
		okButton.setOnClickListener(new View.OnClickListener() {
			// when button ok clicked
			@Override
			public void onClick(View v) {
			  // A second press after installing and activating the EDM app reaches
			  // continueEnrollment; before that, each press reopens the installer.
			  if (edmHelper.isDeviceAdminActive(DeviceInfo.getVendorPackage()))
			    continueEnrollment();
			  else {
			    final String filePath = edmApkPath;
			    final Context context = EnrollmentHandshakeActivity.this;

          Uri intentUri = null;
          // Up to API 23 a file URI is used; newer releases need a content URI from the
          // FileProvider, with read permission granted to the installer.
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            intentUri = Uri.fromFile(new File(filePath));
          } else {
            intentUri = FileProvider.getUriForFile(EnrollmentHandshakeActivity.this.getApplicationContext(),
                    "com.fennovo.android.agent.fileprovider", new File(filePath));
          }
          final Intent intent = new Intent(Intent.ACTION_VIEW);
          // Set flags
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          // Set Uri and type
          intent.setDataAndType(intentUri, "application/vnd.android.package-archive");
          // Verify it resolves
          if (intent.resolveActivity(EnrollmentHandshakeActivity.this.getPackageManager()) != null)
            context.startActivity(intent);
          else
            Toast.makeText(context, "No supported Application Found.", Toast.LENGTH_SHORT).show();
			  }
			}
		});

		supportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(EnrollmentHandshakeActivity.this, FennoVoSupport.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the enrollment failure dialog built from the error plist sent by the server
	 * and closes the activity when it is confirmed.
	 */
	private void showEnrollmentError(String errorXml) {
		StringBuilder message = new StringBuilder();
		// Only text that contains "plist" is parsed; anything else, including null, falls through
		// to the generic message.
		if (StringUtils.isNotEmpty(errorXml) && errorXml.indexOf("plist") >= 0) {
			PListParserHelper parser = new PListParserHelper();
			HashMap<String, Object> map = parser.parseDictFromString(errorXml);
			if (map.size() > 0) {
				com.dd.plist.NSObject error = (com.dd.plist.NSObject) map.get("error");
				// A single error string is shown as is; an array gets a headline, a numbered list
				// and a footer with the support email.
				if (error instanceof com.dd.plist.NSString) {
					message.append(((com.dd.plist.NSString) error).getContent());
				} else if (error instanceof com.dd.plist.NSArray) {
					message.append(getResources().getString(R.string.headline_device_cannot_be_enrolled) + "\n");
					com.dd.plist.NSString supportEmailNode = (com.dd.plist.NSString) map.get("SupportEmail");
					String supportEmail = "";
					// A missing SupportEmail leaves an empty string in the footer's format
					// argument instead of failing.
					if (supportEmailNode != null) {
						supportEmail = supportEmailNode.getContent();
					}
					com.dd.plist.NSArray errorList = (com.dd.plist.NSArray) map.get("error");
					if (errorList != null) {
						com.dd.plist.NSObject[] errorItems = errorList.getArray();
						for (int index = 0; index < errorItems.length; index++) {
							// Each item is NSData decoded from Base64 and numbered from 1, so two
							// items become "\n1) first" and "\n2) second".
							message.append("\n" + (index + 1) + ") "
									+ new String(Base64.decode(PListParserHelper.dataToString((com.dd.plist.NSData) errorItems[index]), Base64.DEFAULT)));
						}
					}
					message.append("\n\n"
							+ String.format(getResources().getString(R.string.footer_device_cannot_be_enrolled), supportEmail));
				}
			}
		}
		// Covers non-plist input, an empty dictionary, and an error entry of any other type.
		if (message.length() <= 0) {
			message.append(getResources().getString(R.string.generic_error_message));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.enroll_failed));
		builder.setMessage(message.toString());
		// Not cancelable, so the only way out is OK, which finishes the activity.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.admin_msg_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Continues the enrollment once the EDM app state is known.
	 */
	private void continueEnrollment() {
		AppLogger.debug(TAG, "EDM app is "
				+ (AppDownloadHelper.isDeviceAdminActive(DeviceInfo.getVendorPackage()) ? "INSTALLED" : "Not INSTALLED"));
		// Nothing happens unless the vendor package is an active admin and RedirectStatusTask has
		// set enrollmentUrl in this instance.
		if (AppDownloadHelper.isDeviceAdminActive(DeviceInfo.getVendorPackage()) && enrollmentUrl != null) {
			// When the EDM broadcast already reported an active admin, enrollment starts at once.
			if (edmStatusReceived && edmAdminActive) {
				AppLogger.info(TAG, "EDM app is installed and activated as Admin");
				Intent data = new Intent();
				data.setData(Uri.parse(enrollmentUrl));
				new EnrollmentTask().execute(data);
			} else if (!CommonUtils.getManufacturer().contains("htc")
					&& !CommonUtils.getManufacturer().contains("samsung")) {
				// For other manufacturers, enrollment goes ahead directly only when neither
				// capability preference has been set away from 0; otherwise the EDM status is
				// checked first.
				if (agentPreferences.getSafeDeviceStatus() == 0 && agentPreferences.getHtcMdmDevice() == 0) {
					Intent data = new Intent();
					data.setData(Uri.parse(enrollmentUrl));
					new EnrollmentTask().execute(data);
				} else {
					// The task checks status using the vendor package name.
					new EdmStatusCheckTask(this, DeviceInfo.getVendorPackage()).execute();
				}
			} else {
				// For the two manufacturers handled by checkEdmStatus, the status check always
				// runs first.
				AppLogger.info(TAG, "Device is samsung or htc, checking the status for EDM app");
				new EdmStatusCheckTask(this, DeviceInfo.getVendorPackage()).execute();
			}
		} else {
			AppLogger.debug(TAG, "On resume..... Safe not installed..... Or Android Enrollment URL null.......");
		}
	}

	/**
	 * Tints the pressed image button while a finger is down and clears the tint on release or
	 * cancel.
	 */
	public final class TouchHighlightListener implements View.OnTouchListener {
		/**
		 * Same grey for both states; only alpha differs, 0 when idle and 155 of 255 while pressed.
		 */
		private final int transparentColor = Color.argb(0, 185, 185, 185);
		private final int highlightColor = Color.argb(155, 185, 185, 185);

		ImageView targetView;

		public TouchHighlightListener(ImageView view) {
			targetView = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (targetView != null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					targetView.setBackgroundColor(highlightColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					targetView.setBackgroundColor(transparentColor);
				}
			}
			// Returning false leaves the event unconsumed so the button's click listener still
			// fires.
			return false;
		}
	}



	/**
	 * First CA step: makes sure a device key pair exists, builds a certificate request from the
	 * metadata IDs and hands the Base64 form to CertificateFetchTask.
	 */
	private final class CsrGenerationTask extends AsyncTask {
		HashMap<String, Object> deviceInfo;

		public CsrGenerationTask(HashMap<String, Object> map) {
			deviceInfo = map;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			if (csrProgress != null) {
				csrProgress.setVisibility(View.VISIBLE);
				csrStatusIcon.setVisibility(View.INVISIBLE);
			}
			// Set before work starts so Back and Home are ignored while the chain runs.
			handshakeInProgress = true;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			String csr = generateCsr(deviceInfo);
			// The CSR text is Base64-encoded once more before being posted as CSRData; a null CSR
			// stays null and stops the chain.
			return csr != null ? new String(org.apache.commons.codec.binary.Base64.encodeBase64(csr.getBytes())) : null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Object result) {
			String csr = (String) result;
			super.onPostExecute(csr);
			// Spinner is swapped for the status icon in both outcomes; only the icon image
			// differs.
			if (csrProgress.getVisibility() == View.VISIBLE) {
				csrProgress.setVisibility(View.GONE);
				csrStatusIcon.setVisibility(View.VISIBLE);
			}
			// Success ticks the row and starts the certificate download with the encoded CSR.
			if (csr != null && csr.length() > 0) {
				csrStatusText.setText(R.string.handshake_generate_csr);
				csrStatusText.setTypeface(null, Typeface.BOLD);
				csrStatusText.setTextColor(getResources().getColor(R.color.android_black));
				csrStatusIcon.setBackgroundResource(R.drawable.tick);
				// execute CertificateFetchTask passing CSR string
				new CertificateFetchTask(csr).execute();

			} else {
				// On failure the row gets a stop icon and no dialog is shown; clearing the flag
				// lets the user leave with Back.
				handshakeInProgress = false;
				csrStatusText.setText(R.string.handshake_generate_csr);
				csrStatusText.setTypeface(null, Typeface.NORMAL);
				csrStatusText.setTextColor(getResources().getColor(R.color.soft_grey));
				csrStatusIcon.setBackgroundResource(R.drawable.stop);
			}
		}

		/**
		 * Stores the IDs and common name in the user profile table and returns the request text,
		 * or null when an ID is missing or request creation throws.
		 */
		private String generateCsr(HashMap<String, Object> deviceInfo) {
			String csr = null;
			// Generating Keys
			if (!DeviceKeyManager.hasKeys()) {
				// Keys are generated and saved only once; later runs reuse the stored pair so the
				// certificate matches the key used for signing later.
				DeviceKeyManager.generateKeyPair();
				DeviceKeyManager.saveKeys();
			}

			// DeviceID must be present in the map before the NSNumber values are read.
			if (deviceInfo != null && deviceInfo.get("DeviceID") != null) {
				final int deviceId = PListParserHelper.toInt((com.dd.plist.NSNumber) deviceInfo.get("DeviceID"));
				final int orgId = PListParserHelper.toInt((com.dd.plist.NSNumber) deviceInfo.get("OrganizationID"));
				final String orgName = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) deviceInfo.get("OrganizationName"));

				// All three values must be valid; otherwise the values are logged and null is
				// returned.
				if (deviceId != 0 && orgId != 0 && StringUtils.isNotEmpty(orgName)) {
					settingsDatabase.insertUserProfile("DeviceID", Integer.toString(deviceId));
					settingsDatabase.insertUserProfile("OrganizationID", Integer.toString(orgId));
					settingsDatabase.insertUserProfile("OrganizationName", orgName);
					// Common name is organization then device joined by an underscore, e.g. orgId
					// 12 and deviceId 345 give "12_345"; it is stored under the key "CommanName".
					String commonName = orgId + "_" + deviceId;
					settingsDatabase.insertUserProfile("CommanName", commonName);

					// Generating CSR
					try {

						String organizationalUnit = "";
						String organization = orgName;
						String identifier = String.valueOf(orgId);
						String device = String.valueOf(deviceId);

						// The organizational unit is sent empty; the org name, org ID, device ID
						// and common name fill the other subject fields.
						csr = DeviceKeyManager.createCertificateRequest(
								organizationalUnit, organization, identifier, device, commonName);
						AppLogger.info(TAG, csr);

					} catch (Exception e) {
						AppLogger.error(TAG, "Error generating CSR", e);
					}
				} else {
					AppLogger.error(TAG, "Failed to generate CSR. DeviceId: " + deviceId + ", OrgId: " + orgId
							+ ", OrgName: " + orgName);
				}

			} else {
				AppLogger.error(TAG, "Device ID is null, failed to generate CSR");
			}

			return csr;
		}
	}

	/**
	 * Second CA step: posts the CSR to the certificate URL, saves the returned PEM data to disk
	 * and, on success, starts HandshakeXmlTask.
	 */
	private final class CertificateFetchTask extends AsyncTask {

		String csrData;

		public CertificateFetchTask(String csr) {
			csrData = csr;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (certProgress != null) {
				certProgress.setVisibility(View.VISIBLE);
				certStatusIcon.setVisibility(View.INVISIBLE);
			}
			handshakeInProgress = true;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Object doInBackground(Object... arg0) {

			// Any non-empty string counts as success; the PEM is already written to disk by the
			// time it returns.
			return fetchCertificate();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Object arg0) {
			String certContent = (String) arg0;
			super.onPostExecute(arg0);
			if (certProgress.getVisibility() == View.VISIBLE) {
				certProgress.setVisibility(View.GONE);
				certStatusIcon.setVisibility(View.VISIBLE);
			}
			// Failure shows a blocking alert whose OK finishes the activity.
			if (certContent != null && certContent.length() > 0) {
				certStatusText.setText(R.string.handshake_download_certificate);
				certStatusText.setTypeface(null, Typeface.BOLD);
				certStatusText.setTextColor(getResources().getColor(R.color.android_black));
				certStatusIcon.setBackgroundResource(R.drawable.tick);
				new HandshakeXmlTask().execute();
			} else {
				handshakeInProgress = false;
				certStatusText.setText(R.string.handshake_download_certificate);
				certStatusText.setTypeface(null, Typeface.NORMAL);
				certStatusText.setTextColor(getResources().getColor(R.color.soft_grey));
				certStatusIcon.setBackgroundResource(R.drawable.stop);

				// errorText is filled only when the server answered with an error tag; otherwise
				// the generic invalid-parameters text is used.
				if (StringUtils.isEmpty(errorText)) {
					errorText = getResources().getString(R.string.invalid_parameters_provided);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						EnrollmentHandshakeActivity.this);
				builder.setMessage(errorText)
						.setTitle(getResources().getString(R.string.fennovo_alert))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										finish();
									}
								}).show();

			}
		}

		@SuppressWarnings("unchecked")
		private String fetchCertificate() {
			HashMap<String, Object> map = null;
			PListParserHelper parser = new PListParserHelper();
			String certFileData = null;
			// Form fields: agent version, device identifier from the metadata, and the doubly
			// encoded CSR.
			final Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("AgentVersion", MainApplication.getInstance().getVersionName());
			postParams.put("DeviceIdentifier", deviceIdentifier);
			postParams.put("CSRData", csrData);
			final EnrollmentHttpClient client = new EnrollmentHttpClient(useSecureTransport);
			Response response = client.postForm(certificateUrl, postParams);

			// A null response, an empty body or a read error all leave map null, which leads to a
			// null return.
			if (response != null) {
				try {
					final String xmlResponse = client.getResponseBody(response);
					if (StringUtils.isNotEmpty(xmlResponse)) {
						map = parser.parseDictFromString(xmlResponse);
					}
				} catch (IllegalStateException e) {
					AppLogger.error(TAG, e.getMessage());
				} catch (IOException e) {
					AppLogger.error(TAG, e.getMessage());
				}
			} else {
				AppLogger.debug(TAG, "Http response is null post Login Data");
			}
			if (map != null && map.size() > 0) {
				// An error key takes precedence: its string becomes errorText and no certificate
				// is saved.
				if (!map.containsKey("error")) {
					// PEMFileData must be non-empty before it is saved and returned; an empty
					// value also produces a null return without an error text.
					if ((PListParserHelper.dataToString((com.dd.plist.NSData) map
							.get(PEM_FILE_DATA)) != null)
							&& (PListParserHelper.dataToString((com.dd.plist.NSData) map
									.get(PEM_FILE_DATA)).length() > 0)) {
						saveCertificatePem(PListParserHelper.dataToString((com.dd.plist.NSData) map
								.get(PEM_FILE_DATA)));
						certFileData = PListParserHelper.dataToString((com.dd.plist.NSData) map
								.get(PEM_FILE_DATA));
					}

				} else {
					AppLogger.debug(TAG, "Received error tag in response");
					errorText = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map
							.get("error"));
				}

			} else {
				AppLogger.debug(TAG, "Xml map is null");
			}

			return certFileData;
		}

		/**
		 * Writes the Base64-decoded PEM into CertificateDirectory/Certificate.pem under the parent
		 * of getFilesDir(), replacing an existing file of that name.
		 */
		private void saveCertificatePem(final String certContent) {
			OutputStream opStream = null;

			boolean success = true;
			File dir = new File(MainApplication.getInstance().getFilesDir()
					.getParentFile().getAbsolutePath()
					+ "/CertificateDirectory");
			// When the directory cannot be created, success is false and nothing is written,
			// without any error being reported to the caller.
			if (!dir.exists()) {
				success = dir.mkdir();
			}
			// The incoming string is Base64 text, so decoding yields the bytes that are copied to
			// the file.
			byte[] certificateData = org.apache.commons.codec.binary.Base64.decodeBase64(certContent.getBytes());
			InputStream certContentStream = new ByteArrayInputStream(certificateData);
			try {
				if (success) {
					opStream = new FileOutputStream(
							new File(
									MainApplication
									.getInstance()
									.getFilesDir()
									.getParentFile()
									.getAbsolutePath()
									+ "/CertificateDirectory/Certificate.pem"));
					// Copied in 1024-byte chunks until read returns -1; a 2500-byte certificate
					// takes three writes of 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					int len = 0;

					while ((len = certContentStream.read(buffer)) != -1) {
						opStream.write(buffer, 0, len);
					}
				}

			} catch (IOException e) {
				AppLogger.error(TAG, "Input output exception", e);
			} finally {
				// Both streams are closed in finally whether or not the copy threw.
				try {
					certContentStream.close();
				} catch (IOException e) {
					AppLogger.error(TAG, "Input output exception", e);
				}
				if (opStream != null) {
					try {
						opStream.close();
					} catch (IOException e) {
						AppLogger.error(TAG, "Input output exception", e);
					}
				}
			}
		}
	}

	/**
	 * Third step: posts the handshake (signed in CA mode), decrypts or reads the reply and passes
	 * its redirect URL to RedirectStatusTask.
	 */
	private final class HandshakeXmlTask extends AsyncTask {

		/**
		 * Set from the RedirectUrl data field in the non-CA branch of fetchHandshakeXml, then
		 * replaced in onPostExecute when the returned dictionary has a RedirectURL string.
		 */
		String redirectUrl = null;
		private String apiKey;
		private String handshakeXml;
		private String ivKey;
		private String elmKey;

		public HandshakeXmlTask() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handshakeInProgress = true;
			if (signProgress != null) {
				signProgress.setVisibility(View.VISIBLE);
				signStatusIcon.setVisibility(View.INVISIBLE);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchHandshakeXml();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Object arg0) {
			String xmlMessage = (String) arg0;
			super.onPostExecute(xmlMessage);
			if (signProgress.getVisibility() == View.VISIBLE) {
				signProgress.setVisibility(View.GONE);
				signStatusIcon.setVisibility(View.VISIBLE);
			}
			// The returned text is parsed again here; in CA mode it is the decrypted handshake
			// plist, otherwise the raw response.
			if (xmlMessage != null && xmlMessage.length() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map = PListParserHelper.parseDictFromString(xmlMessage);
				
				if(map.size()>0 && map.containsKey("RedirectURL")){
					redirectUrl=PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("RedirectURL"));
					
				}
				AppLogger.debug(TAG, "Handshake done successfully, getting the redirect uri");
				// RedirectStatusTask is started even when no redirect entry was found, with
				// whatever redirectUrl holds.
				new RedirectStatusTask(redirectUrl).execute();
				
				
			} else {
				// Failure leaves a stop icon and a blocking alert whose OK finishes the activity.
				handshakeInProgress = false;
				signStatusText.setText(R.string.handshake_securing_device);
				signStatusText.setTypeface(null, Typeface.NORMAL);
				signStatusText.setTextColor(getResources().getColor(
						R.color.soft_grey));
				signStatusIcon.setBackgroundResource(R.drawable.stop);
				
				
				if (StringUtils.isEmpty(errorText)) {
					errorText = getResources().getString(
							R.string.invalid_parameters_provided);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EnrollmentHandshakeActivity.this);
				builder.setMessage(errorText)
						.setTitle(
								getResources().getString(
										R.string.fennovo_alert))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(
										R.string.admin_msg_btn_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										finish();
									}
								}).show();

			}
		}

		/**
		 * Builds the handshake form, posts it to handshakeUrl and returns the plist text for
		 * onPostExecute, or null on any failure.
		 */
		private String fetchHandshakeXml() {
			HashMap<String, Object> map = null;
			Map<String, String> postParams = null;
			PListParserHelper parser = null;
			try {

				postParams = new HashMap<String, String>();
				postParams.put("AgentVersion", MainApplication
						.getInstance().getVersionName());
				postParams.put("DeviceIdentifier", deviceIdentifier);
				// In CA mode the device proves it holds the private key behind the certificate
				// just requested.
				if (MainApplication.getInstance().enabledFlag) {
					
					// The challenge is the device identifier in Base64, built from its bytes in
					// the platform's default charset.
					final byte[] encodeDeviceIdentifier = org.apache.commons.codec.binary.Base64
							.encodeBase64(deviceIdentifier
									.getBytes());

					InputStream deviceIdentifierInputSTream = new ByteArrayInputStream(
							encodeDeviceIdentifier);
					postParams.put(
							"HandshakeChallenge",
							CommonUtils.readStreamToString(deviceIdentifierInputSTream));

					// SIGN THE DEVICE IDENTIFIER USING AgentPrivateKey
					byte[] signatureBytes = null;
					
					// The signature covers the UTF-8 bytes of the identifier, signed with
					// SHA1withRSA and the stored device private key.
					byte[] data = deviceIdentifier.getBytes("UTF8");

					Signature sig = Signature.getInstance("SHA1WithRSA");
					sig.initSign(DeviceKeyManager.getPrivateKey());
					sig.update(data);
					signatureBytes = sig.sign();

					final byte[] encodedSignedString = org.apache.commons.codec.binary.Base64
							.encodeBase64(signatureBytes);

					InputStream deviceSignedIdentifierInputSTream = new ByteArrayInputStream(
							encodedSignedString);

					String signedString = CommonUtils.readStreamToString(deviceSignedIdentifierInputSTream);

					AppLogger.info(TAG, "Signed string: " + signedString);

					// The signature is sent Base64-encoded alongside the challenge.
					postParams.put("HandshakeSignature", signedString);

					AppLogger.debug(TAG, "Device identifier"
							+ deviceIdentifier);
				}
			} catch (InvalidKeyException e) {
				// Each crypto failure is logged and postParams set to null; the request below is
				// still made.
				AppLogger.error(TAG, e.getMessage());
				postParams = null;
			} catch (UnsupportedEncodingException e) {
				AppLogger.error(TAG, e.getMessage());
				postParams = null;
			} catch (NoSuchAlgorithmException e) {
				AppLogger.error(TAG, e.getMessage());
				postParams = null;
			} catch (SignatureException e) {
				AppLogger.error(TAG, e.getMessage());
				postParams = null;
			}
			String xmlResponse = null;
			Response response;
			try {
				 final EnrollmentHttpClient client = new EnrollmentHttpClient(useSecureTransport);
							// A null response is reported as a null return.
							response = client.postForm(
									handshakeUrl,
									postParams);
					if (response != null) {

						try {
							xmlResponse = client.getResponseBody(response);
							if (StringUtils.isNotEmpty(xmlResponse)) {

								parser = new PListParserHelper();
								map = parser.parseDictFromString(xmlResponse);
								if (map.size() > 0) {

									// In CA mode the reply carries four data fields that
									// EncryptionHelper.decryptHandshake turns into the real
									// handshake plist.
									if (MainApplication.getInstance().enabledFlag) {

										apiKey = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get(API_KEY));
										handshakeXml = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get(HANDSHAKE_XML));
										ivKey = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get(IVKEY));
										elmKey = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get(ELM_KEY_TAG));

										InputStream handshakeXmlStream = EncryptionHelper
												.decryptHandshake(apiKey,
														handshakeXml, ivKey,
														elmKey);
										if (handshakeXmlStream != null) {

											// The decrypted text replaces the raw response, so
											// onPostExecute only ever sees the decrypted plist in
											// CA mode.
											xmlResponse = null;
											xmlResponse = CommonUtils.readStreamToString(handshakeXmlStream);

										} else {
											AppLogger
													.debug(TAG,
															"Failed to get decrypted inputstream for handshake xml");
											// Decryption failure is reported as null, which leads
											// onPostExecute to the failure dialog.
											return null;
										}
									} else {
										// Without CA the reply is not encrypted; the redirect URL
										// and optional ELM key are taken straight from it and the
										// raw text is returned.
										redirectUrl = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get("RedirectUrl"));
										elmKey = PListParserHelper
												.dataToString((com.dd.plist.NSData) map
														.get(ELM_KEY_TAG));
										// The ELM key is optional; when present it is
										// Base64-decoded into the static ELM_KEY_VAL.
										if (StringUtils.isNotEmpty(elmKey)) {
											byte[] decodedBase64ElmKey = org.apache.commons.codec.binary.Base64
													.decodeBase64(elmKey
															.getBytes());
											if (decodedBase64ElmKey != null) {
												ELM_KEY_VAL = new String(
														decodedBase64ElmKey);
											}

										} else {
											AppLogger
													.debug(TAG,
															"Elm Key is not available/required for this device");
										}

									}

								} else {
									AppLogger
											.debug(TAG,
													"Not able to parse the HandShakeXML");
									return null;
								}

							} else {
								AppLogger
										.debug(TAG,
												"Failed to get Encoded Response from server");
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
						AppLogger.debug(TAG,
								"Http response is null post Login Data");
						return null;
					}
				
			} catch (Exception ex) {
				// Any other exception, from request building, parsing or a class cast on an
				// unexpected node, is logged and turns into a null result.
				AppLogger.error(TAG, "Exception while GetHandshakeXmlTask", ex);
				return null;
			}

			return xmlResponse;
		}
	}

	/**
	 * Fourth step: posts an empty form to the redirect URL and acts on the reply, which names the
	 * enrollment URL and, when the EDM app is involved, its installer URL.
	 */
	private final class RedirectStatusTask extends AsyncTask{
		
		String url;

		public RedirectStatusTask(String redirectUrl) {
			url = redirectUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handshakeInProgress = true;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchRedirectStatus();
		}
		
		@Override
		protected void onPostExecute(Object arg0) {
			String status = (String)arg0;
			super.onPostExecute(status);
			// Cleared before looking at the result, so Back and Home work again from here on.
			handshakeInProgress = false;
			if (status != null && status.length() > 0) {
				
				signStatusText.setText(R.string.handshake_securing_device);
				signStatusText.setTypeface(null, Typeface.BOLD);
				signStatusText.setTextColor(getResources().getColor(
						R.color.android_black));
				signStatusIcon.setBackgroundResource(R.drawable.tick);
				// The progress rows are hidden once the handshake has succeeded.
				if(scrollView.getVisibility()==View.VISIBLE){
					scrollView.setVisibility(View.GONE);
				}
				// Reset so a reply without AndroidEnrollmentUrl leaves continueEnrollment unable
				// to proceed.
				enrollmentUrl = null;
				if (status != null && status.length() > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map = PListParserHelper.parseDictFromString(status);
					
					// Both URLs present means the EDM app must be in place before enrolling.
					if( map.containsKey("EDMInstallerURL") && map.containsKey("AndroidEnrollmentUrl") ){
						String downloadUrlAndEdmName = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString)map.get("EDMInstallerURL"));
						enrollmentUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString)map.get("AndroidEnrollmentUrl"));
						// Persisted so the enrollment URL survives outside this instance's field.
						deviceStatusPrefs.editor = deviceStatusPrefs.preferences.edit();
						deviceStatusPrefs.editor.putString("Android_Enrollment_url", enrollmentUrl);
						deviceStatusPrefs.editor.commit();
						
						
						AppLogger.debug("SAFE Download URL: ", PListParserHelper.toStringOrEmpty((com.dd.plist.NSString)map.get("EDMInstallerURL")) );
						String[] urlElements = downloadUrlAndEdmName.split("/");
						if(downloadUrlAndEdmName != null && downloadUrlAndEdmName.length() > 0)
						{
							// Already an active admin means no download; the status check decides
							// whether enrollment can start.
							if (AppDownloadHelper.isDeviceAdminActive(DeviceInfo.getVendorPackage()))
							{	
								EdmStatusCheckTask statusCheckTask = new EdmStatusCheckTask(EnrollmentHandshakeActivity.this,DeviceInfo.getVendorPackage());
								statusCheckTask.execute();
							}
							else
							{
								// The download starts only when the last segment is non-empty.
								if (urlElements[(urlElements.length) - 1] != null
										&& urlElements[(urlElements.length) - 1].length() > 0) {
								EdmDownloadTask edmDownloadTask = new EdmDownloadTask(urlElements[(urlElements.length) - 1], downloadUrlAndEdmName);
								edmDownloadTask.execute();
								}
								else
								{
									AppLogger.debug(TAG, "Cannot Download Edm apk EDM Name is null or Empty");
								}
							}
							AppLogger.debug(TAG, "Device Enrolled Status is "+ agentPreferences.isDeviceEnrolledOnServer());
								
						}
						else
						{
							AppLogger.error(TAG,
									"SAFE URL is null");
							
						
						}
						
						
					}else if( map.containsKey("AndroidEnrollmentUrl") ){
						// Only an enrollment URL means no EDM step, so enrollment starts
						// immediately.
						enrollmentUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString)map.get("AndroidEnrollmentUrl"));
						Intent data = new Intent();
						data.setData(Uri.parse(enrollmentUrl));
						EnrollmentTask enrollmentTask = new EnrollmentTask();
						enrollmentTask.execute(data);
						
					}else{
						AppLogger.debug(TAG, "Map is null in processSuccessResponse");
						
					}
			}else{
					AppLogger.debug(TAG, "SAFE URL XML responce is null");	
			}
				
					
					
				}  else {
					// A null or empty reply shows the same blocking alert as the earlier steps.
					handshakeInProgress = false;
					signStatusText.setText(R.string.handshake_securing_device);
					signStatusText.setTypeface(null, Typeface.NORMAL);
					signStatusText.setTextColor(getResources().getColor(
							R.color.soft_grey));
					signStatusIcon.setBackgroundResource(R.drawable.stop);

					if (StringUtils.isEmpty(errorText)) {
						errorText = getResources().getString(
								R.string.invalid_parameters_provided);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							EnrollmentHandshakeActivity.this);
					builder.setMessage(errorText)
							.setTitle(
									getResources().getString(
											R.string.fennovo_alert))
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(false)
							.setPositiveButton(
									getResources().getString(
											R.string.admin_msg_btn_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											finish();
										}
									}).show();
				}
			
			
		}
		/**
		 * Returns the body of the reply, or null for a null response, an empty body, a read error
		 * or any other exception.
		 */
		private String fetchRedirectStatus() {
			try {
				// The redirect endpoint is called with no form fields.
				final Map<String, String> postParams = new HashMap<String, String>();
				final EnrollmentHttpClient client = new EnrollmentHttpClient(useSecureTransport);
				final Response response = client.postForm(url, postParams);
				if (response != null) {
					try {
						final String responseXml = client.getResponseBody(response);
						if (StringUtils.isNotEmpty(responseXml)) {
						return responseXml;
						}
					}catch (IllegalStateException e) {
						AppLogger.error(TAG, e.getMessage());
					} catch (IOException e) {
						AppLogger.error(TAG, e.getMessage());
					}
				}else {
					AppLogger.debug(TAG, "Http response is null post Login Data");
				}
				return null;
			} catch (Exception e) {
				AppLogger.error(TAG,
						"Exception occurred while getting status of URL [" + url
								+ "]");
			}
			return null;
		}
		
	}

	

	/**
	 * Handles the EDM app's replies while the screen is resumed and records capability values in
	 * the device profile preferences.
	 */
	private final BroadcastReceiver edmStatusReceiver = new BroadcastReceiver() {
		
		

		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger
			.debug(TAG, "Got the intent from EDM App...");

			try {
				AgentPreferences prefs = new AgentPreferences(context);
				// Broadcasts without edm_version change nothing here but still set
				// edmStatusReceived in finally.
				if (intent.hasExtra("edm_version")) {
					String edmVersion = intent.getStringExtra("edm_version");
					// A null version means the device is not EDM capable; the stored values depend
					// on which manufacturer name matches, and other manufacturers change nothing.
					if (edmVersion == null) {
						AppLogger
								.debug(TAG,
										"Device is not EDM capable Setting status 1");
						AgentPreferences androidDeviceProfilePrefs = new AgentPreferences(EnrollmentHandshakeActivity.this);
            final String manufacturer = CommonUtils.getManufacturer();
            if (manufacturer != null) {
              // One checked manufacturer name gets status 1 with the other value 0; the second
              // name gets the reverse; a null manufacturer resets both to MDM_NOT_CAPABLE.
              if (manufacturer.contains("samsung")) {
                androidDeviceProfilePrefs.setSafeDeviceStatus(1);
                androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
              } else if (manufacturer.contains("htc")) {
                androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
                androidDeviceProfilePrefs.setHtcMdmDevice(1);
              }
            } else {
              androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
              androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
            }
					} else if (intent.hasExtra("boolean_msg")) {
							// The boolean extra says whether the EDM app is an active admin, and
							// is only read when a non-null version came with it.
							edmAdminActive = intent.getBooleanExtra(
									"boolean_msg", false);
							AppLogger.debug(TAG,
									"DEVICE_EDM_VERSION " + edmVersion);
									AgentPreferences androidDeviceProfilePrefs = new AgentPreferences(EnrollmentHandshakeActivity.this);
                  final String manufacturer = CommonUtils.getManufacturer();
                  // A capable device gets MDM_CAPABLE (2) for the manufacturer that matched and
                  // MDM_NOT_CAPABLE (0) for the other.
                  if (manufacturer != null) {
                    if (manufacturer.contains("samsung")) {
                      androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_CAPABLE);
                      androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
                    } else if (manufacturer.contains("htc")) {
                      androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
                      androidDeviceProfilePrefs.setHtcMdmDevice(MDM_CAPABLE);
                    }
                  } else {
                    androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
                    androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
                  }
									// The version string goes into the device status preferences,
									// and agent preferences record the int 2 under edm_version.
									deviceStatusPrefs.editor = deviceStatusPrefs.preferences.edit();
									deviceStatusPrefs.editor.putString("EDMVersion", intent.getStringExtra("edm_version"));
									deviceStatusPrefs.editor.commit();
									prefs.editor = prefs.preferences.edit();
									prefs.editor.putInt("edm_version", 2);
									prefs.editor.commit();
					}

				}
		} finally {
			// Set in finally so checkEdmStatus's wait ends after any broadcast, even one without
			// extras or one whose handling threw.
			edmStatusReceived = true;
		}
			
		}
	};



	/**
	 * Downloads the EDM package in the background, then switches to the install layout so the user
	 * can install it with OK.
	 */
	final class EdmDownloadTask extends AsyncTask {
		ProgressDialog progressDialog;
		private String fileName;
		private String downloadUrl;

		public EdmDownloadTask(String fileName, String downloadUrl) {
			super();
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EnrollmentHandshakeActivity.this);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(getResources().getString(
					R.string.please_wait_msg));
			progressDialog.setMessage("Fabrikam is downloading additional security settings...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			

		}

		@Override
		protected Object doInBackground(Object... params) {
			// downloadApp returns the local path of the package, or null or empty on failure.
			return	 edmHelper.downloadApp(fileName, downloadUrl, false);
		}

		@Override
		protected void onPostExecute(Object result) {
			String apkUrl = (String) result;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The stored path is what the OK button's install intent opens.
			if (apkUrl != null && apkUrl.length() > 0) {
				edmApkPath = apkUrl;
				setInstallLayoutVisible(true);

			} else {
			  // On failure the no-connection dialog is shown only when the device is offline;
			  // otherwise only a log line is written.
			  if(!CommonUtils.isNetworkConnected(EnrollmentHandshakeActivity.this))
			    CommonUtils.showNoConnectionDialog(EnrollmentHandshakeActivity.this);
				AppLogger.debug(TAG, "Cannot Download Edm apk");

			}
			super.onPostExecute(result);

		}

	}

	/**
	 * Install mode shows the EDM install panel and the OK and Support buttons; the other mode only
	 * swaps the two panels and leaves the buttons as they are.
	 */
	private void setInstallLayoutVisible(boolean installMode) {
		if (installMode) {
			installEdmLayout.setVisibility(View.VISIBLE);
			configuringLayout.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			supportButton.setVisibility(View.VISIBLE);
		} else {
			installEdmLayout.setVisibility(View.GONE);
			configuringLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Asks the EDM app whether it is installed and an active admin, then installs, launches it, or
	 * enrolls depending on the status code returned by checkEdmStatus.
	 */
	private final class EdmStatusCheckTask extends AsyncTask {

		ProgressDialog progressDialog = null;
		String packageName = null;

    /**
     * Initializes class members
     *
     * @param activity    the attached Activity
     * @param packageName the package name of the application to check
     */
    public EdmStatusCheckTask(Activity activity, String packageName) {
			this.packageName = packageName;
			// The dialog is built in the constructor, shown in onPreExecute and cancelled in
			// onPostExecute.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(getResources().getString(
					R.string.please_wait_msg));
			progressDialog.setMessage("Fabrikam is configuring additional security settings...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog != null)
				progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return checkEdmStatus();
		}

    @Override
    protected void onPostExecute(Object result) {
      String edmInstallStatus = (String) result;

      if (progressDialog != null)
        progressDialog.cancel();

      // A null status, returned for manufacturers that match neither name, only closes the dialog.
      if (edmInstallStatus != null) {
        if ("EANI".equals(edmInstallStatus)) {
          // EANI: the admin is not active, so the install panel and OK button are shown.
          setInstallLayoutVisible(true);
          return;
        } else if ("EANA".equals(edmInstallStatus)) {
          AppLogger.debug(TAG, "EDM App installed and but not activated as Administrator");
          // EANA: the app is installed but not an admin, so it is launched for the user to
          // activate.
          MainApplication.getInstance().launchApp(packageName, EnrollmentHandshakeActivity.this);
          return;
        } else if ("OTED".equals(edmInstallStatus)) {
          AppLogger.debug(TAG, "EDM App installed and activated as Administrator");
          // OTED: the admin is active; enrollment needs the network, so offline devices get the
          // no-connection dialog and stop here.
          if (CommonUtils.isNetworkConnected(EnrollmentHandshakeActivity.this)) {

            // When the device's flag is set, the EDM app is told through boolean_msg false.
            if (new DeviceInfo(EnrollmentHandshakeActivity.this).isSafeFlagSet()) {
              AppLogger.debug(TAG, "Broadcasting boolean message to EDM App.");
              Intent intent = new Intent("fennovo.intent.action.SET_EDM_ADMIN_REMOVAL_STATE");
              intent.putExtra("boolean_msg", false);
              String manufacturer = CommonUtils.getManufacturer();
              if (manufacturer != null) {
                // Target is built from the manufacturer name, e.g. "acme" gives package
                // com.fennovo.android.acme and class
                // com.fennovo.android.acme.receiver.EDMStatusReceiver.
                intent.setClassName("com.fennovo.android." + manufacturer, "com.fennovo.android." + manufacturer + ".receiver.EDMStatusReceiver");
                AppLogger.debug(TAG, "package: com.fennovo.android." + manufacturer + " class: com.fennovo.android." + manufacturer + ".receiver.EDMStatusReceiver");
              } else
                AppLogger.debug(TAG, "Manufacturer is null");

              // Sent with a permission, so only receivers holding
              // com.fennovo.admin.SECURE_ENTERPRISE get it.
              sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
            }
            // Enrollment still needs the admin active, an enrollment URL, and a received status
            // reporting an active admin.
            if (edmHelper.isDeviceAdminActive(DeviceInfo.getVendorPackage()) && (enrollmentUrl != null)) {
              if (edmStatusReceived && edmAdminActive) {
                startEnrollment(enrollmentUrl);
              } else {
                AppLogger.debug(TAG, "EDM Status not received");
              }
            } else {
              AppLogger.debug(TAG, "On resume..... Safe not installed..... Or Android Enrollmnent URL null.......");
            }

          } else {
            CommonUtils.showNoConnectionDialog(EnrollmentHandshakeActivity.this);
            return;
          }

        } else if ("EANS".equals(edmInstallStatus)) {
          AppLogger.debug(TAG, "EDM Not Supported for Device");
          AgentPreferences androidDeviceProfilePrefs = new AgentPreferences(EnrollmentHandshakeActivity.this);
          // EANS: both capability values are reset and enrollment goes ahead as for a device
          // without EDM.
          androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
          androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);

          AppLogger.info(TAG, "Treating the device as vanila and continuing the enrollment process");
          startEnrollment(enrollmentUrl);
          return;
        }
      }

    }

		/**
		 * Runs on the worker thread and may block: it polls the shared status flag or the vendor
		 * service until one answers.
		 */
		private String checkEdmStatus() {
			String result = null;
      // EANI is returned whenever the package is not an active device admin, before any
      // manufacturer check.
      if (!edmHelper.isDeviceAdminActive(packageName)) {
        AppLogger.debug(TAG, "[" + packageName + "] NOT installed on this device");
        AppLogger.debug(TAG, "Received the Status from EDM app is Installed");
        return "EANI";
      }

      if (CommonUtils.getManufacturer().contains("samsung")) {
        AppLogger.debug(TAG, "[" + packageName + "] already installed on this device");
        // Asks the EDM app for its status; the reply arrives through edmStatusReceiver, which sets
        // edmStatusReceived.
        AppDownloadHelper.broadcastEdmStatusCheck(getApplicationContext());

        // Polls every 100 ms with no upper limit; the do-while sleeps at least once, so a flag
        // already true from an earlier broadcast ends the wait after the first 100 ms.
        do {
					try {
						AppLogger.debug(TAG, "Waiting for Safe to Active Status...");
						Thread.sleep(100);
					} catch (InterruptedException e) {
						AppLogger.warn("TAG", e.getMessage());
					}
				} while (!edmStatusReceived);

        if (edmStatusReceived && edmAdminActive) {
          AppLogger.debug(TAG, "Received the Status from EDM app Now Device is Ready to Enroll");
          // ELM_KEY_VAL is cleared on OTED, before enrollment starts.
          ELM_KEY_VAL = null;
          return "OTED";
        }  else if (edmStatusReceived &&  !edmAdminActive ) {
          AppLogger.debug(TAG, "Received the Status from EDM app is not active");
          return "EANA";
				}

      } else if (CommonUtils.getManufacturer().contains("htc")) {
        AppLogger.debug(TAG, "[" + packageName + "] already installed on this device");
        // HTC device
        AppLogger.debug(TAG, "processing for HTC");
        // Re-fetches the singleton every 100 ms until its service is connected, with no upper
        // limit on the wait.
        HtcManager htcManager = HtcManager.getInstance();
        while (htcManager.getService() == null) {
          try {
            AppLogger.debug(TAG, "Waiting for HTCService to connect");
            htcManager = HtcManager.getInstance();
						Thread.sleep(100); // 100 ms
					} catch (InterruptedException e) {
						AppLogger.debug(TAG, "Thread interrupted");
					}
				}

        String edmVersion = HtcManager.getEdmVersion();
        AppLogger.info(TAG, edmVersion == null ? "edmVersion is null" : "edmVersion is " + edmVersion);

        // A non-empty version marks the status as received; an empty one yields EANS, meaning EDM
        // is not supported.
        if (StringUtils.isNotEmpty(edmVersion)) {

          AppLogger.debug(TAG, "HTC EDM Version received.");
          edmStatusReceived = true;
          // activateAdmin decides between OTED (true, with edmAdminActive set) and EANA (false).
          if (HtcManager.activateAdmin()) {
            AppLogger.debug(TAG, "HTC EDM is activated.");
            edmAdminActive = true;

            // Records the device as capable for whichever manufacturer name matches, like
            // edmStatusReceiver does.
            AgentPreferences androidDeviceProfilePrefs = new AgentPreferences(EnrollmentHandshakeActivity.this);
            final String manufacturer = CommonUtils.getManufacturer();
            if (manufacturer != null) {
              if (manufacturer.contains("samsung")) {
                androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_CAPABLE);
                androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
              } else if (manufacturer.contains("htc")) {
                androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
                androidDeviceProfilePrefs.setHtcMdmDevice(MDM_CAPABLE);
              }
            } else {
              androidDeviceProfilePrefs.setSafeDeviceStatus(MDM_NOT_CAPABLE);
              androidDeviceProfilePrefs.setHtcMdmDevice(MDM_NOT_CAPABLE);
            }
            return "OTED";

          }
          else
            return "EANA";
        }

        return "EANS";
        // end of HTC
      }

      return result;
    }

		@Override
		protected void onCancelled() {
			AppLogger.debug(TAG, "Canceling asynctask");
			super.onCancelled();
		}

		/**
		 * Wraps the URL in an intent's data, since EnrollmentTask reads its target URI from
		 * params[0].getData().
		 */
		private void startEnrollment(String enrollmentUrl) {
			Intent data = new Intent();
			data.setData(Uri.parse(enrollmentUrl));
			EnrollmentTask enrollmentTask = new EnrollmentTask();
			enrollmentTask.execute(data);
		}

	}

	/**
	 * Registered in initComponents; it wakes enroll's wait after the status reply. It locks
	 * whatever object deviceStatusXMLMutex holds at that moment, which enroll has set to the
	 * request callback.
	 */
	private final BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			AppLogger.debug(TAG, "#### Device status received");
			synchronized (deviceStatusXMLMutex) {
				deviceStatusReceived = true;
				deviceStatusXMLMutex.notifyAll();
			}

		}
	};

  /**
   * Final step: registers the device at the enrollment URL, stores what the server returns and
   * reports the outcome; success opens the main screen.
   */
  private final class EnrollmentTask extends AsyncTask {
    /**
     * Built at construction, which happens on the main thread, because a ProgressDialog needs the
     * activity context.
     */
    ProgressDialog progressDialog = new ProgressDialog(EnrollmentHandshakeActivity.this);
    boolean registrationSuccessful = false;

    public EnrollmentTask() {
      progressDialog.setIcon(R.drawable.ic_launcher);
      progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
      progressDialog.setMessage("Fabrikam is registering your Device...");
      progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // Clears the ELM key before enrolling.
      ELM_KEY_VAL = null;
      progressDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
      return enroll(params);
    }

    @Override
    protected void onPostExecute(Object result) {
      // doInBackground always returns null, so the outcome is read from registrationSuccessful,
      // which only a success status with all three URLs sets to true.
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      AppLogger.debug(TAG, "Registration Success " + registrationSuccessful);
      Toast.makeText(
              getApplicationContext(),
              (registrationSuccessful ? getResources().getString(
                      R.string.enroll_success) : getResources().getString(
                      R.string.enroll_failed)), Toast.LENGTH_LONG).show();

      // Success opens the main screen with CLEAR_TOP and NEW_TASK and finishes this screen and the
      // two earlier enrollment screens.
      if (registrationSuccessful) {
        Intent dashBoardActivity = new Intent(EnrollmentHandshakeActivity.this, FennoVoMainActivity.class);
        dashBoardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dashBoardActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashBoardActivity);
        finish();
        DeviceOwnershipActivity.finishActivity();
        NewEnrollmentActivity.finishEnrollment();
      } else {
        AppLogger.debug(TAG, "Device Enrollment Failed!!!");

        // Every failure, whatever its cause, shows the same invalid-parameters alert, whose OK
        // finishes the activity.
        new AlertDialog.Builder(EnrollmentHandshakeActivity.this).setMessage(getResources().getString(R.string.invalid_parameters_provided)).setTitle(getResources().getString(R.string.fennovo_alert)).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }).show();
      }
    }

    /**
     * Returns the decrypted enrollment plist, or an empty string when the wrapper lacks a field,
     * decryption gives no stream, or anything throws.
     */
    private String decryptXml(String xml) {
      String decryptedXML = "";

      try {
        HashMap<String, Object> decryptedMap = null;
        decryptedMap = PListParserHelper.parseDictFromString(xml);

        if (decryptedMap.size() > 0) {
          final String encryptedKey = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) decryptedMap.get(ENCRYPTEDKEY));
          final String encryptedMessage = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) decryptedMap.get(ENCROLLMENTXML));
          final String iv = PListParserHelper.dataToString((com.dd.plist.NSData) decryptedMap.get(IVKEY));

          // EncryptedKey, EnrollmentXML and IVKey must all be non-empty; the ELM key is not needed
          // here and null is passed for it.
          if (StringUtils.isEmpty(encryptedKey) || StringUtils.isEmpty(encryptedMessage) || StringUtils.isEmpty(iv)) {  // ELM KEY is optional
            AppLogger.error(TAG, "Encrypted XML did not have all the elements");
            return "";
          }

          InputStream decryptedXmlStream = EncryptionHelper.decryptHandshake(encryptedKey, encryptedMessage, iv, null);
          if (decryptedXmlStream != null) {
            decryptedXML = CommonUtils.readStreamToString(decryptedXmlStream);
          } else {
            AppLogger.debug(TAG, "Not able to get the Decrypted InputStream");
          }
        } else {
          AppLogger.error(TAG, "Encrypted XML did not have all the elements");
        }
      } catch (Exception ex) {
        AppLogger.error(TAG, "Unable to parse enrollment encrypted xml", ex);
      }

      return decryptedXML;
    }

    /**
     * Posts the data
     *
     * @param uri    The uri to post to
     * @param params The parameters to post
     * @return The post response
     */
    private String postAndReadResponse(Uri uri, Map<String, String> params) throws Exception {
      // Besides the body, each call records the response's refresh URL in the activity's
      // redirectUri field.
      String xmlResponse = null;
      final EnrollmentHttpClient client = new EnrollmentHttpClient(useSecureTransport);
      Response response = client.postForm(uri.toString(), params);

      if (response != null) {
        AppLogger.debug(TAG, "Received http response in postAndReadResponse getting redirect uri ");
        // The refresh URL is logged only in debuggable builds.
        redirectUri = EnrollmentHttpClient.getRefreshUrl(response);
        if (MainApplication.getInstance().isDebuggable()) {
          AppLogger.debug(TAG, "Received redirect uri in postAndReadResponse " + redirectUri);
        }

        AppLogger.debug(TAG, "Getting URI Response");
        try {
          xmlResponse = client.getResponseBody(response);
        } catch (IllegalStateException e) {
          AppLogger.error(TAG, e.getMessage());
        } catch (IOException e) {
          AppLogger.error(TAG, e.getMessage());
        }

      } else {
        AppLogger.debug(TAG, "Received null response");
      }

      return xmlResponse;
    }

    /**
     * Does the registration on the worker thread; params[0] must be an Intent whose data is the
     * enrollment URI, and all failures end in the catch blocks with null returned.
     */
    private Void enroll(Object... params) {
      Uri uri = null;
      Intent intent = null;

      //this is the actual point where we go for registration with server
      intent = (Intent) params[0];
      uri = intent.getData();

      try {

        Map<String, String> postParams = new HashMap<String, String>();

        // In CA mode the public key and algorithm name are sent, plus a Validator made by
        // encrypting the bytes of "HELLO" with the private key.
        if (MainApplication.getInstance().enabledFlag) {
          final String pubKey = DeviceKeyManager.getPublicKeyString();
          postParams.put("PK", pubKey);
          postParams.put("PKAlgo", "RSA/None/PKCS1Padding");

          // The cipher runs in encrypt mode with the private key, and the result is Base64-encoded
          // by ByteEncoder before it is posted.
          Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
          cipher.init(Cipher.ENCRYPT_MODE, DeviceKeyManager.getPrivateKey());
          byte[] result = cipher.doFinal("HELLO".getBytes());
          final byte[] base64Encoded = ByteEncoder.encode(result);
          postParams.put("Validator", new String(base64Encoded));
        }

        // VersionName is sent in both modes.
        postParams.put("VersionName", MainApplication.getInstance().getVersionName());

        String xmlMessage = null;

        xmlMessage = postAndReadResponse(uri, postParams);
        HashMap<String, Object> map = new HashMap<String, Object>();
        boolean noErrorMessage = false;
        // An empty or null reply throws, so the outer catch logs it and registrationSuccessful
        // stays false.
        if (xmlMessage == null || xmlMessage.length() <= 0) {
          AppLogger.error(TAG, "Enrollment XML is empty");
          throw new Exception("Enrollment XML is empty");
        }
        // Error replies are detected by the substring before any decryption; a parsed message and
        // field give, e.g., "Device Enrollment failed: Bad token [Token]".
        if (xmlMessage.contains("ErrorMessage")) {
          map = PListParserHelper.parseDictFromString(xmlMessage);
          if (map.size() > 0) {
            final String pErrorMessage = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("ErrorMessage"));
            final String pErrorField = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("ErrorField"));
            if (!StringUtils.isEmpty(pErrorMessage)) {
              final String message = "Device Enrollment failed: "
                      + pErrorMessage + (StringUtils.isEmpty(pErrorField) ? "" : " [" + pErrorField + "]");
              AppLogger.error(TAG, message);
              throw new Exception(message);
            } else {
              final String message = "Device Enrollment failed, no error message";
              AppLogger.error(TAG, message);
              throw new Exception(message);
            }

          }
          // A reply that mentions ErrorMessage but parses to an empty dictionary skips the rest
          // and only logs at the end.
          AppLogger.debug(TAG, "Error message map is null or empty");
        } else {
          noErrorMessage = true;
        }

        if (noErrorMessage) {
          if (MainApplication.getInstance().enabledFlag) {
            // In CA mode the reply is an encrypted wrapper; decryptXml returns an empty string on
            // failure, which the next check turns into an exception.
            xmlMessage = decryptXml(xmlMessage);
          }

          if (StringUtils.isEmpty(xmlMessage)) {
            throw new Exception("Enrollment XML is empty");
          }
          AppLogger.info(TAG, "Successfully decrypted xml, proceeding to parsing");

          map = PListParserHelper.parseDictFromString(xmlMessage);
          if (map.size() > 0) {
            // The status decides the branch: "success" stores settings and waits for the server
            // round trips, "fail" records the error, and any other value is treated as an unnamed
            // failure.
            final String status = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(RESPONSE_STATUS));
            if ("success".equals(status)) {
              // this is the place where we set the initial set of shared preferences or set all the flags
              final String dcUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(DEVICE_COMMUNICATION_URL));
              final String applicationUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(APPLICATION_URL));
              final String deviceDataUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("DeviceDataUrl"));
              final String heartBeatUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("HeartBeatUrl"));
              final String regIdUpdateUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(REGID_UPDATE_URL));
              final String accesskey = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(ACCESS_KEY));
              final String secretkey = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(SECRET_KEY));
              final String deviceDataInteval = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(DEVICE_DATA_SYNC_INTERVAL));
              final String heartBeatInterval = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(HEART_BEAT_SYNC_INTERVAL));

              boolean deviceEnrollmentStatus = false;
              // Application, communication and registration-ID URLs must all be non-empty;
              // otherwise nothing is stored and the device counts as not enrolled.
              if (StringUtils.isNotEmpty(applicationUrl) && StringUtils.isNotEmpty(dcUrl) && StringUtils.isNotEmpty(regIdUpdateUrl)) {
                deviceEnrollmentStatus = true;
                // at this point we save few server shared preferences
                agentPreferences.editor = agentPreferences.preferences.edit();
                agentPreferences.editor.putString("server_ack_url", applicationUrl);
                agentPreferences.editor.commit();
                agentPreferences.editor = agentPreferences.preferences.edit();
                agentPreferences.editor.putString("dc_url", dcUrl);
                agentPreferences.editor.commit();
                agentPreferences.editor = agentPreferences.preferences.edit();
                agentPreferences.editor.putString("server_regid_update_url", regIdUpdateUrl);
                agentPreferences.editor.commit();
                // Access and secret keys are encrypted with EncryptionHelper before they reach
                // preferences.
                final String encryptedAccessKey = EncryptionHelper.encrypt(accesskey);
                agentPreferences.editor = agentPreferences.preferences.edit();
                agentPreferences.editor.putString("access_key", encryptedAccessKey);
                agentPreferences.editor.commit();
                final String encryptedSecretKey = EncryptionHelper.encrypt(secretkey);
                agentPreferences.editor = agentPreferences.preferences.edit();
                agentPreferences.editor.putString("secret_key", encryptedSecretKey);
                agentPreferences.editor.commit();
                if (StringUtils.isNotEmpty(deviceDataUrl)) {
                  agentPreferences.editor = agentPreferences.preferences.edit();
                  agentPreferences.editor.putString("DeviceDataUrl", deviceDataUrl);
                  agentPreferences.editor.commit();
                }
                if (StringUtils.isNotEmpty(heartBeatUrl)) {
                  agentPreferences.editor = agentPreferences.preferences.edit();
                  agentPreferences.editor.putString("HeartBeatUrl", heartBeatUrl);
                  agentPreferences.editor.commit();
                }
                if (StringUtils.isNotEmpty(deviceDataInteval)) {
                  // Intervals arrive in minutes and are stored in milliseconds, e.g. "15" becomes
                  // 15 × 60 × 1000 = 900000.
                  long interval = Integer.parseInt(deviceDataInteval) * 60 * 1000;
                  agentPreferences.editor = agentPreferences.preferences.edit();
                  agentPreferences.editor.putLong("DeviceDataSyncInterval", interval);
                  agentPreferences.editor.commit();
                }
                if (StringUtils.isNotEmpty(heartBeatInterval)) {
                  long interval = Integer.parseInt(heartBeatInterval) * 60 * 1000;
                  agentPreferences.editor = agentPreferences.preferences.edit();
                  agentPreferences.editor.putLong("HeartBeatSyncInterval", interval);
                  agentPreferences.editor.commit();
                }

                //Setting the phone parameters

                Map<String, String> phoneParams = new DeviceInfo(
                        getApplicationContext()).getPhoneInfoMap();

                // Phone number and ICCID are stored only when present.
                if (phoneParams.size() > 0) {
                  if (org.apache.commons.lang3.StringUtils.isNotEmpty(phoneParams.get("PhoneNumber"))) {
                    final String phoneNumber = phoneParams.get("PhoneNumber");
                    agentPreferences.editor = agentPreferences.preferences.edit();
                    agentPreferences.editor.putString("PhoneNumber", phoneNumber);
                    agentPreferences.editor.commit();
                  } else {
                    AppLogger
                            .debug(TAG,
                                    "Device phone number is null or empty ");
                  }
                  if (org.apache.commons.lang3.StringUtils.isNotEmpty(phoneParams
                          .get("ICCID"))) {

                    final String iccid = phoneParams.get("ICCID");
                    agentPreferences.editor = agentPreferences.preferences.edit();
                    agentPreferences.editor.putString("ICCID", iccid);
                    agentPreferences.editor.commit();
                  } else {
                    AppLogger
                            .debug(TAG,
                                    "Device ICCID number is null or empty ");
                  }

                } else {
                  AppLogger.debug(TAG, "Phone parameters are empty");
                }

              }

              /*
               * check for communication mode and create a pending intent based on the flag,
               * for fcm mode no need to create any pending intent
               */

              if (Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue().equals(communicationMode)) {
                // Offline mode schedules polling every offlineInterval minutes, e.g. 10 gives
                // 600000 ms.
                long interval = offlineInterval * 60 * 1000;// converting to ms
                AppLogger.info(TAG, "Communication mode is in offline_mode, creating pendingIntent for polling the server");
                CommonUtils.scheduleOfflinePoll(EnrollmentHandshakeActivity.this, interval, UNIQUEID);
              } else if (Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equals(communicationMode)) {
                AppLogger.info(TAG, "Agent is in FCM_Mode, no need to create pendingIntent for pollling the server");
              } else {
                AppLogger.info(TAG, "Unknown communication mode found");
              }

              // Web clips are only stored for a device counted as enrolled and when the array is
              // present.
              if (deviceEnrollmentStatus && PListParserHelper.ensureArray((com.dd.plist.NSArray) map.get(WEBCLIP_CONTENT_KEY)) != null) {
                com.dd.plist.NSObject[] payLoadArray = PListParserHelper
                        .ensureArray((com.dd.plist.NSArray) map.get(WEBCLIP_CONTENT_KEY)).getArray();

                ArrayList<DefaultBookmarks> webClipList = new ArrayList<DefaultBookmarks>();

                // Every array entry must be a dictionary; a different node type fails the cast and
                // ends enroll through the outer catch.
                for (com.dd.plist.NSObject bean : payLoadArray) {

                  HashMap<String, com.dd.plist.NSObject> payLoad = ((com.dd.plist.NSDictionary) bean)
                          .getHashMap();

                  DefaultBookmarks webClip = new DefaultBookmarks();
                  webClip.setDescription(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadDescription")));
                  webClip.setDisplayName(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadDisplayName")));
                  webClip.setIdentifier(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadIdentifier")));
                  webClip.setOrganization(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadOrganization")));
                  webClip.setPayloadType(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadType")));
                  webClip.setPayloadUUID(PListParserHelper
                          .toStringOrEmpty((com.dd.plist.NSString) payLoad
                                  .get("PayloadUUID")));
                  // PayloadVersion, FullScreen, IsRemovable, Label, Precomposed and URL must all
                  // be present; a missing one throws NullPointerException, ending enroll before
                  // registrationSuccessful is set.
                  webClip.setPayloadVersion(Integer
                          .parseInt(payLoad.get("PayloadVersion")
                                  .toString()));
                  // The boolean fields are true only when the node's text is exactly "true".
                  webClip.setFullScreen(payLoad.get("FullScreen").toString()
                          .equals("true") ? true : false);
                  webClip.setImageData(PListParserHelper
                          .dataToString((com.dd.plist.NSData) payLoad.get("Icon")));
                  webClip.setRemovable(payLoad.get("IsRemovable").toString()
                          .equals("true") ? true : false);
                  webClip.setLabel(payLoad.get("Label").toString());
                  webClip.setPrecomposed(payLoad.get("Precomposed").toString()
                          .equals("true") ? true : false);
                  webClip.setUrl(payLoad.get("URL").toString());

                  webClipList.add(webClip);
                }

                if (webClipList.size() > 0) {

                  for (DefaultBookmarks object : webClipList) {
                    try {
                      // Each bookmark is saved on its own, so a SQLException is logged and the
                      // remaining ones are still saved.
                      settingsDatabase.databaseHelper.getBookmarksDao().create(object);
                    } catch (SQLException e) {
                      AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
                    }
                  }

                } else {
                  AppLogger.debug(TAG, "Webclip is not available");
                }

              } else {
                AppLogger.debug(TAG, "Web Clips content key is null or deviceEnrollmentStatusOnServer is false");
              }

              // Device keys are stored whether or not the URLs were valid.
              if (PListParserHelper.ensureArray((com.dd.plist.NSArray) map
                      .get(DEVICE_AGENT_KEYS)) != null) {
                com.dd.plist.NSObject[] payLoadArray = PListParserHelper
                        .ensureArray((com.dd.plist.NSArray) map.get(DEVICE_AGENT_KEYS)).getArray();
                for (com.dd.plist.NSObject bean : payLoadArray) {

                  HashMap<String, com.dd.plist.NSObject> payLoad = ((com.dd.plist.NSDictionary) bean).getHashMap();
                  DeviceKeys object = new DeviceKeys();
                  // Each KeyValue string from the data node is Base64-decoded, stored as an active
                  // key, and the token reason is set to "NSY".
                  object.setKey(new String(Base64.decode(
                          PListParserHelper
                                  .dataToString((com.dd.plist.NSData) payLoad
                                          .get(DEVICE_KEY_VALUE)),
                          Base64.DEFAULT)));
                  object.setKeyStatus(true);
                  settingsDatabase.insertDeviceKeys(object);
                  agentPreferences.setTokenUsedReason("NSY");
                }
              }

              // The server enrollment flag is stored for both outcomes of the URL check.
              agentPreferences.setDeviceEnrolledOnServer(deviceEnrollmentStatus);
              if (deviceEnrollmentStatus)
                AppLogger.info(TAG, "Device enrolled on server");
              else
                AppLogger.error(TAG, "Device enrollment failed. Server URL missing.");

              registrationSuccessful = deviceEnrollmentStatus;

              // The response plist reports success to the enrollment response URL saved in
              // onResume.
              final String xml = buildResponseXml(true);
              if (xml == null)
                throw new Exception("Xml null, cannot send response");

              String agentEnrollmentResponseUrl = deviceStatusPrefs.preferences.getString("Enrollment_response_url", null);
              // the device status reply sends DEVICE_STATUS, which wakes the wait below; a failed request wakes it
              // through the callback's own monitor
              HandshakeDeviceStatusCallback callback = new HandshakeDeviceStatusCallback(EnrollmentHandshakeActivity.this);
              // Reset before enqueueing so only the status broadcast triggered by this request
              // ends the wait.
              deviceStatusReceived = false;
              // The static monitor becomes the callback object, so the callback and
              // deviceStatusReceiver notify the object this thread waits on.
              deviceStatusXMLMutex = callback;
              HttpRequest request = HttpRequest.create(EnrollmentHandshakeActivity.this.getClass().getName() + System.currentTimeMillis(), agentEnrollmentResponseUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, callback);
              // The plist body travels in requestTag with an XML content type.
              request.requestTag = xml;
              request.addHeader("Content-Type", "application/xml; charset=utf-8");
              RequestQueue.getInstance().enqueue(request);
              AppLogger.debug(TAG, "Waiting for device status xml");
              try {
                synchronized (deviceStatusXMLMutex) {
                  // Waiting in a loop on the flag covers spurious wakeups; an interrupt ends the
                  // wait early and is only logged.
                  while (!deviceStatusReceived) {
                    deviceStatusXMLMutex.wait();
                  }
                }

              } catch (InterruptedException e) {
                AppLogger.error(TAG, e.getMessage(), e);
              }

              /*
               * Sending the response Notification to the DC URL.
               */
              if (!"NSY".equalsIgnoreCase(agentPreferences.getDcUrl())) {
                // Everything in this block runs only when the stored communication URL is not
                // "NSY"; the acknowledgement itself additionally needs a network connection.
                if (CommonUtils.isNetworkConnected(EnrollmentHandshakeActivity.this)) {
                  AppLogger.debug(TAG, "Sending ack to server");
                  InstalledAppCache appCache = InstalledAppCache.getInstance();
                  InstalledAppCache.AppEntry entry = appCache.findAppByPackage(EnrollmentHandshakeActivity.this.getPackageName());
                  // The agent's version comes from the installed-app cache, or the "unknown"
                  // string when this package is not found.
                  String appVersion = entry != null ? entry.versionName
                          : EnrollmentHandshakeActivity.this.getApplicationContext().getResources().getString(R.string.unknown);

                  RequestQueue requestQueue = RequestQueue.getInstance();
                  final String ackUrl = agentPreferences.getDcUrl();
                  // The acknowledgement carries the UDID, FCM registration ID and agent version,
                  // and is queued like the status reply.
                  final String ackXml = BaseCommand.enrollmentSuccessNotification(
                          "EnrollmentSuccess",
                          DeviceInfo.getUdid(EnrollmentHandshakeActivity.this),
                          agentPreferences.getFcmRegistrationId(),
                          true,
                          appVersion);
                  HttpRequest ackRequest = HttpRequest.create(getClass().getName() + System.currentTimeMillis(), ackUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new HandshakeAckCallback(EnrollmentHandshakeActivity.this));
                  ackRequest.requestTag = ackXml;
                  ackRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
                  requestQueue.enqueue(ackRequest);
                  AppLogger.debug(TAG, "Sent");
                } else {
                  AppLogger.error(TAG, "Can not communicate to server. Device is offline");
                }

                AppBlockerServiceV1.restartService(getApplicationContext());
                DeviceStatusIntentService.restart(EnrollmentHandshakeActivity.this);

                // Cleared under the lock before starting the service, so only a compliance
                // broadcast after this point ends the wait below.
                synchronized (appComplianceXMLMutex) {
                  complianceReceived = false;
                }
                AppComplianceService.startService(EnrollmentHandshakeActivity.this);

                AppLogger.debug(TAG, "Waiting for compliance xml");
                try {
                  synchronized (appComplianceXMLMutex) {
                    // Blocks the worker thread until complianceReceiver reports compliance data.
                    while (!complianceReceived) {
                      appComplianceXMLMutex.wait();
                    }
                  }

                } catch (InterruptedException e) {
                  AppLogger.error(TAG, e.getMessage(), e);
                }

                // Schedule EDM Status Checking Alarms/Intents
                MainApplication.getInstance().scheduleEdmUpdates();

                // Blacklisted apps are disabled only when either EDM flag is set on the device.
                if (new DeviceInfo(MainApplication.getInstance()).isSafeFlagSet()
                        || new DeviceInfo(MainApplication.getInstance()).isHtcFlagSet()) {
                  Intent blacklistIntent = new Intent();
                  blacklistIntent.setAction("com.fennovo.agent.appblocker.DISABLE_BLACKLISTED_APPS");
                  sendBroadcast(blacklistIntent);
                  AppLogger.debug(TAG, "Sending Broadcast to AppBlockerService to disable the Blacklisted apps.");
                }

              } else {
                AppLogger.error(TAG, "Server URL not found!");
              }

              // Start the download service
              CommonUtils.startDownloadService(MainApplication.getAppContext());

            } else if ("fail".equals(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get(RESPONSE_STATUS)))) {
              // A fail status stores errorMessage so buildResponseXml(false) can include it in the
              // report.
              agentPreferences.setDeviceEnrolledOnServer(false);
              errorMessage = PListParserHelper.toStringOrEmpty(
                      (com.dd.plist.NSString) map.get("ErrorMessage"));
              final String pErrorField = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) map.get("ErrorField"));
              if (!StringUtils.isEmpty(errorMessage)) {
                AppLogger.error(TAG, "Device Enrollment failed: " + errorMessage + (StringUtils.isEmpty(pErrorField) ? "" : " [" + pErrorField + "]"));
              } else
                AppLogger.error(TAG, "Device Enrollment failed, no error message");

              final String xml = buildResponseXml(false);
              if (xml == null)
                throw new Exception("Xml null, cannot send response");

              String agentEnrollmentResponseUrl = deviceStatusPrefs.preferences.getString("Enrollment_response_url", null);
              // The failure report only logs the server's reply in debug builds; nothing waits for
              // it.
              HttpRequest.ResponseListener callback = new HttpRequest.ResponseListener() {
                @Override
                public void onComplete(boolean success, String response) {
                  if (BuildConfig.DEBUG)
                    AppLogger.info(TAG, "Response received:\n" + response);
                }
              };
              HttpRequest request = HttpRequest.create(EnrollmentHandshakeActivity.this.getClass().getName() + System.currentTimeMillis(), agentEnrollmentResponseUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, callback);
              request.requestTag = xml;
              request.addHeader("Content-Type", "application/xml; charset=utf-8");
              RequestQueue.getInstance().enqueue(request);
            } else {
              // Same as a fail status but without an error message.
              agentPreferences.setDeviceEnrolledOnServer(false);
              AppLogger.debug(TAG, "Device enrollment failed");

              final String xml = buildResponseXml(false);

              if (xml == null)
                throw new Exception("Xml null, cannot send response");

              String agentEnrollmentResponseUrl = deviceStatusPrefs.preferences.getString("Enrollment_response_url", null);
              HttpRequest.ResponseListener callback = new HttpRequest.ResponseListener() {
                @Override
                public void onComplete(boolean success, String response) {
                  if (BuildConfig.DEBUG)
                    AppLogger.info(TAG, "Response received:\n" + response);
                }
              };
              HttpRequest request = HttpRequest.create(EnrollmentHandshakeActivity.this.getClass().getName() + System.currentTimeMillis(), agentEnrollmentResponseUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, callback);
              request.requestTag = xml;
              request.addHeader("Content-Type", "application/xml; charset=utf-8");
              RequestQueue.getInstance().enqueue(request);
            }

          } else {
            AppLogger.debug(TAG, "HashMap is empty for parsing enrollment xml");
          }

          // Runs after every parsed status, including fail, and even when the dictionary was
          // empty, restarting the application services.
          MainApplication.getInstance().broadcastIntent(new Intent("ENROLLMENT_SUCESSFUL"));
          MainApplication application = MainApplication.getInstance();
          AppBlockerServiceV1.restartService(application);
          application.restartApplicationServices();
          CommonUtils.checkCorporateSimPresent();
          CertificateUpdateIntentService.requestSaveCertificates(application);
          CommonUtils.collectWifiInfo();
        } else {
          AppLogger.error(TAG, "XMl from server is empty");
        }

      } catch (IOException e) {
        AppLogger.error(TAG, e.getMessage(), e);
      } catch (Exception e) {
        // Every failure ends here with only a log; the task's result is then decided by
        // registrationSuccessful alone.
        AppLogger.error(TAG, e.getMessage(), e);
      }
      // Returns null; callers use registrationSuccessful for the outcome.
      return null;

    }
  }

  /**
   * Builds the plist reported to the enrollment response URL; both branches assign a string, so
   * the result is non-null whenever the method returns.
   */
  private String buildResponseXml(boolean isSuccessful) {
    final String udid = DeviceInfo.getUdid(EnrollmentHandshakeActivity.this);
    // The identifier is read from preferences, where onResume saved it, rather than from the
    // activity's field.
    final String deviceIdentifier = agentPreferences.getDeviceIdentifier();
    InstalledAppCache appCache = InstalledAppCache.getInstance();
    InstalledAppCache.AppEntry entry = appCache.findAppByPackage(getPackageName());
    String appVersion;
    if (entry != null)
      appVersion = entry.versionName;
    else
      appVersion = getApplicationContext().getResources().getString(R.string.unknown);
    String xml = null;

    // Success sends Status Success with the TokenUpdate message type, UDID, device identifier and
    // agent version.
    if (isSuccessful) {
      xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
              + "<key>Status</key><string>Success</string>"
              + "<key>MessageType</key><string>TokenUpdate</string>"
              + "<key>UDID</key><string>" + udid + "</string>"
              + "<key>DeviceIdentifier</key><string>" + deviceIdentifier + "</string>"
              + "<key>AgentVersion</key><string>" + appVersion + "</string>"
              + "</dict></plist>";
    } else {

      byte[] encoded = null;
      try {
        // A null errorMessage is sent as an empty string.
        final String error = errorMessage != null ? errorMessage : "";
        // The error text is sent as Base64 in a data element, e.g. "abc" becomes "YWJj".
        encoded = Base64.encode(error.getBytes("UTF-8"), Base64.DEFAULT);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }


      // Error reports carry the same fields as success plus the encoded ErrorMessage.
      xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
              + "<key>Status</key><string>Error</string>"
              + "<key>MessageType</key><string>TokenUpdate</string>"
              + "<key>UDID</key><string>" + udid + "</string>"
              + "<key>DeviceIdentifier</key><string>" + deviceIdentifier + "</string>"
              + "<key>AgentVersion</key><string>" + appVersion + "</string>"
              + "<key>ErrorMessage</key><data>" + new String(encoded) + "</data>"
              + "</dict></plist>";
    }
    AppLogger.debug(TAG, "Response XML: " + xml);

    return xml;
  }

}
