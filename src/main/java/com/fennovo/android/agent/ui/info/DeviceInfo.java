/*
 * Shows one screen of device facts (name, model, OS version, battery, Wi-Fi and cellular IPs,
 * Wi-Fi and Bluetooth MACs, IMEI, storage) as a fragment. onCreateView inflates the layout.
 * onActivityCreated then looks up each TextView, has DeviceInfoUtility fill a fresh string map,
 * and writes each map value to its view. A missing key shows as an empty string, battery gets a
 * percent sign and storage values get a GB suffix. The map is a static field, so every instance
 * shares the one filled last.
 */
package com.fennovo.android.agent.ui.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.utils.DeviceInfoUtility;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Default Device Tab for Device Information Screen
 * Has the following sections
 * 1. General
 * 2. Network
 * 3.Storage/Memory
 *
 */

public class DeviceInfo extends Fragment {

    //Device general, network, pm information TextViews
    private TextView nameView;
    private TextView modelView;
    private TextView osVersionView;
    private TextView batteryView;
    private TextView wifiIpView;
    private TextView cellularIpView;
    private TextView wifiMacView;
    private TextView imeiView = null;
    private TextView totalCapacityView;
    private TextView freeCapacityView;
    private TextView bluetoothMacView = null;

    //DeviceInfo map object - use to display device information values in the UI
    private static HashMap<String, String> deviceInfoMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.device_information, container, false);
    }

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        // Lookups go through the host activity, which finds the fragment's views only once they
        // are in the activity's view hierarchy; onActivityCreated runs after onCreateView, so the
        // inflated layout is there by now.
        nameView = (TextView) getActivity().findViewById(R.id.gen_info_name);
        modelView = (TextView) getActivity().findViewById(R.id.gen_info_model);
        osVersionView = (TextView) getActivity().findViewById(R.id.gen_info_version);
        batteryView = (TextView) getActivity().findViewById(R.id.gen_info_battery);

        wifiIpView = (TextView) getActivity().findViewById(R.id.wifi_ip_address);
        cellularIpView = (TextView) getActivity().findViewById(R.id.cellular_ip_address);
        wifiMacView = (TextView) getActivity().findViewById(R.id.net_info_mac);

        totalCapacityView = (TextView) getActivity().findViewById(R.id.pm_info_total);
        freeCapacityView = (TextView) getActivity().findViewById(R.id.pm_info_free);

        imeiView = (TextView) getActivity().findViewById(R.id.gen_info_device_imei);
        bluetoothMacView = (TextView) getActivity().findViewById(R.id.net_info_device_bluetooth_mac);

        // A new map replaces the shared static one on every call, so the isEmpty branch below
        // always runs and the values are read fresh each time the activity is created.
        deviceInfoMap = new HashMap<String, String>(10);

        //Check hashmap for content
        if(deviceInfoMap.isEmpty()) {
       
            //Cleanup the map object
            deviceInfoMap.clear();
            
            //Get the device info utility
            DeviceInfoUtility deviceInfo = new DeviceInfoUtility(getActivity().getApplicationContext());

            //Fetch the device information so that it can be displayed
            deviceInfo.populateDeviceInfo(deviceInfoMap);
        }

        //Set the values from deviceinfo map object to the corresponding UI elements
        nameView.setText((deviceInfoMap.get("DeviceName") == null) ? "" : deviceInfoMap.get("DeviceName"));
        modelView.setText((deviceInfoMap.get("Model") == null) ? "" : deviceInfoMap.get("Model"));
        osVersionView.setText((deviceInfoMap.get("OSVersion") == null) ? "" : deviceInfoMap.get("OSVersion"));
        // Battery is shown with a percent sign appended, so a stored value 57 displays as 57%,
        // while a missing key displays nothing.
        batteryView.setText((deviceInfoMap.get("BatteryLevel") == null) ? "" : (deviceInfoMap.get("BatteryLevel") + "%"));

        //Network information
        wifiIpView.setText((deviceInfoMap.get("WiFiIP") == null) ? "" : deviceInfoMap.get("WiFiIP"));
        cellularIpView.setText((deviceInfoMap.get("CellularIP") == null) ? "" : deviceInfoMap.get("CellularIP"));

        wifiMacView.setText((deviceInfoMap.get("WiFiMAC") == null) ? "" : deviceInfoMap.get("WiFiMAC"));

        //Storage capacity values are shown in GB
        totalCapacityView.setText((deviceInfoMap.get("DeviceCapacity")  == null) ? "" : deviceInfoMap.get("DeviceCapacity")+" GB");
        // Same pattern as the total, so a stored value 12.5 displays as 12.5 GB and a missing key
        // as an empty string.
        freeCapacityView.setText((deviceInfoMap.get("AvailableDeviceCapacity") == null) ? "" : deviceInfoMap.get("AvailableDeviceCapacity")+" GB");

        // StringUtils.equalsIgnoreCase is null-safe and returns true against null only when the
        // map value is itself null, so this matches the == null checks above.
        imeiView.setText(StringUtils.equalsIgnoreCase(deviceInfoMap.get("IMEI"),null) ? "" : deviceInfoMap.get("IMEI"));
        bluetoothMacView.setText(StringUtils.equalsIgnoreCase(deviceInfoMap.get("BluetoothMAC"),null) ? "" : deviceInfoMap.get("BluetoothMAC"));
    }
}
