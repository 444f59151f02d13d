/*
 * Takes an enrollment server URL from the user, checks it with a form POST, and routes enrollment
 * according to the plist dictionary the server returns. A click on the enroll button starts
 * ServerUrlStatusTask. Its onPostExecute stores the server settings, then takes one of four
 * routes: work-account setup, the managed-profile start-up screen, an FCM registration broadcast,
 * or ServerResponseTask straight away. For FCM, the result comes back through
 * fcmRegistrationReceiver, which then starts ServerResponseTask. That task posts device data to
 * the stored redirectUrl and opens either the login screen or the EULA screen. Both tasks and the
 * receiver share progressDialog, enrollButton, preferences and redirectUrl. redirectUrl must be
 * set by the status task before ServerResponseTask runs.
 */
package com.fennovo.android.agent.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.fennovo.android.agent.DeviceOwnershipActivity;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.NewEnrollmentActivity;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.AFWStartUpActivity;
import com.fennovo.android.agent.afw.AfwEnableTask;
import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.network.EnrollmentHttpClient;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.support.FennoVoSupport;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.DeviceKeyManager;
import com.fennovo.android.agent.utils.KioskUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays screen to input url from user
 */
public class ServerUrlInputActivity extends FennoVoBaseActivity {
    /**
     * Request types matched, ignoring case, against the "RequestType" value of the second server
     * reply: the EULA screen here, the user-login screen in SHOW_USER_LOGIN below.
     */
    private final static String ACCEPT_EULA = "AcceptEULA";
    private final static String SHOW_USER_LOGIN = "ShowUserLogin";
    /**
     * Compared, ignoring case, with the "Status" value of the first server reply; any other value
     * is handled as a server-side failure.
     */
    private static final String RESPONSE_SUCCESS = "success";
    static final String TAG = ServerUrlInputActivity.class.getSimpleName();
    /**
     * Error paths re-enable this button if it is disabled, and onBackPressed offers the exit
     * prompt only while it is enabled.
     */
    private ImageButton enrollButton = null;
    private ImageButton supportButton = null;
    /**
     * One non-cancelable dialog is built in initComponents and reused. Each task sets its message
     * in its constructor and shows the dialog in onPreExecute. Every error path dismisses it
     * before showing an alert.
     */
    private ProgressDialog progressDialog;
    private EditText serverUrlField = null;
    /**
     * Filled from "RedirectURL" in the status reply and used as the POST target of
     * ServerResponseTask, so that task only makes sense after a successful status check.
     */
    private String redirectUrl = null;
    private DatabaseManager database = null;
    /**
     * Gives an image button press feedback by tinting its background while a finger is down and
     * clearing the tint on release or cancel.
     */
    public final class ButtonTouchListener implements View.OnTouchListener {
        /**
         * Both colours share the same grey RGB and differ only in alpha: 0 makes the background
         * invisible, and 155 of 255 makes it about 61% opaque.
         */
        private final int transparentColor = Color.argb(0, 0xb9, 0xb9, 0xb9);
        private final int highlightColor = Color.argb(155, 0xb9, 0xb9, 0xb9);
        ImageView imageView;

        public ButtonTouchListener(ImageView imageView){
            this.imageView =imageView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if(imageView != null) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setBackgroundColor(highlightColor);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageView.setBackgroundColor(transparentColor);
                }
            }
            // Returning false leaves the event unconsumed, so the view still performs its normal
            // click and the OnClickListener set in addListener still fires.
            return false;
        }
    }

    /**
     * Set in initComponents, but fcmRegistrationReceiver replaces it with an instance built from
     * the receiver's context each time a broadcast arrives.
     */
    AgentPreferences preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_url);
        // initComponents must run before addListener, because addListener attaches click listeners
        // to the buttons that initComponents looks up.
        initComponents();
        addListener();

        // hiding home navigation and title in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The usage-access check runs on every resume. After the user comes back from the settings
        // screen without granting access, the dialog is shown again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(!(KioskUtils.hasUsageStatsAccess(MainApplication.getInstance()))) {
                AppLogger.debug(TAG,"1Mobility has no access for UsageStats, redirecting user to UsageStats setting activity.");
                FragmentManager fm = getFragmentManager();
                UsageStatsDialogFragment dialogfragment = new UsageStatsDialogFragment();
                dialogfragment.show(fm, "Setting required");
            } else {
                AppLogger.debug(TAG,"1Mobility has access for UsageStats, continuing the enrollment process");
            }
        }
    }

    /**
     * Static so the framework can recreate it from its class alone. It blocks enrollment until the
     * user opens the usage access settings.
     */
    public static final class UsageStatsDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.activity_setting, container,
                    false);
            getDialog().setTitle("Setting Required");
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.android_black)));
            // Not cancelable, so the only way out is the link text, which leads to the settings
            // screen.
            setCancelable(false);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.msg_usage_stats_pre_enrollment));
            // The pre-enrollment text is set first and replaced only when preferences report the
            // device as already enrolled on the server.
            if(new AgentPreferences(getActivity()).isDeviceEnrolledOnServer()) {
                titleText.setText(getResources().getString(R.string.msg_usage_stats_post_enrollment));
            }
            TextView mTextview = (TextView) view.findViewById(R.id.textView1);
            // The tap opens the system usage-access settings, records that the usage-stats step is
            // in progress, asks the application to schedule its reset, and closes the dialog.
            mTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                        final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                        AgentPreferences preferences = new AgentPreferences(getActivity());
                        preferences.setUsageStatsProcessing(true);
                        MainApplication.getInstance().scheduleUsageStatsReset();
                        getDialog().dismiss();

                }
            });
            return view;
        }
    }

    @Override
    public void initComponents() {
        enrollButton = (ImageButton) findViewById(R.id.enrollment_ok);
        enrollButton.setOnTouchListener(new ButtonTouchListener(enrollButton));
        supportButton = (ImageButton) findViewById(R.id.btn_support);
        supportButton.setOnTouchListener(new ButtonTouchListener(supportButton));
        serverUrlField = (EditText) findViewById(R.id.server_url);
        // The database and preferences are kept in fields because the status task, the
        // registration-data builder and the receiver all read and write through them.
        database = DatabaseManager.getInstance(MainApplication.getInstance());
        preferences = new AgentPreferences(ServerUrlInputActivity.this);

        progressDialog = new ProgressDialog(ServerUrlInputActivity.this);
        progressDialog.setTitle(getResources().getString(R.string.please_wait_msg));
        progressDialog.setIcon(R.drawable.ic_launcher);
        // Non-cancelable so the user cannot dismiss it with back while a request or the FCM
        // registration is pending.
        progressDialog.setCancelable(false);

        // pre-fill and lock the server url when the app is profile or device owner
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isProfileOwnerApp = false;
        boolean isDeviceOwnerApp = false;
        // Below Android M both flags stay false, so the field is never pre-filled or locked on
        // older releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isProfileOwnerApp = dpm.isProfileOwnerApp(getPackageName());
            isDeviceOwnerApp = dpm.isDeviceOwnerApp(getPackageName());
        }
        // A profile-owner app always gets the stored URL and a locked field, even when the stored
        // value is empty. A device-owner app is locked only when a URL is already stored. For
        // example, a device owner with no saved URL keeps an editable field.
        if(isProfileOwnerApp
                || (isDeviceOwnerApp && StringUtils.isNotEmpty(preferences.getServerUrl()))) {
            serverUrlField.setText(preferences.getServerUrl());
            serverUrlField.setEnabled(false);
        }
    }

    @Override
    public void addListener() {

        // Registered once per activity instance, paired with unregisterReceiver in onDestroy; the
        // filter action must match the one the registration component broadcasts.
        registerReceiver(fcmRegistrationReceiver,
                new IntentFilter("com.fennovo.agent.intent.action.FCM_REGISTRATION_SUCCESS"));
        AppLogger.debug(TAG, "Receiver for fcm registration is registered");


        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only null or zero-length text, so a URL of spaces
                // passes this check and is judged later by URLUtil.isNetworkUrl.
                if(TextUtils.isEmpty(serverUrlField.getText())) {
                    serverUrlField.setError(getResources().getString(R.string.server_url_empty_msg));
                } else {
                    // Device keys left from an earlier attempt are cleared before a new server
                    // check starts.
                    if (DeviceKeyManager.hasKeys()) {
                        DeviceKeyManager.clearKeys();
                    }
                    // A new task is created per click, because an AsyncTask instance can be
                    // executed only once.
                    ServerUrlStatusTask statusTask = new ServerUrlStatusTask(serverUrlField.getText().toString());
                    statusTask.execute();
                }

            }
        });

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServerUrlInputActivity.this, FennoVoSupport.class);
                startActivity(i);
            }
        });

    }

    /**
     * Handles the outcome of the FCM registration started by ServerUrlStatusTask. Success
     * continues enrollment with ServerResponseTask, and failure shows the error and re-enables the
     * button.
     */
    private final BroadcastReceiver fcmRegistrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String message = intent.getStringExtra("message");
            preferences = new AgentPreferences(ctx);
            // A missing-account message changes nothing here: the progress dialog stays visible
            // and the button state is untouched.
            if ("ACCOUNT_MISSING".equalsIgnoreCase(message)) {
                // nothing is done when the Google account is missing
            } else if ("device successfully registered to FCM".equalsIgnoreCase(message) && !"NSY".equalsIgnoreCase(preferences.getFcmRegistrationId())) {
                AppLogger.debug(TAG, "Successfully registered to FCM, Getting EULA form server");
                new ServerResponseTask().execute();
            } else if ("FCM_REGISTRATION_FAILED".equalsIgnoreCase(message)) {
                AppLogger.error(TAG, "FCM registration failed");
                progressDialog.dismiss();
                String errorMessage = intent.getStringExtra("error");
                // When the error extra equals that same placeholder, the failure is only logged:
                // the progress dialog has already been dismissed above, but the button is not
                // re-enabled and no alert appears.
                if("NSY".equals(errorMessage)) {
                    AppLogger.debug(TAG, "FCM registered successfully");
                }  else {
                    enrollButton.setEnabled(true);
                    showErrorDialog(errorMessage);
                }
            }
        }
    };

    /**
     * First request of enrollment: posts agent and OS details to the typed URL in the background,
     * then interprets the plist reply on the UI thread and picks the next step.
     */
    private final class ServerUrlStatusTask extends AsyncTask<Object, Void, Bundle> {

        private String serverUrl = null;

        /**
         * Created in the click handler, so this runs on the UI thread and may safely change the
         * dialog message.
         */
        public ServerUrlStatusTask(String url) {
            serverUrl = url;
            progressDialog.setMessage(getResources().getString(R.string.msg_connecting_server));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Bundle doInBackground(Object... params) {

            return fetchServerStatus();
        }

        /**
         * Builds a Bundle with "RESULT" set to SUCCESS or ERROR and "MESSAGE" holding either the
         * raw reply body or a user-facing error text. RESULT starts as SUCCESS and is changed only
         * when an error is recorded.
         */
        private Bundle fetchServerStatus() {
            String errorMessage = null;
            Bundle result = new Bundle();
            result.putString("RESULT", "SUCCESS");
            AppLogger.debug(TAG, "Getting server url status");
            String lowerCaseUrl = serverUrl.toLowerCase();
            if(!(lowerCaseUrl.startsWith("https")) && !(lowerCaseUrl.startsWith("http"))) {
                serverUrl = "https://" + serverUrl;
            }
            if(!URLUtil.isNetworkUrl(serverUrl)) {
                AppLogger.debug(TAG, "URL is invalid");
                errorMessage = getResources().getString(R.string.enroll_invalid_url_error);
                result.putString("RESULT", "ERROR");
                result.putString("MESSAGE", errorMessage);
            } else {
                AppLogger
                        .info(TAG, "Connecting to server [" + serverUrl + "]");
                try {
                    // These four form fields are all the server receives at this stage; the full
                    // device data is sent later by buildRegistrationData.
                    Map<String, String> postForm = new HashMap<String, String>();
                    postForm.put("AgentVersion", MainApplication.getInstance().getVersionName());
                    postForm.put("OSVersion", Build.VERSION.RELEASE);
                    postForm.put("CanSupportAFW", String.valueOf(CommonUtils.isMarshmallowOrLater()));

                    AppLogger.debug(TAG, "Device Manufacturer: "+ Build.MANUFACTURER);
                    postForm.put("DeviceManufacture", Build.MANUFACTURER);
                    EnrollmentHttpClient httpClient = new EnrollmentHttpClient(false);
                    Response response = EnrollmentHttpClient.postForm(serverUrl, postForm);
                    if (response != null) {
                        try {
                            AppLogger.debug(TAG,
                                    "Http response is not null, parsing the response xml");
                            // If reading the body throws, or the body is empty, MESSAGE stays
                            // unset while RESULT remains SUCCESS, and onPostExecute then parses a
                            // null string.
                            String responseBodyXml = EnrollmentHttpClient.getResponseBody(response);
                            if (StringUtils.isNotEmpty(responseBodyXml)) {
                                result.putString("MESSAGE", responseBodyXml);
                            }
                        } catch (IllegalStateException exception) {
                            AppLogger.debug(TAG, exception);
                        } catch (IOException exception) {
                            AppLogger.debug(TAG, exception);
                        }
                    } else {
                        AppLogger.info(TAG, "Http response is null post Login Data");
                        errorMessage = getResources().getString(R.string.server_url_response_error);
                    }
                } catch (Exception exception) {
                    AppLogger.error(
                            TAG,
                            "Exception occurred while getting status of URL [" + serverUrl
                                    + "]");
                    errorMessage = getResources().getString(R.string.server_url_response_error);
                }
                // Any recorded error switches RESULT to ERROR and replaces MESSAGE, so a partly
                // read body is never passed on.
                if(StringUtils.isNotEmpty(errorMessage)) {
                    //If we get error while getting response then display error without going forward
                    result.putString("RESULT", "ERROR");
                    result.putString("MESSAGE", errorMessage);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            if(result != null) {
                String status = result.getString("RESULT");
                if(StringUtils.isNotEmpty(status)){
                    String value = result.getString("MESSAGE");
                    if("SUCCESS".equals(status)){
                        preferences.setServerUrl(serverUrl);
                        String responseXml = value;
                        HashMap<String, Object> xmlMap = new HashMap<String, Object>();

                        PListParserHelper plistParser = new PListParserHelper();
                        xmlMap = plistParser.parseDictFromString(responseXml);
                        // An empty map falls through to the "no response" branch below and shows
                        // the generic server error.
                        if (xmlMap.size() > 0) {
                            String responseStatus = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("Status"));
                            if(StringUtils.isNotEmpty(responseStatus) && StringUtils.equalsIgnoreCase(responseStatus, RESPONSE_SUCCESS)) {
                                // Each optional key is read through the plist helper; the stored
                                // value is overwritten only when the helper returns non-null.
                                if(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("RedirectURL")) != null) {
                                    redirectUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("RedirectURL"));
                                }
                                // The mode defaults to FCM. A server value is kept only when it
                                // equals the offline value ignoring case; every other value, for
                                // example "Polling", is turned back into FCM mode.
                                String communicationMode = Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue();
                                if(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("CommunicationMode")) != null) {
                                    communicationMode = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("CommunicationMode"));
                                    if(!Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue().equalsIgnoreCase(communicationMode)) {
                                        communicationMode = Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue();
                                    }
                                }
                                // Stays 0 unless the helper returns a non-zero number for
                                // "OfflineInterval". It is stored as text in minutes, as the log
                                // below reports.
                                int offlineInterval = 0;
                                if(PListParserHelper.toInt((com.dd.plist.NSNumber) xmlMap.get("OfflineInterval")) != 0) {
                                    offlineInterval = PListParserHelper.toInt((com.dd.plist.NSNumber) xmlMap.get("OfflineInterval"));
                                }

                                if(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("DeploymentMode")) != null) {
                                    String devOpsMode = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("DeploymentMode"));
                                    database.saveSetting("DeploymentMode", devOpsMode);
                                }


                                String tokenGenerateUrl = null;
                                boolean isAfw = false;
                                // The AFW flag is stored only when the helper's result for
                                // "CanSupportAFW" is not -1; otherwise isAfw stays false and the
                                // earlier preference value is left alone. commit writes
                                // synchronously on the UI thread.
                                if(PListParserHelper.toInt((com.dd.plist.NSNumber) xmlMap.get("CanSupportAFW")) != -1) {
                                    isAfw = (PListParserHelper.isTrue((com.dd.plist.NSNumber) xmlMap.get("CanSupportAFW")));
                                    preferences.editor = preferences.sharedPreferences.edit();
                                    preferences.editor.putBoolean("CanSupportAFW", isAfw);
                                    preferences.editor.commit();
                                }

                                // The token URL and the default app permissions are read only for
                                // AFW-capable servers; a zero permissions value leaves the
                                // existing preference unchanged.
                                if (isAfw) {
                                    if(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("AuthTokenGenerateURL")) != null) {
                                        tokenGenerateUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("AuthTokenGenerateURL"));
                                        AppLogger.error(TAG, "### saving token generation url to prefs: " + tokenGenerateUrl);
                                        preferences.editor = preferences.sharedPreferences.edit();
                                        preferences.editor.putString("AuthTokenGenerateURL", tokenGenerateUrl);
                                        preferences.editor.commit();

                                    }

                                    if(PListParserHelper.toInt((com.dd.plist.NSNumber) xmlMap.get("DefaultAppPermissions")) != 0) {
                                        int defaultAppPermissions = PListParserHelper.toInt((com.dd.plist.NSNumber) xmlMap.get("DefaultAppPermissions"));
                                        preferences.setDefaultAppPermissions(defaultAppPermissions);
                                    }

                                }



                                // The self-signed-certificate flag is reset to false for every
                                // successful status reply.
                                preferences.editor = preferences.sharedPreferences.edit();
                                preferences.editor.putBoolean("SelfSignedCertificate", false);
                                preferences.editor.commit();
                                // Communication mode and interval are written before branching,
                                // because buildRegistrationData later reads "CommunicationMode"
                                // from the database to choose the RegistrationID it sends.
                                database.saveSetting("CommunicationMode",
                                        communicationMode);
                                database.saveSetting("OfflineInterval",
                                        Integer.toString(offlineInterval));
                                AppLogger.info(TAG, "Communication mode is: "+ communicationMode
                                        +", OfflineInterval: "+  offlineInterval +" mins");

                                // Branches are checked in order, and the first match wins. A
                                // device owner without a work account always takes this route,
                                // even when the server reported FCM or offline mode.
                                if(CommonUtils.isDeviceOwner(ServerUrlInputActivity.this) && !CommonUtils.hasWorkAccount()) {
                                    AndroidForWorkAccountSupport afws = new AndroidForWorkAccountSupport(ServerUrlInputActivity.this,
                                            DeviceAdmin.getAdminComponent(ServerUrlInputActivity.this));
                                    // ensureWorkingEnvironment completes asynchronously. Only
                                    // onSuccess starts AfwEnableTask with the token URL saved
                                    // above, and onFailure only logs.
                                    afws.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {
                                        @Override
                                        public void onSuccess() {
                                            AppLogger.error(TAG, "success in ensureWorkingEnvironment");
                                            new AfwEnableTask(preferences.getAuthTokenGenerateUrl(), ServerUrlInputActivity.this).execute();

                                        }

                                        @Override
                                        public void onFailure(WorkingEnvironmentCallback.Error error) {
                                            AppLogger.error(TAG, "ensureWorkingEnvironment Error: "+error.toString());
                                        }
                                    });

                                    // The dialog appears right away, without waiting for the
                                    // callback; its only button finishes this activity while the
                                    // work-account setup continues.
                                    String msg = getResources().getString(R.string.msg_work_account_setup_started);
                                    new android.app.AlertDialog.Builder(ServerUrlInputActivity.this)
                                            .setMessage(msg)
                                            .setTitle(
                                                    getResources()
                                                            .getString(R.string.msg_stop_enrollment_title))
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    getResources().getString(R.string.admin_msg_btn_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                            ServerUrlInputActivity.this.finish();
                                                        }
                                                    }).show();
                                } else if(isAfw && StringUtils.isNotEmpty(tokenGenerateUrl) && !CommonUtils.isProfileOrDeviceOwner(ServerUrlInputActivity.this)) {
                                    DeviceCommands deviceCommands = new DeviceCommands(ServerUrlInputActivity.this);
                                    AppLogger.debug(TAG, "Deactivating Android Agent");
                                    deviceCommands.removeDeviceAdmin();

                                    Intent intent = new Intent(ServerUrlInputActivity.this,
                                            AFWStartUpActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK starts the screen in a new task,
                                    // separate from this activity, which finishes right after.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if(Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equals(communicationMode)) {
                                    AppLogger.info(TAG, "Regsitering to FCM...");
                                    preferences.setFcmRegistrationId("NSY");
                                    String message =  getResources().getString(R.string.msg_fcm_registration);
                                    progressDialog.setMessage(message);
                                    Intent intentToPost = new Intent();
                                    intentToPost.setComponent(new ComponentName(getPackageName(), getPackageName()+".receivers.FCMIntentReceiver"));
                                    intentToPost.setAction("com.fennovo.agent.intent.action.FCM_REGISTRATION");
                                    sendBroadcast(intentToPost);
                                } else if(Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue().equals(communicationMode)) {
                                    AppLogger.info(TAG, "Skipping the process of FCM Registration, getting EULA xml");
                                    new ServerResponseTask().execute();
                                }
                            } else {
                                AppLogger.debug(TAG, "Getting failure as response, showing error dialog");
                                if(progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if(!enrollButton.isEnabled()) {
                                    enrollButton.setEnabled(true);
                                }
                                showErrorDialog(PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("error")));
                            }

                        } else {
                            AppLogger.info(TAG,
                                    "Response is null from server, can not proceed further");
                            if(!enrollButton.isEnabled()) {
                                enrollButton.setEnabled(true);
                            }
                            if(progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showErrorDialog(getResources().getString(R.string.server_url_response_error));
                        }
                    } else if("ERROR".equals(status)){
                        AppLogger.debug(TAG, "Xmlmap is null, can not proceed further");
                        if(progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if(!enrollButton.isEnabled()) {
                            enrollButton.setEnabled(true);
                        }
                        showErrorDialog(value);
                    }
                } else {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(!enrollButton.isEnabled()) {
                        enrollButton.setEnabled(true);
                    }
                    String errorMsg = getResources().getString(R.string.server_url_response_error);
                    showErrorDialog(errorMsg);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable alert whose OK button only closes it. It does not touch the button or
     * progress dialog, so every caller restores those first.
     */
    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(ServerUrlInputActivity.this).setMessage(errorMessage)
                .setTitle(getResources().getString(R.string.fennovo_alert))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }

                        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver in addListener; the receiver is registered once per
        // onCreate, so it is unregistered exactly once here.
        unregisterReceiver(fcmRegistrationReceiver);
    }


    @Override
    public void onBackPressed() {
        // if device provisioning is in progress then back button should be disabled
        boolean isActivityProcessing = ProvisioningChecks.isProvisioningAllowed(this, DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
        if(!isActivityProcessing && enrollButton.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.onem_alert_msg));
            builder.setPositiveButton(getResources().getString(R.string.text_yes_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServerUrlInputActivity.this.finish();
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.text_no_button),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
            builder.setInverseBackgroundForced(true);
            AlertDialog backPressAlertDialog = builder.create();
            backPressAlertDialog.show();
        } else {
            AppLogger.info(TAG, "### Device Provisioning is in progress or Handshake s in progress, back button is disabled");
        }
    }

    /**
     * Second request of enrollment: posts the device data from buildRegistrationData to
     * redirectUrl and opens the login or EULA screen the server asks for.
     */
    private final class ServerResponseTask extends AsyncTask<Object, Void, String> {
        /**
         * Built on the UI thread by the status task or the receiver, so setting the shared
         * dialog's message here is safe.
         */
        public ServerResponseTask() {
            progressDialog.setMessage(getResources().getString(R.string.msg_connecting_server));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            return fetchServerResponse();
        }

        /**
         * Returns the reply body only when it is non-empty. A null response, a failed read, an
         * empty body or any exception all give null.
         */
        private String fetchServerResponse() {
            String eulaXml = null;
            AppLogger
                    .info(TAG, "Sending IMEI, WiFi MAC address and corporate ID to [" + redirectUrl
                            + "]");
            try {
                Map<String, String> registrationData = buildRegistrationData();
                EnrollmentHttpClient httpClient = new EnrollmentHttpClient(false);
                Response response = EnrollmentHttpClient.postForm(redirectUrl,
                        registrationData);
                if (response != null) {
                    try {
                        AppLogger.debug(TAG,
                                "Http response is not null, parsing the response xml");
                        eulaXml = EnrollmentHttpClient.getResponseBody(response);
                        if (StringUtils.isNotEmpty(eulaXml)) {
                            return eulaXml;
                        }
                    } catch (IllegalStateException exception) {
                        AppLogger.debug(TAG, exception);
                    } catch (IOException exception) {
                        AppLogger.debug(TAG, exception);
                    }
                } else {
                    AppLogger.info(TAG,
                            "Received null response");
                }
                eulaXml = null;
            } catch (Exception exception) {
                AppLogger
                        .error(TAG,
                                "Exception occurred while getting status of URL [" + redirectUrl
                                        + "]");
                eulaXml = null;
            }
            return eulaXml;
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            super.onPostExecute(serverResponse);
            // StringUtils.equalsIgnoreCase(null, null) is true, so this rejects null first; the
            // length test then rejects an empty reply.
            if (!StringUtils.equalsIgnoreCase(serverResponse, null)
                    && serverResponse.length() > 0) {
                HashMap<String, Object> xmlMap = new HashMap<String, Object>();
                PListParserHelper plistParser = new PListParserHelper();
                xmlMap = plistParser.parseDictFromString(serverResponse);
                // The "error" key is checked before any other key, so a reply carrying both an
                // error and a RequestType is always treated as an error.
                if (!xmlMap.containsKey("error")) {
                    AppLogger
                            .debug(TAG,
                                    "Xml do not contain error key. Sending it further for proceeding enrollment");
                    if (xmlMap != null && xmlMap.size() > 0) {
                        String requestType = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("RequestType"));
                        String communicationUrl = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("CommunicationURL"));
                        // The login route needs a non-empty "CommunicationURL". It is passed to
                        // NewEnrollmentActivity under the "RedirectURL" extra, with the static
                        // isUserAutoCreated flag cleared.
                        if (StringUtils.isNotEmpty(requestType) && StringUtils.equalsIgnoreCase(requestType, ServerUrlInputActivity.SHOW_USER_LOGIN)) {
                            AppLogger.debug(TAG, "Request type is "+ SHOW_USER_LOGIN);
                            if(StringUtils.isNotEmpty(communicationUrl)) {
                                AppLogger.debug(TAG, "Launching NewEnrollmentActivity");
                                DeviceOwnershipActivity.isUserAutoCreated = false;
                                Intent intent = new Intent(ServerUrlInputActivity.this,
                                        NewEnrollmentActivity.class);
                                intent.putExtra("RedirectURL", communicationUrl);
                                startActivity(intent);
                                finish();
                            } else {
                                AppLogger.error(TAG, "Received empty redirect URL");
                                showServerResponseError();
                            }

                        } else if (StringUtils.isNotEmpty(requestType)
                                && StringUtils.equalsIgnoreCase(requestType, ACCEPT_EULA)) {
                            AppLogger.debug(TAG,
                                    "Received request type as eula. No need to show user name screen.");
                            DeviceOwnershipActivity.isUserAutoCreated = true;
                            Intent intent = new Intent(ServerUrlInputActivity.this,
                                    EulaTaskActivity.class);
                            intent.putExtra("Response", serverResponse);
                            startActivity(intent);
                            finish();
                        } else {
                            AppLogger.debug(TAG, "Request type is not "+ SHOW_USER_LOGIN +". It is "+
                                    requestType);
                            showServerResponseError();
                        }
                    }
                } else {
                    AppLogger.debug(TAG, "Xmlmap contains error key. showing error dialog");
                    if(!enrollButton.isEnabled()) {
                        enrollButton.setEnabled(true);
                    }
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The server's own error text is shown as it is; no fallback text is used if
                    // the helper returns empty.
                    String errorMessage = PListParserHelper.toStringOrEmpty((com.dd.plist.NSString) xmlMap.get("error"));
                    AppLogger.debug(TAG, "Error message from server: " + errorMessage);
                    showErrorDialog(errorMessage);
                }
            } else {
                AppLogger.debug(TAG, "Response is null");
                if(!enrollButton.isEnabled()) {
                    enrollButton.setEnabled(true);
                }
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showErrorDialog(getResources().getString(R.string.invalid_parameters_provided));
            }
        }
    }

    /**
     * Shared error exit for the second request: restores the button, hides the progress dialog,
     * and shows the generic server-response error.
     */
    private void showServerResponseError() {
        if(!enrollButton.isEnabled()) {
            enrollButton.setEnabled(true);
        }
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showErrorDialog(getResources().getString(R.string.server_url_response_error));
    }

    /**
     * Assembles the registration form for ServerResponseTask. It runs on the background thread and
     * reads the communication mode saved by ServerUrlStatusTask.
     */
    private Map<String, String> buildRegistrationData() {
        Map<String, String> postParameters = new HashMap<String, String>();
        String imei = DeviceInfo.getImei();
        DeviceInfo info = new DeviceInfo(ServerUrlInputActivity.this);
        String wifiMACAddress = DeviceInfo.getWifiMacAddress();
        postParameters.put("WifiMacAddress", wifiMACAddress);
        postParameters.put("IMEI", imei);

        String communicationMode = database
                .getSetting("CommunicationMode");

        // In FCM mode the RegistrationID is the stored FCM id. Any other mode sends the device
        // UDID instead, so the same UDID also appears under "UDID" below.
        if(Constants.CommunicationMode.COMMUNICATION_MODE.FCM_MODE.getValue().equals(communicationMode)) {
            String pushRegistrationId = preferences.getFcmRegistrationId();
            postParameters.put("RegistrationID", pushRegistrationId);

        } else {
            String pushRegistrationId = DeviceInfo.getUdid(ServerUrlInputActivity.this);
            postParameters.put("RegistrationID", pushRegistrationId);
        }

        ComplianceInformationCollector cic = new ComplianceInformationCollector(
                ServerUrlInputActivity.this);
        String rootedStatus = ComplianceInformationCollector.getRootedStatus();
        postParameters.put("Compromised", rootedStatus);

        String udId = DeviceInfo.getUdid(ServerUrlInputActivity.this);
        postParameters.put("UDID", udId);

        String agentVersion = MainApplication.getInstance().getVersionName();
        postParameters.put("AgentVersion", agentVersion);
        // Large screens are reported as "1", all others as "0".
        String isTablet = CommonUtils.isLargeScreen(this) ? "1" : "0";
        postParameters.put("IsTablet", isTablet);

        String manufacturer = CommonUtils.getManufacturer();
        // A null manufacturer is sent as "Unknown", so the field is never missing.
        if (manufacturer == null) {
            manufacturer = "Unknown";
        }
        postParameters.put("DeviceManufacture", manufacturer);
        postParameters.put("OSVersion", Build.VERSION.RELEASE);

        new DeviceInfo(ServerUrlInputActivity.this);
        String bluetoothAddress = DeviceInfo.getBluetoothAddress();
        postParameters.put("BluetoothMacAddress", bluetoothAddress);

        // If id generation throws, generatedDeviceId stays null, and that null is both saved and
        // posted.
        String generatedDeviceId = null;
        try {
            generatedDeviceId = DeviceInfo.getDeviceId(ServerUrlInputActivity.this);
        } catch (IOException exception) {
            AppLogger.error(TAG,
                    "Exception occured while generating deviceId: " + exception.getMessage(),
                    exception);
        }

        // The device id is saved to the database before the POST, so it persists even if the
        // request later fails.
        database.saveSetting("EAS_EMAIL_DEVICEID", generatedDeviceId);
        postParameters.put("EAS_EMAIL_DEVICEID", generatedDeviceId);


        DeviceInfo dInfo = new DeviceInfo(MainApplication.getInstance());
        // Roaming is sent as "1"/"0", but the next values are sent as the string form of whatever
        // their getters return, so they may differ in format; a null reference would become the
        // text "null".
        String isRoaming = dInfo.isRoaming() ? "1" : "0";
        postParameters.put("Roaming", isRoaming);

        String usbDebugging = "" + dInfo.isUsbDebuggingEnabled();
        postParameters.put("USBDebugging", usbDebugging);
        String developerOption = DeviceInfo.getDevelopmentSettingsEnabled()+"";
        postParameters.put("DeveloperOption", developerOption);

        postParameters.put("BatteryLevel", String.valueOf(CommonUtils.getBatteryPercentage
                (MainApplication.getInstance())));

        String autoTimeSetting = CommonUtils.getAutoTimeSetting()+"";
        postParameters.put("TimeAndDateAutoUpdate", autoTimeSetting);

        String timeZoneName = CommonUtils.getTimeZoneName()+"";
        postParameters.put("TimeZone", timeZoneName);

        String timeZoneId = CommonUtils.getTimeZoneId()+"";
        postParameters.put("TimeZoneId", timeZoneId);

        // send android id only if device owner or profile owner
        if(CommonUtils.isProfileOrDeviceOwner(MainApplication.getInstance())) {
            String androidId = CommonUtils.getAndroidId(MainApplication.getInstance());
            AppLogger.info(TAG, "### Sending androidID to server: "+ androidId);
            postParameters.put("AndroidID", androidId);
        }
        // The full form, including hardware identifiers, is logged only in debuggable builds.
        if(MainApplication.getInstance().isDebuggable()) {
            AppLogger.debug(TAG, "POST Data: " + postParameters);
        }
        return postParameters;
    }

}
