/*
 * Shows a dialog that cannot be cancelled, with its text from the "LOCATION_ALERT_MSG" intent
 * extra. Its one button opens the system location settings and then finishes this activity.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.fennovo.android.agent.R;

public class GpsAlertActivity extends Activity {
    private static final String TAG = "GpsAlertActivity";
    private AlertDialog.Builder alertBuilder;
    private String alertMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, alertMessage stays null and the dialog is shown with no message.
        if (getIntent().hasExtra("LOCATION_ALERT_MSG")) {
            alertMessage = getIntent().getStringExtra("LOCATION_ALERT_MSG");
        }

        String alertTitle = getResources().getString(R.string.loc_service_alert_title);
        String positiveButtonText = getResources().getString(R.string.btn__loc_settings);
        final String negativeButtontext = getResources().getString(R.string.admin_msg_btn_cancel);

        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(alertMessage);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
                finish();
            }
        });

        // show() both creates and displays the dialog. The builder sets only the settings button
        // and cannot be cancelled, so pressing back does not dismiss it.
        alertBuilder.show();
    }
}
