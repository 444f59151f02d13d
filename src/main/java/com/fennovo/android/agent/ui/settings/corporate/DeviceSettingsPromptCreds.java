/*
 * Asks the user for the password, and for some IMAP accounts a token, needed to finish setting up
 * a stored corporate email account, then saves the account and hands it to its email client.
 * onCreate reads the account id and type from the intent, initComponents loads the matching simple
 * or Exchange account from DatabaseManager and fills in the form, and addListener wires the
 * configure button. That button validates input, builds the password sent onward, and then either
 * completes the account at once or starts MemUidFetchTask. The task posts the token to a server
 * off the UI thread, stores the returned MEMUID, picks a free local listen port, starts
 * IMapProxyService and adds the account. The fields simpleAccount, exchangeAccount,
 * isNetCoreProvider, serverErrorCode and alertDialog are shared between the click handler and that
 * task.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.AccountCommands;
import com.fennovo.android.agent.handler.HtcManager;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.IMapProxyService;
import com.fennovo.android.agent.ui.LockedContainerActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.PayloadEncoder;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * This activity prompts user for the credentials, which will be used to configure an Email account on
 * Device.
 */
public class DeviceSettingsPromptCreds extends FennoVoBaseActivity {

    private static final String TAG = "DeviceSettingsPromptCreds";

    /**
     * Security-type value that, when matched ignoring case against the incoming server security
     * type, makes the default token-validation URL use http instead of https.
     */
    public static final String NONE = "NONE";

    /**
     * Loopback address written as the account's incoming server when the installed mail app's
     * version code is under the threshold checked in onPostExecute, so the app reaches the account
     * through the local proxy.
     */
    private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * Sent as the application_name extra to LockedContainerActivity when the container is locked.
     */
    private static final String CONFIGURATION = "Configuration";

    /**
     * Lowest port isPortAvailable accepts; anything smaller makes it throw
     * IllegalArgumentException.
     */
    private static final int MIN_PORT_NUMBER = 1024;

    /**
     * Highest port isPortAvailable accepts, and the upper bound of the free-port search in
     * onPostExecute.
     */
    private static final int MAX_PORT_NUMBER = 49151;

    /**
     * First port tried for the local listen port; the search for a free one starts here and counts
     * upward.
     */
    private static final int DESIRED_PORT_NUMBER = 9143;

    private EditText usernameField;

    private EditText passwordField;

    private EditText memKeyField;

    private TextView memKeyLabel;

    private Button configureButton;

    private CheckBox showPasswordBox;

    /**
     * Database id of the account to configure, read from the ACCOUNT_ID extra; stays -1 when the
     * extra is missing, and that value is passed to the DatabaseManager lookup unchanged.
     */
    private int accountId = -1;

    /**
     * Either TYPE_EMAIL or TYPE_EXCHANGE, compared ignoring case; any other value or null makes
     * initComponents show a read-failure toast and makes the configure button return without doing
     * anything.
     */
    private String accountType = null;

    /**
     * Created in initComponents; it also supplies the Context used by the Exchange branch of the
     * click handler.
     */
    private AccountCommands accountHandler = null;

    /**
     * Loaded only for TYPE_EMAIL. The click handler edits its passwords and the task later fills
     * in its address and port, so both work on this one instance.
     */
    private SimpleEmailAccount simpleAccount = null;

    /**
     * Loaded only for TYPE_EXCHANGE; it is null when the id is not found, which the click handler
     * reports with a toast.
     */
    private ExchangeEmailAccount exchangeAccount = null;

    private DatabaseManager accountDatabase;

    /**
     * Created in initComponents, which onCreate calls, so it is set before onResume reads it.
     */
    private AgentPreferences preferences = null;

    /**
     * Shown by MemUidFetchTask.onPreExecute and cancelled in its onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * Set in initComponents when the simple account's service provider equals the provider
     * constant checked there. Together with IMAP, it makes the token field visible and required
     * and sends the click through MemUidFetchTask.
     */
    private boolean isNetCoreProvider = false;

    /**
     * Error code taken from a failed server reply by fetchMemUid on the worker thread, and read in
     * onPostExecute to choose the error message.
     */
    private String serverErrorCode = null;

    private String serviceProvider;

    /**
     * Supplies the support email for the missing-app dialog, the login user id for the gateway
     * password, and the secure status checked after an Exchange setup.
     */
    private DeviceStatusPrefs deviceSettings;

    /**
     * Holds the dialog most recently created; each dialog's OK button dismisses whatever dialog
     * this field refers to at that moment.
     */
    AlertDialog alertDialog;

    /**
     * Profile value stored under the simple account's email address, which is where onPostExecute
     * saves a fetched MEMUID; it is read once in initComponents.
     */
    private String storedMemKey;

    /**
     * Intent extra key for the account type; launch writes it and onCreate reads it, so both must
     * use the same key.
     */
    public static final String ACCOUNT_TYPE = "account_type";

    public static final String ACCOUNT_ID = "account_id";

    /**
     * Type values matched ignoring case against the ACCOUNT_TYPE extra to choose between the
     * simple email path and the Exchange path.
     */
    public static final String TYPE_EMAIL = "type_email";

    public static final String TYPE_EXCHANGE = "type_exchange";

    /**
     * Shared preference key under which a fetched MEMUID is also stored, alongside the user
     * profile row.
     */
    public static final String KEY_MEM_UID = "key_mem_uid";

    /**
     * Shared preference key for the email address, written only for accounts of the token
     * provider.
     */
    public static final String KEY_EMAIL_ID = "key_email_id";

    /**
     * Hides the action bar's home button, icon and title. It reads the extras before
     * initComponents, because loading the account needs accountId and accountType, and calls
     * addListener after it, because the listeners use the views that initComponents finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.device_settings_prompt_credentials);
        accountId = getIntent().getIntExtra(ACCOUNT_ID, -1);
        AppLogger.debug("DeviceSettingsPromptCreds ACCOUNT ID",String.valueOf(accountId));
        accountType = getIntent().getStringExtra(ACCOUNT_TYPE);
        deviceSettings = new DeviceStatusPrefs(getApplicationContext());
        initComponents();
        addListener();
    }

    /**
     * Each time the screen comes to the front, a locked container sends the user to
     * LockedContainerActivity in a new task, flagged non-compliant; this activity is not finished
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.isContainerLocked()){
            Intent intent = new Intent(getApplicationContext(), LockedContainerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("application_name",CONFIGURATION);
            intent.putExtra("app_flag","NON_COMPLIANT");
            startActivity(intent);
        }
    }

    /**
     * Initializing the components
     */
    @Override
    public void initComponents() {
        // The username comes only from the stored account, so the field is read-only.
        usernameField = (EditText) findViewById(R.id.edt_username);
        usernameField.setEnabled(false);
        passwordField = (EditText) findViewById(R.id.edt_password);
        memKeyField = (EditText) findViewById(R.id.edt_memkey);
        memKeyLabel = (TextView) findViewById(R.id.tv_memkey);
        configureButton = (Button) findViewById(R.id.btn_configure_email_account);
        showPasswordBox = (CheckBox) findViewById(R.id.chb_show_password);
        accountHandler = new AccountCommands(this);
        preferences = new AgentPreferences(getApplicationContext());
        // The token field and its label start hidden and are shown below only for IMAP accounts of
        // the token provider.
        memKeyField.setVisibility(View.GONE);
        memKeyLabel.setVisibility(View.GONE);
        accountDatabase = DatabaseManager.getInstance(this);

        if (TYPE_EMAIL.equalsIgnoreCase(accountType)) {
            // Reset first so the flag starts false for this account; it is set back to true below
            // when the provider needs a token.
            preferences.setKeyProvider(false);
            simpleAccount = accountDatabase.getSimpleEmailAccountById(Integer.valueOf(accountId));
            if (simpleAccount != null) {
                storedMemKey = DatabaseManager.getInstance(getApplicationContext()).getUserProfileValue(simpleAccount.getEmailAddress());
                String username = simpleAccount.getEmailAddress();
                String password = simpleAccount.getInComingServerPassword();
                usernameField.setText(username);
                // equalsIgnoreCase with null is true only when password is null, so this tests for
                // a stored non-empty password. A stored password is shown but locked, as is the
                // show-password box; otherwise the user must type one.
                if (!StringUtils.equalsIgnoreCase(password, null) && password.length() != 0) {
                    passwordField.setEnabled(false);
                    passwordField.setText(password);
                    showPasswordBox.setEnabled(false);
                } else {
                    passwordField.setEnabled(true);
                    showPasswordBox.setEnabled(true);
                }
                serviceProvider = simpleAccount.getServiceProvider();
                // Only this provider match sets isNetCoreProvider, which later decides whether a
                // token is asked for and whether MemUidFetchTask runs.
                if (Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(serviceProvider)) {
                    isNetCoreProvider = true;
                    preferences.setKeyProvider(true);
                    // Each of the three values below is written with its own editor and a
                    // synchronous commit, so all are on disk before this method returns.
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putString(KEY_EMAIL_ID, username);
                    preferences.editor.commit();
                    String incomingServerAddress = simpleAccount.getInComingServerAddress();
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putString("key_incoming_server_address", incomingServerAddress);
                    preferences.editor.commit();
                    int incomingServerPort = simpleAccount.getInComingServerPort();
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putInt("key_incoming_server_port", incomingServerPort);
                    preferences.editor.commit();
                    AppLogger.info(TAG, "Provider is netCore, so token is required for configuring the email");
                } else {
                    AppLogger.info(TAG, "Provider is not netCore, so no token is required for configuring the email");
                }
                // The token field appears only when the protocol is IMAP, ignoring case, and the
                // provider check above passed; other protocols of the same provider get no field.
                if ("IMAP".equalsIgnoreCase(simpleAccount.getInComingProtocol()) && isNetCoreProvider) {
                    memKeyField.setVisibility(View.VISIBLE);
                    memKeyLabel.setVisibility(View.VISIBLE);
                    AppLogger.info(TAG, "Provider is netCore, and MEMUID not exist for this email, so asking for token");
                } else {
                    AppLogger.info(TAG, "Either Provider is not netCore, or MEMUID exists for this email, so not asking for token");
                }
            }
            // check if account type is email.
        } else if (TYPE_EXCHANGE.equalsIgnoreCase(accountType)) {
            // Exchange accounts have no token step; only the email address and stored password are
            // filled in, with the same locking rule as for the simple account.
            exchangeAccount = accountDatabase.getExchangeAccountById(Integer.valueOf(accountId));
            if (exchangeAccount != null) {
                String password = exchangeAccount.getServerPassword();
                usernameField.setText(exchangeAccount.getEmailAddress());
                if (!StringUtils.equalsIgnoreCase(password, null) && password.length() != 0) {
                    passwordField.setEnabled(false);
                    passwordField.setText(password);
                    showPasswordBox.setEnabled(false);
                } else {
                    passwordField.setEnabled(true);
                    showPasswordBox.setEnabled(true);
                }
            }
            // check account type is exchange.
        } else {
            // Neither type matched, so no account is loaded; the click handler also returns early
            // for this type.
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.account_reading_failed_msg), Toast.LENGTH_SHORT)
                    .show();
        }
        // With the username filled in, focus moves to the password, the first field the user can
        // normally edit.
        if (!TextUtils.isEmpty(usernameField.getText())) {
            passwordField.requestFocus();
        }
    }

    /**
     * Adding listener to the views
     */
    @Override
    public void addListener() {
        // Handles a configure tap in stages: resolve the loaded account by type, stop if the
        // account already exists on the device, check that the required client app is installed
        // and new enough, validate the fields, and build the passwords. It then either finishes
        // the setup here or hands it to MemUidFetchTask. Early stops leave the activity open so
        // the user can try again.
        configureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PackageInfoHelper packageInfoHelper = new PackageInfoHelper(MainApplication.getAppContext());
                String emailClient = null;
                String emailId = null;
                if (TYPE_EMAIL.equalsIgnoreCase(accountType)) {
                    // Reached when initComponents found no row for accountId; nothing else runs.
                    if (simpleAccount == null) {
                        Toast.makeText(DeviceSettingsPromptCreds.this, getResources().getString(
                                R.string.account_reading_failed_fromdb_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    emailClient = simpleAccount.getClient();
                    emailId = simpleAccount.getEmailAddress();
                } else if (TYPE_EXCHANGE.equalsIgnoreCase(accountType)) {
                    if (exchangeAccount == null) {
                        Toast.makeText(DeviceSettingsPromptCreds.this, getResources().getString(
                                R.string.account_reading_failed_fromdb_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    emailClient = exchangeAccount.getClient();
                    emailId = exchangeAccount.getEmailAddress();
                } else {
                    AppLogger.debug(TAG, "Unknown account type.");
                    return;
                }
                // CommonUtils.isAccountPresent decides by email address; when the account is
                // already on the device, the else branch at the end only shows an exists message.
                if (!CommonUtils.isAccountPresent(DeviceSettingsPromptCreds.this, emailId)) {
                    // For the sync-client type, the companion package must be installed and its
                    // version code must not be below the threshold checked below; each failure
                    // shows a non-cancelable dialog and stops.
                    if (Constants.EMAIL_CLIENT.ONE_MOBILITY.getType().equalsIgnoreCase(emailClient)) {
                        if (!packageInfoHelper.isPackageInstalled("com.fennovo.android.onemsync")) {
                            // The alert text has a placeholder that String.format fills with the
                            // support email from deviceSettings.
                            String alertDialogMsg = String.format(getResources().getString(R.string
                                    .alert_dialog_msg), deviceSettings.getSupportEmail());
                            AlertDialog.Builder builder = new AlertDialog.Builder
                                    (DeviceSettingsPromptCreds.this);
                            builder.setTitle(getResources().getString(R.string.alert_dialog_title));
                            builder.setMessage(alertDialogMsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string
                                    .admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            if (!alertDialog.isShowing())
                                alertDialog.show();
                            return;
                        }
                        // The package is installed but its version code is under 8, so a separate
                        // incompatible-version message is shown, without the support email.
                        if (packageInfoHelper.getAppVersionCode("com.fennovo.android.onemsync") < 8) {
                            String alertDialogMsg = getResources().getString(R.string
                                    .error_message_incompatible_app_version);
                            AlertDialog.Builder builder = new AlertDialog.Builder
                                    (DeviceSettingsPromptCreds.this);
                            builder.setTitle(getResources().getString(R.string.alert_dialog_title));
                            builder.setMessage(alertDialogMsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string
                                    .admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            if (!alertDialog.isShowing())
                                alertDialog.show();
                            return;
                        }
                    }
                    // The mail-client type only needs its companion package installed; no version
                    // check is made for it here.
                    if (Constants.EMAIL_CLIENT.ONE_MOBILITY_EMAIL.getType().equalsIgnoreCase
                            (emailClient)) {
                        if (!packageInfoHelper.isPackageInstalled("com.fennovo.android.mail")) {
                            String alertDialogMsg = String.format(getResources().getString(R.string
                                    .alert_dialog_msg), deviceSettings.getSupportEmail());
                            AlertDialog.Builder builder = new AlertDialog.Builder
                                    (DeviceSettingsPromptCreds.this);
                            builder.setTitle(getResources().getString(R.string.alert_dialog_title));
                            builder.setMessage(alertDialogMsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string
                                    .admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            if (!alertDialog.isShowing())
                                alertDialog.show();
                            return;
                        }
                    }
                    // All three checks run before the decision, so every empty field shows its own
                    // error at once; for example, an empty password and an empty token both get
                    // errors from one tap.
                    boolean isEmpty = false;
                    if (TextUtils.isEmpty(usernameField.getText())) {
                        usernameField.setError(getResources().getString(
                                R.string.account_usr_empty_msg));
                        isEmpty = true;
                    }
                    if (TextUtils.isEmpty(passwordField.getText())) {
                        passwordField.setError(getResources().getString(
                                R.string.account_pwd_empty_msg));
                        isEmpty = true;
                    }

                    // The token is required only in the case where initComponents made its field
                    // visible: simple email, IMAP and the token provider.
                    if (TYPE_EMAIL.equalsIgnoreCase(accountType) && "IMAP".equalsIgnoreCase(simpleAccount
                            .getInComingProtocol()) && isNetCoreProvider &&
                            TextUtils.isEmpty(memKeyField.getText())) {
                        memKeyField.setError(getResources().getString(
                                R.string.account_token_empty_msg));
                        isEmpty = true;
                    }
                    if (!isEmpty) {
                        if (TYPE_EMAIL.equalsIgnoreCase(accountType)) {
                            if (simpleAccount != null) {
                                // The username field is disabled, so this normally writes back the
                                // same address that was loaded from the database.
                                simpleAccount.setEmailAddress(usernameField.
                                        getText().toString());
                                //Modify the password as per the config
                                if (StringUtils.isNotEmpty(simpleAccount.getIncomingEmailGateway())) {
                                    // With a gateway set, the password sent onward is not the
                                    // typed one. It is the bytes from
                                    // PayloadEncoder.encodeBase64Payload, built from the login
                                    // user id, the typed text and the stored EAS_EMAIL_DEVICEID
                                    // profile value, in that argument order.
                                    AppLogger.info(TAG, "Email gateway configured in profile, appending imapId and userId to password.");
                                    String impaId = passwordField.getText().toString();
                                    String userId = accountDatabase.
                                            getUserProfileValue("EAS_EMAIL_DEVICEID");
                                    String msg = deviceSettings.
                                            getLoginUserId();
                                    byte[] passwordbyte = null;
                                    try {
                                        // An exception from this call or from the encoder lands in
                                        // the catch below, which shows a toast and returns before
                                        // any password is set.
                                        MainApplication.getInstance().getSecretKey();
                                        passwordbyte = PayloadEncoder.encodeBase64Payload(msg, impaId, userId);
                                    } catch (Exception ex) {
                                        AppLogger.error(TAG,ex.getMessage(),ex);
                                        Toast.makeText(DeviceSettingsPromptCreds.this, getResources()
                                                .getString(R.string.account_failed_to_configure), Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                    // The encoded bytes become a String using the platform default
                                    // charset.
                                    simpleAccount.setModifiedIncomingServerPassword(new String(passwordbyte));
                                } else {
                                    AppLogger.info(TAG, "No email gateway configured in profile, sending simple password.");
                                    // Without a gateway, the typed password is used as is.
                                    simpleAccount.setModifiedIncomingServerPassword(passwordField.getText().toString());
                                }
                                //Set outgoing server password from the entered password if it is empty.
                                if (StringUtils.isEmpty(simpleAccount.getOutGoingServerPassword())) {
                                    // Filled only when the stored outgoing password is empty; a
                                    // stored one is left as it is.
                                    simpleAccount.setModifiedOutgoingServerPassword(passwordField.getText().toString());
                                }
                                if ("IMAP".equalsIgnoreCase(simpleAccount.getInComingProtocol())) {
                                    // For the token provider, the setup cannot finish here because
                                    // the MEMUID must first come back from the server. On success,
                                    // MemUidFetchTask saves and adds the account and finishes the
                                    // activity.
                                    if (isNetCoreProvider) {
                                        String memKey = memKeyField.getText().toString();
                                        String memUidUrl;
                                        // The URL stored on the account is used when set.
                                        // Otherwise one is built on the incoming server host,
                                        // using http only when the security type is NONE; for
                                        // example, a host with SSL security gives the https form
                                        // of the validate_mem.pl path.
                                        if (StringUtils.equalsIgnoreCase(simpleAccount.getMemUIDServerURL(), null)
                                                || StringUtils.isEmpty(simpleAccount.getMemUIDServerURL())) {
                                            String incomingServer = simpleAccount.getInComingServerAddress();
                                            if (StringUtils.equalsIgnoreCase(simpleAccount.getIncomingserverSecurityType(),
                                                    NONE)) {
                                                memUidUrl = String.format("%s://%s/adminbin/validate_mem.pl",
                                                        "http", incomingServer);
                                            } else {
                                                memUidUrl = String.format("%s://%s/adminbin/validate_mem.pl",
                                                        "https", incomingServer);
                                            }
                                        } else {
                                            memUidUrl = simpleAccount.getMemUIDServerURL();
                                        }
                                        AppLogger.debug(TAG, "Fetching MEMUID from the server [" + memUidUrl + "] for account "
                                                + "[" + simpleAccount.getEmailAddress() + "]");
                                        // The password sent to the server is the modified one
                                        // built above, so with a gateway it is the encoded value,
                                        // not the typed text.
                                        RequestParams requestParams = new RequestParams(memUidUrl, memKey,
                                                simpleAccount.getEmailAddress(),
                                                simpleAccount.getModifiedIncomingServerPassword(),
                                                simpleAccount.isAcceptAllCertificate());
                                        // Runs asynchronously; the click handler returns at once,
                                        // and the activity stays open until onPostExecute decides.
                                        new MemUidFetchTask().execute(requestParams);
                                    } else {
                                        // IMAP without a token: the account is saved, added to the
                                        // client and the screen closed; finish runs even after a
                                        // failure toast.
                                        try {
                                            accountDatabase.updateSimpleEmailAccount(simpleAccount);
                                            accountHandler.addEmailAccount(simpleAccount);
                                        } catch (MdmException mdmException) {
                                            AppLogger.error(TAG, "Failed to configure account [" +
                                                    simpleAccount.getEmailAddress() + "]", mdmException);
                                            Toast.makeText(DeviceSettingsPromptCreds.this, getResources()
                                                    .getString(R.string.account_failed_to_configure), Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                        finish();
                                    }
                                } else {
                                    // For other protocols, the address is also kept in shared
                                    // preferences under emailid before the account is saved and
                                    // added.
                                    String emailAddress = usernameField.getText().toString();
                                    preferences.editor = preferences.sharedPreferences.edit();
                                    preferences.editor.putString("emailid", emailAddress);
                                    preferences.editor.commit();
                                    try {
                                        accountDatabase.updateSimpleEmailAccount(simpleAccount);
                                        accountHandler.addEmailAccount(simpleAccount);
                                    } catch (MdmException mdmException) {
                                        AppLogger.error(TAG, "Failed to configure account [" +
                                                simpleAccount.getEmailAddress() + "]", mdmException);
                                        Toast.makeText(DeviceSettingsPromptCreds.this, getResources()
                                                .getString(R.string.account_failed_to_configure), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    finish();
                                }
                            } else {
                                Toast.makeText(
                                        DeviceSettingsPromptCreds.this,
                                        getResources().getString(
                                                R.string.account_reading_failed_fromdb_msg),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // check simple account doesn't exist then display error message.
                        } else if (TYPE_EXCHANGE.equalsIgnoreCase(accountType)) {
                            if (exchangeAccount != null) {
                                // The password sent onward is the typed password, a CRLF, and the
                                // stored EAS_EMAIL_DEVICEID profile value; for example, typed pw
                                // with device id D gives pw\r\nD.
                                exchangeAccount.setEmailAddress((usernameField.getText().toString()));
                                String exchangePassword = passwordField.getText().toString() + "\r\n"
                                        + accountDatabase.getUserProfileValue("EAS_EMAIL_DEVICEID");
                                exchangeAccount.setModifiedServerPassword(exchangePassword);
                                try {
                                    // Saved before the client hand-off; an MdmException from the
                                    // update skips the hand-off and the excuse step and shows a
                                    // failure toast.
                                    accountDatabase.updateExchangeAccount(exchangeAccount);
                                    ExchangeEmailAccount account = exchangeAccount;
                                    // Hand the exchange account to the client it is meant for
                                    if ("1MobilityClient".equalsIgnoreCase(account.getClient())) {
                                        AppLogger.debug("AccountCommands", "Exchange account [ " + account.getEmailAddress()
                                                + "] requires to setup with 1Mobility OneMSync client");
                                        AppLogger.debug("AccountCommands", "Sending Account id to 1Mobility OneMSync client...");
                                        // This client gets only the account id; the native path
                                        // below passes the whole account as a parcelable.
                                        CommonUtils.sendAccountIdToOneMSync(accountHandler.context, account.getId());
                                    } else if ("NativeClient".equalsIgnoreCase(account.getClient())) {
                                        AppLogger.debug("AccountCommands", "Exchange account [ " + account.getEmailAddress()
                                                + "] requires to setup with Native Email client");
                                        Toast.makeText(accountHandler.context, accountHandler.context.getResources()
                                                .getString(R.string.corp_setting_exchangeconfiguring_msg), Toast.LENGTH_LONG)
                                                .show();
                                        // The plugin command is used when DeviceInfo reports
                                        // plugin support. Otherwise the device-specific manager is
                                        // used only when DeviceInfo's flag check passes; with
                                        // neither, nothing is sent beyond the toast.
                                        if (new DeviceInfo(accountHandler.context).isPluginSupported()) {
                                            CommonUtils.sendPluginCommand(accountHandler.context, "msg_email", "action_add",
                                                    account.getParcelable());
                                        } else if (new DeviceInfo(accountHandler.context).isHtcFlagSet()) {
                                            HtcManager.addExchangeAccount(account);
                                        }
                                    } else {
                                        // Unknown client strings are only logged; the excuse step
                                        // and finish still run.
                                        AppLogger.debug("AccountCommands", "Email client [" + account.getClient() + "] NOT FOUND");
                                    }
                                    /*
                                    start of exchange excuse
                                     */
                                    if (deviceSettings.isSecureStatus()) {
                                        ArrayList<String> list = new ArrayList<String>();
                                        list.add("com.android.settings");
                                        CommonUtils.addExcuseApps(MainApplication.getInstance(), list, true);
                                    }
                                    /*
                                    end of exchange excuse
                                     */
                                } catch (MdmException mdmException) {
                                    AppLogger.error(TAG, "Failed to configure account [" +
                                            exchangeAccount.getEmailAddress() + "]", mdmException);
                                    Toast.makeText(DeviceSettingsPromptCreds.this, getResources()
                                            .getString(R.string.account_failed_to_configure), Toast.LENGTH_LONG)
                                            .show();
                                }
                                // Closes the screen whether or not the setup threw.
                                finish();
                            } else {
                                Toast.makeText(
                                        DeviceSettingsPromptCreds.this,
                                        getResources().getString(
                                                R.string.account_reading_failed_fromdb_msg),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // check exchange account doesn't exist then display error message.
                        } else {
                            Toast.makeText(
                                    DeviceSettingsPromptCreds.this,
                                    getResources().getString(
                                            R.string.account_reading_failed_msg),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // check account type is not known then display error message.
                    }
                } else {
                    // The account already exists on the device, so nothing is saved; the message
                    // depends only on whether the type is TYPE_EMAIL.
                    AppLogger.debug(TAG, "Account already configured on this device for email address: " + emailId);
                    String message;
                    if (TYPE_EMAIL.equalsIgnoreCase(accountType)) {
                        message = getResources().getString(R.string.corp_setting_email_exist_msg);
                    } else {
                        message = getResources().getString(R.string.corp_setting_exchange_exist_msg);
                    }

                    Toast.makeText(DeviceSettingsPromptCreds.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        /*
         * on field change listener is used to handle field text change
         * event.
         */
        usernameField.addTextChangedListener(new TextWatcher() {

            // Clears the validation error as soon as the field holds text, so typing into an empty
            // field removes the message.
            public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
                if (chars != null && chars.length() > 0) {
                    if (usernameField.getError() != null) {
                        usernameField.setError(null);
                    }
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {

            // Works like the username watcher: any non-empty text clears the password error.
            public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
                if (chars != null && chars.length() > 0) {
                    if (passwordField.getError() != null) {
                        passwordField.setError(null);
                    }
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
        /*
         * on checked changed listener is used to show or hide password.
         */
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Unchecked masks the password and checked shows it as plain text. The selection is
            // moved to the end each time, so the cursor stays after the last character.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setSelection(passwordField.getText().length());
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    passwordField.setSelection(passwordField.getText().length());
                }
            }
        });

    }

    /**
     * on option item selected to handle the onclick event for options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; returning false reports every other item as not
        // handled.
        switch (item.getItemId()) {
            /*
             * Action bar item is used to finish the activity.
             */
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * Launch method to this activity
     */
    public static void launch(Context context, int accountId, String accountType) {
        // Builds the intent with the two extras that onCreate reads and starts it from the given
        // context.
        Intent intent = new Intent(context, DeviceSettingsPromptCreds.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        intent.putExtra(ACCOUNT_TYPE, accountType);
        context.startActivity(intent);
    }

    /**
     * Check to see if a port is available.
     */
    private static boolean isPortAvailable(int port) {
        // A port counts as free only when both a TCP ServerSocket and a UDP DatagramSocket can
        // bind it. Both sockets are closed in finally before the method returns, so a true result
        // does not keep the port reserved. For example, with 9143 already listened on over TCP,
        // the ServerSocket constructor throws IOException and the result is false.
        if (port < MIN_PORT_NUMBER || port > MAX_PORT_NUMBER) {
            // Ports outside MIN_PORT_NUMBER to MAX_PORT_NUMBER are rejected with an exception
            // rather than a false result.
            throw new IllegalArgumentException("Invalid start port: "
                    + port);
        }

        ServerSocket serverSocket = null;
        DatagramSocket dataSocket = null;
        try {
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);
            dataSocket = new DatagramSocket(port);
            dataSocket.setReuseAddress(true);
            return true;
        } catch (IOException e) {

        } finally {
            if (dataSocket != null) {
                dataSocket.close();
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {

                }
            }
        }
        // Reached only after an IOException from a bind.
        return false;
    }

    /**
     * Bundles the values the click handler collected into the single argument MemUidFetchTask
     * takes; only the first element of the varargs array is read.
     */
    private static final class RequestParams {
        String url;
        String memKey;
        String email;
        String password;
        boolean acceptAllCertificates;

        private RequestParams(String url, String memKey, String email, String password,
                              boolean acceptAllCertificates) {
            this.url = url;
            this.memKey = memKey;
            this.email = email;
            this.password = password;
            this.acceptAllCertificates = acceptAllCertificates;
        }
    }

    /**
     * Runs the token check. onPreExecute shows the progress dialog on the UI thread,
     * doInBackground posts the request on a worker thread, and onPostExecute, back on the UI
     * thread, either completes the account setup or shows an error dialog. The background step
     * writes statusCode and the outer serverErrorCode, and onPostExecute reads both.
     */
    private final class MemUidFetchTask extends AsyncTask<RequestParams, Void, String> {

        /**
         * Code of the last response read, which is the redirect's code when one was followed;
         * onPostExecute goes on only when this is 200.
         */
        int statusCode;

        /**
         * Returns the MEMUID or null; null covers network, parse and server errors alike.
         */
        @Override
        protected String doInBackground(RequestParams... params) {
            String memUid = fetchMemUid(params);
            return memUid;

        }

        @Override
        protected void onPostExecute(String memUid) {
            super.onPostExecute(memUid);
            // The dialog is cancelled before any outcome, including the case where a MEMUID came
            // back with a status other than 200 and nothing else happens.
            progressDialog.cancel();
            if (memUid != null) {
                if (statusCode == 200) {
                    // The MEMUID is stored twice: in the user profile table under the email
                    // address, and in shared preferences under KEY_MEM_UID.
                    DatabaseManager.getInstance(getApplicationContext()).insertUserProfile(simpleAccount.getEmailAddress(), memUid);
                    preferences.editor = preferences.sharedPreferences.edit();
                    preferences.editor.putString(KEY_MEM_UID, memUid);
                    preferences.editor.commit();
                    try {
                        // The installed mail app's version code decides the setup. Under 6, the
                        // account is pointed at the loopback address and the chosen port;
                        // otherwise only the listen port preference is set, and the account keeps
                        // its stored server address and port.
                        if (new PackageInfoHelper(MainApplication.getInstance()).getAppVersionCode("com.fennovo.android.mail") < 6) {
                            simpleAccount.setInComingServerAddress(LOCAL_HOST);
                            // Search example: 9143 is busy and 9144 is free, so the loop checks
                            // 9143 again, then 9144 passes and the loop breaks with port 9144,
                            // which goes to the preferences and to the account.
                            int port = DESIRED_PORT_NUMBER;
                            if (!isPortAvailable(port)) {
                                AppLogger.info(TAG, "Desired port not available, finding available port...");
                                for (port = DESIRED_PORT_NUMBER; port <= MAX_PORT_NUMBER; ) {
                                    if (isPortAvailable(port)) {
                                        break;
                                    } else {
                                        port++;
                                    }
                                }
                                // port reaches MAX_PORT_NUMBER + 1 only when every port in the
                                // range was busy, and only then is the RuntimeException thrown.
                                if (port <= MAX_PORT_NUMBER) {
                                    preferences.setListenPort(port);
                                    AppLogger.info(TAG, "Found an available port, setting in the preferences " + port);
                                } else {
                                    throw new RuntimeException("Could not find an available port "
                                            + "between 9143" + " and 49151");
                                }
                            } else {
                                preferences.setListenPort(DESIRED_PORT_NUMBER);
                                AppLogger.info(TAG, "Desired port available, setting in the preferences 9143");
                            }
                            // Written after the search, so in this branch the account port equals
                            // the listen port stored just above.
                            simpleAccount.setInComingServerPort(port);

                        } else {
                            // Runs the same search as above, but the account itself is not
                            // changed.
                            int port = DESIRED_PORT_NUMBER;
                            if (!isPortAvailable(port)) {
                                AppLogger.info(TAG, "Desired port not available, finding available port...");
                                for (port = DESIRED_PORT_NUMBER; port <= MAX_PORT_NUMBER; ) {
                                    if (isPortAvailable(port)) {
                                        break;
                                    } else {
                                        port++;
                                    }
                                }
                                if (port <= MAX_PORT_NUMBER) {
                                    preferences.setListenPort(port);
                                    AppLogger.info(TAG, "Found an available port, setting in the preferences " + port);
                                } else {
                                    throw new RuntimeException("Could not find an available port "
                                            + "between 9143" + " and 49151");
                                }
                            } else {
                                preferences.setListenPort(DESIRED_PORT_NUMBER);
                                AppLogger.info(TAG, "Desired port available, setting in the preferences 9143");
                            }
                        }
                        // The mail app reaches the account through the proxy, on the listen port.
                        startService(new Intent(DeviceSettingsPromptCreds.this, IMapProxyService.class));
                        // Only the mail-client type has its changed account saved to the database
                        // before it is added; other clients get the account without that update.
                        if (Constants.EMAIL_CLIENT.ONE_MOBILITY_EMAIL.getType().equalsIgnoreCase(simpleAccount.getClient())) {
                            accountDatabase.updateSimpleEmailAccount(simpleAccount);
                        }
                        accountHandler.addEmailAccount(simpleAccount);
                    } catch (MdmException mdmException) {
                        AppLogger.error(TAG, "Failed to configure account [" +
                                simpleAccount.getEmailAddress() + "]", mdmException);
                        Toast.makeText(DeviceSettingsPromptCreds.this, getResources()
                                .getString(R.string.account_failed_to_configure), Toast.LENGTH_LONG)
                                .show();
                    }
                    // Finish runs after success or after an MdmException, but only inside the 200
                    // branch.
                    finish();
                }
            } else {
                // memUid is null, so the server error code, when present, selects a message, and
                // an unknown or missing code falls back to the invalid-parameters text. For
                // example, errcode 106 shows memkey_already_used, while errcode 999 finds nothing
                // and shows invalid_parameters_provided.
                String errorMsg = null;
                if (StringUtils.isNotEmpty(serverErrorCode)) {
                    String errCode = serverErrorCode;
                    Map<String, String> clientErrorMessages = new HashMap<String, String>();
                    clientErrorMessages.put("101", getResources().getString(R.string.invalid_parameters_provided));
                    clientErrorMessages.put("102", getResources().getString(R.string.imap_server_unavailable));
                    clientErrorMessages.put("103", getResources().getString(R.string.invalid_username_password));
                    clientErrorMessages.put("104", getResources().getString(R.string.memkey_not_found));
                    clientErrorMessages.put("105", getResources().getString(R.string.invalid_memkey_provided));
                    clientErrorMessages.put("106", getResources().getString(R.string.memkey_already_used));
                    clientErrorMessages.put("107", getResources().getString(R.string.update_failed));
                    errorMsg = clientErrorMessages.get(errCode);
                }
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getResources().getString(R.string.invalid_parameters_provided);
                }
                // Non-cancelable error dialog; the activity stays open so the user can correct the
                // token and tap again.
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingsPromptCreds.this);
                builder.setTitle(getResources().getString(R.string.error_dialog_title));
                builder.setMessage(errorMsg);
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                if (!alertDialog.isShowing())
                    alertDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Created anew for each run and assigned to the outer field so that onPostExecute can
            // cancel it.
            progressDialog = new ProgressDialog(DeviceSettingsPromptCreds.this);
            progressDialog.setMessage(getResources().getString(
                    R.string.please_wait_msg));
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Posts email, password and memkey as a form to the URL and reads the JSON reply. A 302 or
         * 304 is followed once, using a fresh client, to the Location header resolved against the
         * request URL, or to the same URL when the header is missing; any other code is read
         * directly. Success needs message equal to success, ignoring case, and errcode 100; MEMUID
         * is then returned. Otherwise errcode goes to serverErrorCode and null is returned.
         */
        private String fetchMemUid(RequestParams... params) {
            String url = params[0].url;
            String memKey = params[0].memKey;
            String email = params[0].email;
            String password = params[0].password;
            boolean acceptAllCertificates = params[0].acceptAllCertificates;
            try {
                OkHttpClient client = createHttpClient(acceptAllCertificates);
                final RequestBody formBody = new FormBody.Builder()
                        .add("email", email)
                        .add("password", password)
                        .add("memkey", memKey)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();
                // Kept in the field because onPostExecute checks it after the background step
                // returns.
                statusCode = response.code();
                AppLogger.debug(TAG, "Status code: " + statusCode);
                if (statusCode == 302
                        || statusCode == 304) {
                    String redirectUrl = response.headers().get("Location");
                    AppLogger.debug(TAG, "redirect url: " + redirectUrl);
                    Request redirectRequest = redirectUrl != null
                            ? request.newBuilder().url(request.url().resolve(redirectUrl)).build()
                            : request;
                    // The first response is closed before the second call so that its connection
                    // is released.
                    response.close();
                    client = createHttpClient(acceptAllCertificates);
                    Response responseDto = client.newCall(redirectRequest).execute();
                    statusCode = responseDto.code();
                    AppLogger.debug(TAG, "Status code: " + statusCode);
                    ResponseBody body = responseDto.body();
                    if (body != null) {
                        InputStream in = body.byteStream();
                        // Lines are joined without separators, which the JSON parser accepts; the
                        // reader uses the platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuffer out = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                        }
                        body.close();
                        AppLogger.debug(TAG, "result: " + out);
                        String serviceOutput = out.toString();
                        String memUid = null;
                        // An empty body returns null without setting serverErrorCode.
                        if (serviceOutput != null && serviceOutput.length() > 0) {
                            // A reply that is not a JSON object, or that lacks message, errcode or
                            // MEMUID, throws; the generic catch at the end logs it and null is
                            // returned.
                            JsonObject jsonObj = (JsonObject) new JsonParser().parse(serviceOutput);
                            String message = jsonObj.get("message").getAsString();
                            String errCode = jsonObj.get("errcode").getAsString();
                            if (message != null && "success".equalsIgnoreCase(message) && "100".equalsIgnoreCase(errCode)) {
                                memUid = jsonObj.get("MEMUID").getAsString();
                            } else {
                                AppLogger.error(TAG, "Response from server: " + serviceOutput);
                                serverErrorCode = errCode;
                            }
                        }
                        return memUid;
                    }
                } else {
                    // Applies the same parsing as the redirect path, here to the first response.
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream in = body.byteStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuffer out = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                        }
                        body.close();
                        AppLogger.debug(TAG, "result: " + out);
                        String serviceOutput = out.toString();
                        String memUid = null;
                        if (serviceOutput != null && serviceOutput.length() > 0) {
                            JsonObject jsonObj = (JsonObject) new JsonParser().parse(serviceOutput);
                            String message = jsonObj.get("message").getAsString();
                            String errCode = jsonObj.get("errcode").getAsString();
                            if (message != null && "success".equalsIgnoreCase(message) && "100".equalsIgnoreCase(errCode)) {
                                memUid = jsonObj.get("MEMUID").getAsString();
                            } else {
                                AppLogger.error(TAG, "Response from server: " + serviceOutput);
                                serverErrorCode = errCode;
                            }
                        }
                        return memUid;
                    }
                }
            } catch (UnsupportedEncodingException ueException) {
                AppLogger.error(TAG, "Exception: " + ueException.getMessage(), ueException);
            } catch (IOException ioException) {
                AppLogger.error(TAG, "Exception: " + ioException.getMessage(), ioException);
            } catch (Exception ex) {
                AppLogger.error(TAG, "Exception: " + ex.getMessage(), ex);
            }
            // Reached after any caught exception, or when a response has no body.
            return null;
        }

        /**
         * The factory variant depends on the SDK level: from API 21 the two-argument form with
         * null, below it the one-argument form. acceptAllCertificates comes from the account and
         * is passed through unchanged.
         */
        private OkHttpClient createHttpClient(boolean acceptAllCertificates) throws KeyStoreException,
                NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException, UnrecoverableKeyException {
            OkHttpClient httpClient;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MainApplication.getInstance().getUserAgent();
                httpClient = HttpClientFactory.createClient(acceptAllCertificates, null);
            } else {
                MainApplication.getInstance().getUserAgent();
                httpClient = HttpClientFactory.createClient(acceptAllCertificates);
            }
            return httpClient;
        }
    }
}
