package com.fennovo.intenthandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.LocalIntentReceiver;
import com.fennovo.android.agent.services.NetworkStatsIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreIntentHandlerTest {

    private static final String[] ENROLLED_SERVICES = {"HeartbeatIntentService", "ComplianceIntentService",
            "LocAndDataFlagServiceV2", "PasscodeIntentService", "DownloadResumeIntentService",
            "UpdateServerConnectionTimeService", "DeviceDeenrollmentIntentService",
            "AppComplianceDataInsertIntentService"};

    private static List<String> startedServices(Application app) {
        ShadowApplication shadow = shadowOf(app);
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName().replaceAll(".*\\.", "") + "/" + intent.getAction());
        }
        return started;
    }

    /** The agent-started intent MainApplication.onCreate sends, handled as the service does. */
    private static void agentStarted(Application app) {
        CoreIntentHandler handler = Robolectric.buildService(CoreIntentHandler.class).create().get();
        startedServices(app);
        handler.onHandleIntent(new Intent(app, CoreIntentHandler.class).setAction("AGENT_STARTED"));
    }

    @Test
    public void agentStartedOnAnEnrolledDeviceStartsTheEnrolledServices() {
        Application app = RuntimeEnvironment.getApplication();
        new AgentPreferences(app).setDeviceEnrolledOnServer(true);
        agentStarted(app);
        List<String> started = startedServices(app);
        for (String service : ENROLLED_SERVICES) {
            assertTrue(service + " in " + started, started.contains(service + "/ON_AGENT_INITIALIZE"));
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean networkStatsScheduled = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            networkStatsScheduled |= NetworkStatsIntentService.class.getName().equals(target.getComponent().getClassName());
        }
        assertTrue(networkStatsScheduled);
    }

    @Test
    public void beforeEnrollmentNoEnrolledServiceStartsAndBootIsDispatchedUntilShutdown() {
        Application app = RuntimeEnvironment.getApplication();
        agentStarted(app);
        List<String> started = startedServices(app);
        for (String service : ENROLLED_SERVICES) {
            assertTrue(service + " in " + started, !started.contains(service + "/ON_AGENT_INITIALIZE"));
        }

        // the listeners registered on start are reached through the local receiver
        new LocalIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CoreIntentHandler.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // shutdown unregisters them
        CoreIntentHandler handler = Robolectric.buildService(CoreIntentHandler.class).create().get();
        handler.onHandleIntent(new Intent(Intent.ACTION_SHUTDOWN));
        new LocalIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
