package com.fennovo.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.EncryptionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    static List<String> startedServices(ShadowApplication shadow) {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            started.add(intent.getComponent().getShortClassName() + "/" + intent.getAction());
        }
        return started;
    }

    @Test
    public void onCreateStartsItsServicesAndRegistersItsReceivers() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        List<String> started = startedServices(shadowOf(app));
        for (String service : new String[] {
                "com.fennovo.intenthandlers.CoreIntentHandler/AGENT_STARTED",
                ".handler.GeoFenceIntentHandler/ON_AGENT_INITIALIZE",
                ".handler.ProfileIntentHandler/ON_AGENT_INITIALIZE",
                ".handler.FCMIntentHandler/ON_AGENT_INITIALIZE",
                ".services.ComplianceEngineService/ON_AGENT_INITIALIZE",
                ".services.ComplianceActionService/ON_AGENT_INITIALIZE",
                ".services.DisableDeviceSettingsIntentService/ON_AGENT_INITIALIZE",
                ".services.DownloadResumeIntentService/com.fennovo.android.agent.ACTION_RESUME_DOWNLOAD",
                ".services.ActivateDeviceAdminService/Call from main application"}) {
            assertTrue(service + " in " + started, started.contains(service));
        }
        List<String> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass().getSimpleName());
        }
        for (String receiver : new String[] {"CertificateUpdateReceiver", "WifiIntentReceiver",
                "AppInstallUninstallReceiver", "ScreenReceiver", "DownloadManagerNetworkChangeReceiver",
                "FennoVoNetworkChangeReceiver", "FCMIntentReceiver", "DataCollectionReceiver"}) {
            assertTrue(receiver + " in " + receivers, receivers.contains(receiver));
        }
        assertEquals(Integer.valueOf(8), app.packageIds.get("com.fennovo.android.secureviewer"));

        // the registered data-collection receiver starts the initial upload
        app.sendBroadcast(new Intent("ACTION_DATA_COLLECTION_COMPLETE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedServices(shadowOf(app)).contains(".services.UploadIntentService/INITIAL_UPLOAD_INTENT"));
    }

    @Test
    public void storedKeysDecryptAndTheSecretKeyIsPaddedToThirtyTwo() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AgentPreferences prefs = new AgentPreferences(app);
        String thirty = "012345678901234567890123456789";
        prefs.sharedPreferences.edit().putString("access_key", EncryptionHelper.encrypt("access"))
                .putString("secret_key", EncryptionHelper.encrypt(thirty)).commit();
        assertEquals("access", app.getAccessKey());
        assertEquals(thirty + "\0\0", app.getSecretKey());

        prefs.sharedPreferences.edit().putString("secret_key", EncryptionHelper.encrypt("short")).commit();
        assertNull(app.getSecretKey());

        prefs.sharedPreferences.edit().putString("access_key", "not a stored key").commit();
        try {
            app.getAccessKey();
            fail("an undecryptable access key must throw");
        } catch (MdmException expected) {
            assertEquals("Unable to decrypt AccessKey", expected.getMessage());
        }
    }
}
