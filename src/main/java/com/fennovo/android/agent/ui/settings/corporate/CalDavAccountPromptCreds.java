/*
 * Asks the user for the username and password of a CalDAV account stored in the database and
 * passes them on to the sync app. start opens the screen with an account id extra, onCreate reads
 * that id, and initComponents loads the matching CalDavPayload and pre-fills its username. When
 * configure is pressed with the sync package present and both fields filled, the username is saved
 * on the payload, the encrypted password goes to AgentPreferences, the sync app is launched for
 * the account and the screen closes. If the package is missing, a non-cancelable alert showing the
 * support email appears instead, and its OK button closes the screen.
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

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.ipc.util.AesCrypto;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class CalDavAccountPromptCreds extends FennoVoBaseActivity {

    private static final String TAG = "CalDavAccountPromptCreds";

    /**
     * Intent extra key for the account id; onCreate falls back to -1 when it is absent.
     */
    public static final String ACCOUNT_ID = "account_id";

    public static final String DAVSYNC_PACKAGE_NAME = "com.fennovo.android.davsync";
    public static final String IS_CALDAV = "is_calDav";

    private EditText usernameField;
    private EditText passwordField;
    private Button configureButton;
    private CheckBox showPasswordCheckBox;

    private DatabaseManager database;
    private AgentPreferences credentialStore;
    private DeviceStatusPrefs davSyncInfo;
    /**
     * Stays -1 when the launching intent carries no ACCOUNT_ID extra.
     */
    private int accountId = -1;
    public static final String ACCOUNT_TYPE =  "com.fennovo.davsync";

    /**
     * Null when no stored account matches accountId; configuring then still stores the password
     * and launches sync but saves no username.
     */
    private CalDavPayload account = null;

    /**
     * Holds the alert so its OK button can dismiss it before finishing.
     */
    AlertDialog dialog;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caldav_prompt_credentials);

        // Must be read before initComponents, which uses it for the database lookup.
        this.accountId = getIntent().getIntExtra(ACCOUNT_ID, -1);
        AppLogger.debug(TAG, "CalDavAccountPromptCreds ACCOUNT ID" + String.valueOf(accountId));

        initComponents();

        addListener();
    }

    @Override
    public void initComponents() {

        this.usernameField = (EditText) findViewById(R.id.edt_username);
        this.passwordField = (EditText) findViewById(R.id.edt_password);
        this.configureButton = (Button) findViewById(R.id.btn_configure_account);
        this.showPasswordCheckBox = (CheckBox) findViewById(R.id.chb_show_password);

        this.database = DatabaseManager.getInstance(this);
        account = database.getCalDavById(accountId);

        credentialStore = new AgentPreferences(this);
        davSyncInfo = new DeviceStatusPrefs(this);

        if (account != null) {
            if (StringUtils.isNotEmpty(account.getUserName())) {
                this.usernameField.setText(account.getUserName());
            }
        }else{
            AppLogger.debug(TAG, "No calDav account found for this id ["+accountId+"], in database.");
        }

        // When a username was pre-filled, focus moves straight to the password field.
        if(!TextUtils.isEmpty(this.usernameField.getText())){
            passwordField.requestFocus();
        }

    }

    @Override
    public void addListener() {
        this.configureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields are checked before acting, so both error messages can show at once.
                boolean isValidationError = false;

                // The package check comes first; without the package nothing is validated or
                // saved.
                if(isPackageInstalled(DAVSYNC_PACKAGE_NAME)) {

                    if (TextUtils.isEmpty(usernameField.getText())) {
                        usernameField.setError(getResources().getString(R.string.account_usr_empty_msg));
                        isValidationError = true;
                    }

                    if (TextUtils.isEmpty(passwordField.getText())) {
                        passwordField.setError(getResources().getString(R.string.account_pwd_empty_msg));
                        isValidationError = true;
                    }

                    if (!isValidationError) {
                        // The sync app takes the username from the payload, so the one entered here is saved there.
                        if (account != null) {
                            account.setUserName(usernameField.getText().toString());
                            database.updateCalDav(account);
                        }
                        try {
                            // The password is stored only in encrypted form; if encryption throws,
                            // the error is logged and the flow still launches sync and finishes
                            // with no new password stored.
                            credentialStore.setAccountPassword(AesCrypto.encryptString(passwordField.getText().toString()));
                        } catch (Exception e) {
                            AppLogger.error(TAG, "Exception while encrypting password: "+e.getMessage() ,e);
                        }
                        try {
                            // A failure to launch is logged and the screen still finishes.
                            CommonUtils.launchDavSync(CalDavAccountPromptCreds.this, accountId, true);
                        } catch (MdmException e) {
                            AppLogger.error(TAG, e.getMessage() ,e);
                        }
                        finish();
                    }
                } else {
                    // The support email from DeviceStatusPrefs fills the format specifier in the
                    // alert message resource.
                    String message = String.format(getResources().getString(R.string.alert_dialog_msg), davSyncInfo.getSupportEmail());
                    AlertDialog.Builder builder = new AlertDialog.Builder(CalDavAccountPromptCreds.this);
                    builder.setTitle("Northwind Alert");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CalDavAccountPromptCreds.this.dialog.dismiss();
                            finish();
                        }
                    });
                    dialog = builder.create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });

        this.usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The error is cleared as soon as the field holds text again, so a fixed field
                // stops showing it.
                if (arg0 != null && arg0.length() > 0 && usernameField.getError() != null) {
                    usernameField.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {}
        });

        this.passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Same clearing rule for the password field's error.
                if (arg0 != null && arg0.length() > 0 && passwordField.getError() != null) {
                    passwordField.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {}
        });

        this.showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the text with the password variation; checked shows plain text;
                // either way the cursor is moved to the end, since changing the input type can
                // reset the selection.
                if (!isChecked) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setSelection(passwordField.getText().length());
                }
                else{
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordField.setSelection(passwordField.getText().length());
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                isHandled = true;
                break;

            default:
                break;
        }

        return isHandled;
    }

    /**
     * Entry point for callers: builds the intent with the account id under ACCOUNT_ID and starts
     * this screen from the given context.
     */
    public static void start(Context context, int accId) {
        Intent intent = new Intent(context, CalDavAccountPromptCreds.class);
        intent.putExtra(ACCOUNT_ID, accId);
        context.startActivity(intent);
    }

    /**
     * found starts true and only a NameNotFoundException from getPackageInfo clears it, so any
     * package the package manager knows counts as installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean found = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
            Log.d(TAG, packagename + " Application does not found.");
        }

        return found;
    }
}
