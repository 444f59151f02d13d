/*
 * Runs the first enrollment step. The user enters a username and password, which are posted
 * together with many device details as a form to the URL passed in the "RedirectURL" intent extra.
 * The AsyncTask CredentialsTask does the request off the main thread, disabling the OK button and
 * showing a progress dialog until the response arrives. An empty or missing response, or a
 * property-list dictionary with an "error" key, shows an alert. Any other response is handed as
 * raw XML to EulaTaskActivity, and this screen finishes. A static reference to the current
 * instance lets other code close the screen through finishEnrollment, and the OK button's enabled
 * state doubles as the "request running" marker that the back and home handlers check.
 */
package com.fennovo.android.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.EulaTaskActivity;
import com.fennovo.android.agent.ui.support.FennoVoSupport;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import com.dd.plist.NSString;

/**
 * Enrollment login screen; if the preferences say the device is already enrolled, it shows only a
 * message instead of the form.
 */
public class NewEnrollmentActivity extends FennoVoBaseActivity {

    private static final String TAG = "NewEnrollmentActivity";
    public static boolean deviceRegisteredToFCM = false;

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    private static final String RESPONSE_SUCCESS = "success";

    private ImageButton okButton;
    private ImageButton supportButton;
    private ProgressDialog progressDialog;
    private ProgressDialog validationDialog;
    private DatabaseManager settingsStore;
    private AgentPreferences agentPreferences;
    private DeviceStatusPrefs deviceStatusPrefs;
    private TextView enrolledMessage;
    private RelativeLayout enrollmentContainer;
    private EditText emailField;
    private EditText passwordField;
    private String redirectUrl;
    /**
     * Kept so onDestroy can cancel a request that is still running when the screen goes away.
     */
    private CredentialsTask credentialsTask;
    /**
     * Static so finishEnrollment can reach the live screen without an instance. It is set in
     * initComponents and cleared in onDestroy.
     */
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.activity_enrollment_step1);
        // initComponents must run before addListener and before the enrolled check below, since it
        // creates the views and agentPreferences they use.
        initComponents();
        addListener();

        if (agentPreferences.isDeviceEnrolledOnServer()) {
            AppLogger.info(TAG, "Device already enrolled on server.");
            enrolledMessage.setVisibility(View.VISIBLE);
            enrollmentContainer.setVisibility(View.GONE);
        } else {
            AppLogger.info(TAG, "Device is not enrolled on the server, starting the enrollment process");
            enrolledMessage.setVisibility(View.GONE);
            enrollmentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background thread and stops onPostExecute from running, so
        // no dialog or new activity is started from a destroyed screen.
        if (credentialsTask != null) {
            credentialsTask.cancel(true);
        }
        if (validationDialog.isShowing()) {
            validationDialog.dismiss();
        }
        // Cleared only when it still points at this instance, so a newer enrollment screen that
        // has already registered itself is not cut off.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        // Set first so the static finishEnrollment can close this screen from then on.
        activity = this;
        enrolledMessage = (TextView) findViewById(R.id.enrollment_url_page_enrolled_tv);
        enrollmentContainer = (RelativeLayout) findViewById(R.id.enrollment_url_page_container);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        okButton = (ImageButton) findViewById(R.id.enrollment_ok);
        okButton.setOnTouchListener(new TouchHighlighter(okButton));
        supportButton = (ImageButton) findViewById(R.id.btn_support);
        supportButton.setOnTouchListener(new TouchHighlighter(supportButton));
        settingsStore = DatabaseManager.getInstance(MainApplication.getInstance());
        agentPreferences = new AgentPreferences(this);
        deviceStatusPrefs = new DeviceStatusPrefs(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
        progressDialog.setCancelable(false);

        // The dialog colour listener is only attached up to Lollipop MR1; newer versions keep the
        // theme's dialog styling.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            progressDialog.setOnShowListener(CommonUtils.createDialogColorListener(this));
        }

        validationDialog = new ProgressDialog(this);
        validationDialog.setTitle(getResources().getString(R.string.please_wait_msg));
        validationDialog.setIcon(R.drawable.ic_launcher);
        validationDialog.setCancelable(false);
        // May be null if the extra is absent; it is passed unchanged to the HTTP client as the
        // post target.
        redirectUrl = getIntent().getStringExtra("RedirectURL");
    }

    @Override
    public void addListener() {

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean error = false;
                // Both fields are checked before returning, so an empty username and an empty
                // password each show their own error at once.
                if (TextUtils.isEmpty(emailField.getText())) {
                    emailField.setError(getResources().getString(R.string.username_empty_msg));
                    error = true;
                }
                if (TextUtils.isEmpty(passwordField.getText())) {
                    passwordField.setError(getResources().getString(R.string.account_pwd_empty_msg));
                    error = true;
                }

                if (!error) {
                    String username = emailField.getText().toString();
                    String password = passwordField.getText().toString();
                    // A new task is created on each valid click, because an AsyncTask can be
                    // executed only once. Its constructor also sets the validation dialog's
                    // message.
                    CredentialsTask task = new CredentialsTask(username, password, redirectUrl);
                    credentialsTask = task;
                    task.execute(new Intent[]{});
                    // Hides the soft keyboard using the focused view's window token, so the
                    // progress dialog is not covered.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Set on every click, including clicks that fail the field checks above.
                MainApplication.getInstance().enabledFlag = false;
            }
        });

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NewEnrollmentActivity.this, FennoVoSupport.class);
                startActivity(i);
            }
        });

    /*
        This listener clears the error shown on the email field as soon as the user types into it.

     */
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text != null && text.length() > 0) {
                    if (emailField.getError() != null) {

                        emailField.setError(null);
                        // Reset the error message here
                    }

                }
            }


            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }

        });

        /*
         This listener clears the error shown on the password field as soon as the user types into it.
         */
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text != null && text.length() > 0) {
                    if (passwordField.getError() != null) {

                        passwordField.setError(null);
                        // Reset the error message here
                    }

                }
            }


            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }

        });

    }

    /**
     * Called from outside this class to close the enrollment screen. It does nothing when no
     * instance is registered.
     */
    public static void finishEnrollment() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The OK button is disabled only while CredentialsTask runs, so leaving is blocked
                // during the request.
                if (okButton.isEnabled()) {
                    finish();
                } else {
                    AppLogger.info(TAG, "Handshake is in progress");
                }
                break;
        }
        // Returns true for every item, so no menu selection falls through to the default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The exit prompt appears only when isProvisioningAllowed returns false and no request is
        // running. Otherwise back is ignored and only logged.
        boolean provisioningAllowed = ProvisioningChecks.isProvisioningAllowed(this, DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
        // okButton.isEnabled() is false while a credentials request is in flight.
        if (!provisioningAllowed && okButton.isEnabled()) {
            // Make this alert
            AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
            alertBox.setMessage(getResources().getString(R.string.onem_alert_msg));
            alertBox.setPositiveButton(getResources().getString(R.string.text_yes_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            alertBox.setNegativeButton(getResources().getString(R.string.text_no_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // The "No" button has an empty handler; the dialog closes by itself when either button
            // is clicked.
            alertBox.setInverseBackgroundForced(true);
            alertBox.create().show();
        } else {
            AppLogger.info(TAG, "### Device Provisioning is in progress or Handshake s in progress, back button is disabled");
        }
    }

    /**
     * Posts the credentials off the main thread. onPreExecute and onPostExecute run on the main
     * thread, bracketing the request with a disabled OK button and a shown validation dialog.
     */
    private class CredentialsTask extends AsyncTask<Object, Object, String> {

        String username, password, redirectUrl;

        /**
         * Runs on the main thread in the click handler, so it can safely set the dialog message
         * before onPreExecute shows the dialog.
         */
        public CredentialsTask(String username, String password, String redirectUrl) {
            this.username = username;
            this.password = password;
            this.redirectUrl = redirectUrl;
            validationDialog.setMessage(getResources().getString(R.string.msg_validation_credentials));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            okButton.setEnabled(false);
            validationDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // The params array passed to execute is ignored; all inputs come from the constructor
            // fields.
            return fetchEulaXml();
        }

        @Override
        protected void onPostExecute(String result) {
            String xmlData = result;
            super.onPostExecute(xmlData);
            // The button and dialog are restored before the result is inspected, so every outcome
            // below leaves the form usable again.
            if (!okButton.isEnabled()) {
                okButton.setEnabled(true);
            }

            if (validationDialog.isShowing()) {
                validationDialog.dismiss();
            }

            // equalsIgnoreCase with null is true only when xmlData is null, so this branch covers
            // a null or an empty response. fetchEulaXml returns null for an empty body, so in
            // practice this is the null case.
            if (StringUtils.equalsIgnoreCase(xmlData, null) || xmlData.length() <= 0) {
                AppLogger.debug(TAG, "Response is null while getting EULA xml, can not proceed further");
                String message = getResources().getString(R.string.invalid_parameters_provided);
                AlertDialog.Builder builder = new AlertDialog.Builder(NewEnrollmentActivity.this);
                builder.setMessage(message).setTitle(getResources().getString(R.string.fennovo_alert)).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                            }
                        }).show();
            } else {
                PListParserHelper parserHelper = new PListParserHelper();
                // The response is expected to be a property-list XML dictionary. Success is
                // decided only by the absence of the "error" key.
                HashMap<String, Object> responseDict = parserHelper.parseDictFromString(xmlData);

                if (responseDict.containsKey("error")) {
                    AppLogger.debug(TAG, "Xmlmap contains error key. showing error dialog");
                    // The server's error string becomes the alert text as it is.
                    String message = PListParserHelper.toStringOrEmpty((NSString) responseDict.get("error"));
                    AppLogger.debug(TAG, "Error message from server: " + message);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewEnrollmentActivity.this);
                    builder.setMessage(message).setTitle(getResources().getString(R.string.fennovo_alert)).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            }).show();
                } else {
                    // The whole XML string is passed on under the "Response" extra. This screen
                    // then finishes, so back from the licence step does not return here.
                    AppLogger.debug(TAG, "Credentials are valid");
                    Intent eula = new Intent(NewEnrollmentActivity.this, EulaTaskActivity.class);
                    eula.putExtra("Response", xmlData);
                    startActivity(eula);
                    finish();
                }
            }
        }

        /**
         * Returns the response body only when it is non-empty. A null response, an empty body or a
         * read exception all give null, and exceptions are only logged.
         */
        private String fetchEulaXml() {
            Map<String, String> redParams = buildRequestParams(username, password);
            EnrollmentHttpClient httpClient = new EnrollmentHttpClient(false);
            // The boolean passed to the EnrollmentHttpClient constructor is fixed at false for
            // this request; its meaning is set by that class.
            Response response = httpClient.postForm(redirectUrl, redParams);
            String responseData = null;
            if (null != response) {
                try {
                    responseData = EnrollmentHttpClient.getResponseBody(response);
                    if (StringUtils.isNotEmpty(responseData)) {
                        return responseData;
                    }
                } catch (IllegalStateException e) {
                    AppLogger.error(TAG, e.getMessage());
                } catch (IOException e) {
                    AppLogger.error(TAG, e.getMessage());
                }
            } else {
                AppLogger.debug(TAG, "Http response is null post Login Data");
            }

            // Reached on every failure path, including a body that was read but empty.
            return null;
        }

        /**
         * Builds the form fields. Besides the credentials, it sends registration, compliance and
         * hardware identifiers, and it records the EAS device id in the profile store as a side
         * effect.
         */
        private Map<String, String> buildRequestParams(String username, String password) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(USERNAME, username);
            map.put(PASSWORD, password);
            // Passing the device uuid
            String communicationMode = settingsStore.getUserProfileValue("CommunicationMode");
            // When the stored communication mode is the FCM value, RegistrationID carries the FCM
            // token. In every other mode, including no stored value, it is the same UDID also sent
            // below as "UDID".
            if (Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equals(communicationMode)) {
                String registrationId = agentPreferences.getFcmRegistrationId();
                map.put("RegistrationID", registrationId);
            } else {
                String registrationId = DeviceInfo.getUdid(NewEnrollmentActivity.this);
                map.put("RegistrationID", registrationId);
            }
            // for injecting root status
            ComplianceInformationCollector collector = new ComplianceInformationCollector(NewEnrollmentActivity.this);
            // The rooted status is read through a static call after a collector has been
            // constructed with this activity.
            String rootedStatus = ComplianceInformationCollector.getRootedStatus();
            map.put("Compromised", rootedStatus);
            map.put("UDID", DeviceInfo.getUdid(NewEnrollmentActivity.this));
            map.put("AgentVersion", MainApplication.getInstance().getVersionName());
            boolean isLargeScreen = CommonUtils.isLargeScreen(NewEnrollmentActivity.this);
            // Sent as the strings "1" or "0" rather than a boolean.
            map.put("IsTablet", isLargeScreen ? "1" : "0");
            String deviceManufacture = CommonUtils.getManufacturer();
            // Falls back to "Unknown" so the field is never sent as null.
            map.put("DeviceManufacture", deviceManufacture != null ? deviceManufacture : "Unknown");
            map.put("OSVersion", android.os.Build.VERSION.RELEASE);
            String bluetoothAddress = new DeviceInfo(NewEnrollmentActivity.this).getBluetoothAddress();
            map.put("BluetoothMacAddress", bluetoothAddress);
            map.put("WifiMacAddress", new DeviceInfo(NewEnrollmentActivity.this).getWifiMacAddress());
            // Stays null if device id generation throws, and that null is then both stored and
            // sent.
            String easDeviceId = null;
            try {
                easDeviceId = DeviceInfo.getDeviceId(NewEnrollmentActivity.this);
            } catch (IOException e) {
                AppLogger.error(TAG, "Exception occured while generating deviceId: " + e.getMessage(), e);
            }
            // Stored locally as well as sent, so other parts of the app can read the same id
            // later.
            settingsStore.setUserProfileValue("EAS_EMAIL_DEVICEID", easDeviceId);
            map.put("EAS_EMAIL_DEVICEID", easDeviceId);
            map.put("IMEI", DeviceInfo.getImei());
            if (MainApplication.getInstance().isDebuggable()) {
                // The password is masked so it never reaches the log
                Map<String, String> loggedMap = new HashMap<String, String>(map);
                loggedMap.put(PASSWORD, "****");
                AppLogger.debug(TAG, "POST Data: " + loggedMap);
            }
            return map;
        }

    }


    /**
     * Highlights the touched image while it is pressed.
     */
    public final class TouchHighlighter implements View.OnTouchListener {
        /**
         * Paints a translucent grey over an image button while it is pressed and removes it on
         * release or cancel.
         */
        ImageView view;
        /**
         * Alpha 0 makes the idle colour fully transparent. The pressed colour's alpha of 155 out
         * of 255 makes it about 61 percent opaque grey.
         */
        private final int idleColor = Color.argb(0, 185, 185, 185);
        private final int pressedColor = Color.argb(155, 185, 185, 185);

        public TouchHighlighter(ImageView view) {
            this.view = view;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (this.view != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.view.setBackgroundColor(pressedColor);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    this.view.setBackgroundColor(idleColor);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener still fires.
            return false;
        }
    }
}
