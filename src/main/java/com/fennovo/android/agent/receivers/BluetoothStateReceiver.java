/*
 * Turns Bluetooth back off when the adapter reports STATE_ON while the agent holds active device
 * admin and the preferences mark Bluetooth as restricted. A lazily created static instance can be
 * fetched, checked for and dropped through the three static methods.
 */
package com.fennovo.android.agent.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

public class BluetoothStateReceiver extends BroadcastReceiver {

    private static final String TAG = "BluetoothStateReceiver";
    private static BluetoothStateReceiver bluetoothStateReceiver = null;
    private DeviceCommands handler = null;
    private AgentPreferences settings = null;

    /**
     * Returns the same instance until clearInstance resets the field, after which the next call
     * creates a new one.
     */
    public static final BluetoothStateReceiver getInstance() {
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
        }
        return bluetoothStateReceiver;
    }

    public static final boolean isInstanceCreated() {
        return bluetoothStateReceiver != null;
    }

    public static final void clearInstance() {
        bluetoothStateReceiver = null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Both helpers are rebuilt on each broadcast with the current context, so the fields never
        // keep an older one.
        handler = new DeviceCommands(context);
        settings = new AgentPreferences(context);

        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            // A missing extra yields BluetoothAdapter.ERROR, which matches no case, so nothing
            // happens.
            int BluetoothAnomalyFlag = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            switch (BluetoothAnomalyFlag) {

                // Only STATE_ON acts; the off, turning-on and turning-off states fall through
                // untouched.
                case BluetoothAdapter.STATE_ON:
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        AppLogger.debug(TAG, "Device doesn't supports Bluetooth.");
                    } else {
                        try {

                            // Check if the device has active device admin and
                            // has security policy as
                            // disable bluetooth.
                            if (handler.isAdminActive()) {
                                if (settings.isBluetoothRestricted()) {
                                    bluetoothAdapter.disable();
                                }
                            }

                        } catch (SecurityException e) {
                            // disable() throws SecurityException when the app lacks the Bluetooth
                            // permission it needs; catching it keeps the broadcast from crashing
                            // the process.
                            AppLogger.error(TAG, "Error while disabling Blutooth: ", e);
                        }

                    }
            }
        }

    }
}
