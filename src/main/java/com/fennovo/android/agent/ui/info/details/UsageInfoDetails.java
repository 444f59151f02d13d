/*
 * Shows how many bytes the device has sent and received over Wi-Fi and over cellular, taken from
 * the TrafficStats counters since boot. Cellular figures are the mobile counters themselves, and
 * Wi-Fi figures are the total counters minus the mobile ones. Each pair falls back to
 * unsupportedText when the counters it is checked against report UNSUPPORTED. Values are staged in
 * a map under the four key fields before being copied to the text views.
 */
package com.fennovo.android.agent.ui.info.details;

import android.net.TrafficStats;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UsageInfoDetails extends AppCompatActivity {

    private TextView wifiSentView = null;
    private TextView wifiReceivedView = null;
    private TextView cellSentView = null;
    private TextView cellReceivedView = null;
    private final String cellSentKey = "KEY_CELL_SENT";
    private final String cellReceivedKey = "KEY_CELL_RCVD";
    private final String wifiSentKey = "KEY_WIFI_SENT";
    private final String wifiReceivedKey = "KEY_WIFI_RCVD";
    private final String unsupportedText = "Not Supported.";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_usage_details);
        wifiSentView = (TextView) findViewById(R.id.data_usage_wifi_sent_tv);
        wifiReceivedView = (TextView) findViewById(R.id.data_usage_wifi_received_tv);
        cellSentView = (TextView) findViewById(R.id.data_usage_cellular_sent_tv);
        cellReceivedView = (TextView) findViewById(R.id.data_usage_cellular_received_tv);
        Map<String, String> usageInfo = new HashMap<String, String>();

        // Get Data usage statistics
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        long rxMobile = TrafficStats.getMobileRxBytes();
        long txMobile = TrafficStats.getMobileTxBytes();

        // The Wi-Fi pair depends only on the total counters. The cellular pair is decided
        // separately below.
        if ((rx == TrafficStats.UNSUPPORTED) || (tx == TrafficStats.UNSUPPORTED)) {
            usageInfo.put(wifiReceivedKey, unsupportedText);
            usageInfo.put(wifiSentKey, unsupportedText);
        } else {
            // Wi-Fi is not counted directly. With 10,000,000 bytes received in total and 4,000,000
            // over mobile, rxWifi is 6,000,000.
            long rxWifi = rx - rxMobile;
            long txWifi = tx - txMobile;
            usageInfo.put(wifiReceivedKey, CommonUtils.formatByteSize(rxWifi));
            usageInfo.put(wifiSentKey, CommonUtils.formatByteSize(txWifi));
        }

        if ((rxMobile == TrafficStats.UNSUPPORTED) || (txMobile == TrafficStats.UNSUPPORTED)) {
            usageInfo.put(cellReceivedKey, unsupportedText);
            usageInfo.put(cellSentKey, unsupportedText);
        } else {
            // Mobile counters go straight to formatByteSize.
            usageInfo.put(cellReceivedKey, CommonUtils.formatByteSize(rxMobile));
            usageInfo.put(cellSentKey, CommonUtils.formatByteSize(txMobile));
        }

        // One branch of each check above fills every key, so each view receives text.
        cellSentView.setText(usageInfo.get(cellSentKey));
        cellReceivedView.setText(usageInfo.get(cellReceivedKey));
        wifiSentView.setText(usageInfo.get(wifiSentKey));
        wifiReceivedView.setText(usageInfo.get(wifiReceivedKey));
    }
}
