package com.fennovo.android.agent.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.services.LocAndDataFlagServiceV2;
import com.fennovo.receivers.BaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A self broadcast reaches the services that registered for its action when the agent
 * initialised them (BaseReceiver.registerListener), through the manifest's LocalIntentReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalIntentReceiverTest {

    @Test
    public void selfBroadcastStartsTheRegisteredServicesOnly() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // services that an earlier test's enrollment registered stay registered (static): start from none
        Field listeners = BaseReceiver.class.getDeclaredField("broadcastList");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        Intent initialize = new Intent("ON_AGENT_INITIALIZE");
        LocAndDataFlagServiceV2 service = Robolectric.buildIntentService(LocAndDataFlagServiceV2.class, initialize).create().get();
        handle(service, initialize);
        startedServices(app);

        List<String> started;
        try {
            app.broadcastToSelf(new Intent("com.fennovo.ACTION_BOOT_COMPLETED"));
            app.broadcastToSelf(new Intent("com.fennovo.ACTION_NOBODY_LISTENS"));
            shadowOf(Looper.getMainLooper()).idle();
            started = startedServices(app);
        } finally {
            // the registrations are static and would outlive the test
            handle(service, new Intent("ON_AGENT_UNINITIALIZE"));
        }

        assertTrue(started.toString(), started.contains(
                LocAndDataFlagServiceV2.class.getName() + "/com.fennovo.ACTION_BOOT_COMPLETED"));
        assertEquals(started.toString(), 0, count(started, "/com.fennovo.ACTION_NOBODY_LISTENS"));
    }

    /** What IntentService's worker thread does with a started intent. */
    public static void handle(IntentService service, Intent intent) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    private static List<String> startedServices(MainApplication app) {
        List<String> started = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName() + "/" + intent.getAction());
        }
        return started;
    }

    private static int count(List<String> started, String suffix) {
        int count = 0;
        for (String service : started) {
            if (service.endsWith(suffix)) {
                count++;
            }
        }
        return count;
    }
}
