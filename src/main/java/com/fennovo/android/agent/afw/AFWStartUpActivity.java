/*
 * Starts Android enterprise provisioning from a single button: onCreate loads the layout,
 * initComponents decides once whether managed-device provisioning is allowed and relabels the
 * button, and addListener wires the click that builds and launches the provisioning intent. The
 * deviceProvisioningAllowed field carries that decision from setup to the click handler, so
 * initComponents must run before addListener. The click picks device-owner or managed-profile
 * provisioning, names this app's admin component, attaches the agent's stored settings as admin
 * extras, and then closes the activity.
 */
package com.fennovo.android.agent.afw;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class AFWStartUpActivity extends FennoVoBaseActivity {

    private static final String TAG = "AFWStartUpActivity";

    private Context context;
    private static final int REQUEST_PROVISION_MANAGED_PROFILE = 1;
    private static final int REQUEST_PROVISION_DEVICE_OWNER = 2;
    private static final int REQUEST_GET_LOGO = 3;
    private Button enableProfileOwnerButton;
    /**
     * Set only in initComponents; while false, a click falls back to managed-profile provisioning.
     */
    private boolean deviceProvisioningAllowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afw_startup);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents() {
        context = this;
        enableProfileOwnerButton = (Button) findViewById(R.id.button_enable_profile_owner);

        // Evaluated once at creation, so the button keeps this choice until the activity is
        // created again.
        deviceProvisioningAllowed = ProvisioningChecks.isProvisioningAllowed(context, DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
        if (deviceProvisioningAllowed)
            enableProfileOwnerButton.setText("Set Up Device Owner");
    }

    @Override
    public void addListener() {
        enableProfileOwnerButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                int request;
                Intent intent;
                // The request code sent with the intent follows the same choice as the action, so
                // a result can be told apart by mode.
                if (deviceProvisioningAllowed) {
                    AppLogger.info(TAG, "Device provisioninig is allowed, setting Device Owner");
                    intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
                    request = REQUEST_PROVISION_DEVICE_OWNER;
                } else {
                    AppLogger.info(TAG, "Device provisioninig is not allowed, setting Profile Owner");
                    intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
                    request = REQUEST_PROVISION_MANAGED_PROFILE;
                }


                // From Marshmallow on, the admin is named by its component name; older releases
                // are given only this app's package name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, DeviceAdmin.getComponentName(AFWStartUpActivity.this.context));
                } else {
                    intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, getPackageName());
                }

                // Admin extras need PersistableBundle, which exists from Lollipop; the
                // provisioning flow hands this bundle on to the admin, so the agent's settings are
                // still there after setup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PersistableBundle adminExtras = new PersistableBundle();
                    AgentPreferences agentPreferences = new AgentPreferences(context);

                    adminExtras.putString("DeviceIdentifier", agentPreferences.getDeviceIdentifier());
                    adminExtras.putString("DeviceID", agentPreferences.getDeviceUniqueId());
                    adminExtras.putString("ServerUrl", agentPreferences.getServerUrl());
                    // The user ID is read straight from the shared preferences under the same key
                    // name, and is null when it was never stored.
                    adminExtras.putString("EMMUserID", agentPreferences.sharedPreferences.getString("EMMUserID", null));
                    adminExtras.putString("AuthTokenGenerateURL", agentPreferences.getAuthTokenGenerateUrl());
                    adminExtras.putInt("DefaultAppPermissions", agentPreferences.getDefaultAppPermissions());

                    if (adminExtras.size() > 0)
                        intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, adminExtras);
                    // resolveActivity returns null when no component handles the provisioning
                    // action, so the user sees a toast instead of the launch failing with an
                    // exception.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, request);
                    } else {
                        Toast.makeText(context, R.string.provisioning_not_supported,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // The activity closes on every path through the click, whether provisioning was
                // launched or reported as unsupported.
                finish();
            }
        });
    }
}
