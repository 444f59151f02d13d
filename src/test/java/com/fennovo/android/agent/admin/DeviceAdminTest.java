package com.fennovo.android.agent.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.PersistableBundle;

import com.fennovo.android.agent.afw.ProvisioningSetUpComplete;
import com.fennovo.android.agent.preferences.AgentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminTest {

    @Test
    public void profileProvisioningCompleteKeepsTheServerDetailsAndOpensTheSetupScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setProfileOwner(DeviceAdmin.getComponentName(app));
        PersistableBundle extras = new PersistableBundle();
        extras.putString("DeviceIdentifier", "device-1");
        extras.putString("DeviceID", "7");
        extras.putString("ServerUrl", "http://localhost:8765/enroll");
        extras.putString("EMMUserID", "user-1");
        extras.putString("AuthTokenGenerateURL", "http://localhost:8765/token");
        Intent complete = new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras);

        new DeviceAdmin().onReceive(app, complete);
        AgentPreferences preferences = new AgentPreferences(app);
        assertEquals("device-1", preferences.getDeviceIdentifier());
        assertEquals("http://localhost:8765/enroll", preferences.getServerUrl());
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(ProvisioningSetUpComplete.class.getName(), setup.getComponent().getClassName());
        assertEquals("http://localhost:8765/token", setup.getStringExtra("AuthTokenGenerateURL"));

        new DeviceAdmin().onReceive(app, complete);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
