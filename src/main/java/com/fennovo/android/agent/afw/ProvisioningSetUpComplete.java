/*
 * Keeps a waiting screen open at the end of provisioning until a work account has been added.
 * initComponents reads the token URL from the launch intent and finishes at once when it is
 * missing or empty. addListener registers a receiver that closes the screen on the account-added
 * broadcast, and onDestroy unregisters it. onResume asks the work-account support library to
 * ensure a working environment, and on success starts AfwEnableTask with the token URL.
 */
package com.fennovo.android.agent.afw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class ProvisioningSetUpComplete extends FennoVoBaseActivity {
    private static final String TAG = "ProvisioningSetUpComplete";
    /**
     * Action string the receiver is registered for; a broadcast must use exactly this action to
     * close the screen.
     */
    public static final String KEY_INTENT_ACTION_ACCOUNT_ADDED = "INTENT_ACTION_ACCOUNT_ADDED";
    private Context context;
    private AndroidForWorkAccountSupport workAccountSupport = null;
    /**
     * Stays null when the launch intent lacks the extra, and StringUtils.isEmpty treats null the
     * same as an empty string.
     */
    private String authTokenUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completting_setup);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents() {
        context = this;

        Intent i = getIntent();
        if (i != null && i.hasExtra("AuthTokenGenerateURL")) {
            authTokenUrl = i.getStringExtra("AuthTokenGenerateURL");
        }
        if (StringUtils.isEmpty(authTokenUrl))
        {
            AppLogger.error(TAG, "Authentication token not found in intent extra, finishing activity.");
            Toast.makeText(context,"Couldn't complete setup process.",Toast.LENGTH_LONG).show();
            // addListener still runs after initComponents returns, so the receiver is registered
            // even here and is removed again in onDestroy.
            this.finish();
        }
    }

    @Override
    public void addListener() {
        registerReceiver(accountAddedReceiver, new IntentFilter(KEY_INTENT_ACTION_ACCOUNT_ADDED));
    }

    /*
      * Create a BroadcastReceiver that finishes the activity when account is added.
     */
    private final BroadcastReceiver accountAddedReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppLogger.info(TAG, "### Got broadcast forn account added, finishing activity.");
                    ProvisioningSetUpComplete.this.finish();
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in addListener; unregistering a receiver that was never
        // registered throws, so the two calls must stay in step.
        unregisterReceiver(accountAddedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs until a check is under way or done, so a return to the foreground neither repeats
        // it nor starts another task; a failed check runs again on the next resume.
        if (workAccountSupport != null) {
            return;
        }
        // The field is set before the check starts, so a resume while the check is still pending
        // returns early above.
        workAccountSupport = new AndroidForWorkAccountSupport(context, DeviceAdmin.getComponentName(context));
        workAccountSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {
            @Override
            public void onSuccess() {
                AppLogger.error(TAG, "success in ensureWorkingEnvironment");
                AppLogger.error(TAG, "getting authentication token from server on url:"+authTokenUrl);
                // The task starts only after the environment check succeeds, and it gets the URL
                // taken from the launch intent together with this activity's context.
                new AfwEnableTask(authTokenUrl,context).execute(new Intent[0]);
            }

            @Override
            public void onFailure(WorkingEnvironmentCallback.Error error) {
                AppLogger.error(TAG, "ensureWorkingEnvironment Error: " + error.toString());
                workAccountSupport = null;
            }
        });
    }
}
