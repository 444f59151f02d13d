package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.model.UploadMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Boot restore: BOOT_COMPLETED reaches DeviceBootReceiver, which starts DevicebootIntentService;
 * with the agent's device admin active the service restores the agent and queues its boot log.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicebootIntentServiceTest {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        AnalyticsConfiguration bootLogs = new AnalyticsConfiguration();
        bootLogs.setConfigurationName("BootLogs");
        bootLogs.setValue(true);
        DatabaseManager.getInstance(app).insertAnalyticsConfiguration(bootLogs);
    }

    @Test
    public void bootCompletedRestoresTheAgentAndQueuesTheBootLog() {
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(DeviceAdmin.getComponentName(app));

        int before = bootLogs();
        runBoot();

        assertEquals(before + 1, bootLogs());
    }

    @Test
    public void bootWithoutActiveAdminRestoresNothing() {
        int before = bootLogs();
        runBoot();

        assertEquals(before, bootLogs());
    }

    @Test
    public void simCheckStartedAtBootReportsTheSimLoadedAlsoWithOtherExtras() {
        // A stored corporate SIM, roaming, that is no longer in the device: its network stats go out.
        AnalyticsConfiguration cellular = new AnalyticsConfiguration();
        cellular.setConfigurationName("CellularAnalytics");
        cellular.setValue(true);
        DatabaseManager.getInstance(app).insertAnalyticsConfiguration(cellular);
        SimInfo sim = new SimInfo();
        sim.setSimIcc("8901");
        sim.setCorporateSim(true);
        sim.setNetworkRoaming(true);
        DatabaseManager.getInstance(app).saveSimInfo(sim);
        runBoot();
        Intent started = nextStarted(CorporateSimCheckService.class);
        assertNotNull("CorporateSimCheckService started on boot", started);
        started.putExtra("ss", "LOADED");

        Robolectric.buildService(CorporateSimCheckService.class, started).create().startCommand(0, 1);

        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fennovo.android.agent.action.sim.loaded".equals(i.getAction())));
        assertTrue(DatabaseManager.getInstance(app).getUploadMessages().stream().anyMatch(m -> "NetworkStatsModule".equals(m.getModule())
                && m.getMessageData().contains("<key>Roaming</key><integer>1</integer>")));
    }

    private void runBoot() {
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted(DevicebootIntentService.class);
        assertNotNull("DevicebootIntentService started on boot", started);
        Robolectric.buildIntentService(DevicebootIntentService.class, started).create().get().onHandleIntent(started);
    }

    private Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private int bootLogs() {
        int count = 0;
        List<UploadMessage> messages = DatabaseManager.getInstance(app).getUploadMessages();
        for (UploadMessage message : messages) {
            if ("DeviceBootModule".equals(message.getModule())) {
                count++;
            }
        }
        return count;
    }
}
