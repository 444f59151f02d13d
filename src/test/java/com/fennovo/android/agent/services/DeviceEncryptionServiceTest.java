package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceEncryptionServiceTest {
    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    @Test
    public void eachAlarmStartStopsTheServiceOnceTheBatteryIsChecked() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        DeviceEncryptionService service = Robolectric.buildService(DeviceEncryptionService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(app, DeviceEncryptionService.class), 0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(service).getStopSelfId());
    }
}
